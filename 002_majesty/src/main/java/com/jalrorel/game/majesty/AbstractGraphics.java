/*
 * Base drawing surface for the game's graphics layer. It holds a Paint, the current font and an
 * accumulated translation, and it implements colour, translation and font handling itself. Its
 * drawing and clip methods only write a debug log line, and the clip getters return 0.
 * applyOrientation builds the Matrix that mirrors and rotates a bitmap for a given transform code.
 */
package com.jalrorel.game.majesty;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public class AbstractGraphics
{
    protected Paint paint = new Paint();
    /**
     * Static, so every instance shares one Matrix; whoever uses it must set it fully before each
     * use, as applyOrientation does with reset().
     */
    protected static Matrix tempMatrix = new Matrix();
    protected int clipX = 0;
    protected int translateX = 0;
    protected int translateY = 0;
    protected PlatformFont2 font = PlatformFont2.getDefault();
    
    protected AbstractGraphics()
    {
        
    }

    
    public int getClipX2()
    {
        Log.d("ABSTR_GRAPHX", "empty getClipX()");
        
        return 0;
    }

    
    public void drawChar2(char chr, int x, int y, int anchor)
    {
        Log.d("ABSTR_GRAPHX", "empty drawChar(" + chr + ", " + x + ", " + y + ", " + anchor + ")");
    }

    
    public void setColor(int color)
    {
        // Forces the alpha byte to 0xFF so callers pass plain 0xRRGGBB; any alpha bits in color
        // are ORed over, e.g. 0x00336699 becomes 0xFF336699.
        paint.setColor(0xFF << 24 | color);
    }

    
    public void translate(int x, int y)
    {
        // Offsets add up rather than replace: translate(5, 0) called twice leaves translateX at
        // 10, and only translating by the negative amounts undoes them.
        translateX += x;
        translateY += y;
    }

    
    public void setColorRGB(int r, int g, int b)
    {
        paint.setColor(Color.argb(255, r, g, b));
    }

    
    public void setClip(int x, int y, int l, int t)
    {
        Log.d("ABSTR_GRAPHX", "empty setClip");
    }

    
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        Log.d("ABSTR_GRAPHX", "empty drawRoundRect");
    }

    
    public void setFont(PlatformFont2 f)
    {
        // A null font falls back to the default, so this setter never leaves font null.
        font = f != null ? f : PlatformFont2.getDefault();
    }

    
    public void drawImage(MapImage image, int x, int y, int anchor)
    {
        Log.d("ABSTR_GRAPHX", "empty drawImage");
    }
    
    
    public void drawRegion(MapImage image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        Log.d("ABSTR_GRAPHX", "empty drawRegion");
    }
    
    
    public void drawString2(String s, int x, int y, int anchor)
    {
        Log.d("ABSTR_GRAPHX", "empty drawString(" + s + ", " + x + ", " + y + ", " + anchor + ")");
    }

    
    public int getClipY2()
    {
        Log.d("ABSTR_GRAPHX", "empty getClipY()");
        
        return 0;
    }

    
    public void drawLine(int x1, int y1, int x2, int y2)
    {
        Log.d("ABSTR_GRAPHX", "empty drawLine");
    }

    
    public int getClipWidth2()
    {
        Log.d("ABSTR_GRAPHX", "empty getClipWidth()");
        
        return 0;
    }

    
    public void fillRect(int x, int y, int width, int height)
    {
        Log.d("ABSTR_GRAPHX", "empty fillRect");
    }

    
    public int getClipHeight2()
    {
        Log.d("ABSTR_GRAPHX", "empty getClipHeight()");
        
        return 0;
    }

    
    public void drawRect(int x, int y, int width, int height)
    {
        Log.d("ABSTR_GRAPHX", "empty drawRect");
    }

    
    public int getColor()
    {
        // Drops the alpha byte and returns only 0xRRGGBB, the form setColor accepts, so
        // setColor(getColor()) round-trips.
        return paint.getColor() & 16777215;
    }


    protected static void applyOrientation(Matrix m, int anchor, Bitmap bitmap)
    {
        // Starts from identity each time; code 0 leaves it there and the bitmap is drawn
        // unchanged.
        m.reset();

        if (anchor == 0)
        {
            return;
        }

        // mirrored transforms flip horizontally before rotating
        if (anchor == 2 || anchor == 7 || anchor == 1 || anchor == 4)
        {
            m.preScale(-1, 1);
        }

        // Code 2 is mirrored with no rotation, so it matches no case here. Code 7 gives a
        // horizontal flip followed by a 90-degree rotation, and code 5 the same rotation without
        // the flip. Values outside 0 to 7 leave the identity.
        switch (anchor)
        {
            case 5:
            case 7:
                m.postRotate(90);
                break;
            
            case 3:
            case 1:
                m.postRotate(180);
                break;
                
            case 6:
            case 4:
                m.postRotate(270);
                break;
        }
    }

}
