package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Kingdom map play (state 20), reached the player's way: main menu, mission map, briefing. */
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

    /** Touches the item of the open menu page that has the given action. */
    static void choose(Host host, int action) throws InterruptedException {
        for (int i = 0; i < Dialogs.itemCount; i++) {
            if (Dialogs.items[i][4] == action) {
                host.touch(Dialogs.originX + Dialogs.items[i][0] + 10, Dialogs.originY + Dialogs.items[i][1] + (Dialogs.items[i][3] >> 1));
                host.run(300);
                return;
            }
        }
        throw new AssertionError("no item " + action + " on page " + Dialogs.screenId);
    }

    /** Starts the game and opens the mission map once its new-level flag has played. */
    static Host missionMap() throws Exception {
        Host host = new Host().start();
        assertTrue("main menu", GameFlowTest.reach(host, 11, 30));
        host.run(300);
        choose(host, 12);
        assertTrue("mission map", GameFlowTest.reach(host, 12, 20));
        MissionMapTest.closeIntro(host);
        for (int i = 0; i < 50 && World.flagSprite.isActive(); i++) {
            host.run(100);
        }
        return host;
    }

    /** From the mission map: node 0, its briefing, the start page, the level. */
    static void play(Host host) throws Exception {
        play(host, 0);
    }

    /** As play, for the given node: a touch selects it, a touch on the selected node opens its briefing. */
    static void play(Host host, int node) throws Exception {
        for (int i = 0; i < 3 && Fonts.state == 12; i++) {
            SkirmishTest.select(host, node);
        }
        for (int i = 0; i < 40 && Hud.drag != 0; i++) {
            host.run(100);
        }
        host.touch(Host.WIDTH - (World.iconBounds[0] >> 1), Host.HEIGHT - (World.iconBounds[1] >> 1));
        for (int i = 0; i < 40 && Dialogs.screenId != 33; i++) {
            host.run(100);
        }
        choose(host, 67);
        assertTrue("playing", GameFlowTest.reach(host, 20, 30));
        host.run(500);
    }

    /** The map's left button opens the pause page; Resume goes back to the map, Main menu to the menu. */
    @Test
    public void pausePageFromTheMissionMap() throws Exception {
        host = missionMap();
        host.touch(World.leftIconBounds[0] >> 1, Host.HEIGHT - (World.leftIconBounds[1] >> 1));
        assertTrue("the map is left for the menu", GameFlowTest.reach(host, 11, 5));
        assertEquals(26, Dialogs.screenId);
        choose(host, 62);
        assertTrue("Resume returns to the mission map", GameFlowTest.reach(host, 12, 20));
        host.run(300);
        host.touch(World.leftIconBounds[0] >> 1, Host.HEIGHT - (World.leftIconBounds[1] >> 1));
        GameFlowTest.reach(host, 11, 5);
        choose(host, 63);
        assertEquals(11, Fonts.state);
        assertEquals("the main menu", 1, Dialogs.screenId);
    }
}
