package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 37: the gold offer (page 21), here sold by premium SMS (job 40). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostSurface.class, HostSms.class}, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoldPurchaseTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Waits for the answer to the gold offer (a message). */
    private void awaitAnswer() throws Exception {
        for (int i = 0; i < 100 && Dialogs.screenId != 0; i++) {
            host.run(100);
        }
    }

    /** The open page's title and text are labels of the text table, not missing-key markers. */
    private static void readable() {
        assertFalse(Dialogs.title, Dialogs.title.contains("-="));
        assertFalse(Dialogs.lines.toString(), Dialogs.lines.toString().contains("-="));
    }

    /** A failed SMS leaves the gold as it was and says so; a sent one adds 50000 gold, once. */
    @Test
    public void goldIsCreditedOnlyForASentSms() throws Exception {
        host = new Host().start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        BillingManager.dispose();
        PurchasingManager2.stopService();
        // The gold offer's settings, as the text tables of an SMS edition hold them.
        GameResources.strings.put("flSms", "1");
        GameResources.strings.put("flSmsSMSC", "0");
        GameResources.strings.put("flSmsCost", "1 EUR");
        GameResources.strings.put("flSmsNum", "7000");
        GameResources.strings.put("flSmsMsg", "GOLD");
        BillingFacade.selectBackend();
        assertTrue("the offer is on", BillingFacade.query(0));
        PurchaseTest.openMissionMap(host);
        // Node 0's briefing, then its start page.
        host.touch(World.nodeCoords[0] + (World.cursorWidth >> 1), World.nodeCoords[1] + (World.cursorHeight >> 1));
        for (int i = 0; i < 40 && (Fonts.state != 13 || Hud.drag != 0); i++) {
            host.run(100);
        }
        host.touch(Host.WIDTH - World.iconBounds[0] / 2, Host.HEIGHT - World.iconBounds[1] / 2);
        for (int i = 0; i < 40 && Dialogs.screenId != 33; i++) {
            host.run(100);
        }
        MenuTest.choose(host, 67);
        assertTrue("the level is played", GameFlowTest.reach(host, 20, 20));
        // The palace's panel, whose help message is shown over it, then Back to the map.
        KingdomHeroTest.openPanel(host, World.player);
        host.key(4);
        assertTrue(GameFlowTest.reach(host, 20, 5));
        // The offer as World opens it (it does so by itself only while the gold is under 1000).
        Dialogs.openScreen(21);
        host.run(300);
        readable();
        int gold = World.gold;

        host.smsResult = SmsManager.RESULT_ERROR_NO_SERVICE;
        MenuTest.choose(host, 65);
        awaitAnswer();
        assertEquals("GOLD", host.smsSent.get(0).getParts().get(0));
        assertEquals("the failure is told", 0, Dialogs.screenId);
        assertTrue("no gold added", World.gold < gold + 50000);
        readable();
        MenuTest.choose(host, 70);
        assertEquals("back on the map the offer opened over", 20, Fonts.state);

        host.smsResult = Activity.RESULT_OK;
        Dialogs.openScreen(21);
        host.run(300);
        MenuTest.choose(host, 65);
        awaitAnswer();
        assertEquals("the purchase is told", 0, Dialogs.screenId);
        readable();
        host.run(500);
        assertTrue("50000 gold added", World.gold >= gold + 50000);
        MenuTest.choose(host, 70);
        assertEquals(20, Fonts.state);
    }
}
