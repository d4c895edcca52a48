/*
 * Client-side binder proxy that sends a license check request to the platform licensing service by
 * filling a Parcel by hand.
 */
package com.jalrorel.game.majesty;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class LicenseServiceProxy implements RemoteMessenger
{
    private IBinder binder;
    
    LicenseServiceProxy(IBinder remote)
    {
        binder = remote;
    }
    
    public void send(long request, String packageName, LicenseCallback callback) throws RemoteException
    {
        Parcel in = Parcel.obtain();
        
        try
        {
            // The interface token must come first, followed by request, package name and callback
            // binder in the order the service reads them.
            in.writeInterfaceToken("com.android.vending.licensing.ILicensingService");
            in.writeLong(request);
            in.writeString(packageName);
            in.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Transaction code 1 with flag 1 (IBinder.FLAG_ONEWAY) makes the call asynchronous, so
            // no reply Parcel is passed and the answer arrives through callback.
            binder.transact(1, in, null, 1);
        }
        finally
        {
            // Returns the Parcel to the pool even when transact throws.
            in.recycle();
        }
    }
    
    public IBinder asBinder()
    {
        return binder;
    }
}
