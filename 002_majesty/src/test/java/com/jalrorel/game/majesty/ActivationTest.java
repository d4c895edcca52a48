package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 36: the magazine activation code is checked with the activation server, which refuses it. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /** Waits for the next activation dialog and returns its message. */
    private static String nextDialog(AlertDialog before) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            AlertDialog d = GameBootstrap.dialog;
            if (d != null && d != before && d.isShowing()) {
                return org.robolectric.Shadows.shadowOf(d).getMessage().toString();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    /** Presses a button on the dialog's own thread, as a touch would. */
    private static void press(int which) throws InterruptedException {
        AlertDialog d = GameBootstrap.dialog;
        GameBootstrap.handler.post(() -> d.getButton(which).performClick());
        for (int i = 0; i < 500 && GameBootstrap.dialog == d; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void codeIsRefusedAndNothingIsUnlocked() throws Exception {
        Servers.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppCtrl.activity = activity;
        Fonts.activated = false;
        Thread prompt = new Thread(GameBootstrap::promptActivation);
        prompt.start();

        String ask = nextDialog(null);
        GameBootstrap.inputField.setText("16-2011-ABCD");
        AlertDialog asked = GameBootstrap.dialog;
        press(DialogInterface.BUTTON_POSITIVE);
        String answer = nextDialog(asked);
        assertNotEquals(ask, answer);
        assertNotEquals("no success message", "Freischaltung erfolgreich", answer);
        // the refusal leads back to the prompt, which Cancel ends
        AlertDialog told = GameBootstrap.dialog;
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ask, nextDialog(told));
        press(DialogInterface.BUTTON_NEGATIVE);
        prompt.join(5000);
        assertFalse(prompt.isAlive());

        assertFalse(Fonts.activated);
        GameBootstrap.loadPreferences();
        assertFalse("nothing stored", Fonts.activated);
    }
}
