package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The phone's language, as the program uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "ru-w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** The phone's language chooses the news list the overlay asks for and keeps. */
    @Test
    public void theDevicesLanguageChoosesTheNews() throws Exception {
        System.setProperty("majesty.overlay", "true");
        Servers.start();
        AndroidHttp.install();
        host = new Host().start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        assertEquals("ru", Fonts.getLanguage());
        for (int i = 0; i < 100 && (GameThread.menu == null || GameThread.menu.loadLong("strnidru", 0) == 0); i++) {
            host.run(100);
        }
        assertTrue("the news came and are kept under the phone's language", GameThread.menu.loadLong("strnidru", 0) > 0);
        assertEquals(GameThread.loader.getNewsCount(), GameThread.menu.loadLong("strnidru", 0));
        // the list itself is kept too (the stand-in's news have no image), so a later start reads it back
        java.util.Vector kept = GameThread.menu.loadNews("newsstru", GameThread.loader.getNewsCount());
        assertEquals("the kept news list", GameThread.loader.getNewsCount(), kept == null ? 0 : kept.size());
        assertEquals(0, GameThread.menu.loadLong("strniden", 0));
    }
}
