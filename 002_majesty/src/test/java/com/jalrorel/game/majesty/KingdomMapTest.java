package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The kingdom map of level 0 (state 20), reached from the main menu by touches; one start per class. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingdomMapTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    static void item(Host host, int i) throws InterruptedException {
        host.touch(Dialogs.originX + (Dialogs.items[i][2] >> 1), Dialogs.originY + Dialogs.items[i][1] + (Dialogs.items[i][3] >> 1));
        host.run(300);
    }

    /** Play, the first node of the mission map, the briefing's right button, OK: level 0 in play. */
    static Host playing() throws Exception {
        Host host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30));
        host.run(300);
        item(host, 0);
        assertTrue("mission map", GameFlowTest.reach(host, 12, 20));
        MissionMapTest.closeIntro(host);
        for (int i = 0; i < 50 && World.flagSprite.isActive(); i++) {
            host.run(100);
        }
        host.touch(World.nodeCoords[0], World.nodeCoords[1]);
        assertTrue("briefing", GameFlowTest.reach(host, 13, 5));
        host.run(1500);
        host.touch(Display.screenWidth - (World.iconBounds[0] >> 1), Display.screenHeight - (World.iconBounds[1] >> 1));
        for (int i = 0; i < 50 && Dialogs.screenId != 33; i++) {
            host.run(100);
        }
        item(host, 0);
        assertTrue("level in play", GameFlowTest.reach(host, 20, 60));
        host.run(1000);
        assertEquals(null, Fonts.errorMessage);
        return host;
    }


    /**
     * A tap on the palace selects it; the inspect button opens its panel, first with its
     * help message. Once the panel is closed, the map's menu button opens page 18, whose Resume
     * goes back to the map.
     */
    @Test
    public void tapSelectsAndInspectOpensThePanel() throws Exception {
        host = playing();
        Unit palace = World.player;
        host.touch(palace.mapX - World.cameraX2, palace.mapY - World.cameraY - 8);
        host.run(300);
        assertSame(palace, World.selectedObject);
        host.touch(Hud.buyCount + (Hud.hintWidth >> 1), Hud.timerFrames + (Hud.bannerOffset >> 1));
        host.run(500);
        // the panel opens (22) and shows the palace's help message over it once (Hud.handleInput, stage 5)
        assertEquals(21, Fonts.state);
        assertEquals(22, Dialogs.returnScreen);
        item(host, 0);
        assertEquals(22, Fonts.state);
        assertSame(palace, Hud.currentEntity);
        assertNotEquals(0, Hud.stage);

        KingdomHeroTest.cell(host, 2);
        assertEquals(20, Fonts.state);
        host.touch(Hud.menuButtonX + (Hud.menuButtonWidth >> 1), Hud.menuButtonY + (Hud.menuButtonHeight >> 1));
        host.run(300);
        assertEquals("page 18", 18, Dialogs.screenId);
        KingdomPlayTest.choose(host, 62);
        assertEquals("Resume goes back to the map", 20, Fonts.state);
        assertEquals(null, Fonts.errorMessage);
    }
}
