package com.jalrorel.game.majesty;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface the licensing service answers through
 * (com.android.vending.licensing.ILicenseResultListener): response code, signed data, signature.
 */
public interface LicenseCallback extends IInterface
{
    void onLicenseResult(int responseCode, String signedData, String signature) throws RemoteException;
}
