package com.jalrorel.game.majesty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 8: quitting from the main menu's Exit item, then the activity's end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitTest {

    @Test
    public void exitItemEndsTheGameAndTheActivity() throws Exception {
        Host host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30) && SessionTest.page(host, 1, 5));
        Fonts.difficulty = 2;
        SessionTest.touchItem(host, 41);
        for (int i = 0; i < 50 && Main.gameThread != null; i++) {
            host.run(100);
        }
        assertNull("the game thread has ended", Main.gameThread);
        assertFalse(Main.running);
        assertTrue("the activity is finishing", host.activity.isFinishing());
        host.stop();
        Fonts.difficulty = 0;
        Fonts.loadSettings();
        assertTrue("the settings were kept on the way out", Fonts.difficulty == 2);
    }
}
