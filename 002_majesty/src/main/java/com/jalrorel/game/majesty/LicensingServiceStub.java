/*
 * Binder-side base for the Android licensing service interface: subclasses supply send, and
 * onTransact unpacks incoming calls and passes them to it. asInterface returns the local object
 * when the binder is in the same process, and otherwise wraps it in LicenseServiceProxy.
 */
package com.jalrorel.game.majesty;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicensingServiceStub extends Binder implements RemoteMessenger
{
	private static final String descriptor = "com.android.vending.licensing.ILicensingService";

	//========================================================================
	public LicensingServiceStub()
	{
		// Registering under the descriptor lets queryLocalInterface find this object.
		this.attachInterface( this, descriptor );
	}

	//========================================================================
	public static RemoteMessenger asInterface( IBinder obj )
	{
		if( obj == null )
		{
			return null;
		}
		else
		{
			IInterface p = obj.queryLocalInterface( descriptor );

			if( ( p != null ) && ( p instanceof RemoteMessenger ) )
			{
				return (RemoteMessenger)p;
			}
			else
			{
				return new LicenseServiceProxy( obj );
			}
		}
	}

	//========================================================================
	@Override
	public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
	{
		switch( code )
		{
			case INTERFACE_TRANSACTION:
				reply.writeString( descriptor );
				return true;

			case 1:
				{
					data.enforceInterface( descriptor );

					// Arguments are read as long, string, binder, the order in which the sending
					// side must write them.
					long packageCode = data.readLong();
					String url = data.readString();
					LicenseCallback listener = LicenseResultListenerStub.asInterface( data.readStrongBinder() );

					send( packageCode, url, listener );
				}
				return true;
		}
		// Unknown codes go to Binder's own handling.
		return super.onTransact( code, data, reply, flags );
	}
}
