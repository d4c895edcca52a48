/*
 * Starts the game, waits for the main menu (state 11, page 1), then sets GameResources.strings to
 * null so that choosing Help throws inside a frame. The test checks that the game moves to state
 * 100 with a NullPointerException message in Fonts.errorMessage. It then checks that the loop
 * keeps ticking there and that the frame shows more than one colour.
 */
package com.jalrorel.game.majesty;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A frame that fails turns the game to the error screen (mode 100), which shows the failure. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorScreenTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void failingFrameShowsTheErrorScreenAndTheLoopGoesOn() throws Exception {
        host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30) && SessionTest.page(host, 1, 5));
        // The text table is gone: opening Help fails inside the frame.
        GameResources.strings = null;
        MenuTest.choose(host, 3);
        assertTrue("error mode", GameFlowTest.reach(host, 100, 5));
        assertTrue(Fonts.errorMessage, Fonts.errorMessage.startsWith("java.lang.NullPointerException"));
        // The tick count is taken here so that the check after the one-second run shows frames
        // still advance after the failure.
        long frames = Fonts.ticks;
        host.run(1000);
        assertTrue("the frame loop goes on", Main.running && Fonts.ticks > frames && Fonts.state == 100);
        assertTrue("the failure is drawn", GameFlowTest.colours(host.frame()) > 1);
    }
}
