/*
 * Contract for measuring text and drawing it on AbstractGraphics with an anchor.
 */
package com.jalrorel.game.majesty;

public interface TextRenderer
{
    public int getHeight();
    
    public int getWidth(String str);
    
    public void drawText(AbstractGraphics g, String str, int x, int y, int anchor);
}
