/*
 * Sends a text message through the platform SmsManager and blocks the caller until the send
 * finishes. sendSms registers a new instance for the sent action, passes the same PendingIntent
 * for every message part, and polls result. onReceive sets result to 1 once n OK broadcasts have
 * arrived, or to 2 on the first other result code.
 */
package com.jalrorel.game.majesty.animation2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.gsm.SmsManager;

import com.jalrorel.game.majesty.AppCtrl;

import java.util.ArrayList;

/**
 * Sends an SMS and waits for the sent broadcasts of all its parts.
 */
public class SmsSender extends BroadcastReceiver 
{
	
	private static String sentAction = "SMS_SENT";
	// 0 = pending, 1 = sent, 2 = failed
	private volatile int result = 0;
	// Number of message parts still awaiting confirmation
	private volatile int n = 0;
	
	public static final boolean isSupported () {
		return true;
	}
	
	/**
	 * Sends the message and blocks until it is sent or fails.
	 */
	public static boolean sendSms (String number, String body) {
		boolean result = false;
		SmsSender si = new SmsSender ();
		try {
			AppCtrl.activity.registerReceiver (si, new IntentFilter (sentAction));
			PendingIntent pi = PendingIntent.getBroadcast (AppCtrl.activity, 0, new Intent (sentAction), 0);
			SmsManager sm = SmsManager.getDefault ();
			ArrayList<String> res = sm.divideMessage (body);
			// n is set before anything is sent, so no confirmation can arrive before the count
			// exists.
			si.n = res.size ();
			ArrayList<PendingIntent> arr = new ArrayList<PendingIntent> ();
			for (int i = 0; i < si.n; i++) {
				arr.add (pi);
			}
			sm.sendMultipartTextMessage (number, null, res, arr, null);
			// Checks every 40 ms and waits for as long as result stays 0.
			while (si.result == 0) {
				SystemClock.sleep (40);
			}
			AppCtrl.activity.unregisterReceiver (si);
			result = si.result == 1;
		} catch (Exception ex) {
			ex.printStackTrace ();
			try {
				AppCtrl.activity.unregisterReceiver (si);
			} catch (Exception ignored) {
			}
			result = false;
		}
		return result;
	}
	
	@Override
	public void onReceive (Context context, Intent intent) {
		synchronized (this) {
			if (getResultCode () == Activity.RESULT_OK) {
				// Each OK broadcast counts down one part; a three-part message needs three.
				n -= 1;
				if (n <= 0) {
					result = 1;
				}
			} else {
				result = 2;
			}
		}
	}
}
