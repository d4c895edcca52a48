/*
 * Drives the running game through Host to the records page and the account form dialog, then
 * checks the form against the game server both through the game's state and through direct
 * requests. The view helpers walk a dialog's view tree so that fields can be typed by their
 * position and buttons pressed by their label. openForm and confirm poll the host in 100 ms steps,
 * because the form's dialog and the game thread advance separately. The single test chains its
 * steps in order, and each later step relies on the account and log-in made by the earlier ones.
 */
package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account form, opened from the records page, is checked with the server: a new account
 * is registered and logged in, a wrong password and a taken login are refused and not kept, and the
 * log-in brings the account's achievements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountFormTest {

    /**
     * Set by the test and stopped in end, so the game is shut down even when an assertion fails
     * midway.
     */
    private Host host;

    @After
    public void end() {
        // Null when the test failed before Host was started.
        if (host != null) {
            host.stop();
        }
    }

    static void touchItem(Host host, int index) throws InterruptedException {
        // slotPositions holds an x,y pair per item, so index<<1 is the x entry and the next entry
        // is the y; adding half the button's size aims at its centre, e.g. item 2 reads entries 4
        // and 5.
        host.touch(Dialogs.slotPositions[index << 1] + Dialogs.buttonWidth / 2,
                Dialogs.slotPositions[(index << 1) + 1] + Dialogs.buttonHeight / 2);
        // Gives the game thread time to take the touch before the caller checks the screen.
        host.run(300);
    }

    /**
     * Depth-first walk that appends matches in tree order; confirm and the test rely on that order
     * to tell the fields apart by index.
     */
    static <T extends View> List<T> views(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        // Starting from the decor view covers everything the dialog's window shows.
        return views(dialog.getWindow().getDecorView(), type, new ArrayList<>());
    }

    /**
     * Presses the first button whose text equals the label, and fails the test if none matches, so
     * a changed label does not pass silently.
     */
    static void press(Dialog dialog, String label) {
        for (Button b : views(dialog, Button.class)) {
            if (label.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The records page's first item opens the account form. */
    static Dialog openForm(Host host) throws InterruptedException {
        return openForm(host, Dialogs.slotPositions[0] + Dialogs.buttonWidth / 2, Dialogs.slotPositions[1] + Dialogs.buttonHeight / 2);
    }

    /** A touch on the account item where it is drawn opens the form. */
    static Dialog openForm(Host host, int x, int y) throws InterruptedException {
        // The dialog shown before the touch is remembered, so that a dialog left over from an
        // earlier opening is not taken for the new form.
        Dialog before = ShadowDialog.getLatestDialog();
        host.touch(x, y);
        host.run(300);
        // After the first 300 ms, polls up to 50 more times at 100 ms until a different dialog is
        // showing.
        for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            host.run(100);
        }
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue("account form shown", form != before && form.isShowing());
        return form;
    }

    /** Types into the form's fields in order and presses OK; the game thread, held by the form and the server's answers, then runs on. */
    static void confirm(Host host, Dialog form, String... texts) throws InterruptedException {
        List<EditText> fields = views(form, EditText.class);
        // Fills fields in tree order; fewer texts leave the remaining fields as they are, and more
        // texts than fields throw from get.
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        // The label comes from the game's own "kOk" string, so it matches whatever the form shows.
        press(form, GameResources.getString("kOk"));
        for (int i = 0; i < 50 && form.isShowing(); i++) {
            host.run(100);
        }
        assertFalse(form.isShowing());
        // Waits until Fonts.ticks has moved on by at least two after the form closed (at most 100
        // rounds), so the game thread has handled the server's answer before the caller asserts.
        int ticks = Fonts.ticks;
        for (int i = 0; i < 100 && Fonts.ticks < ticks + 2; i++) {
            host.run(100);
        }
    }

    /** The refusal's page: its OK leads back to the records page. */
    private static void refused(Host host) throws InterruptedException {
        assertEquals("the refusal is shown", 0, Dialogs.screenId);
        // The refusal's lines are joined with spaces, so a message spread over several lines still
        // matches the "ucAuthError" text.
        assertTrue(String.join(" ", Dialogs.lines).startsWith(GameResources.getString("ucAuthError")));
        assertNull("refused credentials are not kept", Fonts.login);
        assertNull(Fonts.password);
        // Option 112 on the refusal page is its OK, which must lead back to page 12.
        KingdomPlayTest.choose(host, 112);
        assertEquals(12, Dialogs.screenId);
    }

    static String post(String path, String body) throws Exception {
        // Servers.start() gives the server's base URL; setDoOutput is set because a standard JVM
        // connection refuses to write a body without it.
        HttpURLConnection c = (HttpURLConnection) new URL(Servers.start() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // ISO-8859-1 maps each byte to one char, so the reply comes back byte for byte.
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }

    /** Another phone logs in to the account and unlocks an achievement there, in the server's protocol. */
    private static void otherPhoneUnlocks(String login, String password, int achievement) throws Exception {
        String session = post("/api/get_session", "login=" + login);
        post("/users/api", "action=auth&game_id=" + Fonts.gameId + "&login=" + login + "&session=" + session
                + "&password=" + RandomUtil.hash(session + password));
        // One byte per achievement over 111 entries, e.g. achievement 7 sets byte 7 to 1 and
        // leaves the rest 0; the Base64 text is URL-encoded because it may contain '+', '/' or
        // '='.
        byte[] unlocked = new byte[111];
        unlocked[achievement] = 1;
        post("/users/api", "action=achievements&game_id=" + Fonts.gameId + "&session=" + session
                + "&achievements=" + URLEncoder.encode(Base64.getEncoder().encodeToString(unlocked), "UTF-8"));
    }

    @Test
    public void accountIsCheckedWithTheServer() throws Exception {
        host = new Host().start();
        // Waits for state 11 (the main menu), then item 2 leads to page 12.
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(500);
        touchItem(host, 2);
        assertEquals("records page", 12, Dialogs.screenId);

        // a new account: login, password, then (new user is ticked) confirmation, mail, phone
        Dialog form = openForm(host);
        List<EditText> fields = views(form, EditText.class);
        assertEquals(5, fields.size());
        assertTrue("the password is hidden", fields.get(1).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue("and its confirmation", fields.get(2).getTransformationMethod() instanceof PasswordTransformationMethod);
        fields.get(0).setText("lia");
        fields.get(1).setText("secret");
        // A confirmation that differs only in case must still be refused.
        fields.get(2).setText("secreT");
        press(form, GameResources.getString("kOk"));
        host.run(300);
        assertTrue("a mismatched confirmation keeps the form", form.isShowing());
        // The refused confirmation field is cleared while the form stays open, and nothing reaches
        // the server.
        assertEquals("", fields.get(2).getText().toString());
        assertFalse(OnlineTest.state().getJSONArray("accounts").toString().contains("\"lia\""));
        // All three fields are typed again, because the confirmation was emptied.
        confirm(host, form, "lia", "secret", "secret");
        assertTrue("registered on the server", OnlineTest.state().getJSONArray("accounts").toString().contains("\"lia\""));
        assertEquals("logged in", "lia", Fonts.login);
        assertEquals("back on the records page", 12, Dialogs.screenId);
        // The server stores achievements under the key "login/gameId".
        assertTrue("achievements synced", OnlineTest.state().getJSONObject("achievements").has("lia/" + Fonts.gameId));

        // the logged-in form: a wrong password
        form = openForm(host);
        // Only one text is given, so only the first field of the logged-in form is typed.
        confirm(host, form, "wrong");
        refused(host);

        // a login already taken
        form = openForm(host);
        confirm(host, form, "lia", "other", "other");
        refused(host);

        // an achievement unlocked on another phone arrives with the log-in
        otherPhoneUnlocks("lia", "secret", 7);
        // Checked before the log-in, so the later 1 can only have come from the server.
        assertEquals(0, Fonts.achievementFlags[7]);
        form = openForm(host);
        // The first checkbox is "new user"; unticking it removes confirmation, mail and phone.
        views(form, CheckBox.class).get(0).performClick();
        assertEquals("new user unticked: login and password", 2, views(form, EditText.class).size());
        confirm(host, form, "lia", "secret");
        assertEquals(12, Dialogs.screenId);
        assertEquals("lia", Fonts.login);
        assertEquals(1, Fonts.achievementFlags[7]);
    }
}
