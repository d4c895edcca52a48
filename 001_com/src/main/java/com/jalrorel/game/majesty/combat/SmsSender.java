/*
 * Sends a text message through the platform SMS manager and blocks the calling thread until the
 * result arrives. sendSms registers a new receiver for the sent broadcast, splits the text into
 * parts and sends them all with one pending intent. It then polls the receiver's status every 40
 * ms. onReceive counts successful parts down and reports success when none remain, or failure on
 * the first non-OK result. The receiver is unregistered on both the success and exception paths.
 */
package com.jalrorel.game.majesty.combat;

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

public class SmsSender extends BroadcastReceiver {
	
	public static final boolean isSupported() {
		return true;
	}
	private static String SENT_ACTION = "SMS_SENT";
	/**
	 * Written on the broadcast thread and read by the polling loop, so volatile makes each change
	 * visible.
	 */
	private volatile int sendStatus = 0; //0 - in process, 1 - ok, 2 - failed
	private volatile int partsRemaining = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		synchronized (this) {
			int resultCode = getResultCode();
			if (resultCode == Activity.RESULT_OK) {
				partsRemaining--;
				if (partsRemaining <= 0) {
					sendStatus = 1;
				}
			} else {
				sendStatus = 2;
			}
		}
	}

	public static boolean sendSms(String addr, String text) {
		SmsSender sender = new SmsSender();
		try {
			AppCtrl.activity.registerReceiver(sender, new IntentFilter(SENT_ACTION));
			PendingIntent sendIntent = PendingIntent.getBroadcast(AppCtrl.activity, 0, new Intent(SENT_ACTION), 0);
			SmsManager sm = SmsManager.getDefault();
			ArrayList<String> parts = sm.divideMessage(text);
			// The part count is set before sending, so early results count down from the right
			// total; with 3 parts, status becomes 1 after three OK results.
			sender.partsRemaining = parts.size();ArrayList<PendingIntent> sendIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < sender.partsRemaining; i++) {
				sendIntents.add(sendIntent);
			}
			sm.sendMultipartTextMessage(addr, null, parts, sendIntents, null);

			// Block until every part is reported sent or one fails
			while(sender.sendStatus == 0) {
				SystemClock.sleep(40);
			}
			AppCtrl.activity.unregisterReceiver(sender);
			return sender.sendStatus == 1;
		} catch (Exception ex0) {
			ex0.printStackTrace();
			// Unregistering throws when registration itself failed; that case is ignored.
			try {
				AppCtrl.activity.unregisterReceiver(sender);
			} catch (IllegalArgumentException ex1) {
				// receiver was not registered
			}
			return false;
		}
	}
}
