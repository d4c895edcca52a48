package com.jalrorel.game.majesty;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Connector {

    private static String smsPrefix = "sms://";

    /**
     * Mode 3 opens the connection for both reading and writing.
     */
    public static Connection open(String address) throws IOException {
        return open(address, 3);
    }

    public static Connection open(String address, int mode) throws IOException {
        Connection result = null;
        if(address == null || mode != 1 && 3 != mode && 2 != mode) {
            throw new IllegalArgumentException();
        } else if(address.startsWith(smsPrefix)) {
            result = null;
        } else {
            URL url;
            try {
                url = new URL(address);
            } catch(MalformedURLException e) {
                throw new ConnectionException();
            }
            URLConnection urlConnection = url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(mode == 1 || mode == 3);
            urlConnection.setDoOutput(mode == 2 || mode == 3);
            if(urlConnection instanceof HttpURLConnection) {
                return new HttpConnectionImpl((HttpURLConnection) urlConnection);
            }
            // Always true once openConnection returns, so every non-HTTP URL gets a
            // UrlStreamConnection.
            if(urlConnection instanceof URLConnection) {
                return new UrlStreamConnection(urlConnection);
            }
            return null;
        }
        return result;
    }
}
