package com.jalrorel.game.majesty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The vendor check lets the start go on; the lite edition keeps its skirmish options locked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditionTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Touches the given row of the first tab's visible options, where drawSkirmishMenu draws them. */
    static void touchOption(Host host, int row) throws InterruptedException {
        int lineH = Fonts.font.getHeight();
        int top = Display.screenHeight / 8 - ((Fonts.fontSmall.getHeight() + lineH) >> 1);
        host.touch(Display.screenWidth * 3 / 4, top + row * lineH + (lineH >> 1));
        host.run(300);
    }

    /** Touches the skirmish menu's right (start) button. */
    static void touchStart(Host host) throws InterruptedException {
        host.touch(Display.screenWidth - 4, Display.screenHeight - 4);
        host.run(300);
    }

    @Test
    public void vendorPassesAndTheLiteEditionLocksOptions() throws Exception {
        host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30) && SessionTest.page(host, 1, 5));
        assertSame("the vendor check let the game object in", Main.instance, AppCtrl.midlet);
        assertTrue(World.liteVersion);
        MenuTest.choose(host, 29);
        assertTrue("skirmish setup", GameFlowTest.reach(host, 29, 20));
        // Row 1 of the first tab is a locked option in the lite edition: the start is refused.
        touchOption(host, 1);
        touchStart(host);
        assertFalse("a locked option does not start", Dialogs.active && Dialogs.screenId == 33);
        touchOption(host, 0);
        touchStart(host);
        assertTrue("an open option starts", SessionTest.page(host, 33, 3));
    }
}
