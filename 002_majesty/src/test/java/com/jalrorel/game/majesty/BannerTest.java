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

/** The main menu's news overlay and slideshow banner, with overlayEnabled set. */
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
        // ten other phones fill the score server before this one starts, so before it reads its
        // game id: their table is another game's (0), which the news and the slideshow tell of
        ShareTest.tenScores();
        int scoresGame = Fonts.gameId;

        host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30));

        // the news service fetched the stand-in's news list into the overlay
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
        // a touch on the news logo opens the list, which then takes the touches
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
        host.save("news-list");

        // a touch on the top row opens it and reads it: the row turns from the unread colour to
        // white, the unread count falls, and the logo counts the one left
        int unread = Color.rgb(255, 242, 200);
        assertEquals("top row unread", unread, frame.getPixel(Host.WIDTH - 4, 4));
        assertEquals("second row unread", unread, frame.getPixel(Host.WIDTH - 4, GameThread.rowHeight + 4));
        host.touch(Host.WIDTH / 2, GameThread.rowHeight / 2);
        host.run(1000);
        frame = host.frame();
        host.save("news-read");
        assertEquals("top row read", Color.WHITE, frame.getPixel(Host.WIDTH - 4, 4));
        assertEquals(1, GameThread.loader.countUnread());
        assertEquals("1", logo.newsLabel.text);

        // the list's Back closes it; the menu and the slide under it take no touch
        host.touch(back.getX() + back.getWidth() / 2, back.getY() + back.getHeight() / 2);
        host.run(300);
        assertTrue("back to the logo", GameBootstrap.isOverlayActive() && !GameBootstrap.isOverlayShowing());
        assertEquals("main menu", 1, Dialogs.screenId);
        assertEquals("no link opened", null, shadowOf(host.activity.getApplication()).getNextStartedActivity());
        host.save("news-closed");
        // opened again, the phone's Back key closes it too
        host.touch(logo.width / 2, Host.HEIGHT / 2 + logo.height / 2);
        host.run(300);
        assertTrue("news list open", GameBootstrap.isOverlayShowing());
        host.key(4);
        host.run(300);
        assertTrue("back to the logo", GameBootstrap.isOverlayActive() && !GameBootstrap.isOverlayShowing());

        // the slide comes in along the bottom edge; a press on it opens its link
        String link = null;
        for (int i = 0; i < 100 && link == null; i++) {
            host.run(100);
            link = Slideshow.getLinkAt(Host.WIDTH / 2, Host.HEIGHT - 4);
        }
        assertNotNull("slide on screen", link);
        assertTrue(link, link.endsWith("/get_scores/?game_id=" + scoresGame + "&table=" + ScoreTask.TABLE + "&type=global"));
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
    static boolean drawn(Bitmap frame, int x0, int y0, int x1, int y1, int colour) {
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
