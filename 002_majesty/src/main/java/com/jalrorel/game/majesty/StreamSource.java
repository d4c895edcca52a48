/*
 * Updatable source that opens a DataInputStream to read from.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.IOException;

public interface StreamSource extends Updatable {

	public abstract DataInputStream openStream() throws IOException;

}
