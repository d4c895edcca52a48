/*
 * Wraps a zip entry looked up through ZipAssetReader; closeAndGetCrc reads that entry's CRC, then
 * closes the reader, ignoring any close failure.
 */
package com.jalrorel.game.majesty;

import java.util.zip.ZipEntry;

class ArchiveEntry extends ZipEntry
{
    ZipAssetReader archive;

    ArchiveEntry(ZipAssetReader reader)
    {
      super(reader.getEntry((String)reader.lookup((byte)2)));
      archive = null;
      archive = reader;
    }

    public int closeAndGetCrc()
    {
        int crc = (int)getCrc();
        try{
        	archive.close();
        }catch(Exception ex){}
        return (crc);
    }
}
