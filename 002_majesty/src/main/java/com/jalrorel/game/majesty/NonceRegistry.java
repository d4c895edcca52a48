package com.jalrorel.game.majesty;

import java.security.SecureRandom;
import java.util.HashSet;

/**
 * Nonces sent with purchase-information requests. Purchase data is accepted only with a nonce
 * handed out here, and each nonce is used once.
 */
class NonceRegistry
{
    private static final SecureRandom random = new SecureRandom();
    private static final HashSet<Long> known = new HashSet<Long>();

    static synchronized long generate()
    {
        long nonce = random.nextLong();
        known.add(nonce);
        return nonce;
    }

    static synchronized void remove(long nonce)
    {
        known.remove(nonce);
    }

    static synchronized boolean contains(long nonce)
    {
        return known.contains(nonce);
    }
}
