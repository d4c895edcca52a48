package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data input whose strings are modified UTF-8 with a length prefix.
 */
public class GameDataInput extends DataInputStream {

	public GameDataInput(InputStream in) {
		super(in);
	}

	public String readString() throws IOException {
		return readUTF();
	}
}
