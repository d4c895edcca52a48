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
 * A level in play ends when it is lost or its goal is met, and its results page leads on.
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
     * On one start (the program starts once a process). A Hard skirmish, left alone until the monsters besiege
     * the palace; then three blacksmiths are built, which share the palace's repair (the build rate is split
     * among the buildings under work). The monsters take the palace and the defeat page opens by itself, not
     * the error screen, nor page 31, which the in-play licence check opens after about 10,000 ticks of play;
     * its OK leads to the main menu. (A won mission, the bought mission 13, is SkirmishTest's.)
     */
    @Test
    public void aLostPalaceOpensTheDefeatPage() throws Exception {
        host = new Host().start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(300);
        MenuTest.choose(host, 8);
        MenuTest.choose(host, 51);
        assertEquals("Options shows Hard", GameResources.getString("mnuDifficulty2"), Dialogs.itemTexts[1]);
        MenuTest.choose(host, 1);

        SkirmishTest.play(host);
        for (int i = 0; i < 9000 && Fonts.state == 20 && World.player.health >= 900; i++) {
            host.run(100);
        }
        for (int i = 0; i < 3 && Fonts.state == 20; i++) {
            KingdomBuildTest.build(host, 39);
        }
        for (int i = 0; i < 9000 && Fonts.state == 20; i++) {
            host.run(100);
        }
        host.save("defeat");
        assertEquals("the defeat page, not the error screen (" + Fonts.errorMessage + ") nor the trial's end (31)", 19, Dialogs.screenId);
        assertEquals(21, Fonts.state);
        assertEquals(GameResources.getString("msLose"), Dialogs.title);
        MenuTest.choose(host, 71);
        assertTrue("OK leads to the main menu", SessionTest.page(host, 1, 10));
    }
}
