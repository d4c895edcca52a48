package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A connection with an input and an output stream.
 */
public interface StreamConnection extends Connection {

	DataInputStream openDataInput() throws IOException;

	DataOutputStream openDataOutput() throws IOException;
}
