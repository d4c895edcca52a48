package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;

import com.amazon.inapp.purchasing.PurchasingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The second app store's purchasing, started at launch (its receiver is in the manifest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostSurface.class, HostSms.class}, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondStoreTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Without the first store the second one is chosen. Unpaid, the level offer fails with the
     * store's code and leaves the missions locked; paid, they open, and the map's title says so.
     */
    @Test
    public void missionPackThroughTheSecondStore() throws Exception {
        host = new Host();
        host.storeApp = false;
        host.start();
        PurchaseTest.openMissionMap(host);
        assertEquals("the second store is the backend", 2, BillingFacade.platform);

        PurchaseTest.buyMissions(host);
        assertEquals("the failure is told", 0, Dialogs.screenId);
        assertEquals("with the store's code (FAILED)", "1", BillingFacade.getStatus());
        assertEquals("still locked", 3, Fonts.levelTable[12][0].getValue());
        MenuTest.choose(host, 70);

        PurchasingManager.setPaid(true);
        PurchaseTest.buyMissions(host);
        assertEquals("the missions are open", 1, Fonts.levelTable[12][0].getValue());
        assertEquals(1, Fonts.levelTable[13][0].getValue());
        assertEquals("the purchase is told", 0, Dialogs.screenId);
        MenuTest.choose(host, 70);
        host.save("second-store-bought");
        assertEquals("the selected mission's title is its name at once", GameResources.getString("sL12"), World.titleText);
        PurchaseTest.tapNode12(host);
        assertEquals("the bought mission opens its briefing", 13, Fonts.state);
        assertEquals(12, Fonts.currentLevel);
    }
}
