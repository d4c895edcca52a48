/*
 * A single broadcast receiver that dispatches by action. Install referrals go to the analytics
 * receiver, in-app notify, response code and purchase state actions go to BillingReceiver, and
 * Amazon purchasing notifications go to ResponseReceiver.
 */
package com.jalrorel.game.majesty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.inapp.purchasing.ResponseReceiver;
import com.google.android.apps.analytics.AnalyticsReceiver;

public class CommonReceiver extends BroadcastReceiver {
		private static String installReferrerAction = "com.android.vending.INSTALL_REFERRER";
		private static String inAppNotifyAction = "com.android.vending.billing.IN_APP_NOTIFY";
	private static String responseCodeAction = "com.android.vending.billing.RESPONSE_CODE";
	private static String purchaseStateAction = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	private static String amazonNotifyAction = "com.amazon.inapp.purchasing.NOTIFY";





	public void onReceive(Context paramContext, Intent paramIntent) {
		// Null intents and unknown actions are ignored.
		if (paramIntent == null) {
			return;
		}
		String str = paramIntent.getAction();
		if (installReferrerAction.equals(str)) {
			// A fresh receiver is created for each broadcast, so no state is kept between
			// deliveries.
			AnalyticsReceiver localAnalyticsReceiver = new AnalyticsReceiver();
			localAnalyticsReceiver.onReceive(paramContext, paramIntent);
		} else if ((inAppNotifyAction.equals(str))
				|| (responseCodeAction.equals(str))
				|| (purchaseStateAction.equals(str))) {
			BillingReceiver localBillingReceiver = new BillingReceiver();
			localBillingReceiver.onReceive(paramContext, paramIntent);
		} else if (amazonNotifyAction.equals(str))
		{
			ResponseReceiver rr = new ResponseReceiver();
			rr.onReceive(paramContext, paramIntent);
		}
	}
}
