package com.jalrorel.game.majesty.animation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * Callback invoked with the result of a purchase. Also persists any
 * state it needs to keep across sessions.
 */
interface PurchaseListener {
	void readState(DataInputStream dis) throws IOException;
	void writeState(DataOutputStream dos) throws IOException;
	
	void onResult(int index, boolean flag);
}
