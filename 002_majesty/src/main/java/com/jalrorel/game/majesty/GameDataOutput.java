package com.jalrorel.game.majesty;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Data output whose strings are modified UTF-8 with a length prefix; read back by GameDataInput.
 */
public class GameDataOutput extends DataOutputStream {

	public GameDataOutput(OutputStream out) {
		super(out);
	}

	public void writeString(String s) throws IOException {
		writeUTF(s);
	}
}
