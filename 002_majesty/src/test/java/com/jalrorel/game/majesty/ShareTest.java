package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 33: the records page carries the share menu; a network opens its share address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Touches the share item with the given id where it is drawn, once the row has slid in. */
    private void touchShare(int id) throws InterruptedException {
        boolean placed = false;
        for (int i = 0; i < 50 && !placed; i++) {
            host.run(100);
            placed = ShareMenu.isReady();
            for (int[] item : ShareMenu.itemGrid) {
                placed &= item[1] == item[6];
            }
        }
        assertTrue("share row in place", placed);
        for (int[] item : ShareMenu.itemGrid) {
            if (item[2] == id) {
                host.touch(item[0], item[1]);
                host.run(300);
                return;
            }
        }
        throw new AssertionError("no share item " + id);
    }

    @Test
    public void recordsPageSharesToANetwork() throws Exception {
        host = new Host().start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(500);
        AccountFormTest.touchItem(host, 2);
        assertEquals("records page", 12, Dialogs.screenId);
        String link = AppSettings.scoresPageUrl + "game_id=" + Fonts.gameId;

        touchShare(1);
        Intent opened = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertNotNull("a share address opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://vkontakte.ru/share.php?url=" + URLEncoder.encode(link, "UTF-8"),
                opened.getDataString());
        assertEquals("the records page stays", 12, Dialogs.screenId);

        // Back closes the page, and the share menu with it
        AccountFormTest.touchItem(host, 1);
        assertEquals("main menu", 1, Dialogs.screenId);
        assertFalse(ShareMenu.isReady());
    }
}
