package com.jalrorel.game.majesty;

/**
 * Policy of the licence check: takes each server answer and says whether access is allowed.
 */
public interface LicenseResponseHandler
{
    void onLicenseResponse(LicenseResult response, ServerRecord record);

    boolean isReady();
}
