package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Wraps a URLConnection; callers close the streams themselves.
 */
class UrlStreamConnection implements StreamConnection {

    protected URLConnection connection = null;

    protected UrlStreamConnection(URLConnection con) {
        connection = con;
    }

    /**
     * Does nothing; only closing the streams releases them.
     */
    @Override
    public void close() {
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public InputStream openInputStream() throws IOException {
        // The first call opens the connection.
        return connection.getInputStream();
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    public OutputStream openOutputStream() throws IOException {
        // Only works when output was enabled, that is mode 2 or 3.
        return connection.getOutputStream();
    }
}
