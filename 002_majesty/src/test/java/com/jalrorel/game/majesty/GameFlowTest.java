package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The program started the host's way: launch, loading, the main menu and what it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFlowTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Waits up to the given seconds for the game to reach a state. */
    static boolean reach(Host host, int state, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && Fonts.state != state; i++) {
            host.run(100);
        }
        return Fonts.state == state;
    }

    /** The loop registers the objects on screen with its first ticks after a load. */
    static boolean objectsOnScreen(Host host) throws InterruptedException {
        for (int i = 0; i < 50 && World.allObjects.size() == 0; i++) {
            host.run(100);
        }
        return World.allObjects.size() > 0;
    }

    static int colours(Bitmap frame) {
        java.util.HashSet<Integer> seen = new java.util.HashSet<>();
        for (int y = 0; y < frame.getHeight(); y += 8) {
            for (int x = 0; x < frame.getWidth(); x += 8) {
                seen.add(frame.getPixel(x, y));
            }
        }
        return seen.size();
    }

    /** The activity starts the game thread, which loads and opens the main menu page. */
    @Test
    public void launchLoadsAndShowsTheMainMenu() throws Exception {
        host = new Host().start();
        assertTrue("main menu state reached", reach(host, 11, 30));
        host.run(500);
        assertEquals(1, Dialogs.screenId);
        assertTrue("the menu is drawn", colours(host.frame()) > 3);
    }
}
