/*
 * SlotCallback that stores three Dialogs fields in a fixed order and updates them when an option
 * changes.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SettingsSerializer implements SlotCallback {

	/**
	 * read and write must keep the same order: two booleans, then an int.
	 */
	@Override
	public void read(final DataInputStream stream) throws IOException {
		Dialogs.pausedFlag = stream.readBoolean();
		Dialogs.hasInfo = stream.readBoolean();
		Dialogs.lastButton = stream.readInt();
	}

	@Override
	public void write(final DataOutputStream stream) throws IOException {
		stream.writeBoolean(Dialogs.pausedFlag);
		stream.writeBoolean(Dialogs.hasInfo);
		stream.writeInt(Dialogs.lastButton);
	}

	/**
	 * Ignores the option name. true sets pausedFlag; false sets hasInfo and records
	 * GameBootstrap.getResult() as lastButton. Neither branch clears a flag.
	 */
	@Override
	public void setOption(final String p, final boolean q) {
		if (q){
			Dialogs.pausedFlag = true;
		} else {
			Dialogs.hasInfo = true;
			Dialogs.lastButton = GameBootstrap.getResult();
		}
	}
}
