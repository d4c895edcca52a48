/*
 * onLicenseResponse overwrites the single stored answer, and isReady compares that answer with
 * LICENSED, so a later answer that is not LICENSED withdraws readiness again.
 */
package com.jalrorel.game.majesty;

import android.content.Context;

import java.util.Hashtable;

/**
 * Policy of StartupChecker's licence check (mode 1): keeps the last server answer; access is
 * allowed only after a LICENSED answer.
 */
class EngineConfig implements LicenseResponseHandler
{
    final Context context;
    final ProtectedKeyStore keys;
    final Hashtable table;
    final byte[] valueKey;
    final byte[] value;
    final byte[] resultKey;
    /**
     * Starts as RETRY, so isReady stays false until a LICENSED answer arrives.
     */
    private LicenseResult last = LicenseResult.RETRY;

    EngineConfig(Context context, ProtectedKeyStore keys, Hashtable table, byte[] valueKey, byte[] value, byte[] resultKey)
    {
        this.context = context;
        this.keys = keys;
        this.table = table;
        this.valueKey = valueKey;
        this.value = value;
        this.resultKey = resultKey;
    }

    @Override
    public void onLicenseResponse(LicenseResult response, ServerRecord record)
    {
        // Only the result is kept: the record is dropped, and each call replaces the earlier
        // answer.
        last = response;
    }

    @Override
    public boolean isReady()
    {
        return last == LicenseResult.LICENSED;
    }
}
