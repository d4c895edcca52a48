package com.jalrorel.game.majesty.animation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * Level purchase reward. Sets profileListLoaded on success (smsFlag on
 * failure); checkPurchaseResult() then resets the level nodes or shows the error.
 */
final class LevelReward implements PurchaseListener {

	@Override
	public void onResult(int index, boolean flag) {		
		if (flag) Dialog.profileListLoaded = true;
		else {
			Dialog.smsFlag = true;
		}
	}

	@Override
	public void readState(DataInputStream dis) throws IOException {
		Dialog.profileListLoaded = dis.readBoolean();
		Dialog.smsFlag = dis.readBoolean();		
	}

	@Override
	public void writeState(DataOutputStream dos) throws IOException {
		dos.writeBoolean(Dialog.profileListLoaded);
		dos.writeBoolean(Dialog.smsFlag);
	}

}
