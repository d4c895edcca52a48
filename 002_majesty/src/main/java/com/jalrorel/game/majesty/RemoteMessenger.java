/*
 * Remote binder interface that sends a timestamp and payload, answering through a LicenseCallback.
 */
package com.jalrorel.game.majesty;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteMessenger extends IInterface {
    void send(long timestamp, String payload, LicenseCallback callback)
            throws RemoteException;
}
