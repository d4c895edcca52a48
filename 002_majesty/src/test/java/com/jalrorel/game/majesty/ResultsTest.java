package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 27: a level in play ends when it is lost or its goal is met, and its results page leads on.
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
     * Job 27 on one start (the program starts once a process). A Hard skirmish left alone: the monsters take the
     * palace and the defeat page opens by itself, not the error screen; its OK leads to the main menu. A bought
     * mission 13 played meets its goal: the victory page tells its task, and its OK keeps the win, so mission 14
     * opens its briefing.
     */
    @Test
    public void levelsEndLostOrWon() throws Exception {
        host = new Host();
        // a phone without the first store: the second one sells the pack
        host.storeApp = false;
        host.start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(300);
        MenuTest.choose(host, 8);
        MenuTest.choose(host, 51);
        assertEquals("Options shows Hard", GameResources.getString("mnuDifficulty2"), Dialogs.itemTexts[1]);
        MenuTest.choose(host, 1);

        SkirmishTest.play(host);
        for (int i = 0; i < 9000 && Fonts.state == 20; i++) {
            host.run(100);
        }
        host.save("defeat");
        assertEquals("the defeat page, not the error screen (" + Fonts.errorMessage + ") nor the trial's end (31)", 19, Dialogs.screenId);
        assertEquals(21, Fonts.state);
        assertEquals(GameResources.getString("msLose"), Dialogs.title);
        MenuTest.choose(host, 71);
        assertTrue("OK leads to the main menu", SessionTest.page(host, 1, 10));

        PurchaseTest.openMissionMap(host);
        PurchasingManager.setPaid(true);
        PurchaseTest.buyMissions(host);
        MenuTest.choose(host, 70);
        KingdomPlayTest.play(host, 13);
        assertTrue("the victory page", page(host, 17, 60));
        host.save("victory");
        assertEquals(GameResources.getString("msVictory"), Dialogs.title);
        assertTrue("it tells mission 13's task", text().startsWith(GameResources.getString("sTask13")));
        MenuTest.choose(host, 60);
        assertTrue("OK leads to the mission map", GameFlowTest.reach(host, 12, 20));
        for (int i = 0; i < 50 && World.flagSprite.isActive(); i++) {
            host.run(100);
        }
        for (int i = 0; i < 3 && Fonts.state == 12; i++) {
            host.touch(World.nodeCoords[56] + (World.cursorWidth >> 1), World.nodeCoords[57] + (World.cursorHeight >> 1));
            host.run(300);
        }
        assertEquals("mission 14 opens its briefing", 13, Fonts.state);
        assertEquals(14, Fonts.currentLevel);
    }
}
