/*
 * Holds an int only in encoded form. setValue reverses its 32 bits and XORs them with a fixed key,
 * and getValue XORs the key back out and reverses again, so value 1 has its bit moved to bit 31
 * before the XOR. Every instance uses the same key, so encoded values match exactly when plain
 * values match.
 */
package com.jalrorel.game.majesty;

public final class ScrambledInt
{
    private final int key;

    protected int encodedValue;

    public int getValue()
    {
        int ret = 0;
        
        int k = key;
        int e = encodedValue ^ k;
        
        for (int i = 0; i < 32; i++)
        {
            int b = (e >>> (31 - i)) & 1;
            ret |= b << i;
        }

        return ret;
    }
    
    public int setValue(int val)
    {
        int ret = 0;
        
        for (int i = 0; i < 32; i++)
        {
            int b = (val >>> (31 - i)) & 1;
            ret |= b << i;
        }

        encodedValue = key ^ ret;
        
        // Returns the plain argument, not the encoded form, so the call can be used inline.
        return val;
    }
    
    public ScrambledInt(int val)
    {
        key = 0xF95AF95F;
        setValue(val);
    }
    
    public boolean equals(Object other)
    {
        boolean result = true;
        
        try
        {
            result = ((ScrambledInt) other).encodedValue == encodedValue;
        }
        catch (Throwable t)
        {
            result = false;
        }
        
        return result;
    }
    
    public String toString()
    {
        return "" + getValue();
    }
}
