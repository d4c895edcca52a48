package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 40, 38, 39: without a store app the game sells by premium SMS. */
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
     * The stores go (the game's own release of both) and the backend is chosen again: SMS. The
     * level offer then sends its SMS; a failed send leaves the missions locked and says so, a sent
     * one unlocks them.
     */
    @Test
    public void missionPackIsBoughtBySms() throws Exception {
        host = new Host().start();
        PurchaseTest.openMissionMap(host);
        BillingManager.dispose();
        PurchasingManager2.stopService();
        // The level offer's settings, as the text tables of an SMS edition hold them.
        GameResources.strings.put("flSmsLevel", "1");
        GameResources.strings.put("flSmsLevelSMSC", "0");
        GameResources.strings.put("flSmsLevelCost", "1 EUR");
        GameResources.strings.put("flSmsLevelNum", "7000");
        GameResources.strings.put("flSmsLevelMsg", "LVL");
        BillingFacade.selectBackend();
        assertEquals("no store: SMS", 0, BillingFacade.platform);

        host.smsResult = SmsManager.RESULT_ERROR_NO_SERVICE;
        PurchaseTest.buyMissions(host);
        assertEquals(1, host.smsSent.size());
        assertEquals("7000", host.smsSent.get(0).getDestinationAddress());
        assertEquals("LVL", host.smsSent.get(0).getParts().get(0));
        assertEquals("the failure is told", 0, Dialogs.screenId);
        assertEquals("still locked", 3, Fonts.levelTable[12][0].getValue());
        MenuTest.choose(host, 70);

        host.smsResult = Activity.RESULT_OK;
        PurchaseTest.buyMissions(host);
        assertEquals(2, host.smsSent.size());
        assertEquals("the missions are open", 1, Fonts.levelTable[12][0].getValue());
        assertEquals(1, Fonts.levelTable[13][0].getValue());
        assertEquals("the purchase is told", 0, Dialogs.screenId);
    }
}
