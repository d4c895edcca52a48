package com.jalrorel.game.majesty;

/**
 * What ProtectedImage keeps in the shared value tables (TextInputField.resolveValue): the value()
 * buffer under AppHelper.keyData, and defaultValue under key(), the buffer
 * InstallVerifyScreen.handleException copies into. marker is the object last handed to
 * ProtectedImage's checks.
 */
class TableEntries
{
    static Object marker = null;
    static Object defaultValue = new byte[((byte[]) AppHelper.keyData).length];

    static Object key()
    {
        return AppHelper.keyData;
    }

    static Object value()
    {
        return new byte[((byte[]) AppHelper.keyData).length];
    }
}
