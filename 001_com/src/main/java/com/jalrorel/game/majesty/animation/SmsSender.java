/*
 * Sends a text message split into parts and blocks until the broadcasts report the outcome.
 * sendSms registers a fresh instance for the "SMS_SENT" action, passes one PendingIntent per part,
 * and polls every 40 ms until onReceive changes resultState. The receiver is then unregistered.
 * The fields are volatile because the callback and the waiting thread share them.
 */
package com.jalrorel.game.majesty.animation;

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
 * Sends SMS messages and waits for the broadcasts reporting that every part was sent.
 */
public class SmsSender extends BroadcastReceiver  {
    
    /**
     * 0 while waiting, 1 once every part reported success, 2 after any failure.
     */
    private volatile int resultState = 0;
    private volatile int pendingParts = 0;
    private static String sentAction = "SMS_SENT";
    
    public static final boolean isEnabled() {
    	return true;
    }

    public static boolean sendSms(String to, String message) {
        boolean wasSent = false;
        try {
            SmsSender receiver = new SmsSender();
            AppCtrl.activity.registerReceiver(receiver, new IntentFilter(sentAction));
            try {
            // The same PendingIntent serves every part; each broadcast carries its own result
            // code.
            PendingIntent intent = PendingIntent.getBroadcast(AppCtrl.activity, 0, new Intent(sentAction), 0);
            SmsManager manager = SmsManager.getDefault();
            ArrayList<String> messages = manager.divideMessage(message);
            receiver.pendingParts = messages.size();
            ArrayList<PendingIntent> intents = new ArrayList<PendingIntent>();
            for (int i = 0 ; i < receiver.pendingParts; ++i)
            	intents.add(intent);
            manager.sendMultipartTextMessage(to, null, messages, intents, null);            
            // There is no timeout. This must run on a thread other than the one delivering
            // broadcasts, since it waits here for onReceive.
            while (receiver.resultState == 0)
            	SystemClock.sleep(40);
            
            } finally {
            AppCtrl.activity.unregisterReceiver(receiver);
            }
            // True only when all parts reported RESULT_OK.
            wasSent = (receiver.resultState == 1);           
        } catch (Exception e) {
            e.printStackTrace();
            wasSent = false;
        }
        return wasSent;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		synchronized (this) {
			int code = getResultCode();
			// even the single part messages go here
			if (code == Activity.RESULT_OK) {
				// Each success counts down, and the last one sets the success state.
				--pendingParts;
				if (pendingParts <= 0)
					resultState = 1;
			} else {
				// A failure ends the wait at once, even while other parts are still pending.
				resultState = 2;
			}
		}
	}

}
