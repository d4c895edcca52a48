package com.jalrorel.game.majesty;

/**
 * Why a licence check could not be made; passed to Callback.setListener.
 */
public enum LicenseErrorCode
{
    INVALID_PACKAGE_NAME,
    NON_MATCHING_UID,
    NOT_MARKET_MANAGED,
    CANT_CONTACTING_SERVER,
    INVALID_PUBLIC_KEY
}
