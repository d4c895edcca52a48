/*
 * Plays the mission map and selects the palace by touching just above it. It opens the palace's
 * panel, closes the first-opening message with OK and touches the centre of the hit area whose
 * fifth field is 1. Hud.stage 12 and a body text equal to the "hlpCastle" string then confirm the
 * help page.
 */
package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** An object's help page, opened from its panel's help button in a level. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTextTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void helpButtonShowsTheObjectsHelp() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        Unit palace = World.player;
        // The palace's map point is shifted by the camera into screen coordinates and raised 8
        // pixels.
        host.touch(palace.mapX - World.cameraX2, palace.mapY - World.cameraY - 8);
        host.run(300);
        assertSame(palace, World.selectedObject);
        // This is the centre of the rectangle at (buyCount, timerFrames), hintWidth wide and
        // bannerOffset high, the same point KingdomBuildTest touches to confirm a placement.
        host.touch(Hud.buyCount + (Hud.hintWidth >> 1), Hud.timerFrames + (Hud.bannerOffset >> 1));
        host.run(500);
        // the panel's first opening shows the help message over it: OK closes it
        KingdomMapTest.item(host, 0);
        assertEquals(22, Fonts.state);
        int[] help = null;
        // The scan keeps the last row whose field 4 is 1; fields 0 to 3 give its x, y, width and
        // height for the touch.
        for (int i = 0; i < Hud.hitAreaCount; i++) {
            if (Hud.gridCells[i][4] == 1) {
                help = Hud.gridCells[i];
            }
        }
        host.touch(help[0] + (help[2] >> 1), help[1] + (help[3] >> 1));
        host.run(500);
        assertEquals("the help page", 12, Hud.stage);
        host.run(500);
        assertEquals("its box holds the palace's help, whatever the banner shows", GameResources.getString("hlpCastle"), Hud.bodyText);
    }
}
