package com.jalrorel.game.majesty;

/**
 * TextRenderer over the bitmap font whose parts are path0.dat, path0.pak and so on, in its own
 * colours. A missing font loads empty and measures and draws nothing.
 */
public class FileTextRenderer implements TextRenderer
{
    private final BitmapFont font;

    public FileTextRenderer(String path)
    {
        font = BitmapFont.load(path, 0, 0, 0, true, false);
    }

    public int getHeight()
    {
        return font.getHeight();
    }

    public int getWidth(String str)
    {
        return font.getTextWidth(str);
    }

    public void drawText(AbstractGraphics g, String str, int x, int y, int anchor)
    {
        font.draw(g, str, x, y, anchor);
    }
}
