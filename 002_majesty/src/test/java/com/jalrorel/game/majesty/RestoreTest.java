package com.jalrorel.game.majesty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The state the activity saved on the mission map brings a new process back there. While the
 * licence check's flags stand (AppSettings.readFlags holds a '1'), the game saves no state of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void killedActivityComesBackToTheMissionMap() throws Exception {
        // What GameBootstrap.saveState puts in the bundle on the mission map (state 12).
        Bundle saved = new Bundle();
        saved.putBoolean("need_restore", true);
        saved.putInt("state", 12);
        saved.putString("cur_profile", null);
        saved.putBoolean("sound_on", true);
        saved.putBoolean("ach_obt", false);
        host = new Host().start(saved);
        assertTrue("back on the mission map", GameFlowTest.reach(host, 12, 30));
        assertTrue("the sound setting came back", SoundManager.enabled);
        host.run(500);
        Bundle again = new Bundle();
        host.controller.saveInstanceState(again);
        assertTrue(AppSettings.readFlags().indexOf('1') >= 0);
        assertFalse("an unlicensed game keeps no state", again.getBoolean("need_restore"));
        assertFalse(again.containsKey("state"));
    }
}
