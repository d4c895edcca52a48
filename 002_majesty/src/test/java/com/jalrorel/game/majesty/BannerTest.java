package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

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
        int scoresGame = Fonts.gameId;

        host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30));

        // job 34: the news service fetched the stand-in's news list into the overlay
        for (int i = 0; i < 100 && (GameThread.loader == null || GameThread.loader.getNewsCount() < 2); i++) {
            host.run(100);
        }
        assertEquals(2, GameThread.loader.getNewsCount());
        assertEquals(2, GameThread.loader.countUnread());
        assertTrue(GameBootstrap.isOverlayActive());
        // the request names the game by its own id, version, port and product
        assertEquals(Fonts.gameId, GameThread.loader.gameId);
        assertEquals(Fonts.buildVersion, GameThread.loader.gameVersion);
        assertEquals(Fonts.buildPort, GameThread.loader.port);
        assertEquals(Fonts.buildProduct, GameThread.loader.provider);
        // the logo shows the unread count, blinking, in the overlay's own font (light on the logo)
        NewsBannerScreen logo = GameThread.instance.logoWindow;
        boolean count = false;
        for (int i = 0; i < 50 && !count; i++) {
            host.run(100);
            count = drawn(host.frame(), 0, Host.HEIGHT / 2, logo.width, Host.HEIGHT / 2 + logo.height, Color.WHITE);
        }
        assertTrue("unread count drawn", count);
        // a touch on the news logo opens the list, which then takes the touches; Back closes it
        host.touch(logo.width / 2, Host.HEIGHT / 2 + logo.height / 2);
        host.run(300);
        assertTrue("news list open", GameBootstrap.isOverlayShowing());
        // the rows' headlines are drawn in the overlay's own fonts (dark red on the light rows)
        assertTrue("news rows drawn", drawn(host.frame(), 0, 0, Host.WIDTH, GameThread.rowHeight * 2, Color.rgb(170, 20, 20)));
        // the list's Back button: its dark label lies on a plain light bar as tall as the button
        TiledBorderPanel back = GameThread.instance.newsWindow.menuWidget;
        Bitmap frame = host.frame();
        for (int y = back.getY(); y < back.getY() + back.getHeight(); y++) {
            assertEquals("Back's bar, row " + y, Color.rgb(170, 200, 230), frame.getPixel(back.getX() + 4, y));
        }
        assertTrue("Back's label", drawn(frame, back.getX(), back.getY(), back.getX() + back.getWidth(), back.getY() + back.getHeight(), Color.rgb(30, 30, 30)));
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
        assertTrue(link, link.endsWith("/get_scores/?game_id=" + scoresGame + "&table=t1&type=global"));
        host.touch(Host.WIDTH / 2, Host.HEIGHT - 4);
        host.run(300);
        Intent opened = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertEquals("the menu did not take the press", 11, Fonts.state);

        // the menu is laid out clear of the slide: Exit, the lowest of the main items, lies above it and ends the game
        int exit = 0;
        while (Dialogs.items[exit][4] != 41) {
            exit++;
        }
        int exitY = Dialogs.slotPositions[(exit << 1) + 1] + Dialogs.buttonHeight / 2;
        for (int i = 0; i < 100 && Slideshow.getLinkAt(Host.WIDTH / 2, Host.HEIGHT - 4) == null; i++) {
            host.run(100);
        }
        assertNotNull("slide on screen", Slideshow.getLinkAt(Host.WIDTH / 2, Host.HEIGHT - 4));
        assertEquals(null, Slideshow.getLinkAt(Host.WIDTH / 2, exitY));
        AccountFormTest.touchItem(host, exit);
        assertEquals("no link opened", null, shadowOf(host.activity.getApplication()).getNextStartedActivity());
        for (int i = 0; i < 50 && Main.gameThread != null; i++) {
            host.run(100);
        }
        assertTrue("Exit ended the game", !Main.running);
    }

    /** Whether a pixel of the colour lies in the rectangle. */
    private static boolean drawn(Bitmap frame, int x0, int y0, int x1, int y1, int colour) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (frame.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
