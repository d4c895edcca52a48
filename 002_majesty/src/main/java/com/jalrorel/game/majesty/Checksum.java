package com.jalrorel.game.majesty;

/**
 * Signature of a call (ServiceCall): Crypto.checksum over the key and the call's arguments, as
 * text.
 */
class Checksum
{
    final String key;

    Checksum(String key)
    {
        this.key = key;
    }

    Object computeSignature(Object[] args)
    {
        StringBuffer text = new StringBuffer(key == null ? "" : key);
        for (int i = 0; i < args.length; i++) {
            text.append(args[i]);
        }
        return "" + Crypto.checksum(text.toString().getBytes());
    }
}
