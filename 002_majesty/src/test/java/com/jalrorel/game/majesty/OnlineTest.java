package com.jalrorel.game.majesty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Scores from play reach the score server and come back ranked on the records page. Also the
 * score client against the stand-in score server: the per-user blob, failures without a server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest {

    private static int game = 700;
    private Host host;

    /** The client called on its own: the log and record store reach the platform through an activity. */
    private static void direct() throws Exception {
        Servers.start();
        AndroidHttp.install();
        AppCtrl.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // each test plays its own game id, so the server's tables and accounts don't meet
        Fonts.gameId = ++game;
    }

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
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

    /** From the mission map: level 1, its goal met (the rat and the lair fall), the victory page's OK. */
    private static int winLevel1(Host host) throws Exception {
        host.run(500);
        for (int i = 0; i < 2; i++) {
            SkirmishTest.select(host, 1);
        }
        assertTrue("the briefing of level 1", GameFlowTest.reach(host, 13, 5));
        for (int i = 0; i < 40 && Hud.drag != 0; i++) {
            host.run(100);
        }
        host.touch(Host.WIDTH - (World.iconBounds[0] >> 1), Host.HEIGHT - (World.iconBounds[1] >> 1));
        assertTrue(ResultsTest.page(host, 33, 4));
        KingdomPlayTest.choose(host, 67);
        assertTrue("playing level 1", GameFlowTest.reach(host, 20, 30));
        host.run(500);
        ResultsTest.hold(host);
        assertTrue(ResultsTest.strike(80, 5) >= 2);
        KingdomPlayTest.choose(host, 62);
        assertTrue("the victory page", ResultsTest.page(host, 17, 20));
        int score = Fonts.scoreCounter.getValue();
        KingdomPlayTest.choose(host, 60);
        assertTrue("OK leads to the mission map", GameFlowTest.reach(host, 12, 20));
        return score;
    }

    /** From the mission map: the main menu (the map's left button, then Main menu), then Records. */
    private static void records(Host host) throws Exception {
        // the next node's new-level flag plays first
        for (int i = 0; i < 50 && World.flagSprite.isActive(); i++) {
            host.run(100);
        }
        host.run(300);
        host.touch(World.leftIconBounds[0] >> 1, Host.HEIGHT - (World.leftIconBounds[1] >> 1));
        assertTrue(GameFlowTest.reach(host, 11, 5));
        KingdomPlayTest.choose(host, 63);
        KingdomPlayTest.choose(host, 112);
        assertEquals("records page", 12, Dialogs.screenId);
    }

    /** Waits for the records page to show the line, as the table arrives from the server. */
    private static boolean shows(Host host, String line) throws InterruptedException {
        for (int i = 0; i < 50 && !Dialogs.lines.contains(line); i++) {
            host.run(100);
        }
        return Dialogs.lines.contains(line);
    }

    /**
     * Level 1 won as a guest, then as an account registered on the records page: each victory submits
     * its score, and the records page shows the server's table ranked, with the player's row marked.
     */
    @Test
    public void scoresFromPlayComeBackRankedOnTheRecordsPage() throws Exception {
        host = KingdomPlayTest.missionMap();
        int guest = winLevel1(host);
        assertTrue("the kills scored", guest > 0);
        records(host);
        assertTrue(shows(host, "1. " + Fonts.guestName + " : " + guest + " *"));
        assertEquals("the server's answer: rank 1 of 1, the best score", 1, Fonts.recordResults[1]);
        assertEquals(guest, Fonts.recordResults[2]);

        AccountFormTest.confirm(host, AccountFormTest.openForm(host), "ann", "pw", "pw");
        assertEquals("ann", Fonts.login);
        assertEquals("the sync sends met achievements only: one rat of 25 is none", 0, Fonts.achievementFlags[80]);
        KingdomPlayTest.choose(host, 1);
        KingdomPlayTest.choose(host, 12);
        assertTrue("mission map", GameFlowTest.reach(host, 12, 20));
        int ann = winLevel1(host);
        records(host);
        // ranked by score; the earlier of equal scores first
        boolean annFirst = ann > guest;
        assertTrue(shows(host, (annFirst ? 2 : 1) + ". " + Fonts.guestName + " : " + guest));
        assertTrue("the account's row is marked", shows(host, (annFirst ? 1 : 2) + ". ann : " + ann + " *"));
        JSONArray table = state().getJSONObject("tables").getJSONArray(Fonts.gameId + "/" + ScoreTask.TABLE);
        assertEquals(2, table.length());
        assertEquals(annFirst ? "ann" : Fonts.guestName, table.getJSONArray(0).getString(0));
    }

    /** The per-user blob is kept by the server and comes back to the same account. */
    @Test
    public void blobRoundTrip() throws Exception {
        direct();
        logIn("max" + game, "dev-max");
        byte[] blob = {1, 2, 3, (byte) 200, 0, 42};
        assertEquals(0, ScoreClient.submitAd(blob));
        assertEquals(6, state().getJSONObject("blobs").getInt("max" + game + "/" + game));
        assertArrayEquals(blob, ScoreClient.fetchAd());
    }

    /** No server: every call reports failure instead of a result. */
    @Test
    public void unreachableServerGivesFailures() throws Exception {
        direct();
        String api = AppSettings.apiUrl;
        String session = AppSettings.loginUrl;
        try {
            AppSettings.apiUrl = "http://127.0.0.1:9/users/api";
            AppSettings.loginUrl = "http://127.0.0.1:9/api/get_session";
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
