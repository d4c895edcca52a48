package com.jalrorel.game.majesty;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.gsm.SmsManager;

import java.util.ArrayList;

/**
 * Sends an SMS and blocks the calling thread until every part reports success or any part fails.
 */
public class SmsSender extends BroadcastReceiver
{
	private static String SENT_ACTION = "SMS_SENT";
	
	public static final boolean isSupported()
	{
		return true;
	}
	
	public static boolean sendSms( String destination, String text )
	{
		SmsSender sender = new SmsSender();
		boolean registered = false;
		try {
		AppCtrl.activity.registerReceiver( sender, new IntentFilter( SENT_ACTION ) );
		registered = true;
		
		Intent sentIntent = new Intent( SENT_ACTION );
		// The same PendingIntent is reused for every part, and each part's broadcast counts once
		// in onReceive.
		PendingIntent sentPI = PendingIntent.getBroadcast( AppCtrl.activity, 0, sentIntent, 0 );
		
		SmsManager sm = SmsManager.getDefault();
		
		ArrayList<String> parts = sm.divideMessage( text );
		// E.g. a text split into 3 parts needs three RESULT_OK broadcasts before result becomes 1.
		sender.pendingCount = parts.size();
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		for ( int i = 0; i < sender.pendingCount; i++ )
		{
			sentIntents.add( sentPI );
		}
		sm.sendMultipartTextMessage( destination, null, parts, sentIntents, null );
		
		// The receiver is registered without a handler, so broadcasts arrive on the main thread
		// while this loop polls.
		while ( sender.result == 0 )
		{
			SystemClock.sleep( 40 );
		}
		AppCtrl.activity.unregisterReceiver( sender );
		registered = false;
		return sender.result == 1;
		} catch (Exception e) {
			e.printStackTrace();
			if ( registered )
			{
				try {
					AppCtrl.activity.unregisterReceiver( sender );
				} catch (IllegalArgumentException ignored) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Once a part fails, result is 2 and is never set back to 1.
	 */
	private volatile int result = 0; // zero - pending, 2 - error, +1 - sent OK
	private volatile int pendingCount = 0;
	
	@Override
	public void onReceive( Context context, Intent intent )
	{
		synchronized( this )
		{
			if ( getResultCode() == Activity.RESULT_OK )
			{
				pendingCount--;
				if ( pendingCount <= 0 )
				{
					result = 1;
				}
			}
			else
			{
				result = 2;
			}
		}
    }
}
