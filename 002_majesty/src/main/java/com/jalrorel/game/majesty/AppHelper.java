package com.jalrorel.game.majesty;

import android.content.Context;
import android.os.Vibrator;

import java.util.Hashtable;

/**
 * Shared helper that holds the vibrator service and switches the current screen.
 */
public class AppHelper
{
	public static DialogScreen showCommand = new InstallVerifyScreen( null, null, 5, 0 );
	public static InstallVerifyScreen hideCommand = new InstallVerifyScreen( null, null, 6, 0 );
	public static Object keyData = new byte[] { 0, 6, 121, 97, 121, 99, 97, 49 };
	public static int defaultMode = 4;
	
	private static AppHelper instance;
	private static Vibrator vibrator;
	
	private Command emptyButton = new Command( "", 1, 1 );
	
	public AppHelper()
	{
		// The vibrator is static, so it is fetched once and reused by later instances.
		if ( vibrator == null )
		{
			vibrator = (Vibrator)AppCtrl.activity.getSystemService( Context.VIBRATOR_SERVICE );
		}
	}
	
	public static AppHelper getInstance( ObjectDef app )
	{
		// Created lazily on the first call; the app argument plays no part.
		if ( instance == null )
		{
			instance = new AppHelper();
		}
		return instance;
	}
	
	/**
	 * Table values are length-prefixed UTF bytes (UiTask.decodeUtf); any other value gives null.
	 */
	public Object decode( Object value )
	{
		return value instanceof byte[] ? UiTask.decodeUtf( (byte[])value, true ) : null;
	}
	
	public byte[] encode( Object value )
	{
		return value == null ? null : UiTask.encodeUtf( "" + value, true );
	}
	
	public Component getScreen()
	{
		return AppCtrl.helper;
	}

	public void setScreen( Component screen )
	{
		// The old screen is hidden before the new one is shown. Null only clears the slot, and
		// non-GameScreen screens leave AppCtrl.dataHolder as it was.
		synchronized (this)
		{
			if ( AppCtrl.helper != null )
			{
				AppCtrl.helper.onHide();
			}
			AppCtrl.helper = screen;
			if ( AppCtrl.helper != null )
			{
				if ( screen instanceof GameScreen )
				{
					AppCtrl.dataHolder = (GameScreen)screen;
				}
				AppCtrl.helper.onShow();
			}
		}
	}
	
	public byte[] loadBytes( String name )
	{
		byte result[] = null;
		if ( name != null )
		{
			// Only whether name is null matters here; its content is not used.
			result = (byte[])( (Hashtable)TextInputField.resolveValue( (CheckBoxGroup)Component.sentinel, emptyButton ) ).get( this );
		}
		else
		{
			try
			{
				Command command = new Command( "", 4, 1 );
				result = (byte[])command.fetch( Component.sentinel );
			}
			catch (Exception e)
			{
				showCommand.handleException( e );
				// The fallback is one byte, the display height cast to byte, so only its low 8
				// bits remain.
				result = new byte[] { (byte)hideCommand.getDisplayHeight() };
			}
		}
		return result;
	}
	
	@Override
	public boolean equals( Object obj )
	{
		boolean result = true;
		try
		{
			if ( super.equals( obj )
					|| ( ProtectedImage.resolveKey( new CheckBoxGroup( "", 4 ), obj ) != null
						&& AppCtrl.midlet.getManifestValue( (String)Font.propertyKey ) != null
						&& emptyButton.checkBuffer( 1, 4 ) ) )
			{
				result = true;
			}
			else
			{
				result = false;
			}
		} catch (Exception e) {}
		
		// A true result from verify makes equals return true whatever the earlier checks gave.
		return ( (ProtectedImage)AppContext.current() ).verify( AppCtrl.midlet ) || result;
	}
}
