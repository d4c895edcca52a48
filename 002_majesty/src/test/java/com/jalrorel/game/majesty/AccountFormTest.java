package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 31: the account form, opened from the records page, registers a new account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountFormTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    static void touchItem(Host host, int index) throws InterruptedException {
        host.touch(Dialogs.slotPositions[index << 1] + Dialogs.buttonWidth / 2,
                Dialogs.slotPositions[(index << 1) + 1] + Dialogs.buttonHeight / 2);
        host.run(300);
    }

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

    static void press(Dialog dialog, String label) {
        for (Button b : views(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (label.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void recordsPageFormRegistersAnAccount() throws Exception {
        host = new Host().start();
        AndroidHttp.install();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(500);
        touchItem(host, 2);
        assertEquals("records page", 12, Dialogs.screenId);
        touchItem(host, 0);
        for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            host.run(100);
        }
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue("account form shown", form.isShowing());
        // login, password, then (new user is ticked) confirmation, mail, phone
        List<EditText> fields = views(form.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        assertEquals(5, fields.size());
        fields.get(0).setText("lia");
        fields.get(1).setText("secret");
        fields.get(2).setText("secreT");
        press(form, GameResources.getString("kOk"));
        host.run(300);
        assertTrue("a mismatched confirmation keeps the form", form.isShowing());
        assertEquals("", fields.get(2).getText().toString());
        assertFalse(OnlineTest.state().getJSONArray("accounts").toString().contains("\"lia\""));

        fields.get(2).setText("secret");
        press(form, GameResources.getString("kOk"));
        for (int i = 0; i < 50 && !OnlineTest.state().getJSONArray("accounts").toString().contains("\"lia\""); i++) {
            host.run(100);
        }
        assertTrue("registered on the server", OnlineTest.state().getJSONArray("accounts").toString().contains("\"lia\""));
        assertEquals("lia", Fonts.login);
        assertFalse(form.isShowing());
        assertEquals(0, ScoreClient.login());
    }
}
