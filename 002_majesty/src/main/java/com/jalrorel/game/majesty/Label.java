package com.jalrorel.game.majesty;

/**
 * Base of the overlay's buttons: a node of the given size with a caption, its horizontal padding
 * and text line. A tap on it (onPosition) is a click.
 */
public class Label extends EventTarget implements PositionListener
{
    public String caption;
    public boolean centered;
    public int paddingLeft;
    public int paddingRight;
    public int textY;

    public Label(int width, int height, String caption)
    {
        super(width, height);
        this.caption = caption;
    }

    public void onPosition(int x, int y)
    {
        onClick(x, y);
    }

    public void onClick(int x, int y)
    {
    }
}
