package com.jalrorel.game.majesty;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Connector {
  private static String smsPrefix = "sms://";

  public static Connection open(String info) throws IOException {
    return open(info, 3);
  }

  public static Connection open(String connection, int intent) throws IOException {
    URLConnection raw;
    UrlStreamConnection conn;
    if (connection != null && (intent == 1 || intent == 3 || intent == 2)) {
      if (connection.startsWith(smsPrefix)) {
        conn = null;
      } else {
        URL url;
        try {
          url = new URL(connection);
        } catch (MalformedURLException e) {
          throw new StorageException();
        }
        raw = url.openConnection();
        raw.setUseCaches(false);
        conn = null;
        if (raw instanceof HttpURLConnection) {
          // On SDK versions below 14 the HTTP direction flags are set before wrapping; on newer
          // versions the connection keeps its defaults.
          if (AppCtrl.sdkVersion < 14) {
            setDirection(raw, intent);
          }
          conn = new HttpConnectionAdapter((HttpURLConnection) raw);
        } else if (raw instanceof URLConnection) {
          setDirection(raw, intent);
          conn = new UrlStreamConnection(raw);
        }
      }
      return conn;
    } else {
      throw new IllegalArgumentException();
    }
  }

  private static void setDirection(URLConnection conn, int intent) {
    boolean reading;
    boolean writing;
    // Modes 1 and 3 enable input, and modes 2 and 3 enable output, so mode 3 enables both.
    if (intent != 1 && intent != 3) {
      reading = false;
    } else {
      reading = true;
    }

    if (intent != 2 && intent != 3) {
      writing = false;
    } else {
      writing = true;
    }

    conn.setDoInput(reading);
    conn.setDoOutput(writing);
  }
}
