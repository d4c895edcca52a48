/*
 * Replaces the JVM's http: handler with a connection that keeps a request body in memory and sends
 * the whole request through one shared java.net.http.HttpClient on the first call that needs the
 * response. getResponseCode, getInputStream and getHeaderField each call connect, which sends at
 * most once and caches the reply. Anything written to the output stream after that first call is
 * not sent. install must run before the URLs that should use this connection are opened.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

/**
 * The phone's http: connections for a test JVM. Android's HttpURLConnection lets a POST write its
 * body without setDoOutput(true), which the program relies on from SDK 14 on (Connector.open); the
 * JVM's refuses. install() points http: URLs at this connection (https: stays the JVM's).
 */
final class AndroidHttp extends HttpURLConnection {

    private static final HttpClient client = HttpClient.newHttpClient();
    /**
     * The JVM accepts a URL stream handler factory only once and throws an Error on a second call;
     * the flag and the synchronized method keep install safe to repeat.
     */
    private static boolean installed;

    static synchronized void install() {
        if (!installed) {
            // Returning null for every other protocol leaves https: and the rest with the JVM's
            // default handlers.
            URL.setURLStreamHandlerFactory(p -> !"http".equals(p) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    return new AndroidHttp(u);
                }
            });
            installed = true;
        }
    }

    private ByteArrayOutputStream body;
    private HttpResponse<byte[]> response;

    private AndroidHttp(URL u) {
        super(u);
    }

    @Override
    public OutputStream getOutputStream() {
        // Every call returns the same buffer, with no doOutput check, so a POST body can be
        // written in several parts.
        if (body == null) {
            body = new ByteArrayOutputStream();
        }
        return body;
    }

    @Override
    public void connect() throws IOException {
        // The first reply is reused, so repeated calls never send the request twice.
        if (response != null) {
            return;
        }
        HttpRequest.Builder request = HttpRequest.newBuilder(URI(url));
        for (Map.Entry<String, List<String>> e : getRequestProperties().entrySet()) {
            // HttpClient rejects restricted headers such as Connection and Content-Length, so
            // these are dropped and the client sets its own.
            if (!e.getKey().equalsIgnoreCase("Connection") && !e.getKey().equalsIgnoreCase("Content-Length")) {
                e.getValue().forEach(v -> request.header(e.getKey(), v));
            }
        }
        // Without a written body the request goes out empty, which a GET needs.
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
        try {
            response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        connected = true;
    }

    private static java.net.URI URI(URL u) throws IOException {
        try {
            return u.toURI();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        connect();
        return response.statusCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Like the JVM's connection, a status of 400 or higher throws instead of returning the
        // error body.
        if (getResponseCode() >= 400) {
            throw new IOException("HTTP " + response.statusCode());
        }
        return new ByteArrayInputStream(response.body());
    }

    @Override
    public String getHeaderField(String name) {
        try {
            connect();
        } catch (IOException e) {
            // Returns null when sending fails, and also when the header is absent.
            return null;
        }
        return response.headers().firstValue(name).orElse(null);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
