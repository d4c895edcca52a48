package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.android.apps.analytics.AnalyticsReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A failed check's report reaches the report endpoint; the install referrer reaches the analytics receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * The play-count check past its limit (the count that long play reaches, set here) opens the
     * failed check's page 31, which posts the report, with the phone's id and name and the check's
     * number, to the stand-in server.
     */
    @Test
    public void failedCheckSendsItsReport() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        assertEquals("the start sent none", 0, OnlineTest.state().getJSONArray("reports").length());
        Fonts.settings.put(BattleState.counterKey, "2");
        assertTrue("the failed check's page", ResultsTest.page(host, 31, 10));
        JSONArray reports = new JSONArray();
        for (int i = 0; i < 50 && reports.length() == 0; i++) {
            host.run(100);
            reports = OnlineTest.state().getJSONArray("reports");
        }
        assertTrue(reports.length() > 0);
        JSONObject fields = reports.getJSONObject(reports.length() - 1).getJSONObject("fields");
        assertEquals(Host.DEVICE_ID, fields.getString(GameBootstrap.deviceIdHeader));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, fields.getString(GameBootstrap.deviceNameHeader));
        assertEquals("the check's number, as its page shows it", "" + Dialogs.versionIndex, fields.getString(GameBootstrap.checkErrorHeader));
    }

    /** The store's install broadcast reaches the manifest's CommonReceiver, which hands the referrer on. */
    @Test
    public void installReferrerIsHandedOn() {
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=host");
        RuntimeEnvironment.getApplication().sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=host", AnalyticsReceiver.referrer);
    }
}
