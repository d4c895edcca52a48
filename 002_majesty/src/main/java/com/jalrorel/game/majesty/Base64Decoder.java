package com.jalrorel.game.majesty;

import android.util.Base64;

/**
 * Base64 for the licence server's signature; malformed input throws ServiceException.
 */
class Base64Decoder
{
    static byte[] decode(String s) throws ServiceException
    {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new ServiceException(e.getMessage());
        }
    }
}
