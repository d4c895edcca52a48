package com.jalrorel.game.majesty;

import java.util.zip.CRC32;

/**
 * Key fields of the property checks (no copy holds their bytes, so they stay empty) and the
 * checksum StartupChecker compares with the one its server returns.
 */
public class Crypto {

    static final byte[] propertyName = new byte[] { };
    static final byte[] matchAll = new byte[] { };
    static final byte[] schemePrefix = new byte[] { };
    static final byte[] hostPrefix = new byte[] { };

    /**
     * CRC-32 of the bytes.
     */
    public static long checksum(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return crc.getValue();
    }
}
