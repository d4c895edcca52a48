package com.jalrorel.game.majesty;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * Adds HTTP method, headers and response code on top of the stream connection.
 */
class HttpConnectionImpl extends ContentLengthConnection implements Strings {

    protected HttpURLConnection httpConnection = null;

    protected HttpConnectionImpl(HttpURLConnection con) {
        super(con);
        httpConnection = con;
    }

    @Override
    public void close() {
        httpConnection.disconnect();
    }

    /**
     * Must be called before connecting; an unknown method throws ProtocolException.
     */
    @Override
    public void setMethod(String method) throws ProtocolException {
        httpConnection.setRequestMethod(method);
    }

    @Override
    public void setHeader(String key, String value) {
        httpConnection.setRequestProperty(key, value);
    }

    /**
     * Connects if not yet connected, and returns -1 when the response is not valid HTTP.
     */
    @Override
    public int getResponseCode() throws IOException {
        return httpConnection.getResponseCode();
    }
}
