/*
 * Checks the main menu's Exit item from start to finish. After reaching the main menu, the test
 * deletes the settings file and chooses item 41. It then polls until the activity is finishing and
 * checks that the game thread and running flag are cleared and the settings file was written
 * again. It also checks that AppCtrl dropped its activity, and, once the host is stopped, its
 * game.
 */
package com.jalrorel.game.majesty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main menu's Exit item ends the game thread, keeps the settings and finishes the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitTest {

    @Test
    public void exitItemEndsTheGameAndTheActivity() throws Exception {
        Host host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30) && SessionTest.page(host, 1, 5));
        File settings = new File(host.activity.getFilesDir(), "rms_settings");
        // Deleting the file first means its existence afterwards proves that the exit path wrote
        // it.
        settings.delete();
        MenuTest.choose(host, 41);
        for (int i = 0; i < 50 && !host.activity.isFinishing(); i++) {
            host.run(100);
        }
        assertNull("the game thread has ended", Main.gameThread);
        assertFalse(Main.running);
        assertTrue("the settings were kept on the way out", settings.exists());
        assertTrue("the activity is finishing", host.activity.isFinishing());
        assertNull("the controller let go of the activity", AppCtrl.activity);
        host.stop();
        // Checked only after host.stop, so this reference is expected to be released when the host
        // stops, not by Exit itself.
        assertNull("and of the game", AppCtrl.midlet);
    }
}
