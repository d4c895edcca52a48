package com.jalrorel.game.majesty;

/**
 * The score server's addresses and the account and request settings ScoreClient sends with them
 * (in 001 these are RegistrationForm statics). When the system property "majesty.server" is set
 * (e.g. "http://127.0.0.1:8765"), it replaces the scheme and host of every server URL built here
 * and in serverUrl's other callers (news, slideshow).
 */
public class AppSettings {

	public static final String SERVER_PROPERTY = "majesty.server";

	public static String apiUrl = serverUrl("http://wap.gamestudio.example/users/api");
	public static String loginUrl = serverUrl("http://wap.gamestudio.example/api/get_session");
	public static String scoresPageUrl = serverUrl("http://wap.gamestudio.example/get_scores/?");

	public static String email = "";
	public static String phone = "";
	public static String language = null;

	/** Appended to every score request as "&system=" while sendSystemInfo is set. */
	public static String systemInfo = null;
	public static boolean sendSystemInfo = false;

	/** The news overlay (GameBootstrap.createOverlay); on with the system property "majesty.overlay". */
	public static boolean overlayEnabled = Boolean.getBoolean("majesty.overlay");

	/**
	 * With "majesty.server" set, the part of url up to its path is replaced by the property's value;
	 * otherwise url is returned as it is.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		int start = url == null ? -1 : url.indexOf("://");
		if (server == null || server.length() == 0 || start < 0) {
			return url;
		}
		int end = url.indexOf('/', start + 3);
		return server + (end < 0 ? "" : url.substring(end));
	}

	/**
	 * One character per check, '1' when it has tripped: the four play counters, then the two
	 * flag entries of the settings map (absent or above 0 counts as tripped).
	 */
	public static String readFlags() {
		String[] keys = { ScoreClient.secretKey, ScoreClient.cipherKey };
		StringBuffer flags = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			flags.append(Fonts.counters[i] > 0 ? '1' : '0');
		}
		for (int i = 0; i < keys.length; i++) {
			int state;
			try {
				state = Integer.parseInt((String) Fonts.settings.get(keys[i]));
			} catch (Exception e) {
				state = 1;
			}
			flags.append(state > 0 ? '1' : '0');
		}
		return flags.toString();
	}
}
