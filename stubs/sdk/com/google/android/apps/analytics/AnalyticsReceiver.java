package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the analytics SDK's install-referrer receiver
 * (com.google.android.apps.analytics.AnalyticsReceiver). No analytics are kept or sent; the
 * referrer broadcast is ignored.
 */
public class AnalyticsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
