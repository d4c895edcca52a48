/*
 * Drives the real game on a Robolectric host from start to the main menu, gives it a profile
 * through its name dialog, then walks Options, Difficulty, Back, Help and Exit, checking the open
 * page after each touch. The `choose` helper finds an item by its action code in the shared
 * `Dialogs.items` table and taps its centre, so each step depends on the page the previous touch
 * opened. State is read straight from the static fields of `Fonts`, `Dialogs`, `GameBootstrap` and
 * `Main`.
 */
package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main menu's items, touched where Dialogs lays them out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    private Host host;

    @After
    public void end() {
        // Null when the test failed before starting a host, so the cleanup must not stop anything.
        if (host != null) {
            host.stop();
        }
    }

    /** Touches the centre of the open page's item with the given action. */
    static void choose(Host host, int action) throws InterruptedException {
        for (int i = 0; i < Dialogs.itemCount; i++) {
            // Item columns: 0 and 1 are x and y relative to the page origin, 2 and 3 are width and
            // height, 4 is the action code.
            int[] item = Dialogs.items[i];
            if (item[4] == action) {
                // Subtracting `scrollPos` keeps the touch on the item when the page is scrolled.
                host.touch(Dialogs.originX + item[0] + item[2] / 2, Dialogs.originY + item[1] - Dialogs.scrollPos + item[3] / 2);
                host.run(400);
                return;
            }
        }
        throw new AssertionError("page " + Dialogs.screenId + " has no item " + action);
    }

    @Test
    public void optionsHelpAndExitLeadWhereTheySay() throws Exception {
        host = new Host().start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(300);
        // Without a profile the menu asks for one; its name keeps the records.
        assertNull(Fonts.profileName);
        choose(host, 73);
        // The dialog appears asynchronously, so this polls for up to about 5 seconds.
        for (int i = 0; i < 50 && (GameBootstrap.dialog == null || !GameBootstrap.dialog.isShowing()); i++) {
            host.run(100);
        }
        GameBootstrap.inputField.setText("Ann");
        android.app.AlertDialog asked = GameBootstrap.dialog;
        // The click is posted through `GameBootstrap.handler` so it runs on that handler's thread.
        GameBootstrap.handler.post(() -> asked.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
        for (int i = 0; i < 50 && Fonts.profileName == null; i++) {
            host.run(100);
        }
        assertEquals("Ann", Fonts.profileName);
        host.run(300);
        assertEquals(1, Dialogs.screenId);
        assertEquals("the menu no longer asks", 6, Dialogs.itemCount);
        assertTrue("the progress is kept under the profile", Fonts.getFlag("mP"));
        choose(host, 8);
        assertEquals("Options opens page 8", 8, Dialogs.screenId);
        int before = Fonts.difficulty;
        choose(host, 51);
        // The setting wraps through three values, so 2 steps to 0.
        assertEquals("the difficulty item steps the setting", (before + 1) % 3, Fonts.difficulty);
        assertEquals(8, Dialogs.screenId);
        choose(host, 1);
        assertEquals("Back returns to the main menu", 1, Dialogs.screenId);
        choose(host, 3);
        assertEquals("Help opens page 3", 3, Dialogs.screenId);
        choose(host, 1);
        assertEquals(11, Fonts.state);
        choose(host, 41);
        assertFalse("Exit ends the game loop", Main.running);
    }
}
