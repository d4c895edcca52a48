package com.jalrorel.game.majesty;

/**
 * Two-way string transform PrefsStore applies to stored values.
 */
public interface StringCipher
{
    String encrypt(String value);

    String decrypt(String value) throws ResourceException;
}
