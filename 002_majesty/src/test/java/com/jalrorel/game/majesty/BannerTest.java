package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 34 and 35: the main menu's news overlay and slideshow banner, with overlayEnabled set. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void newsAndSlideshowReachTheMainMenu() throws Exception {
        System.setProperty("majesty.overlay", "true");
        Servers.start();
        AndroidHttp.install();
        // one score table on the server: the news tell of it and the slideshow shows it
        Fonts.startTracking();
        Fonts.incrementCounter(9);
        Fonts.guestName = "kim";
        assertEquals(1, ScoreClient.submitScore("t1", 300, 0)[1]);

        host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30));

        // job 34: the news service fetched the stand-in's news list into the overlay
        for (int i = 0; i < 100 && (GameThread.loader == null || GameThread.loader.getNewsCount() < 2); i++) {
            host.run(100);
        }
        assertEquals(2, GameThread.loader.getNewsCount());
        assertEquals(2, GameThread.loader.countUnread());
        assertTrue(GameBootstrap.isOverlayActive());
        // a touch on the news logo opens the list, which then takes the touches; Back closes it
        NewsBannerScreen logo = GameThread.instance.logoWindow;
        host.touch(logo.width / 2, Host.HEIGHT / 2 + logo.height / 2);
        host.run(300);
        assertTrue("news list open", GameBootstrap.isOverlayShowing());
        assertTrue(GameBootstrap.handleMenuKey(Host.WIDTH / 2, Host.HEIGHT / 2, 2));
        host.key(4);
        host.run(300);
        assertTrue("back to the logo", GameBootstrap.isOverlayActive() && !GameBootstrap.isOverlayShowing());

        // job 35: the slide comes in along the bottom edge; a press on it opens its link
        String link = null;
        for (int i = 0; i < 100 && link == null; i++) {
            host.run(100);
            link = Slideshow.getLinkAt(Host.WIDTH / 2, Host.HEIGHT - 4);
        }
        assertNotNull("slide on screen", link);
        assertTrue(link, link.endsWith("/get_scores/?game_id=" + Fonts.gameId + "&table=t1&type=global"));
        host.touch(Host.WIDTH / 2, Host.HEIGHT - 4);
        host.run(300);
        Intent opened = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertEquals("the menu did not take the press", 11, Fonts.state);
    }
}
