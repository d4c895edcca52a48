package com.amazon.inapp.purchasing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the second app store's purchasing SDK broadcast receiver
 * (com.amazon.inapp.purchasing.ResponseReceiver, action com.amazon.inapp.purchasing.NOTIFY).
 * No store sends to it here; PurchasingManager answers directly, so it ignores what it gets.
 */
public final class ResponseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
