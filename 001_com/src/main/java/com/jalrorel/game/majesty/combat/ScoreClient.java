/*
 * Talks to a remote score and user service over HTTP POST: each sending method builds a
 * form-encoded body and passes it to submitStatistics, which may extend the URL and body before
 * calling sendRequest to do the connection and return the reply bytes. sendRequest records the
 * outcome in the shared static lastStatus, which several callers check before parsing the binary
 * reply with DataInputStream. Authenticated calls first run login() to refresh sessionKey, then
 * send a hash of sessionKey concatenated with the password, so login must succeed before those
 * bodies are built.
 */
package com.jalrorel.game.majesty.combat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class ScoreClient {
  /**
   * Set by login() from the raw reply body, one char per byte; later requests hash it together
   * with the password, so a failed login leaves the previous key in place.
   */
  public static String sessionKey;
  /**
   * Shared result of the latest request: sendRequest sets -1 before connecting and 0 only after a
   * 200 reply is fully read, while uploadSaveData and fetchAd then overwrite it with the first int
   * of the reply, so its meaning depends on which method ran last.
   */
  public static int    lastStatus;

  private static String   submitUrl          = "http://wap.publisher.example/api/scores/submit?dat=";
  private static String   scoresUrl          = "http://wap.publisher.example/api/scores/get";
  /**
   * Written as the first int of the binary record built in submitScore.
   */
  private static int      SUBMIT_FORMAT_VERSION = 4;

  /**
   * Decoded with the platform default charset, so the resulting text depends on the device
   * encoding.
   */
  static public String keyPartOne = new String(Codec.keyOneBytes);
  static public String keyPartTwo = new String(Codec.keyTwoBytes);

  private static final int LOGIN_OK              = 0;
  private static final int LOGIN_UNEXPECTED      = 1;

  /**
   * Posts the current login to the session URL and stores the whole reply as sessionKey, widening
   * each byte to a char. Returns LOGIN_OK unless an exception occurs; a failed request gives a
   * null reply, whose ByteArrayInputStream constructor throws, so the result is LOGIN_UNEXPECTED
   * and sessionKey is left unchanged.
   */
  public static int login() {
    int result = LOGIN_UNEXPECTED;
    try {
      byte[] response = submitStatistics("POST", RegistrationForm.sessionUrl, "login=" + Codec.urlEncode(Game.login));
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(response));
      dis.available();
      StringBuffer sb = new StringBuffer();
      while (true) {
        int c = dis.read();
        if (c == -1)
          break;
        sb.append((char) c);
      }
      dis.close();
      sessionKey = sb.toString();
    } catch (Exception e) {
      return result;
    }
    return LOGIN_OK;
  }

  /**
   * Sends the new account details plus the email and phone held in RegistrationForm, without a
   * session login, and returns the leading int of the reply through readResultCode, or -1 when the
   * request failed.
   */
  public static int register(final String _login, final String _password) {
    final byte[] rawResult = submitStatistics("POST", RegistrationForm.registerUrl, "&login=" + Codec.urlEncode(_login) + "&password=" + Codec.urlEncode(_password) + "&email=" + Codec.urlEncode(RegistrationForm.mail) + "&phone=" + Codec.urlEncode(RegistrationForm.phone));
    return ScoreClient.readResultCode(rawResult);
  }

  /**
   * Fills caller-supplied parallel arrays with leaderboard rows for the logged-in player; the
   * arrays must be at least as long as the row count the server sends. An exception while parsing
   * returns the code already read, which may be 0 with the arrays only partly filled. playerPos[0]
   * ends as the last row with a non-empty fourth field, or -1; playerPos[1] is set to the row
   * count only when the server code is 0.
   */
  public static int fetchScores(String scoresApi, String table, int topCount, int formatVersion, int aboveCount, int belowCount, int[] index, String[] login, int[] score, int[] playerPos) {
    playerPos[0] = -1;
    int result = -1;
    int errorCode = login();
    // Without a fresh session key the password hash cannot be built, so a failed login aborts with
    // -1.
    if (errorCode != 0) { return -1; }

    try {
      byte[] resultData = submitStatistics("POST", scoresApi + "?action=get_scores", "&game_id=" + Game.gameId + "&table_id=" + Codec.urlEncode(table) + "&top_offset=0&top_count=" + topCount + "&record_id=" + formatVersion + "&above_count=" + aboveCount + "&below_count=" + belowCount + "&login=" + Codec.urlEncode(Game.login) + "&password=" + Codec.hash(ScoreClient.sessionKey + Game.password));

      if (ScoreClient.lastStatus == 0) {
        DataInputStream dis2 = new DataInputStream(new ByteArrayInputStream(resultData));
        result = dis2.readInt();
        if (result == 0) {
          int recordCount = dis2.readInt();
          // Reused for every row: a record such as "7\player\900\*" maps to index 7, login
          // "player", score 900, and its non-empty fourth field marks that row in playerPos[0].
          String[] substrs = new String[4];
          for (int i = 0; i < recordCount; i++) {
            String s = dis2.readUTF();
            Codec.split(s, substrs, '\\');
            index[i] = Integer.parseInt(substrs[0]);
            login[i] = substrs[1];
            score[i] = Integer.parseInt(substrs[2]);
            if (null != substrs[3] && substrs[3].length() > 0) {
              playerPos[0] = i;
            }
          }
          playerPos[1] = recordCount;
        }
      }
    } catch (Exception e1) {
      return result;
    }
    return result;
  }

  /**
   * Posts data, encoded by Codec.encodeBytes and then URL-encoded, to the submit_ad action, using
   * the existing sessionKey without a fresh login. Returns the first int of the reply, also stored
   * in lastStatus; after a failed request the null reply makes the stream constructor throw, the
   * error is swallowed and the -1 left by sendRequest is returned.
   */
  public static int uploadSaveData(byte[] data) {
    // the length-prefixed buffer built here is not sent; the raw data is
    DataOutputStream dos = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);

      dos.writeInt(data.length);
      dos.write(data);
    } catch (Exception e) {
    } finally {
      try {
        dos.close();
      } catch (Exception e) {}
    }

    byte[] result = submitStatistics("POST", RegistrationForm.usersApiUrl + "?action=submit_ad", "&login=" + Codec.urlEncode(Game.login)
                                            + "&password=" + Codec.hash(ScoreClient.sessionKey + Game.password) + "&game_id=" + Game.gameId
                                            + "&data=" + Codec.urlEncode(new String(Codec.encodeBytes(data))));

    DataInputStream dis;
    try {
      dis = new DataInputStream(new ByteArrayInputStream(result));
      try {
        ScoreClient.lastStatus = dis.readInt();
      } catch (Exception e) {
      } finally {
        try {
          dis.close();
        } catch (Exception e) {}
      }
    } catch (Exception e) {}
    return lastStatus;
  }

  /**
   * Builds a leaderboard URL for the top ten rows of a table without sending it; the parameters
   * are appended directly to RegistrationForm.scoresUrl with no separator added. With both
   * credentials non-empty it logs in first and adds the login and hashed password, returning null
   * if login fails; otherwise it returns the anonymous form.
   */
  public static String buildScoreUrl(String table, int type) {
    String url = RegistrationForm.scoresUrl;

    if (Game.login != null && Game.password != null
                           && Game.login.length() > 0 && Game.password.length() > 0) {
      // залогинен
      if (ScoreClient.login() != LOGIN_OK) { return null; }
      url += "game_id=" + Game.gameId + "&top_offset=0&top_count=10&above_count=0&below_count=0"
                   + "&record_id=" + type + "&table=" + Codec.urlEncode(table) + "&type=global"
                   + "&login=" + Codec.urlEncode(Game.login)
                   + "&password=" + Codec.hash(ScoreClient.sessionKey + Game.password);
    } else {
      // аноним
      url += "game_id=" + Game.gameId + "&top_offset=0&top_count=10&above_count=0&below_count=0"
                    + "&record_id=" + type + "&table=" + Codec.urlEncode(table) + "&type=global";
    }

    return url;
  }

  /**
   * Every sending method in this class goes through here. A null URL returns null at once; URLs
   * under RegistrationForm.usersApiUrl get gu and lid parameters when Sprite.checkKey accepts the
   * keys. Stored statistics are cleared only after a successful send, so a failed request keeps
   * them for the next call.
   */
  public static final byte[] submitStatistics(final String method, final String url, final String field) {
    String verifiedUrl = url;
    if (null == url) {
      return null;
    }
    if (verifiedUrl.startsWith(RegistrationForm.usersApiUrl) && Sprite.checkKey(Text.keys, new String(WorldMap.keyBytes), Game.gameKey)) {
      // Picks the separator from the URL: a URL ending in "?action=auth" gets "&gu=...&lid=...",
      // while a bare base URL gets "?gu=...&lid=...".
      verifiedUrl = url + (url.indexOf("?") > -1 ? "&" : "?") + "gu=" + Unit.guid + "&lid=" + Unit.lid;
    }
    String statField;
    String statData = Bootstrap.collectStats(Game.gameId);

    if (statData != null) {
      // The collected statistics are concatenated straight after the caller's fields with no
      // separator added.
      statField = field + statData;
    } else {
      Main.logDebug("game statistic: nothing to submit");
      statField = field;
    }

    // getBytes uses the platform default charset for the body.
    final byte[] ret = sendRequest(method, verifiedUrl, statField.getBytes());
    if (ScoreClient.lastStatus == 0) {
      Bootstrap.clearStatistics();
    }
    return ret;
  }

  /**
   * Writes the body if one is given and reads the reply only for HTTP 200: with a known length it
   * reads exactly that many bytes, otherwise byte by byte until end of stream. Returns null and
   * leaves lastStatus at -1 for any other status or any exception; the finally block closes the
   * streams and the connection again and ignores errors from closing them.
   */
  public static byte[] sendRequest(String method, String url, byte[] field) {
    // Reset first so a 0 left by an earlier call cannot make this request look successful.
    ScoreClient.lastStatus = -1;
    byte[] result;
    com.jalrorel.game.majesty.Strings hc = null;
    DataOutputStream dos = null;
    DataInputStream dis = null;
    try {
      hc = (com.jalrorel.game.majesty.Strings) com.jalrorel.game.majesty.Connector.open(url, 3);
      hc.setRequestMethod(method);
      if (method == "POST") {
        hc.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
      }
      hc.setRequestProperty("Connection", "close");
      if (field != null) {
        dos = hc.openOutputStream();
        dos.write(field);
        dos.close();
      }

      int response = hc.getResponseCode();
      if (response != 200) {
        result = null;
      } else {
        int len = (int) hc.getLength();
        dis = hc.openDataInputStream();

        if (len < 0) {
          // unknown length: read until end of stream
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          DataOutputStream db = new DataOutputStream(baos);
          while (true) {
            int v = dis.read();
            if (v >= 0) {
              db.write(v);
            } else {
              break;
            }
          }
          result = baos.toByteArray();
        } else {
          // readFully throws EOFException if the stream ends before len bytes, which lands in the
          // catch and yields null with lastStatus -1.
          result = new byte[len];
          dis.readFully(result);
        }
        dis.close();
        hc.close();
        ScoreClient.lastStatus = 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
      ScoreClient.lastStatus = -1;
      result = null;
    } finally {
      try {
        if (dis != null) dis.close();
      } catch (Exception e) {}
      try {
        if (dos != null) dos.close();
      } catch (Exception e) {}
      try {
        if (hc != null) hc.close();
      } catch (Exception e) {}
    }

    return result;
  }
  /**
   * Packs version, game id, table, name, score, person id and a hash over those fields into a
   * binary record, encodes it into the dat field and posts it. Logged-in players submit under
   * Game.login with hashed credentials after a fresh login; others use Game.localName with no
   * auth. Returns four ints from a pipe-separated reply on success, null if login fails, otherwise
   * a one-element array: the server code, 1273 for fewer than four fields, -1 for a failed
   * request, or the last code read if parsing throws.
   */
  public static int[] submitScore(String table, int score, int personId) {
    int[] result = null;
    boolean loggedIn = Game.isLoggedIn();
    String login;
    if (loggedIn) {
      login = Game.login;
    } else {
      login = Game.localName;
    }
    // Ids below 1 are sent as 0, for example -5 becomes 0, and the same value goes into the hash.
    if (personId < 1) {
      personId = 0;
    }
    if (loggedIn) {
      if (login() != 0) {
        return null;
      }
    }

    String auth = "";
    if (loggedIn) {
      auth = "&login=" +  Codec.urlEncode(Game.login) + "&password=" + Codec.hash(ScoreClient.sessionKey + Game.password);
    }

    int errorCode = -1;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      dos.writeInt(SUBMIT_FORMAT_VERSION);
      dos.writeInt(Game.gameId);
      dos.writeUTF(table);
      dos.writeUTF(login);
      dos.writeInt(score);
      dos.writeInt(personId);
      // The hash input joins the fields without separators: table "t", game id 5, login "p", score
      // 100 and person id 2 give "t5p1002".
      dos.writeUTF(Codec.hash(table + Game.gameId + login + score + personId));

      byte[] data = baos.toByteArray();
      dos.close();
      byte[] resultData = submitStatistics("POST", RegistrationForm.usersApiUrl, "action=submit_scores&dat=" + Codec.urlEncode(new String(Codec.encodeBytes(data))) + auth);

      if (ScoreClient.lastStatus == 0) {
        if (resultData != null) {
          DataInputStream dis = new DataInputStream(new ByteArrayInputStream(resultData));
          errorCode = dis.readInt();
          if (errorCode == 0) {
            String ret = dis.readUTF();
            String[] bits = Text.split(ret, '|');
            if (bits.length >= 4) {
              result = new int[4];
              for (int i = 0; i < 4; i++) {
                result[i] = Integer.parseInt(bits[i]);
              }
            } else {
              errorCode = 1273;
              result = new int[1];
              result[0] = errorCode;
            }
          } else {
            result = new int[1];
            result[0] = errorCode;
          }
          dis.close();
        }
      } else {
        result = new int[1];
        result[0] = -1;
      }
    } catch (Exception e) {
      result = new int[1];
      result[0] = errorCode;
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Requires Game.achievements to hold at least 109 bytes; otherwise the copy throws and -1 is
   * returned. For server code 0 it reads a count and then one byte per flag into
   * Game.achievementFlags, stopping at the shorter of the count and the flags array. Returns -1
   * for a failed login or request, 1000013 if reading the flags throws, otherwise the server code.
   */
  public static int syncAchievements() {
    int result = -1;
    int errorCode = login();
    if (errorCode != 0) { return -1; }

    try {
      byte[] true_unlocked = new byte[109];
      System.arraycopy(Game.achievements, 0, true_unlocked, 0, true_unlocked.length);
      byte[] resultData = submitStatistics("POST", RegistrationForm.usersApiUrl + "?action=achievements", "&login=" + Codec.urlEncode(Game.login) + "&password=" + Codec.hash(ScoreClient.sessionKey + Game.password)
                                              + "&game_id=" + Game.gameId + "&achievements="
                                              + Codec.urlEncode(new String(Codec.encodeBytes(true_unlocked))));

      if (resultData == null) {
        return -1;
      }
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(resultData));
      result = dis.readInt();
      if (result == 0) {
        try {
          int recordCount = dis.readInt();
          for (int i = 0; i < recordCount && i < Game.achievementFlags.length; ++i) {
            Game.achievementFlags[i] = (byte) (dis.read() & 0xFF);
          }
        } catch (Exception e) {
          result = 1000013;
        }
      }
      dis.close();
    } catch (Exception e) {}
    return result;
  }

  /**
   * Checks the given login and password after a fresh session login and, on code 0, merges the
   * returned achievement bytes into Game.achievementFlags: a non-zero remote byte sets the flag to
   * 1, and flags already set locally are never cleared. Returns the server code, or -1 when login
   * or the request fails.
   */
  public static int authenticate(String login, String pass) {
    int result = -1;
    int errorCode = login();
    if (errorCode != 0) { return -1; }

    final byte[] rawResult = submitStatistics("POST", RegistrationForm.usersApiUrl + "?action=auth",
                                                   "&language=" + Codec.urlEncode(RegistrationForm.sessionId)
                                                   + "&game_id=" + Game.gameId
                                                   + "&login=" + Codec.urlEncode(login)
                                                   + "&password=" + Codec.hash(ScoreClient.sessionKey + pass)
                                                   + "&get_achievements"
                                                   );
    if (rawResult == null) {
      result = -1;
    } else if (ScoreClient.lastStatus == 0) {
      DataInputStream dis = null;
      try {
        dis = new DataInputStream(new ByteArrayInputStream(rawResult));
        result = dis.readInt();
        if (result == 0) {
          //Number of achievements
          final int number_of = dis.readInt();
          // A count that is negative or larger than the bytes left is rejected before allocating,
          // and the EOFException is caught below, so the method returns code 0 with no flags
          // merged.
          if (number_of < 0 || number_of > dis.available()) {
            throw new EOFException();
          }
          if (0 != number_of)
          {
            byte[] remote_achievements = new byte[number_of];
            dis.readFully(remote_achievements);
            int achieved_in_session = 0;
            for (int i = 0; i < number_of && i < Game.achievementFlags.length; ++i)
            {
              if (remote_achievements[i] != 0)
              {
                Game.achievementFlags[i] = 1;
              }
              // Counts only indices within both the reply and the flags array, so the total ranges
              // from 0 to 10.
              if (i >= 51 && i <= 60 && Game.achievementFlags[i] == 1 ) // achievements 51 to 60
              {
                achieved_in_session++;
              }
            }
            // achievementLevels[61] only grows: with 4 stored, a count of 6 stores 6 while a count
            // of 3 leaves 4.
            if (achieved_in_session >= Game.achievementLevels[61])
            {
              Game.achievementLevels[61] = (short) achieved_in_session;
            }

            // Shown whenever a non-empty achievement list arrives, even if no flag changed.
            Game.showMessage("mP", false);
          }
        }
      } catch (IOException e) {
        // keep the code read so far
      } finally {
        if (null != dis) {
          try {
            dis.close();
          } catch (Exception e3) {
          }
        }
      }
      } else {
      result = -1;
    }
    return result;
  }

  /**
   * Sends the same request and parses rows the same way as fetchScores, but without login or
   * credentials and after a 30 ms pause. Returns the server code or -1 for a failed request; a
   * parse error returns the code already read, possibly with the arrays partly filled.
   */
  public static int fetchScoresAnonymous(String scoreApiURL, String table, int topCount, int formatVersion, int aboveCount, int belowCount, int[] ids, String[] name, int[] score, int[] playerRowIndex) {
    playerRowIndex[0] = -1;
    int result = -1;
    try {
      Thread.sleep(30);
      byte[] data = submitStatistics("POST", scoreApiURL + "?action=get_scores", "game_id=" + Game.gameId + "&table_id=" 
                                        + Codec.urlEncode(table) + "&top_offset=0&top_count=" + topCount
                                        + "&record_id=" + formatVersion + "&above_count=" + aboveCount
                                        + "&below_count=" + belowCount);
      if (ScoreClient.lastStatus == 0) {
        DataInputStream dis2 = new DataInputStream(new ByteArrayInputStream(data));
        result = dis2.readInt();
        if (result == 0) {
          int recordCount = dis2.readInt();
          String[] substrs = new String[4];
          for (int j = 0; j < recordCount; j++) {
            String rec = dis2.readUTF();
            Codec.split(rec, substrs, (char) '\\');
            ids[j] = Integer.parseInt(substrs[0]);
            name[j] = substrs[1];
            score[j] = Integer.parseInt(substrs[2]);
            if (null != substrs[3] && substrs[3].length() > 0) {
              playerRowIndex[0] = j;
            }
          }
          playerRowIndex[1] = recordCount;
        }
      } else {
        result = -1;
      }
    } catch (Exception e3) {
      return result;
    }
    return result;
  }

  /**
   * Reads only the first int of data and relies on lastStatus from the call that produced it;
   * returns -1 for null data, a failed request, or a reply shorter than four bytes.
   */
  public static int readResultCode(final byte[] data) {
    int result;
    if (data == null) {
      result = -1;
    } else if (ScoreClient.lastStatus == 0) {
      DataInputStream dis = null;
      try {
        dis = new DataInputStream(new ByteArrayInputStream(data));
        result = dis.readInt();
      } catch (IOException e) {
        result = -1;
      } finally {
        if (null != dis) {
          try {
            dis.close();
          } catch (Exception e) { }
        }
      }
    } else {
      result = -1;
    }
    return result;
  }

  /**
   * Logs in, requests the ad payload and returns the bytes that follow a status int and a length
   * in the reply; the status overwrites lastStatus but does not stop the payload from being read.
   * Returns null on a failed login or request, or on a length that is negative or exceeds the
   * remaining bytes; a zero length gives an empty array.
   */
  public static byte[] fetchAd() {
    int errorCode = login();
    if (errorCode != 0) { return null; }
    byte[] data = null;
    DataInputStream dis = null;

    try {
      byte[] result = submitStatistics("POST", RegistrationForm.usersApiUrl + "?action=get_ad", "&login=" + Codec.urlEncode(Game.login)
              + "&password=" + Codec.hash(ScoreClient.sessionKey + Game.password)
              + "&game_id=" + Game.gameId);

      dis = new DataInputStream(new ByteArrayInputStream(result));

      ScoreClient.lastStatus = dis.readInt();

      int adLength = dis.readInt();
      if (adLength < 0 || adLength > dis.available()) {
        throw new EOFException();
      }
      data = new byte[adLength];
      dis.readFully(data);
    } catch (Exception e) {
    } finally {
      try {
        dis.close();
      } catch (Exception e) {}
    }

    return data;
  }

}
