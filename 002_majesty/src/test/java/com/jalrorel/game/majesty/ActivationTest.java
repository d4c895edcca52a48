package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Without a level purchase on offer, the locked missions' offer (page 34) asks for the
 * magazine's activation code and checks it with the activation server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostSurface.class, HostSms.class}, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivationTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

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

    /**
     * The SMS edition without a level offer: page 34's OK opens the prompt. The check's connection
     * is https with a pinned key, so against the stand-in's http address it ends in a connection
     * error before asking; OK leads back to the prompt, Cancel ends it, and the pack stays locked.
     */
    @Test
    public void codeEndsInAConnectionErrorAndNothingIsUnlocked() throws Exception {
        host = GoldPurchaseTest.startWithoutStores();
        PurchaseTest.openMissionMap(host);
        assertEquals("no store: SMS", 0, BillingFacade.platform);
        for (int i = 0; i < 3 && Dialogs.screenId != 34; i++) {
            PurchaseTest.tapNode12(host);
        }
        assertEquals("the locked mission's level offer", 34, Dialogs.screenId);
        host.save("activation-offer");
        MenuTest.choose(host, 68);

        String ask = nextDialog(null);
        GameBootstrap.handler.post(() -> GameBootstrap.inputField.setText("16-2011-ABCD"));
        AlertDialog asked = GameBootstrap.dialog;
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Connection error! Try again please.", nextDialog(asked));
        AlertDialog told = GameBootstrap.dialog;
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("the prompt again", ask, nextDialog(told));
        press(DialogInterface.BUTTON_NEGATIVE);
        int frame = Fonts.ticks;
        for (int i = 0; i < 50 && Fonts.ticks < frame + 2; i++) {
            host.run(100);
        }
        host.save("activation-cancelled");
        assertEquals("back on the mission map, the offer closed", 12, Fonts.state);
        assertFalse(Dialogs.active);

        assertFalse(Fonts.activated);
        GameBootstrap.loadPreferences();
        assertFalse("nothing stored", Fonts.activated);
        assertEquals("still locked", 3, Fonts.levelTable[12][0].getValue());
        host.run(500);
        PurchaseTest.tapNode12(host);
        assertEquals("the locked mission still opens its offer", 34, Dialogs.screenId);
        host.save("activation-still-locked");
    }
}
