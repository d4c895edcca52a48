package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Without a store app the game sells by premium SMS, and a send the network refuses buys
 * nothing. The text table's only SMS offer is the gold offer (the mission pack has none: its page
 * asks for an activation code, ActivationTest), which play opens once gold falls low.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostSurface.class, HostSms.class}, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsPurchaseTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Buildings bought by touch take the gold under 1000 and the offer opens; its OK sends the
     * SMS, the phone's network fails it: the failure is told, no gold is added, and OK leads back
     * to play.
     */
    @Test
    public void aFailedSmsAddsNoGold() throws Exception {
        host = GoldPurchaseTest.startWithoutStores();
        GoldPurchaseTest.lowGold(host);
        int gold = World.gold;

        host.smsResult = SmsManager.RESULT_ERROR_NO_SERVICE;
        MenuTest.choose(host, 65);
        for (int i = 0; i < 100 && Dialogs.screenId != 0; i++) {
            host.run(100);
        }
        assertEquals(1, host.smsSent.size());
        assertEquals("7000", host.smsSent.get(0).getDestinationAddress());
        assertEquals("GOLD", host.smsSent.get(0).getParts().get(0));
        assertEquals("the failure is told", 0, Dialogs.screenId);
        assertTrue(Dialogs.lines.toString(), Dialogs.lines.toString().contains("The gold was not bought."));
        host.run(500);
        host.save("gold-not-bought");
        MenuTest.choose(host, 70);
        assertEquals("back to play", 20, Fonts.state);
        assertFalse(Dialogs.active);
        assertTrue("no gold added", World.gold < gold + 50000);
    }
}
