package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 27 and 28: a level in play ends when it is lost or its goal is met, its results page leads
 * on, and an achievement met in play is shown and kept. The test plays the blows that end a unit
 * while the map's menu page holds the world still.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    static boolean page(Host host, int id, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && Dialogs.screenId != id; i++) {
            host.run(100);
        }
        return Dialogs.screenId == id;
    }

    /** The text the open page shows, its lines joined. */
    private static String text() {
        return String.join(" ", Dialogs.lines);
    }

    /** The map's menu button opens page 18, which holds the world still. */
    static void hold(Host host) throws InterruptedException {
        host.touch(Hud.menuButtonX + (Hud.menuButtonWidth >> 1), Hud.menuButtonY + (Hud.menuButtonHeight >> 1));
        assertTrue("the menu page", page(host, 18, 5));
    }

    /** A fatal blow to every living unit of the kind, as a fight would deal it. */
    static int strike(int type, int phase) {
        int hit = 0;
        for (ListNode n = World.activeList; n != null; n = n.getNext()) {
            MapObject m = n.getItem();
            if (m instanceof Unit && (m.type == type || m.phase == phase) && !ObjectFilter.isInvalidTarget(m)) {
                ((Unit) m).takeHit(100, null, 20000);
                hit++;
            }
        }
        return hit;
    }

    /**
     * The program starts once a process (Main's constructor), so both jobs share one start, on level 0 then level 1.
     * Job 28: the 25th rat slain in play shows its achievement; its OK keeps the flag and play goes on.
     * Job 27: the palace falls and the defeat page, telling level 0's task, returns to the mission map with nothing
     * gained; level 1's goal met (no rat, no lair stands), the victory page tells level 1's task and its OK records the
     * level. The record store keeps flag and score.
     */
    @Test
    public void levelsEndWonOrLostAndAchievementsAreKept() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        hold(host);
        Fonts.stats[80] = 24;
        assertEquals(1, strike(80, -1));
        KingdomPlayTest.choose(host, 62);
        assertTrue("the achievement page", page(host, 20, 10));
        assertEquals(80, Dialogs.messageIndex);
        KingdomPlayTest.choose(host, 64);
        assertEquals(1, Fonts.achievementFlags[80]);
        assertEquals("play goes on", 20, Fonts.state);

        hold(host);
        World.player.takeHit(100, null, 20000);
        KingdomPlayTest.choose(host, 62);
        assertTrue("the defeat page", page(host, 19, 20));
        assertTrue("it tells the level's own task, as its briefing does", text().startsWith(GameResources.getString("sTask0")));
        assertEquals(Fonts.errorMessage, 21, Fonts.state);
        KingdomPlayTest.choose(host, 71);
        assertTrue("OK leads to the mission map", GameFlowTest.reach(host, 12, 20));
        assertEquals("level 1 stays as it was", 1, Fonts.levelTable[1][0].getValue());
        assertEquals("no score kept", 0, Fonts.scores[0].getValue());

        // Level 0 has no goal to meet (World.evaluateUnits, mode 0); level 1 has.
        host.run(500);
        KingdomPlayTest.play(host, 1);
        assertEquals(1, World.battleMode);
        hold(host);
        assertTrue("the rat and the lair fall", strike(80, 5) >= 2);
        KingdomPlayTest.choose(host, 62);
        assertTrue("the victory page", page(host, 17, 20));
        assertTrue("it tells level 1's own task", text().startsWith(GameResources.getString("sTask1")));
        int score = Fonts.scoreCounter.getValue();
        assertTrue("the kills scored", score > 0);
        KingdomPlayTest.choose(host, 60);
        assertTrue("OK leads to the mission map", GameFlowTest.reach(host, 12, 20));
        assertEquals(score, Fonts.scores[1].getValue());

        Fonts.achievementFlags[80] = 0;
        Fonts.scores[1].setValue(0);
        assertTrue(Fonts.restoreFlag("mP"));
        assertEquals("the record store keeps the achievement", 1, Fonts.achievementFlags[80]);
        assertEquals("and the level's score", score, Fonts.scores[1].getValue());
    }
}
