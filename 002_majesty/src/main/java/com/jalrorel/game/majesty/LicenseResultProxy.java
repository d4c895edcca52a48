/*
 * Delivers a licence result to a listener in another process by writing the interface token, the
 * response code and both strings into a pooled Parcel and sending them as transaction 1. No reply
 * is read, and the Parcel is recycled whether or not the call throws.
 */
package com.jalrorel.game.majesty;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for a LicenseCallback in another process; one-way call 1 with an int and two strings.
 */
class LicenseResultProxy implements LicenseCallback
{
    private final IBinder binder;

    LicenseResultProxy(IBinder remote)
    {
        binder = remote;
    }

    @Override
    public void onLicenseResult(int responseCode, String signedData, String signature) throws RemoteException
    {
        Parcel in = Parcel.obtain();
        try
        {
            in.writeInterfaceToken("com.android.vending.licensing.ILicenseResultListener");
            in.writeInt(responseCode);
            in.writeString(signedData);
            in.writeString(signature);
            // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting for the listener,
            // which is why the reply Parcel is null.
            binder.transact(1, in, null, 1);
        }
        finally
        {
            in.recycle();
        }
    }

    @Override
    public IBinder asBinder()
    {
        return binder;
    }
}
