package com.jalrorel.game.majesty;

import android.widget.TextView;

public class MessagePopup extends BasePanel
{
	protected Font resources;
	protected int mode = 0;
	
	public static Object dataRef = MessagePopup.ENCODED_DATA;
	public static final byte[] ENCODED_DATA = new byte[] { (byte)35, (byte)17, (byte)242, (byte)225, (byte)35, (byte)17, (byte)244, (byte)68, (byte)35, (byte)25, (byte)241, (byte)255, (byte)42, (byte)237 };

	/**
	 * Built during field initialization, so AppCtrl.activity must already be set when a
	 * MessagePopup is constructed.
	 */
	protected TextView messageView = new TextView( AppCtrl.activity );
	
	public MessagePopup( String title, String message )
	{
		this( title, message, 0 );
	}

	public MessagePopup( String title, String message, int mode )
	{
		super();
		resources = Font.getDefault();
		
		// Only modes 0, 1 and 2 are accepted.
		if ( mode != 0 && mode != 1 && mode != 2 )
		{
			throw new IllegalArgumentException();
		}
		
		this.mode = mode;
		setTitle( title );
		defaultCommand = new Command( UiTask.decodeUtf( InstallVerifyScreen.checksumSalt, true ), 4, 0 );

		setMessage( message );
		setBodyView( messageView );
	}

	public void setMessage( String message )
	{
		messageView.setText( message );
		// The owner is notified on every text change, including the one made by the constructor.
		notifyOwner();
	}

	public String getText()
	{
		return messageView.getText().toString();
	}
}
