package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The gold offer (page 21), which play opens once gold falls low, here sold by premium SMS. */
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

    /**
     * Starts on a phone without the store app, in an edition without the second store: when the
     * program chooses its backend at start, neither store is there, so it takes SMS.
     */
    static Host startWithoutStores() throws Exception {
        Host host = new Host();
        host.storeApp = false;
        host.secondStore = false;
        return host.start();
    }

    /** On the SMS backend the program chose, buildings bought by touch take the gold under 1000 and play opens the offer. */
    static void lowGold(Host host) throws Exception {
        PurchaseTest.openMissionMap(host);
        assertEquals("no store: SMS", 0, BillingFacade.platform);
        KingdomPlayTest.play(host);
        int[] types = {33, 41, 34, 39};
        for (int i = 0; i < types.length && Dialogs.screenId != 21; i++) {
            KingdomBuildTest.build(host, types[i]);
            for (int t = 0; t < 20 && Dialogs.screenId != 21 && World.gold < 1000; t++) {
                host.run(100);
            }
        }
        assertEquals("the gold offer opened by itself", 21, Dialogs.screenId);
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

    /**
     * Buildings bought by touch take the gold under 1000 and play opens the offer by itself; its
     * OK sends the SMS, and the sent SMS adds 50000 gold, once, then OK leads back to play.
     */
    @Test
    public void lowGoldOpensTheOfferAndASentSmsAddsGold() throws Exception {
        host = startWithoutStores();
        lowGold(host);
        host.save("gold-offer");
        readable();
        int gold = World.gold;

        MenuTest.choose(host, 65);
        awaitAnswer();
        assertEquals("GOLD", host.smsSent.get(0).getParts().get(0));
        assertEquals("the purchase is told", 0, Dialogs.screenId);
        readable();
        host.run(500);
        host.save("gold-bought");
        assertTrue("50000 gold added", World.gold >= gold + 50000);
        assertTrue("once", World.gold < gold + 100000);
        MenuTest.choose(host, 70);
        assertEquals("back on the map the offer opened over", 20, Fonts.state);
        assertFalse(Dialogs.active);
    }
}
