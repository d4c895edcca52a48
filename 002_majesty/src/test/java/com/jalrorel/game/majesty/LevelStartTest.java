package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 11: from a node's briefing, the start page loads the level's map and play begins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelStartTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void briefingOkLoadsTheLevel() throws Exception {
        host = MissionMapTest.openMissionMap();
        MissionMapTest.tapNode0(host);
        for (int i = 0; i < 40 && Hud.drag != 0; i++) {
            host.run(100);
        }
        // The right button at the bottom right slides the briefing away and asks to start.
        host.touch(Host.WIDTH - World.iconBounds[0] / 2, Host.HEIGHT - World.iconBounds[1] / 2);
        for (int i = 0; i < 40 && Dialogs.screenId != 33; i++) {
            host.run(100);
        }
        assertEquals("the start page opens", 33, Dialogs.screenId);
        MenuTest.choose(host, 67);
        assertTrue("the level is played", GameFlowTest.reach(host, 20, 20));
        assertEquals(0, World.battleMode);
        assertTrue("map0.dat's objects are placed", GameFlowTest.objectsOnScreen(host));
    }
}
