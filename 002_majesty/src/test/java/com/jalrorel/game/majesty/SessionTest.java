package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Back and Menu keys on the menu pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Waits up to the given seconds for a page to open. */
    static boolean page(Host host, int id, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !(Dialogs.active && Dialogs.screenId == id); i++) {
            host.run(100);
        }
        return Dialogs.active && Dialogs.screenId == id;
    }

    /** Back leaves Help for the main menu; Menu does nothing there; Back on the main menu ends the game. */
    @Test
    public void backReturnsToTheMainMenuAndThenLeaves() throws Exception {
        host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30) && page(host, 1, 5));
        MenuTest.choose(host, 3);
        assertTrue("help page", page(host, 3, 5));
        host.key(4);
        host.run(300);
        assertEquals("Back returns to the main menu", 1, Dialogs.screenId);
        host.key(82);
        host.run(300);
        assertEquals("Menu leaves the main menu as it is", 11, Fonts.state);
        assertEquals(1, Dialogs.screenId);
        host.key(4);
        for (int i = 0; i < 50 && !host.activity.isFinishing(); i++) {
            host.run(100);
        }
        assertFalse("Back on the main menu ends the game loop", Main.running);
        assertTrue("and finishes the activity", host.activity.isFinishing());
    }
}
