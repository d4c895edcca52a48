package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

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

/** Job 49: failure reports reach the report endpoint; the install referrer reaches the analytics receiver. */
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

    /** The started game posts a report, with the phone's id and name and the error code, to the stand-in server. */
    @Test
    public void reportReachesTheServer() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30));
        GameBootstrap.sendReport("42");
        JSONArray reports = new JSONArray();
        for (int i = 0; i < 50 && reports.length() == 0; i++) {
            host.run(100);
            reports = OnlineTest.state().getJSONArray("reports");
        }
        assertEquals("the start sent none, the call one", 1, reports.length());
        JSONObject fields = reports.getJSONObject(0).getJSONObject("fields");
        assertEquals("356938035643809", fields.getString(GameBootstrap.deviceIdHeader));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, fields.getString(GameBootstrap.deviceNameHeader));
        assertEquals("42", fields.getString(GameBootstrap.checkErrorHeader));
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
