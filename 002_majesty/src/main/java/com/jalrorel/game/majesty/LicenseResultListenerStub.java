/*
 * Binder-side stub for a licence result callback. The constructor attaches this object under
 * DESCRIPTOR, so a lookup in the same process gets it back directly. asInterface otherwise wraps a
 * remote binder in LicenseResultProxy. onTransact unpacks incoming call 1 into onLicenseResult,
 * which subclasses implement.
 */
package com.jalrorel.game.majesty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicenseResultListenerStub extends Binder implements LicenseCallback{
	
	public LicenseResultListenerStub(){
        attachInterface(this, DESCRIPTOR);
    }

    public static LicenseCallback asInterface(IBinder ibinder){
        if(ibinder == null)
            return null;
        IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
        // A local object that implements LicenseCallback is returned unwrapped; any other binder
        // is treated as remote and proxied.
        if(iinterface != null && (iinterface instanceof LicenseCallback))
            return (LicenseCallback)iinterface;
        else
            return new LicenseResultProxy(ibinder);
    }
    
    @Override
    public IBinder asBinder(){
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j) throws RemoteException{
        switch(i){
	        default:
	        return super.onTransact(i, parcel, parcel1, j);
	
	        // Answers the descriptor query by writing DESCRIPTOR into the reply.
	        case 1598968902: 
	        parcel1.writeString(DESCRIPTOR);
	        return true;
	
	        case 1:
	        // Checks the caller's interface token against DESCRIPTOR before reading. The arguments
	        // are read as int, string, string, which must match the order the sender wrote them.
	        parcel.enforceInterface(DESCRIPTOR);
	        onLicenseResult(parcel.readInt(), parcel.readString(), parcel.readString());
	        return true;
        }
}

	private static final String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

}
