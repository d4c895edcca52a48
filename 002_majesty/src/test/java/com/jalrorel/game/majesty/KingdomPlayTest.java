package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Kingdom map play (state 20), reached the player's way from the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingdomPlayTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Touches item i of the open menu page. */
    static void item(Host host, int i) throws InterruptedException {
        host.touch(Dialogs.originX + Dialogs.items[i][0] + 10, Dialogs.originY + Dialogs.items[i][1] + (Dialogs.items[i][3] >> 1));
        host.run(300);
    }

    static void play(Host host) throws Exception {
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30));
        host.run(300);
        item(host, 0);
        System.out.println("after Play: state " + Fonts.state + " screen " + Dialogs.screenId + " active " + Dialogs.active);
        GameFlowTest.reach(host, 12, 20);
        host.run(500);
        host.save("k12");
        System.out.println("map: state " + Fonts.state + " screen " + Dialogs.screenId + " active " + Dialogs.active);
        for (int i = 0; i < 30 && World.flagSprite.isActive(); i++) host.run(100);
        System.out.println("flag " + World.flagSprite.isActive() + " node0 " + World.nodeCoords[0] + "," + World.nodeCoords[1] + " cursor " + World.cursorWidth + "x" + World.cursorHeight + " off " + World.mapOffsetX + "," + World.mapOffsetY + " sel " + World.selectedIndex);
        host.touch(World.nodeCoords[0] + 2, World.nodeCoords[1] + 2);
        host.run(500);
        System.out.println("after node tap: state " + Fonts.state + " screen " + Dialogs.screenId + " active " + Dialogs.active);
        host.save("k13");
    }

    @Test
    public void explore() throws Exception {
        host = new Host().start();
        play(host);
    }
}
