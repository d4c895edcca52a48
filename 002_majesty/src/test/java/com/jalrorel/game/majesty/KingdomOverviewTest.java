package com.jalrorel.game.majesty;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The overview on the kingdom map of level 0. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingdomOverviewTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** A tap inside the overview's map diamond, below the marked view, recentres the map there. */
    @Test
    public void overviewTapMovesTheCamera() throws Exception {
        host = KingdomMapTest.playing();
        host.save("kingdom-overview");
        int cameraX = World.cameraX2;
        int cameraY = World.cameraY;
        assertTrue(MapScreen.isInsideView(80, 80));
        host.touch(80, 80);
        host.run(1500);
        assertTrue("camera moved", World.cameraX2 != cameraX || World.cameraY != cameraY);
    }
}
