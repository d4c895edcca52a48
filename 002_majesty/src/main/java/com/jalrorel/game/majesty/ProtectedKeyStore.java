package com.jalrorel.game.majesty;

/**
 * Key material of the licence check, bound to the package and the device.
 */
class ProtectedKeyStore
{
    final byte[] salt;
    final String packageName;
    final String deviceKey;

    ProtectedKeyStore(byte[] salt, String packageName, String deviceKey)
    {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceKey = deviceKey;
    }
}
