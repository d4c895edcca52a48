/*
 * Wraps an HttpURLConnection as an HttpRequest, forwarding the request method, headers and
 * response code to it; close disconnects the connection. The same connection is also passed to the
 * UrlConnectionAdapter superclass.
 */
package com.jalrorel.game.majesty;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

class HttpConnectionAdapter extends UrlConnectionAdapter implements HttpRequest {

    protected HttpURLConnection connection = null;

    protected HttpConnectionAdapter(HttpURLConnection c) {
        super(c);
        connection = c;
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    @Override
    public void close() {
        connection.disconnect();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }
}
