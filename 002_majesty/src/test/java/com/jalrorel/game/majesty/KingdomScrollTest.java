package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scrolling the kingdom map of level 0. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingdomScrollTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * A held keypad key moves the cursor to the screen edge, where it stays while the map
     * scrolls on; a finger dragged over the map moves the view with it.
     */
    @Test
    public void keypadCursorAndDragScrollTheMap() throws Exception {
        host = KingdomMapTest.playing();
        int cameraY = World.cameraY;
        host.gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        host.run(3000);
        host.gameView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        host.run(500);
        assertTrue("cursor at the bottom edge: " + CursorController.cursorY, CursorController.cursorY >= Display.screenHeight * 7 / 8);
        assertTrue("cursor held on the screen: " + CursorController.cursorY, CursorController.cursorY < Display.screenHeight);
        assertTrue("map scrolled down: " + cameraY + " -> " + World.cameraY, World.cameraY > cameraY);
        assertEquals(20, Fonts.state);

        int cameraX = World.cameraX2;
        cameraY = World.cameraY;
        host.drag(500, 300, 400, 240);
        for (int i = 0; i < 20 && (World.focusX != 0 || World.focusY != 0); i++) {
            host.run(100);
        }
        // by the finger's way, less at most its first step, which the press can take
        assertTrue("the view follows the finger: " + cameraX + " -> " + World.cameraX2,
                World.cameraX2 - cameraX >= 90 && World.cameraX2 - cameraX <= 100);
        assertTrue(cameraY + " -> " + World.cameraY, World.cameraY - cameraY >= 54 && World.cameraY - cameraY <= 60);
        assertEquals(20, Fonts.state);
    }
}
