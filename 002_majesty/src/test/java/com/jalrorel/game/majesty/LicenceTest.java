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

/** The licence check refuses at start, and its in-play counter ends play on page 31. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void checkRefusesAtStartAndEndsPlay() throws Exception {
        host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30) && SessionTest.page(host, 1, 5));
        // At start the check ran to its end and kept a refusal (a non-negated seed) as its result.
        int result = GameBootstrap.sessionId;
        assertTrue("refused: " + result, result != 12341 && result >= 0);
        assertEquals("" + result, Fonts.configTable.get(new String(StartupChecker.cacheKey)));
        // A stored state written by the checker's own writer does not make it pass.
        StartupChecker.writeStoredState();
        GameBootstrap.init();
        assertTrue("still refused", GameBootstrap.sessionId >= 0);

        // In play, every frame counts against the check.
        MenuTest.choose(host, 29);
        assertTrue("skirmish setup", GameFlowTest.reach(host, 29, 20));
        EditionTest.touchStart(host);
        assertTrue(SessionTest.page(host, 33, 3));
        MenuTest.choose(host, 67);
        assertTrue("playing", GameFlowTest.reach(host, 20, 30));
        String key = World.counterKey;
        int before = Integer.parseInt((String) Fonts.settings.get(key));
        host.run(1000);
        assertTrue("the counter runs", Integer.parseInt((String) Fonts.settings.get(key)) > before);
        // Past its limit the check ends play on page 31.
        Fonts.settings.put(key, "2");
        assertTrue(GameFlowTest.reach(host, 11, 3));
        assertTrue(Dialogs.onlineCheck);
        assertEquals(31, Dialogs.screenId);
        assertFalse(Fonts.isActive());
    }
}
