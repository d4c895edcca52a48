/*
 * Turns a billing-service binder into a LicenseService: the object itself when it lives in this
 * process, else a Proxy that marshals sendRequest as transaction 1 with a Bundle going each way. A
 * null binder yields null.
 */
package com.jalrorel.game.majesty;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of the store billing service (com.android.vending.billing.IMarketBillingService,
 * one call, code 1: sendBillingRequest(Bundle) returning a Bundle).
 */
public abstract class LicenseServiceStub extends Binder implements LicenseService
{
    private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

    /** The local object in this process, else a proxy over the binder. */
    public static LicenseService asInterface(IBinder binder)
    {
        if (binder == null) {
            return null;
        }
        // A binder registered in this process under the descriptor hands back its own object, so
        // calls on it skip parcels entirely.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof LicenseService) {
            return (LicenseService) local;
        }
        return new Proxy(binder);
    }

    private static class Proxy implements LicenseService
    {
        private final IBinder remote;

        Proxy(IBinder remote)
        {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder()
        {
            return remote;
        }

        @Override
        public Bundle sendRequest(Bundle request) throws RemoteException
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // The leading int tells the receiver whether a Bundle follows, so a null request
                // goes out as the flag 0 alone.
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(1, data, reply, 0);
                // Rethrows an exception the service wrote into the reply before any result is
                // read.
                reply.readException();
                // The reply uses the same flag: nonzero means a Bundle follows, zero gives null.
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                // Both parcels are recycled on every path, including a thrown RemoteException.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
