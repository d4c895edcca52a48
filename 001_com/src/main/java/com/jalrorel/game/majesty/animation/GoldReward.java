package com.jalrorel.game.majesty.animation;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/*
 * Gold purchase reward. Sets pendingRefresh on success (needsProfileReload
 * on failure); checkPurchaseResult() then grants 50000 gold or shows the error.
 */
final class GoldReward implements PurchaseListener {

	@Override
	public void onResult(int index, boolean flag) {
		if (flag) Dialog.pendingRefresh = true;
		else {
			Dialog.needsProfileReload = true;
		}
	}

	@Override
	public void readState(DataInputStream dis) {
	}

	@Override
	public void writeState(DataOutputStream dos) {
	}

}
