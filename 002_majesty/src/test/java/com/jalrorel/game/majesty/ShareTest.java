package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URLEncoder;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The records page carries the share menu; a network opens its share address. The
 * server's full table is scrolled by a drag above the share row; a drag only scrolls, and what lies
 * under the share row takes no touch.
 */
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

    /** Waits until the share row has slid in. */
    private void shareRow() throws InterruptedException {
        boolean placed = false;
        for (int i = 0; i < 50 && !placed; i++) {
            host.run(100);
            placed = ShareMenu.isReady();
            for (int[] item : ShareMenu.itemGrid) {
                placed &= item[1] == item[6];
            }
        }
        assertTrue("share row in place", placed);
    }

    /** Touches the share item with the given id where it is drawn, once the row has slid in. */
    private void touchShare(int id) throws InterruptedException {
        shareRow();
        for (int[] item : ShareMenu.itemGrid) {
            if (item[2] == id) {
                host.touch(item[0], item[1]);
                host.run(300);
                return;
            }
        }
        throw new AssertionError("no share item " + id);
    }

    /** Ten players' phones submit their scores to the score server, in its protocol. */
    static void tenScores() throws Exception {
        for (int i = 1; i <= 10; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(1);
            out.writeInt(Fonts.gameId);
            out.writeUTF(ScoreTask.TABLE);
            out.writeUTF("p" + i);
            out.writeInt(100 * i);
            out.writeInt(0);
            out.writeUTF(RandomUtil.hash(ScoreTask.TABLE + Fonts.gameId + "p" + i + 100 * i + 0));
            AccountFormTest.post("/users/api", "action=submit_scores&dat="
                    + URLEncoder.encode(Base64.getEncoder().encodeToString(bytes.toByteArray()), "UTF-8"));
        }
    }

    @Test
    public void recordsPageSharesToANetwork() throws Exception {
        host = new Host().start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        tenScores();
        host.run(500);
        AccountFormTest.touchItem(host, 2);
        assertEquals("records page", 12, Dialogs.screenId);
        String link = AppSettings.scoresPageUrl + "game_id=" + Fonts.gameId;
        for (int i = 0; i < 50 && !Dialogs.lines.contains("10. p1 : 100"); i++) {
            host.run(100);
        }
        assertTrue("the server's ten rows", Dialogs.lines.contains("10. p1 : 100"));

        // the account item lies under the share row, out of the page's room: it is not drawn between
        // the share items, and a touch there opens nothing
        Dialog before = ShadowDialog.getLatestDialog();
        shareRow();
        int top = Dialogs.originY + Dialogs.items[0][1] - Dialogs.scrollPos;
        assertTrue("the account item lies there", top <= 460 && 460 < top + Dialogs.buttonHeight);
        assertTrue("not drawn there", host.frame().getPixel(330, 460) != 0xFF403020);
        host.touch(330, 460);
        host.run(300);
        assertTrue("no account form", ShadowDialog.getLatestDialog() == before);

        touchShare(1);
        Intent opened = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertNotNull("a share address opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://vkontakte.ru/share.php?url=" + URLEncoder.encode(link, "UTF-8"),
                opened.getDataString());
        assertEquals("the records page stays", 12, Dialogs.screenId);
        host.save("records-full");

        // the page's account item lies under Twitter: the touch opens the share only
        touchShare(3);
        assertTrue(shadowOf(host.activity.getApplication()).getNextStartedActivity().getDataString().startsWith("https://mobile.twitter.com/"));
        assertTrue("no account form", ShadowDialog.getLatestDialog() == before);

        // a drag up brings Back above the share row; a drag from an item only scrolls the page
        host.drag(400, 300, 400, 100);
        int scrolled = Dialogs.scrollPos;
        int auth = Dialogs.originY + Dialogs.items[0][1] - scrolled + Dialogs.buttonHeight / 2;
        host.drag(400, auth, 400, auth + 40);
        assertTrue("scrolled down", Dialogs.scrollPos < scrolled);
        host.drag(400, auth + 40, 400, auth - 40);
        assertEquals("scrolled up", scrolled, Dialogs.scrollPos);
        assertEquals("the page stays", 12, Dialogs.screenId);
        assertTrue("no account form", ShadowDialog.getLatestDialog() == before);
        host.save("records-full-scrolled");

        // a refused account check's message opens at its own top: its OK is drawn in its box
        Dialog form = AccountFormTest.openForm(host, 400, auth);
        AccountFormTest.views(form, CheckBox.class).get(0).performClick();
        AccountFormTest.confirm(host, form, "nobody", "secret");
        assertEquals("the refusal", 0, Dialogs.screenId);
        host.save("records-refused");
        assertEquals("its OK in its box", 0xFF403020, host.frame().getPixel(Dialogs.originX + 4, Dialogs.originY + Dialogs.items[0][1] + 4));
        KingdomPlayTest.choose(host, 112);
        assertEquals(12, Dialogs.screenId);

        // Back closes the page, and the share menu with it
        shareRow();
        host.drag(400, 300, 400, 100);
        int back = Dialogs.originY + Dialogs.items[1][1] - Dialogs.scrollPos;
        assertTrue("Back on screen", back >= 0);
        assertTrue("above the share row", back + Dialogs.buttonHeight <= ShareMenu.itemGrid[0][1] - (ShareMenu.itemGrid[0][4] >> 1));
        host.touch(400, back + Dialogs.buttonHeight / 2);
        host.run(300);
        assertEquals("main menu", 1, Dialogs.screenId);
        assertFalse(ShareMenu.isReady());
    }
}
