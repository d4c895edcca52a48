/*
 * ZipFile opened on the first element of a String array parameter. The array is kept in params,
 * and an ArchiveEntry built on this reader serves as resolver.
 */
package com.jalrorel.game.majesty;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipAssetReader extends ZipFile
{
    private ArchiveEntry resolver;
    public static Object[] settings = new String[3];
    
    public Object params = null;
    
    public Font getFont()
    {
        Font f = Font.getDefault();
        
        // Stores the resolver's CRC as decimal text in the shared static settings, then tests it
        // as a prefix of lookup(3); the result is Font.getDefault() on both branches.
        settings[1] = "" + resolver.closeAndGetCrc();

        if (settings[1] != null && !((String)lookup((byte)3)).startsWith((String)settings[1]))
        {
            f = Font.getDefault();
        }
        
        return f;
    }
    
    /**
     * Param 2 returns the second element of params and 13 a new ArchiveEntry on this reader; any
     * other value gives null.
     */
    protected Object lookup(byte param)
    {
        switch (param)
        {
            case 2:
                return ((String[])params)[1];
            case 13:
                return new ArchiveEntry(this);
        }
        
        return null;
    }

    public ZipAssetReader(Object p) throws IOException
    {
        super(((String[]) p)[0]); // the file name
        
        params = p;
        // Runs after params is set; resolver is created once, here.
        resolver = (ArchiveEntry) lookup((byte) 13);
    }

}
