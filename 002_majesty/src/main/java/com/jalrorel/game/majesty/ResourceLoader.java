package com.jalrorel.game.majesty;

/**
 * Small helpers of the news overlay: hit tests, ranges, image resize and text on the overlay's
 * current graphics.
 */
public class ResourceLoader
{
    /**
     * True when px, py lies in the rectangle at x, y of size w by h, edges included.
     */
    public static boolean contains(int px, int py, int x, int y, int w, int h)
    {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    public static boolean inRange(int value, int min, int max)
    {
        return value >= min && value <= max;
    }

    /**
     * True when the closed ranges a1..a2 and b1..b2 share a point.
     */
    public static boolean rangesOverlap(int a1, int a2, int b1, int b2)
    {
        return a1 <= b2 && b1 <= a2;
    }

    /**
     * A w by h copy of image; pixels beyond the old size are transparent.
     */
    public static GameImage resize(GameImage image, int w, int h)
    {
        int oldW = image.getWidth();
        int[] src = image.getPixels(0, 0, -1, -1);
        int[] rgb = new int[w * h];
        for (int row = 0; row < Math.min(h, image.getHeight()); row++)
        {
            System.arraycopy(src, row * oldW, rgb, row * w, Math.min(w, oldW));
        }
        return GameImage.fromRgb(w, h, rgb);
    }

    /**
     * Draws text in the overlay's main font on the graphics the overlay is painting; outside a
     * paint it does nothing.
     */
    public static void drawText(String text, int x, int y)
    {
        AbstractGraphics g = GameThread.graphics;
        TextRenderer font = ResourceCache.getResource(FontConfig.getInstance().getMainFontPath());
        if (g != null && font != null)
        {
            font.drawText(g, text, x, y, 0);
        }
    }
}
