package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Play opens the mission map; a tap on the open node opens its briefing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissionMapTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Starts the game and chooses Play; waits until the new-level flag has played out. */
    static Host openMissionMap() throws Exception {
        Host host = new Host().start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(300);
        MenuTest.choose(host, 12);
        assertTrue("Play opens the mission map", GameFlowTest.reach(host, 12, 20));
        closeIntro(host);
        for (int i = 0; i < 50 && World.flagSprite.isActive(); i++) {
            host.run(100);
        }
        return host;
    }

    /** The first visit, with mission 1 new, opens the map's intro page (29) over it; its OK closes it. */
    static void closeIntro(Host host) throws InterruptedException {
        // the map is set up in one frame that pauses (Main.gcAndPause); the intro page opens after it
        int frame = Fonts.ticks;
        for (int i = 0; i < 50 && Fonts.ticks < frame + 2; i++) {
            host.run(100);
        }
        assertEquals("the intro page", 29, Dialogs.screenId);
        MenuTest.choose(host, 66);
    }

    /** Touches node 0 where the map places it (common.dat's coordinates plus the map's offset). */
    static void tapNode0(Host host) throws InterruptedException {
        SkirmishTest.select(host, 0);
    }

    @Test
    public void tapOnTheOpenNodeOpensItsBriefing() throws Exception {
        host = openMissionMap();
        assertEquals("the first node is selected", 0, World.selectedIndex);
        assertEquals("its flag has played: the node is open", 1, Fonts.levelTable[0][0].getValue());
        tapNode0(host);
        assertEquals("briefing state", 13, Fonts.state);
        assertEquals("the briefing is node 0's", 0, Fonts.currentLevel);
    }
}
