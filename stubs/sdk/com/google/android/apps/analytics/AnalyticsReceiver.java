package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the analytics SDK's install-referrer receiver
 * (com.google.android.apps.analytics.AnalyticsReceiver). It keeps the referrer of the install
 * broadcast, as the SDK keeps it for its tracker; no analytics are sent.
 */
public class AnalyticsReceiver extends BroadcastReceiver {

	/** The referrer of the last install broadcast received; null until one arrives. */
	public static String referrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		String value = intent.getStringExtra("referrer");
		if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && value != null) {
			referrer = value;
		}
	}
}
