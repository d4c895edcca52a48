package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * Stand-in for the second app store's purchasing SDK observer base (com.amazon.inapp.purchasing.
 * BasePurchasingObserver): the callbacks PurchasingManager delivers; each does nothing here.
 */
public abstract class BasePurchasingObserver {

	private final Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
	}
}
