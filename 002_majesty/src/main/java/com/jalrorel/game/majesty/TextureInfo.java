/*
 * Pairs a texture id with its source Bitmap; ready starts false and is left for callers to set.
 */
package com.jalrorel.game.majesty;

import android.graphics.Bitmap;

public class TextureInfo
{
    public int textureId = 0;
    public boolean ready = false;
    public Bitmap bitmap = null;
    
    public TextureInfo(int textureId, Bitmap bitmap)
    {
        this.textureId = textureId;
        this.bitmap = bitmap;
    }

    public String toString()
    {
        return "{TextureInfo: " + textureId + " / " + bitmap + "}";
    }
}
