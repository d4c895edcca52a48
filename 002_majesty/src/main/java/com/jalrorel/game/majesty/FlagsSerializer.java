package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * Level purchase reward. Sets pausedFlag on success (hasInfo on
 * failure); BillingFacade.processPendingPurchases() then unlocks the levels or shows the error.
 */
final class FlagsSerializer implements SlotCallback {

	@Override
	public void setOption(String name, boolean flag) {		
		if (flag) Dialogs.pausedFlag = true;
		else {
			Dialogs.hasInfo = true;
			Dialogs.lastButton = -1;
		}
	}

	@Override
	public void read(DataInputStream dis) throws IOException {
		Dialogs.pausedFlag = dis.readBoolean();
		Dialogs.hasInfo = dis.readBoolean();		
	}

	@Override
	public void write(DataOutputStream dos) throws IOException {
		dos.writeBoolean(Dialogs.pausedFlag);
		dos.writeBoolean(Dialogs.hasInfo);
	}

}
