package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.MarketBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Purchases through the store's billing service (the stand-in, bound by the host). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostSurface.class, HostSms.class}, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** From the main menu to the campaign's mission map, the player's way. */
    static void openMissionMap(Host host) throws Exception {
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(300);
        MenuTest.choose(host, 12);
        assertTrue(GameFlowTest.reach(host, 12, 20));
        MissionMapTest.closeIntro(host);
        for (int i = 0; i < 50 && World.flagSprite.isActive(); i++) {
            host.run(100);
        }
    }

    /** Touches mission 12 on the mission map where common.dat places it. */
    static void tapNode12(Host host) throws InterruptedException {
        SkirmishTest.select(host, 12);
    }

    /**
     * Mission 12, the first of the pack that is not bought (3: the map shows the buy text): a
     * touch selects it, a touch on it when selected opens the level offer (page 34), which is taken.
     */
    static void buyMissions(Host host) throws Exception {
        for (int i = 0; i < 3 && Dialogs.screenId != 34; i++) {
            tapNode12(host);
        }
        assertEquals("the locked mission's level offer", 34, Dialogs.screenId);
        host.run(300);
        String before = "" + BillingFacade.getStatus();
        MenuTest.choose(host, 68);
        if (Dialogs.screenId == 34) {
            // the touch came while the game was busy: once more
            MenuTest.choose(host, 68);
        }
        for (int i = 0; i < 120 && before.equals("" + BillingFacade.getStatus()) && Dialogs.screenId != 0; i++) {
            host.run(100);
        }
        host.run(500);
    }

    /**
     * At start the game finds the store, takes it as its backend and restores the store's
     * purchases (none). The mission offer's request reaches the store; unpaid, nothing is
     * unlocked, and even a paid answer unlocks nothing while its purchase data has no valid
     * signature.
     */
    @Test
    public void storePurchaseCountsOnlyFromVerifiedData() throws Exception {
        host = new Host().start();
        openMissionMap(host);
        assertEquals("the store is the backend", 1, BillingFacade.platform);
        assertFalse("the restore was answered OK", BillingManager.restoring);

        assertEquals("missions 12 and 13 are the pack, to be bought", 3, Fonts.levelTable[13][0].getValue());
        buyMissions(host);
        assertEquals("the store answered: user cancelled", "1", BillingFacade.getStatus());
        assertEquals("still locked", 3, Fonts.levelTable[12][0].getValue());
        // The map's right button on the locked mission leads to its offer too, not to its briefing.
        host.touch(Host.WIDTH - (World.iconBounds[0] >> 1), Host.HEIGHT - (World.iconBounds[1] >> 1));
        host.run(300);
        assertEquals(34, Dialogs.screenId);
        assertEquals(12, Fonts.state);
        MenuTest.choose(host, 66);

        MarketBillingService.setPaid(true);
        buyMissions(host);
        assertEquals("the store answered OK", "0", BillingFacade.getStatus());
        assertTrue("the purchase was fetched and dropped", BillingManager.purchases.isEmpty());
        assertEquals("unsigned purchase data unlocks nothing", 3, Fonts.levelTable[12][0].getValue());
        assertFalse(Dialogs.pausedFlag);
    }
}
