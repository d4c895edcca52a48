package com.jalrorel.game.majesty;

import java.io.IOException;

/**
 * Thrown by Connector.open for a malformed URL; as an IOException, existing catches handle it.
 */
public class ConnectionException extends IOException {

    public ConnectionException() {
    }
}
