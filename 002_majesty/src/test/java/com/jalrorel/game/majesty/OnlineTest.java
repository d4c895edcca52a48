package com.jalrorel.game.majesty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 30-32: the score client against the stand-in score server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    private static int game = 700;

    @Before
    public void server() throws Exception {
        Servers.start();
        AndroidHttp.install();
        // the program's log and record store reach the platform through its activity
        AppCtrl.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // each test plays its own game id, so the server's tables and accounts don't meet
        Fonts.gameId = ++game;
        Fonts.login = null;
        Fonts.password = null;
        ScoreClient.resetAuth();
    }

    static JSONObject state() throws Exception {
        try (InputStream in = new URL(Servers.start() + "/state").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    private static void logIn(String login, String deviceId) {
        assertEquals(0, ScoreClient.register(login, deviceId));
        Fonts.login = login;
        Fonts.password = deviceId;
        ScoreClient.resetAuth();
    }

    /** Job 30: guests and an account submit to one table; the table comes back ranked, with the statistics sent along. */
    @Test
    public void scoresComeBackRanked() throws Exception {
        Fonts.startTracking();
        Fonts.incrementCounter(3);
        Fonts.guestName = "bob" + game;
        int[] bob = ScoreClient.submitScore("t1", 900, 0);
        assertEquals("record id, rank, best, records", 1, bob[1]);
        Fonts.guestName = "cid" + game;
        assertEquals(2, ScoreClient.submitScore("t1", 700, -5)[1]);
        logIn("ann" + game, "dev-ann");
        int[] ann = ScoreClient.submitScore("t1", 800, 3);
        assertEquals(2, ann[1]);
        assertEquals(800, ann[2]);
        assertEquals(3, ann[3]);
        // a lower score keeps the best one
        assertEquals(800, ScoreClient.submitScore("t1", 100, 0)[2]);

        int[] ranks = new int[10];
        String[] names = new String[10];
        int[] scores = new int[10];
        int[] result = new int[2];
        assertEquals(0, ScoreClient.getScores(AppSettings.apiUrl, "t1", 10, ann[0], 0, 0, ranks, names, scores, result));
        assertEquals(3, result[1]);
        assertArrayEquals(new String[] {"bob" + game, "ann" + game, "cid" + game}, java.util.Arrays.copyOf(names, 3));
        assertArrayEquals(new int[] {900, 800, 700}, java.util.Arrays.copyOf(scores, 3));
        assertArrayEquals(new int[] {1, 2, 3}, java.util.Arrays.copyOf(ranks, 3));
        assertEquals("the account's own row is marked", 1, result[0]);

        assertEquals(1, state().getJSONObject("stats").getJSONObject("" + game).getInt("c3"));
        assertNull("counters are cleared once sent", Fonts.buildStatsParam(game));
    }

    /** Job 31: the device-id account logs in and its achievements follow it to another device. */
    @Test
    public void achievementsFollowTheAccount() throws Exception {
        logIn("eve" + game, "dev-eve");
        Fonts.achievementProgress[7] = 1;
        assertEquals(0, ScoreClient.fetchAchievements());
        assertEquals(1, Fonts.achievementFlags[7]);
        assertEquals(1, state().getJSONObject("achievements").getJSONArray("eve" + game + "/" + game).getInt(7));

        // another device: nothing local, the log-in brings the flags back
        Fonts.achievementFlags[7] = 0;
        Fonts.achievementProgress[7] = 0;
        ScoreClient.resetAuth();
        assertEquals(0, ScoreClient.login());
        assertEquals(1, Fonts.achievementFlags[7]);
    }

    /** Job 32: the per-user blob is kept by the server and comes back to the same account. */
    @Test
    public void blobRoundTrip() throws Exception {
        logIn("max" + game, "dev-max");
        byte[] blob = {1, 2, 3, (byte) 200, 0, 42};
        assertEquals(0, ScoreClient.submitAd(blob));
        assertEquals(6, state().getJSONObject("blobs").getInt("max" + game + "/" + game));
        assertArrayEquals(blob, ScoreClient.fetchAd());
    }

    /** A wrong password or a taken login is refused, and nothing is sent in the account's name. */
    @Test
    public void wrongPasswordAndTakenLoginAreRefused() throws Exception {
        logIn("joe" + game, "dev-joe");
        assertEquals("login taken", 1, ScoreClient.register("joe" + game, "other"));
        Fonts.password = "wrong";
        assertNotEquals(0, ScoreClient.login());
        assertNull(ScoreClient.submitScore("t1", 50, 0));
        assertEquals(-1, ScoreClient.getScores(AppSettings.apiUrl, "t1", 10, 0, 0, 0, new int[10], new String[10], new int[10], new int[2]));
        assertNull(ScoreClient.fetchAd());
        assertEquals(-1, ScoreClient.submitAd(new byte[] {1}));
        assertTrue(state().getJSONObject("tables").isNull(game + "/t1"));
    }

    /** No server: every call reports failure instead of a result. */
    @Test
    public void unreachableServerGivesFailures() throws Exception {
        String api = AppSettings.apiUrl;
        String session = AppSettings.loginUrl;
        try {
            AppSettings.apiUrl = "http://127.0.0.1:9/users/api";
            AppSettings.loginUrl = "http://127.0.0.1:9/api/get_session";
            Fonts.guestName = "amy";
            assertArrayEquals(new int[] {-1}, ScoreClient.submitScore("t1", 50, 0));
            assertEquals(-1, ScoreClient.register("amy", "dev"));
            Fonts.login = "amy";
            Fonts.password = "dev";
            assertNotEquals(0, ScoreClient.login());
        } finally {
            AppSettings.apiUrl = api;
            AppSettings.loginUrl = session;
        }
    }
}
