package com.jalrorel.game.majesty.animation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/*
 * Tracks state for a set of purchase keys. Persists a boolean array
 * flagging which keys have been delivered, and delegates the result
 * handling to a PurchaseListener.
 */
class PurchaseSlot {
	String[] names;
	boolean[] flags;
	PurchaseListener listener;
	
	PurchaseSlot(String[] keys, PurchaseListener l) {
		super();
		names = keys;
		this.flags = new boolean[names.length];
		this.listener = l;
	}

	public void readState(DataInputStream dis) throws IOException {
		ResourceReader.readBooleans(dis, flags);
		listener.readState(dis);
	}

	public void writeState(DataOutputStream dos) throws IOException {
		ResourceReader.writeBooleans(dos, flags);
		listener.writeState(dos);
	}
	
	public void deliver(String key, boolean state) {
		int i = ResourceReader.indexOf(names, key);
		if (i != -1) {
			listener.onResult(i, state);
			flags[i] = true;
		}
	}
}
