package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The tutorial (mission 17, open from the first start) shows its timed hints over the game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HintTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Waits for the next hint's message and closes it with its OK; returns the hint shown. */
    private int hint() throws InterruptedException {
        for (int i = 0; i < 100 && !(Dialogs.active && Dialogs.screenId == 0); i++) {
            host.run(100);
        }
        assertTrue("a hint is shown", Dialogs.active && Dialogs.screenId == 0);
        assertEquals("the game waits under it", 21, Fonts.state);
        int shown = World.hintIndex;
        KingdomPlayTest.choose(host, 70);
        assertEquals("its OK returns to the game", 20, Fonts.state);
        return shown;
    }

    /**
     * Hints 0 and 1 pass on by themselves after a while; hint 2 waits for its step and is shown
     * again until then.
     */
    @Test
    public void theTutorialIsPlayedWithItsHints() throws Exception {
        host = KingdomPlayTest.missionMap();
        assertEquals("the tutorial is open", 1, Fonts.levelTable[17][0].getValue());
        KingdomPlayTest.play(host, 17);
        assertEquals(17, World.battleMode);
        assertEquals(0, hint());
        assertEquals(1, hint());
        assertEquals(2, hint());
        assertEquals("an active hint is shown again until done", 2, hint());
    }
}
