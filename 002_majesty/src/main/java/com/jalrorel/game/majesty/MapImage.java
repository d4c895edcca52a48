/*
 * Wraps an Android Bitmap and creates it from a size, a resource file, encoded bytes or a pixel
 * array. Each factory builds a GlImage instead when ImageConfig.preferLowColor is set. Each then
 * calls initMask, which gives a drawing target only to mutable bitmaps. Pixel format conversion
 * draws through one class-wide Canvas and Paint, and saveAsPng writes the bitmap under external
 * storage.
 */
package com.jalrorel.game.majesty;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MapImage {
	
    protected MapImage() {
    	
    }
    
    /**
     * Converts only when both arguments are non-null, the configs differ, the source is not
     * RGB_565, and either the target is RGB_565 or the source config is known. For example, an
     * ARGB_8888 source with target RGB_565 is redrawn into a new bitmap. An RGB_565 source is
     * returned as is and never recycled, since recycling happens only after a copy was made.
     */
    protected static Bitmap convertBitmap(Bitmap src, Config config, boolean recycleSource){
        if(src != null && config != null && !config.equals(src.getConfig()) && (config == Config.RGB_565 || src.getConfig() != null) && src.getConfig() != Config.RGB_565){
            Bitmap newbitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);
            drawCanvas.setBitmap(newbitmap);
            drawCanvas.drawBitmap(src, 0.0F, 0.0F, drawPaint);
            if(recycleSource)
                src.recycle();
            return newbitmap;
        } else{
            return src;
        }
    }

    public static MapImage createRgb565(int i, int j)
    {
        if(i < 1 || j < 1){
            throw new IllegalArgumentException("wrong width or height");
        } else
        {
            MapImage mapimage;
            if(ImageConfig.preferLowColor)
                mapimage = new GlImage();
            else
                mapimage = new MapImage();
            mapimage.bitmap = Bitmap.createBitmap(i, j, Config.RGB_565);
            mapimage.initMask();
            return mapimage;
        }
    }

    /**
     * Throws NullPointerException for a null name, and IOException when the resource cannot be
     * opened or decoded. The stream is closed even if decoding throws.
     */
    public static MapImage createFromFile(String s) throws IOException
    {
        if(s == null)
            throw new NullPointerException("name is null");
        InputStream inputstream = AppCtrl.openResource(s);
        if(inputstream == null)
            throw new IOException((new StringBuilder()).append("can't read file ").append(s).toString());
        MapImage mapimage;
        if(ImageConfig.preferLowColor){
            mapimage = new GlImage();
        }else{
        	mapimage = new MapImage();
        }
        try{
            mapimage.bitmap = BitmapFactory.decodeStream(inputstream);
        }finally{
            try{
                inputstream.close();
            }catch(IOException ioexception){
                ioexception.printStackTrace();
            }
        }
        if(mapimage.bitmap == null){
            throw new IOException("can't create bitmap");
        }
            // With preferLowColor and an ARGB_4444 high-colour format, the image is converted to
            // that format. Without preferLowColor, names listed in tileNames are converted to
            // RGB_565. Only file-loaded images get a fileName.
            if(ImageConfig.preferLowColor && Config.ARGB_4444.equals(ImageConfig.highColorFormat))
                mapimage.bitmap = convertBitmap(mapimage.bitmap, ImageConfig.highColorFormat, true);
            else
                if(!ImageConfig.preferLowColor && Config.RGB_565.equals(configForName(s)))
                    mapimage.bitmap = convertBitmap(mapimage.bitmap, Config.RGB_565, true);
        mapimage.initMask();
        mapimage.fileName = s;

        return mapimage;
        
    }

    /**
     * i and j are the offset and length in the array. From API 14 the shared options are passed so
     * the decoder picks its own config; earlier versions get null options and the decoder
     * defaults.
     */
    public static MapImage createFromBytes(byte abyte0[], int i, int j){
        if(abyte0 == null)
            throw new NullPointerException("imageData is null");
        MapImage mapimage;
        if(ImageConfig.preferLowColor)
            mapimage = new GlImage();
        else
            mapimage = new MapImage();
        BitmapFactory.Options options = null;
        if(Build.VERSION.SDK_INT >= 14)
            options = decodeOptions;
        mapimage.bitmap = BitmapFactory.decodeByteArray(abyte0, i, j, options);
        if(mapimage.bitmap == null)
            throw new IllegalArgumentException("can't create bitmap");
        mapimage.initMask();
        return mapimage;
    }

    /**
     * flag picks the format: true keeps alpha as ARGB_8888, false uses RGB_565. The array must
     * hold at least width times height ints; a 4 by 3 image needs 12. Bitmaps built from a colour
     * array are immutable, so such an image gets no mask.
     */
    public static MapImage createFromRgb(int ai[], int i, int j, boolean flag){
        if(ai == null)
            throw new NullPointerException("rgb is null");
        if(i < 1 || j < 1)
            throw new IllegalArgumentException("wrong width or height");
        if(ai.length < i * j)
            throw new ArrayIndexOutOfBoundsException("wrong rgb.length");
        MapImage mapimage;
        if(ImageConfig.preferLowColor)
            mapimage = new GlImage();
        else
            mapimage = new MapImage();
        Config config = Config.ARGB_8888;
        if(!flag)
            config = Config.RGB_565;
        mapimage.bitmap = Bitmap.createBitmap(ai, i, j, config);
        mapimage.initMask();
        return mapimage;
    }

    /**
     * Tile names map to RGB_565 and extra names to ARGB_8888. The tile list is checked first, so a
     * name in both lists gets RGB_565. A null or unlisted name gives null, which callers treat as
     * no conversion.
     */
    protected static Config configForName(String s)
    {
    	int i=0;
        if(s != null) {
            if(ImageConfig.tileNames != null && ImageConfig.tileNames.length > 0){
                for(i = 0; i < ImageConfig.tileNames.length; i++)
                    if(s.equals(ImageConfig.tileNames[i]))
                        return Config.RGB_565;

            }
            if(ImageConfig.extraNames != null && ImageConfig.extraNames.length > 0){
                for( i = 0; i < ImageConfig.extraNames.length; i++)
                    if(s.equals(ImageConfig.extraNames[i]))
                        return Config.ARGB_8888;

            }
        }
        return null;
    }

    /**
     * eraseColor(0) clears the new bitmap to fully transparent pixels.
     */
    public static MapImage createArgb4444(int i, int j)
    {
        if(i < 1 || j < 1)
            throw new IllegalArgumentException("wrong width or height");
        MapImage mapimage;
        if(ImageConfig.preferLowColor)
            mapimage = new GlImage();
        else
            mapimage = new MapImage();
        mapimage.bitmap = Bitmap.createBitmap(i, j, Config.ARGB_4444);
        mapimage.initMask();
        mapimage.bitmap.eraseColor(0);
        return mapimage;
    }

    /**
     * s is a folder under the external storage root and s1 the file name. mkdir creates only that
     * one level. Returns the file's absolute path when the PNG was written, and an empty string
     * when there is no bitmap, no storage path, or the write fails.
     */
    public String saveAsPng(String s, String s1)
    {
        String s2 = "";
        String s3;
        
        boolean flag = false;
        if(bitmap == null){
            s2 = "";
           
        }else{
	        s3 = Environment.getExternalStorageDirectory().toString();
	        if(s3 == null || s3 == ""){
	        	s2 = "";
	        }else{
		        s3 = (new StringBuilder(String.valueOf(s3))).append("/").append(s).toString();
		        File file = new File(s3);
		        if(!file.exists())
		            file.mkdir();
		        file = new File(s3, s1);
		        FileOutputStream fileoutputstream = null;
		        try
		        {
		            fileoutputstream = new FileOutputStream(file);
		            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, ((OutputStream) (fileoutputstream)));
		            fileoutputstream.flush();
		            fileoutputstream.close();
		            flag = true;
		        }catch(FileNotFoundException filenotfoundexception){
		            filenotfoundexception.printStackTrace();
		        }catch(IOException ioexception){
		            ioexception.printStackTrace();
		        }finally{
		            if(fileoutputstream != null){
		                try{
		                    fileoutputstream.close();
		                }catch(IOException ioexception){
		                    ioexception.printStackTrace();
		                }
		            }
		        }
		   
		        if(flag)
		            s2 = file.getAbsolutePath();
	        }
        }
        return s2;
    }
    
    /**
     * Must run after bitmap is assigned. Only a mutable bitmap gets a MutablePixelBuffer to draw
     * on; decoded bitmaps leave mask null.
     */
    protected void initMask(){
        initialized = true;
        if(bitmap.isMutable()){
            mask = new MutablePixelBuffer(this);
        }else{
            mask = null;
        }
    }


    /**
     * The arguments follow Bitmap.getPixels: offset, scanline stride, x, y, width, height. A
     * stride shorter than the width is rejected before any pixel is read.
     */
    public void getRgb(int ai[], int i, int j, int k, int l, int i1, 
            int j1)
    {
        if(ai == null)
            throw new NullPointerException("rgbData is null");
        if(j < i1){
            throw new IllegalArgumentException("scanlength < width");
        }else{
            bitmap.getPixels(ai, i, j, k, l, i1, j1);
            return;
        }
    }

    public int getHeight(){
        return bitmap.getHeight();
    }

    public int getWidth(){
        return bitmap.getWidth();
    }
    
    public AbstractGraphics getMask(){
        return mask;
    }

    private static Matrix tempMatrix = new Matrix();
    /**
     * Shared by every convertBitmap call, which retargets it at each new bitmap before drawing.
     */
    private static volatile Canvas drawCanvas = new Canvas();
    private static volatile Paint drawPaint;
    private static BitmapFactory.Options decodeOptions;
    protected String fileName;
    protected Bitmap bitmap;
    protected AbstractGraphics mask;
    protected boolean initialized;

    static 
    {
    	drawPaint = new Paint();
        decodeOptions = new BitmapFactory.Options();
        // A null preferred config lets the decoder choose the bitmap format itself.
        decodeOptions.inPreferredConfig = null;
    }
}
