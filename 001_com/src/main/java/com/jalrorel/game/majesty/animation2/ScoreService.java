/*
 * Talks to an online score and user service over HTTP for the game: it opens a session, registers
 * and authenticates players, submits and loads high-score tables, and syncs achievement flags and
 * ad data. Every request goes through postStatistics, which appends pending game statistics to the
 * body, and then sendRequest, which does the HTTP exchange and sets the shared lastResultCode.
 * Authenticated calls first run login to fetch sessionKey, then send the hash of sessionKey
 * followed by the password in place of the password. Responses are decoded with DataInputStream,
 * and all but the session response start with an int result code where 0 means success.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Connector;
import com.jalrorel.game.majesty.Strings;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class ScoreService {

	/**
	 * Raw text of the last successful login response; it is joined to the password before hashing
	 * in each authenticated request, so login must run before those requests are built.
	 */
	public static String sessionKey;
	/**
	 * Set to -1 at the start of each sendRequest and to 0 only after a 200 response body is fully
	 * read; callers check it after postStatistics to tell a failed transfer from a server answer.
	 * submitAdData and fetchAd then overwrite it with the server's code.
	 */
	public static int lastResultCode;
	// Score service
	private static String submitUrl = "http://scores.example/api/scores/submit?dat=";
	private static String scoresUrl = "http://scores.example/api/scores/get";
	/**
	 * Written as the first int of every submitScore payload.
	 */
	private static int formatVersion = 4;
	public static String secretKey = new String(Decoder.keyData);
	public static String secretSalt = new String(Decoder.saltData);

	/**
	 * Returns 0 after storing the whole response in sessionKey, or 1 on any exception; a failed
	 * request gives a null response, and wrapping null in ByteArrayInputStream throws
	 * NullPointerException, so that case also returns 1.
	 */
	public static int login() {
		try {
			String url = LoginScreen.sessionUrl;
			String body = "login=" + Decoder.urlEncode(Game.login);
			byte[] response = postStatistics("POST", url, body);
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(response));
			input.available();
			StringBuffer buffer = new StringBuffer();
			int read;
			// Each byte becomes one char, so multi-byte characters are not decoded.
			while((read = input.read()) != -1) {
				buffer.append((char)read);
			}

			input.close();
			sessionKey = buffer.toString();
			int result1 = 0;
			return result1;
		} catch (Exception e) {
			;
		}

		int result = 1;
		return result;

	}

	/**
	 * Returns the server's leading int, or -1 when the request failed or the body is shorter than
	 * four bytes, as decided by readResultCode.
	 */
	public static int register(String login, String password) {
		String url = LoginScreen.registerUrl;
		String body = "&login=" + Decoder.urlEncode(login) + "&password=" + Decoder.urlEncode(password) + "&email=" + Decoder.urlEncode(LoginScreen.mail) + "&phone=" + Decoder.urlEncode(LoginScreen.phone);
		byte[] response = postStatistics("POST", url, body);
		return readResultCode(response);

	}

	/**
	 * Fills ranks, names and scores from index 0 up to the row count the server sends, so the
	 * arrays must be at least that long; otherwise the exception is caught and the code already
	 * read, 0, is returned with rowInfo[1] unset. rowInfo[0] ends as the player's row or -1, and
	 * rowInfo[1] as the row count. Returns -1 when login or the request fails.
	 */
	public static int loadAuthorizedScores(String url, String tableId, int topCount, int recordId, int aboveCount, int belowCount, int[] ranks, String[] names, int[] scores, int[] rowInfo) {
		rowInfo[0] = -1;
		if(login() != 0) {
			return -1;
		} else {
			int result = -1;
			try {
				url = url + "?action=get_scores";
				// The tableId parameter is reused to hold the form body.
				tableId = "&game_id=" + Game.gameId + "&table_id=" + Decoder.urlEncode(tableId) + "&top_offset=0&top_count=" + topCount + "&record_id=" + recordId + "&above_count=" + aboveCount + "&below_count=" + belowCount + "&login=" + Decoder.urlEncode(Game.login) + "&password=" + Decoder.hash(sessionKey + Game.password);
				byte[] response = postStatistics("POST", url, tableId);
				if(lastResultCode == 0) {
					DataInputStream input = new DataInputStream(new ByteArrayInputStream(response));
					if((result = input.readInt()) == 0) {
						int count = input.readInt();
						String[] fields = new String[4];

						for(int index = 0; index < count; ++index) {
							// Each row is one UTF string whose backslash-separated fields are
							// rank, name, score and then the marker.
							Decoder.splitInto(input.readUTF(), fields, '\\');
							ranks[index] = Integer.parseInt(fields[0]);
							names[index] = fields[1];
							scores[index] = Integer.parseInt(fields[2]);
							// A non-empty fourth field marks the current player's row
							if(fields[3] != null && fields[3].length() > 0) {
								rowInfo[0] = index;
							}
						}

						rowInfo[1] = count;
					}
				} else {
					result = -1;
				}
			} catch (Exception e) {
				;
			}

			return result;
		}
	}

	public static int submitAdData(byte[] data) {
		DataOutputStream output = null;

		try {
			output = new DataOutputStream(new ByteArrayOutputStream());
			output.writeInt(data.length);
			output.write(data);
		} catch (Exception e) {
			;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				;
			}

		}

		// Sends the data base64-encoded with the hashed session credentials. If the request
		// failed, the null response makes the read throw, so lastResultCode stays -1 from
		// sendRequest and -1 is returned.
		String url = LoginScreen.usersApiUrl + "?action=submit_ad";
		String body = "&login=" + Decoder.urlEncode(Game.login) + "&password=" + Decoder.hash(sessionKey + Game.password) + "&game_id=" + Game.gameId + "&data=" + Decoder.urlEncode(new String(Decoder.base64Encode(data)));
		byte[] response = postStatistics("POST", url, body);
		DataInputStream input = null;

		try {
			input = new DataInputStream(new ByteArrayInputStream(response));
			lastResultCode = input.readInt();
		} catch (Exception e) {
			;
		} finally {
			try {
				input.close();
			} catch (Exception e) {
				;
			}

		}

		return lastResultCode;
	}

	/**
	 * Builds a score URL without sending it; only the login call talks to the server. With a
	 * non-empty login and password it adds hashed credentials and returns null if login fails,
	 * otherwise it returns the public form. The query text is appended directly after scoresUrl
	 * with no separator.
	 */
	public static String buildRecordUrl(String table, int recordId) {
		String baseUrl = LoginScreen.scoresUrl;
		if(Game.login != null && Game.password != null && Game.login.length() > 0 && Game.password.length() > 0) {
			if(login() != 0) {
				return null;
			} else {
				String authorizedUrl = baseUrl + "game_id=" + Game.gameId + "&top_offset=0&top_count=10&above_count=0&below_count=0&record_id=" + recordId + "&table=" + Decoder.urlEncode(table) + "&type=global&login=" + Decoder.urlEncode(Game.login) + "&password=" + Decoder.hash(sessionKey + Game.password);
				return authorizedUrl;
			}
		} else {
			String publicUrl = baseUrl + "game_id=" + Game.gameId + "&top_offset=0&top_count=10&above_count=0&below_count=0&record_id=" + recordId + "&table=" + Decoder.urlEncode(table) + "&type=global";
			return publicUrl;
		}
	}

	/**
	 * Returns null for a null url without any request. Pending statistics are cleared only when
	 * lastResultCode is 0, so after a failed send they are sent again with the next request.
	 */
	public static final byte[] postStatistics(String method, String url, String body) {
		byte[] response;
		if(url == null) {
			response = null;
			return response;
		} else {
			// For addresses under usersApiUrl the gu and lid parameters are added when
			// Animation.verifyKey passes, joined with '&' if the url already has a query and with
			// '?' otherwise.
			if(url.startsWith(LoginScreen.usersApiUrl)) {
				String orcString = new String(GameTexts.orcString);
				if(Animation.verifyKey(Text.keys, orcString, Game.keyIndex)) {
					if(url.indexOf("?") > -1) {
						url = url + "&";
					} else {
						url = url + "?";
					}

					url = url + "gu=" + Unit.userId + "&lid=" + Unit.localId;
				}
			}

			// Pending game statistics are appended to the request body
			String statistics = GameStatistics.getPending(Game.gameId);
			String fullBody;
			if(statistics != null) {
				fullBody = body + statistics;
			} else {
				Main.logMessage("game statistic: nothing to submit");
				fullBody = body;
			}

			response = sendRequest(method, url, fullBody.getBytes());
			if(lastResultCode == 0) {
				GameStatistics.clear();
			}

			return response;
		}
	}

	public static byte[] sendRequest(String method, String url, byte[] postBody) {
		lastResultCode = -1;

		byte[] result;
		Strings strings = null;
		DataInputStream dis = null;

		try
		{
			strings = (Strings) Connector.open(url, 3);
			strings.setRequestMethod(method);
			if(method == "POST")
				strings.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			strings.setRequestProperty("Connection", "close");
			if(postBody != null)
			{
				DataOutputStream stream = strings.openDataOutputStream();
				stream.write(postBody);
				stream.close();
			}
			// Any status other than 200 returns null with lastResultCode still -1.
			if(strings.getResponseCode() != 200)
			{
				result = null;
			} else {
				int contentLength = (int)strings.getLength();
				dis = strings.openDataInputStream();
				// A negative length means the size is not known, so bytes are read one at a time
				// until read returns a negative value.
				if(contentLength < 0)
				{
					// Unknown length: read until the end of the stream
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					DataOutputStream output = new DataOutputStream(bytes);
					for(int read = -1; (read = dis.read()) >= 0;)
					{
						output.write(read);
					}
					result = bytes.toByteArray();
				} else {
					// Known length: read in chunks as the data arrives
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] chunk = new byte[1024];
					int remaining = contentLength;
					while(remaining > 0)
					{
						// Each read asks for at most 1024 bytes and never more than remain; a
						// 2500-byte body filled on each call arrives as 1024, 1024 and 452. An
						// early end of stream throws EOFException, which the catch turns into a
						// null result with lastResultCode -1.
						int read = dis.read(chunk, 0, Math.min(chunk.length, remaining));
						if(read < 0)
						{
							throw new EOFException();
						}
						bytes.write(chunk, 0, read);
						remaining -= read;
					}
					result = bytes.toByteArray();
				}
				dis.close();
				strings.close();
				lastResultCode = 0;
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			lastResultCode = -1;
			result = null;
		}
		finally
		{
			// The finally block closes the streams again in every case, and errors from these
			// second closes are ignored.
			try {
				if(dis != null)
					dis.close();
			} catch (Exception e) {
				;
			}
			try {
				if(strings != null)
					strings.close();
			} catch (Exception e) {
				;
			}
		}
		return result;
	}

	/**
	 * Anonymous players submit under Game.anonymousLogin with no credentials and skip login;
	 * secondary scores below 1 are sent as 0. Returns null if a logged-in login fails or the
	 * response is null; four ints parsed from a '|'-separated success string; otherwise a
	 * one-element array holding the server code, 1273 for a too-short success string, or -1 for a
	 * failed transfer.
	 */
	public static int[] submitScore(String table, int score, int secondaryScore) {
		boolean loggedIn = Game.isLoggedIn();
		String player = loggedIn?Game.login:Game.anonymousLogin;
		if(secondaryScore < 1) {
			secondaryScore = 0;
		}

		int[] result;
		if(loggedIn && login() != 0) {
			result = null;
		} else {
			String credentials;
			if(loggedIn) {
				credentials = "&login=" + Decoder.urlEncode(Game.login) + "&password=" + Decoder.hash(sessionKey + Game.password);
			} else {
				credentials = "";
			}

			int code = -1;
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream output = new DataOutputStream(bytes);
				output.writeInt(formatVersion);
				output.writeInt(Game.gameId);
				output.writeUTF(table);
				output.writeUTF(player);
				output.writeInt(score);
				output.writeInt(secondaryScore);
				// The checksum input is the fields joined as text: table "t", game id 7, player
				// "p", score 100 and secondary 0 give "t7p1000", which is hashed and written after
				// the fields.
				String checksumSource = table + Game.gameId + player + score + secondaryScore;
				String checksum = Decoder.hash(checksumSource);
				output.writeUTF(checksum);
				byte[] payload = bytes.toByteArray();
				output.close();
				byte[] response = postStatistics("POST", LoginScreen.usersApiUrl, "action=submit_scores&dat=" + Decoder.urlEncode(new String(Decoder.base64Encode(payload))) + credentials);

				if(lastResultCode == 0) {
					if(response != null) {
						DataInputStream input = new DataInputStream(new ByteArrayInputStream(response));
						if((code = input.readInt()) == 0) {
							String[] parts = Text.split(input.readUTF(), '|');
							if(parts.length >= 4) {
								result = new int[4];

								for(int index = 0; index < 4; ++index) {
									result[index] = Integer.parseInt(parts[index]);
								}
							} else {
								code = 1273;
								result = new int[1];
								result[0] = code;
							}
						} else {
							result = new int[1];
							result[0] = code;
						}

						input.close();
					} else {
						result = null;
					}
				} else {
					result = new int[1];
					result[0] = -1;
				}
			} catch (Exception e) {
				// The array holds whatever code was last read: -1 if nothing was read, or 0 if
				// parsing failed after a success code.
				result = new int[1];
				result[0] = code;
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Sends the first 109 bytes of Game.achievementData; a shorter array makes arraycopy throw and
	 * -1 is returned, as for a failed login or request. On server code 0 the listed flag bytes are
	 * copied into achievementFlags, capped at its length, and a missing count turns the result
	 * into 1000013.
	 */
	public static int syncAchievements() {
		if(login() != 0) {
			return -1;
		} else {
			try {
				String url = LoginScreen.usersApiUrl + "?action=achievements";
				byte[] achievements = new byte[109];
				System.arraycopy(Game.achievementData, 0, achievements, 0, achievements.length);
				String body = "&login=" + Decoder.urlEncode(Game.login) + "&password=" + Decoder.hash(sessionKey + Game.password) + "&game_id=" + Game.gameId + "&achievements=" + Decoder.urlEncode(new String(Decoder.base64Encode(achievements)));
				byte[] response = postStatistics("POST", url, body);
				if(response == null) {
					return -1;
				}

				DataInputStream input = new DataInputStream(new ByteArrayInputStream(response));
				int result = input.readInt();
				if(result == 0) {
					try {
						int count = input.readInt();

						for(int index = 0; index < count && index < Game.achievementFlags.length; ++index) {
							Game.achievementFlags[index] = (byte)(input.read() & 255);
						}
					} catch (Exception e) {
						result = 1000013;
					}
				}

				try {
					input.close();
				} catch (Exception e) {
					;
				}

				return result;
			} catch (Exception e) {
				return -1;
			}
		}
	}

	/**
	 * Opens a session, then hashes sessionKey with the given password. On code 0 a non-zero flag
	 * count must lie between 0 and the bytes left, or EOFException is thrown and caught, and the
	 * code already read, 0, is returned; -1 means login or the request failed.
	 */
	public static int authenticate(String login, String password) {
		if(login() != 0) {
			return -1;
		} else {
			String url = LoginScreen.usersApiUrl + "?action=auth";
			String body = "&language=" + Decoder.urlEncode(LoginScreen.deviceId) + "&game_id=" + Game.gameId + "&login=" + Decoder.urlEncode(login) + "&password=" + Decoder.hash(sessionKey + password) + "&get_achievements";
			byte[] response = postStatistics("POST", url, body);
			int result = -1;
			if(response == null) {
				return -1;
			} else {
				int index;
				if(lastResultCode == 0) {
					try {
						DataInputStream input = new DataInputStream(new ByteArrayInputStream(response));
						result = input.readInt();
						if(result == 0) {
							int count;
							if((count = input.readInt()) != 0) {
								if(count < 0 || count > input.available()) {
									throw new EOFException();
								}

								byte[] flags = new byte[count];
								input.readFully(flags);
								int unlockedCount = 0;

								for(index = 0; index < count && index < Game.achievementFlags.length; ++index) {
									// A set flag marks the achievement as 1; a zero flag never
									// clears an achievement that is already set.
									if(flags[index] != 0) {
										Game.achievementFlags[index] = 1;
									}

									// Counts unlocked achievements among the ten slots 51 to 60;
									// with slots 51, 52 and 55 set the count is 3, and if
									// scoreTable[61] is 2 it is raised to 3 before the record is
									// saved.
									if(index >= 51 && index <= 60 && Game.achievementFlags[index] == 1) {
										++unlockedCount;
									}
								}

								if(unlockedCount >= Game.scoreTable[61]) {
									Game.scoreTable[61] = (short)unlockedCount;
								}

								Game.saveRecord("mP", false);
							}
						}

						input.close();
					} catch (IOException e) {
						;
					}
				} else {
					result = -1;
				}

				return result;
			}
		}
	}

	/**
	 * Works like loadAuthorizedScores but without login or credentials; the body starts with
	 * game_id instead of '&', and the thread pauses 30 ms before sending.
	 */
	public static int loadPublicScores(String url, String tableId, int topCount, int recordId, int aboveCount, int belowCount, int[] ranks, String[] names, int[] scores, int[] rowInfo) {
		rowInfo[0] = -1;
		int result = -1;

		try {
			Thread.sleep(30L);
			url = url + "?action=get_scores";
			tableId = "game_id=" + Game.gameId + "&table_id=" + Decoder.urlEncode(tableId) + "&top_offset=0&top_count=" + topCount + "&record_id=" + recordId + "&above_count=" + aboveCount + "&below_count=" + belowCount;
			byte[] response = postStatistics("POST", url, tableId);
			DataInputStream input;
			if(lastResultCode == 0) {
				input = new DataInputStream(new ByteArrayInputStream(response));
				if((result = input.readInt()) == 0) {
					int count = input.readInt();
					String[] fields = new String[4];

					for(int index = 0; index < count; ++index) {
						Decoder.splitInto(input.readUTF(), fields, '\\');
						ranks[index] = Integer.parseInt(fields[0]);
						names[index] = fields[1];
						scores[index] = Integer.parseInt(fields[2]);
						// A non-empty fourth field marks the current player's row
						if(fields[3] != null && fields[3].length() > 0) {
							rowInfo[0] = index;
						}
					}

					rowInfo[1] = count;
				}
			} else {
				result = -1;
			}
		} catch (Exception e) {
			;
		}

		return result;
	}

	/**
	 * Reads lastResultCode, so it must run right after the request that produced this response.
	 */
	public static int readResultCode(byte[] response) {
		if(response == null) {
			return -1;
		} else if(lastResultCode == 0) {
			int result = -1;
			try {
				DataInputStream input = new DataInputStream(new ByteArrayInputStream(response));
				result = input.readInt();
				input.close();
			} catch (IOException e) {
				;
			}
			return result;
		} else {
			return -1;
		}
	}

	/**
	 * Returns the ad bytes that follow the server code and a length; returns null when login or
	 * the request fails or when the length is negative or longer than the bytes left.
	 * lastResultCode holds the server code whenever it could be read.
	 */
	public static byte[] fetchAd() {
		if(login() != 0) {
			return null;
		} else {
			byte[] ad = null;
			DataInputStream input = null;

			try {
				String url = LoginScreen.usersApiUrl + "?action=get_ad";
				String body = "&login=" + Decoder.urlEncode(Game.login) + "&password=" + Decoder.hash(sessionKey + Game.password) + "&game_id=" + Game.gameId;
				byte[] response = postStatistics("POST", url, body);
				input = new DataInputStream(new ByteArrayInputStream(response));
				lastResultCode = input.readInt();
				int length = input.readInt();
				if(length < 0 || length > input.available()) {
					throw new EOFException();
				}

				ad = new byte[length];
				input.readFully(ad);
			} catch (Exception e) {
				;
			} finally {
				try {
					input.close();
				} catch (Exception e) {
					;
				}

			}

			return ad;
		}
	}

}
