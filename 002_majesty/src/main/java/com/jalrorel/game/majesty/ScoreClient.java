/*
 * Talks to an HTTP score, ad and achievement service. Each public call builds a form-encoded body
 * and passes it through submitStatistics, which appends client, build and pending-statistics
 * parameters, and then through sendRequest, which records the HTTP outcome in lastStatus.
 * Responses are read as DataInputStream records that begin with an int status. Calls that need an
 * account first call login(), which gets a session string and authenticates, then caches success
 * in authenticated until resetAuth clears it. All state is static, so session and lastStatus are
 * shared by every caller and describe only the latest request.
 */
package com.jalrorel.game.majesty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreClient {
   private static String submitUrl = "http://wap.scores.example/api/scores/submit?dat=";
   private static String getUrl = "http://wap.scores.example/api/scores/get";
   /**
    * Written as the first int of the score payload in submitScore.
    */
   private static int protocolVersion = 4;
   /**
    * Set by login() from the raw body of the login URL response, then sent as a parameter and
    * mixed into the authentication hash.
    */
   public static String session = null;
   public static String secretKey = new String(RandomUtil.secretKeyData);
   public static String cipherKey = new String(RandomUtil.cipherKeyData);
   /**
    * sendRequest sets this to 0 after an HTTP 200 and to -1 otherwise; submitAd and fetchAd then
    * overwrite it with the int status read from the body.
    */
   public static int lastStatus;
   public static boolean enabled = true;
   /**
    * Caches a successful login() so later calls skip the network exchange.
    */
   private static boolean authenticated = false;

   // Adds client info and pending game statistics to the request, then sends it.
   public static final byte[] submitStatistics(String method, String url, String postData) {
      if(url == null) {
         return null;
      } else {
         // Device id and label are added only to requests aimed at the main API URL, and only when
         // the Animation.checkMagic check passes.
         if(url.startsWith(AppSettings.apiUrl) && Animation.checkMagic(GameResources.strings, new String(World.questRewardCfgIdMap), Fonts.cacheId)) {
            // The separator is '&' if the URL already has a query and '?' otherwise, so apiUrl +
            // "?action=auth" becomes "...?action=auth&gu=...".
            url = url + (url.indexOf("?") > -1?"&":"?") + "gu=" + Unit.deviceId + "&lid=" + Unit.label;
         }

         url = url + (url.indexOf("?") > -1?"&":"?") + "v=2&b_ver=" + Fonts.buildVersion + "&b_port=" + Fonts.buildPort + "&b_prod=" + Fonts.buildProduct;
         if(AppSettings.sendSystemInfo && AppSettings.systemInfo != null) {
            url = url + "&system=" + AppSettings.systemInfo;
         }

         String body;
         // Pending statistics go after the caller's form data; when there are none, only the
         // caller's data is sent.
         if((body = Fonts.buildStatsParam(Fonts.gameId)) != null) {
            body = postData + body;
         } else {
            Main.logMessage("game statistic: nothing to submit");
            body = postData;
         }

         byte[] response = sendRequest(method, url, body.getBytes());
         // Counters are cleared only after an HTTP 200, so a failed submission keeps the
         // statistics for the next request.
         if(lastStatus == 0) {
            Fonts.resetCounters();
         }

         return response;
      }
   }

   /**
    * When saved credentials are non-empty, this logs in and adds the URL-encoded session,
    * returning null if login fails; otherwise it returns the same global leaderboard URL with no
    * session.
    */
   public static String buildGlobalRecordUrl(String tableId, int recordId) {
      String baseUrl = AppSettings.scoresPageUrl;
      return Fonts.login != null && Fonts.password != null && Fonts.login.length() > 0 && Fonts.password.length() > 0?(login() != 0?null:baseUrl + "game_id=" + Fonts.gameId + "&top_offset=0&top_count=10&above_count=0&below_count=0&record_id=" + recordId + "&table=" + tableId + "&type=global&session=" + RandomUtil.urlEncode(session)):baseUrl + "game_id=" + Fonts.gameId + "&top_offset=0&top_count=10&above_count=0&below_count=0&record_id=" + recordId + "&table=" + tableId + "&type=global";
   }

   /**
    * Posts the data, encoded by RandomUtil.encodeBytes, and returns the int status read from the
    * response, or -1 when login fails.
    */
   public static int submitAd(byte[] data) {
      if(login() != 0) {
         return -1;
      } else {
         DataOutputStream out = null;
         byte[] response;
         DataInputStream responseStream = null;
         try {
            out = new DataOutputStream(new ByteArrayOutputStream());
            out.writeInt(data.length);
            out.write(data);
         } catch (Exception e) {
            ;
         } finally {
            try {
               out.close();
            } catch (Exception e) {
               ;
            }

         }

         response = submitStatistics("POST", AppSettings.apiUrl + "?action=submit_ad", "&session=" + session + "&game_id=" + Fonts.gameId + "&data=" + RandomUtil.urlEncode(new String(RandomUtil.encodeBytes(data))));

         // If the body cannot be read as an int, the exception is swallowed and lastStatus keeps
         // the value left by sendRequest.
         try {
            responseStream = new DataInputStream(new ByteArrayInputStream(response));
            lastStatus = responseStream.readInt();
         } catch (Exception e) {
            ;
         } finally {
            try {
               responseStream.close();
            } catch (Exception e) {
               ;
            }

         }

         return lastStatus;
      }
   }

   /**
    * With loginOnly false, authenticate first runs login() with the saved credentials and sends
    * this pair only if the client was already authenticated before the call.
    */
   public static int loginPublic(String login, String deviceId) {
      return authenticate(login, deviceId, false);
   }

   /**
    * The device id goes in the password field, and the result is the status from parseStatus, or
    * -1 when the request did not get an HTTP 200.
    */
   public static int register(String login, String deviceId) {
      String url = AppSettings.apiUrl + "?action=register";
      String postData = "&login=" + RandomUtil.urlEncode(login) + "&password=" + RandomUtil.urlEncode(deviceId) + "&email=" + RandomUtil.urlEncode(AppSettings.email) + "&phone=" + RandomUtil.urlEncode(AppSettings.phone);
      return parseStatus(submitStatistics("POST", url, postData));
   }

   /**
    * Returns 0 at once when already authenticated. Otherwise the login URL's response becomes the
    * session, and authenticate with loginOnly true posts the credentials. Any exception leaves
    * status at 1.
    */
   public static int login() {
      int status = 1;
      try {
         if(!authenticated) {
            byte[] response = submitStatistics("POST", AppSettings.loginUrl, "&login=" + RandomUtil.urlEncode(Fonts.login));
            // A null response makes this constructor throw; the catch below leaves status at 1.
            session = new String(response);
            status = authenticate(Fonts.login, Fonts.password, true);
         } else {
            status = 0;
         }
      } catch (Exception e) {
         ;
      }

      // Only a 0 status marks the client authenticated, so any failure makes the next call repeat
      // the full exchange.
      authenticated = status == 0;
      return status;
   }

   private static int authenticate(String login, String deviceId, boolean loginOnly) {
      int unlockedCount = 0;
      // runLogin is taken before the login() call below. With loginOnly false and no earlier
      // authentication, the method therefore returns 0 right after login() succeeds, without a
      // second auth request.
      boolean runLogin = authenticated || loginOnly;
      int status;
      if(!loginOnly && login() != 0) {
         status = -1;
      } else if(!runLogin) {
         status = 0;
      } else {
         // The password field carries RandomUtil.hash of the session followed by the secret, so
         // its value depends on the current session.
         byte[] response = submitStatistics("POST", AppSettings.apiUrl + "?action=auth", "&language=" + RandomUtil.urlEncode(AppSettings.language) + "&game_id=" + Fonts.gameId + "&login=" + RandomUtil.urlEncode(login) + "&password=" + RandomUtil.hash(session + deviceId) + "&session=" + session + "&get_achievements");
         if(lastStatus == 0) {
            DataInputStream responseStream = null;
            status = -1;
            try {
               // Expected body: int status, then int length, then that many flag bytes.
               responseStream = new DataInputStream(new ByteArrayInputStream(response));
               status = responseStream.readInt();
               if(status == 0) {
                  int length = responseStream.readInt();
                  if(length != 0) {
                     byte[] flags = new byte[length];
                     responseStream.readFully(flags);

                     for(int i = 0; i < length; ++i) {
                        // Server flags can only set local achievements; a zero byte leaves an
                        // earlier local unlock in place.
                        if(flags[i] != 0) {
                           Fonts.achievementFlags[i] = 1;
                        }

                        // count unlocked achievements in the 51..60 range
                        if(i >= 51 && i <= 60 && Fonts.achievementFlags[i] == 1) {
                           ++unlockedCount;
                        }
                     }

                     // stats[61] only grows: 3 unlocked in 51..60 against a stored 2 stores 3,
                     // while against a stored 5 it keeps 5.
                     if(unlockedCount >= Fonts.stats[61]) {
                        Fonts.stats[61] = (short)unlockedCount;
                     }

                     // The record is saved only when the server sent a non-empty flag list.
                     Fonts.saveRecord("mP", false);
                  }
               }
            } catch (IOException e) {
               ;
            } finally {
               try {
                  responseStream.close();
               } catch (Exception e) {
                  ;
               }

            }
         } else {
            status = -1;
         }
      }

      return status;
   }

   /**
    * Returns the leading int status of a response after consuming one UTF string. Returns -1 when
    * the last request did not get an HTTP 200 or the body has no int.
    */
   public static int parseStatus(byte[] response) {
      int status = -1;
      DataInputStream responseStream = null;
      if(lastStatus == 0) {
         try {
            responseStream = new DataInputStream(new ByteArrayInputStream(response));
            status = responseStream.readInt();
            responseStream.readUTF();
         } catch (IOException e) {
            ;
         } finally {
            try {
               responseStream.close();
            } catch (Exception e) {
               ;
            }

         }

         return status;
      } else {
         return status;
      }
   }

   /**
    * Returns the byte block that follows the status and length ints, or null when login fails or
    * the length cannot be read. lastStatus is replaced by the body's status int.
    */
   public static byte[] fetchAd() {
      byte[] ans = null;
      if(login() != 0) {
         return ans;
      } else {
         DataInputStream responseStream = null;

         try {
            byte[] response = submitStatistics("POST", AppSettings.apiUrl + "?action=get_ad", "&session=" + session + "&game_id=" + Fonts.gameId);
            responseStream = new DataInputStream(new ByteArrayInputStream(response));
            lastStatus = responseStream.readInt();
            ans = new byte[responseStream.readInt()];
            responseStream.readFully(ans);
         } catch (Exception e) {
            ;
         } finally {
            try {
               responseStream.close();
            } catch (Exception e) {
               ;
            }

         }

         return ans;
      }
   }

   /**
    * Requests a window of a score table and fills ranks, names and scores from index 0. result[0]
    * ends as the index of the last row whose fourth field is non-empty, or -1 if there is none,
    * and result[1] as the row count. result needs two slots, and the other arrays must hold as
    * many rows as the server returns.
    */
   public static int getScores(String url, String tableId, int topCount, int recordId, int aboveCount, int belowCount, int[] ranks, String[] names, int[] scores, int[] result) {
      result[0] = -1;
      int status = -1;
      if(login() != 0) {
         return status;
      } else {
         try {
            byte[] response = submitStatistics("POST", url + "?action=get_scores", "&game_id=" + Fonts.gameId + "&table_id=" + RandomUtil.urlEncode(tableId) + "&top_offset=" + 0 + "&top_count=" + topCount + "&record_id=" + recordId + "&above_count=" + aboveCount + "&below_count=" + belowCount + "&session=" + session);
            if(lastStatus == 0) {
               DataInputStream responseStream = new DataInputStream(new ByteArrayInputStream(response));
               status = responseStream.readInt();
               if(status == 0) {
                  int count = responseStream.readInt();
                  String[] fields = new String[4];

                  for(int i = 0; i < count; ++i) {
                     // Each row is one UTF string split on backslashes into rank, name, score and
                     // a marker field.
                     RandomUtil.split(responseStream.readUTF(), fields, '\\');
                     ranks[i] = Integer.parseInt(fields[0]);
                     names[i] = fields[1];
                     scores[i] = Integer.parseInt(fields[2]);
                     if(fields[3] != null && fields[3].length() > 0) {
                        // For rows "1\A\900\" and "2\B\800\x", result[0] becomes 1.
                        result[0] = i;
                     }
                  }

                  result[1] = count;
               }
            } else {
               // An exception while parsing leaves whatever status was already read and skips
               // result[1].
               status = -1;
            }
         } catch (Exception e) {
            ;
         }

         return status;
      }
   }

   public static int getScoresPublic(String url, String tableId, int topCount, int recordId, int aboveCount, int belowCount, int[] ranks, String[] names, int[] scores, int[] result) {
      result[0] = -1;
      int status = -1;

      try {
         // Apart from this 30 ms pause, it sends the same request as getScores, with no login and
         // no session, and parses the result the same way.
         Thread.sleep(30L);
         byte[] response = submitStatistics("POST", url + "?action=get_scores", "&game_id=" + Fonts.gameId + "&table_id=" + RandomUtil.urlEncode(tableId) + "&top_offset=" + 0 + "&top_count=" + topCount + "&record_id=" + recordId + "&above_count=" + aboveCount + "&below_count=" + belowCount);
         if(lastStatus == 0) {
            DataInputStream responseStream = new DataInputStream(new ByteArrayInputStream(response));
            status = responseStream.readInt();
            if(status == 0) {
               int count = responseStream.readInt();
               String[] fields = new String[4];

               for(int i = 0; i < count; ++i) {
                  RandomUtil.split(responseStream.readUTF(), fields, '\\');
                  ranks[i] = Integer.parseInt(fields[0]);
                  names[i] = fields[1];
                  scores[i] = Integer.parseInt(fields[2]);
                  if(fields[3] != null && fields[3].length() > 0) {
                     result[0] = i;
                  }
               }

               result[1] = count;
            }
         } else {
            status = -1;
         }
      } catch (Exception e) {
         ;
      }

      return status;
   }

   public static int[] submitScore(String tableId, int score, int bonus) {
      // The account login is used when logged in and the guest name otherwise; the session is sent
      // only in the first case.
      boolean loggedIn = Fonts.isLoggedIn();
      String login;
      if(loggedIn) {
         login = Fonts.login;
      } else {
         login = Fonts.guestName;
      }

      // Any bonus below 1 becomes 0, for example -5 is sent as 0.
      if(bonus < 1) {
         bonus = 0;
      }

      if(loggedIn && login() != 0) {
         return null;
      } else {
         String sessionParam = "";
         if(loggedIn) {
            sessionParam = "&session=" + session;
         }

         DataInputStream stream = null;
         int status = -1;

         int[] result;
         try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(protocolVersion);
            out.writeInt(Fonts.gameId);
            out.writeUTF(tableId);
            out.writeUTF(login);
            out.writeInt(score);
            out.writeInt(bonus);
            // The hash input joins table, game id, login, score and bonus, which is a different
            // order from the fields written above.
            out.writeUTF(RandomUtil.hash("" + tableId + Fonts.gameId + login + score + bonus));
            // The DataOutputStream writes straight into the byte buffer, so taking the bytes
            // before close loses nothing.
            byte[] encoded = bytes.toByteArray();
            out.close();
            byte[] response = submitStatistics("POST", AppSettings.apiUrl + "?action=submit_scores", "&dat=" + RandomUtil.urlEncode(new String(RandomUtil.encodeBytes(encoded))) + sessionParam);
            if(lastStatus == 0) {
               if(response == null) {
                  return null;
               }

               stream = new DataInputStream(new ByteArrayInputStream(response));
               status = stream.readInt();
               if(status == 0) {
                  String responseString = stream.readUTF();
                  // Status 0 returns the first four '|'-separated integers; fewer than four parts
                  // returns null.
                  String[] parts = GameResources.splitString(responseString, '|');
                  if(parts.length >= 4) {
                     int[] values = new int[4];

                     for(int i = 0; i < 4; ++i) {
                        values[i] = Integer.parseInt(parts[i]);
                     }

                     result = values;
                     return result;
                  }

                  status = 1273;
                  result = null;
                  return result;
               }

               // A nonzero server status comes back as a one-element array.
               int[] failure = new int[]{status};
               return failure;
            }

            // Without an HTTP 200 the result is {-1}; an exception instead gives {status} with
            // whatever status had been read.
            result = new int[]{-1};
         } catch (Exception e) {
            result = new int[]{status};
            e.printStackTrace();
         } finally {
            try {
               stream.close();
            } catch (Exception e) {
               ;
            }

         }

         return result;
      }
   }

   /**
    * Uploads the first 111 bytes of achievementProgress and overwrites achievementFlags with the
    * list the server returns. Returns the server status, or -1 when login or the request fails.
    */
   public static int fetchAchievements() {
      if(login() != 0) {
         return -1;
      } else {
         int status = -1;
         DataInputStream responseStream = null;

         try {
            byte[] data = new byte[111];
            // achievementProgress must hold at least 111 bytes, or arraycopy throws and the method
            // returns -1.
            System.arraycopy(Fonts.achievementProgress, 0, data, 0, data.length);
            byte[] response = submitStatistics("POST", AppSettings.apiUrl + "?action=achievements", "&session=" + session + "&game_id=" + Fonts.gameId + "&achievements=" + RandomUtil.urlEncode(new String(RandomUtil.encodeBytes(data))));
            if(response == null) {
               return -1;
            }

            responseStream = new DataInputStream(new ByteArrayInputStream(response));
            status = responseStream.readInt();
            if(status == 0) {
               try {
                  int count = responseStream.readInt();

                  int i;
                  // No more than achievementFlags.length entries are copied, so any extra entries
                  // from the server are ignored.
                  for(i = 0; i < count && i < Fonts.achievementFlags.length; ++i) {
                     Fonts.achievementFlags[i] = (byte)(responseStream.read() & 255);
                  }
               } catch (Exception e) {
                  // A failure while reading the list replaces a 0 status with 1000013, even if
                  // some flags were already written.
                  status = 1000013;
               }
            }
         } catch (Exception e) {
            ;
         } finally {
            try {
               responseStream.close();
            } catch (Exception e) {
               ;
            }

         }

         return status;
      }
   }

   /**
    * Makes the next login() fetch a new session and authenticate again.
    */
   public static void resetAuth() {
      authenticated = false;
   }

   // Returns the response body, or null unless the server answered 200.
   public static byte[] sendRequest(String method, String url, byte[] data) {
      // lastStatus is reset first, so it stays -1 unless this call reaches the 200 branch.
      lastStatus = -1;
      byte[] response = null;
      DataInputStream responseStream = null;
      DataOutputStream out = null;

      try {
         try {
            HttpRequest request = GameBootstrap.loadResource(url);
            request.setRequestMethod(method);
            if(method == "POST") {
               request.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            }

            request.setRequestProperty("Connection", "close");
            // The body is written and closed before the response code is read; null data sends no
            // body.
            if(data != null) {
               out = request.openDataOutput();
               out.write(data);
               out.close();
            }

            if(request.getResponseCode() == 200) {
               responseStream = request.openDataInput();
               response = readAll(responseStream);
               lastStatus = 0;
            }
         } catch (Exception e) {
            e.printStackTrace();
            lastStatus = -1;
         }

         return response;
      } finally {
         // Either stream may still be null here, and the resulting exceptions are swallowed.
         try {
            out.close();
         } catch (Exception e) {
            ;
         }

         try {
            responseStream.close();
         } catch (Exception e) {
            ;
         }

      }
   }

   /**
    * Copies the stream in 1024-byte chunks until read returns -1. The caller still owns the stream
    * and must close it.
    */
   public static byte[] readAll(DataInputStream inStream) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];

      for(int read = 0; (read = inStream.read(buf)) != -1; out.write(buf, 0, read)) {
         ;
      }

      return out.toByteArray();
   }
}
