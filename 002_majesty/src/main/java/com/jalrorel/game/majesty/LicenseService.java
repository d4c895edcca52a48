/*
 * Declares a remote Android interface with one call that sends a request Bundle and returns a
 * reply Bundle.
 */
package com.jalrorel.game.majesty;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface LicenseService extends IInterface
{
  public abstract Bundle sendRequest(Bundle paramBundle)
    throws RemoteException;
}
