package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From a node's briefing, the start page loads the level's map and play begins; a level left
 * and started again in the same start begins anew, whatever the first game built; and maps that
 * are not square load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelStartTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void briefingOkLoadsTheLevel() throws Exception {
        host = MissionMapTest.openMissionMap();
        MissionMapTest.tapNode0(host);
        for (int i = 0; i < 40 && Hud.drag != 0; i++) {
            host.run(100);
        }
        // The right button at the bottom right slides the briefing away and asks to start.
        host.touch(Host.WIDTH - World.iconBounds[0] / 2, Host.HEIGHT - World.iconBounds[1] / 2);
        for (int i = 0; i < 40 && Dialogs.screenId != 33; i++) {
            host.run(100);
        }
        assertEquals("the start page opens", 33, Dialogs.screenId);
        MenuTest.choose(host, 67);
        assertTrue("the level is played", GameFlowTest.reach(host, 20, 20));
        int[] first = counters();
        assertEquals(0, World.battleMode);
        assertEquals("the HUD's building cap, kept by the level's reset", 30, World.spawnMax);
        assertTrue("map0.dat's objects are placed", GameFlowTest.objectsOnScreen(host));
        assertTrue("no type 43 to 45 stands: the hovel is open", hovelOpen());
        KingdomMenu.onObjectAdded(45); // a type-45 building placed, as Unit counts it
        assertFalse("a type 45 stands: no hovel", hovelOpen());

        // Played on, left by page 26's Main menu and started again the same way, it counts anew.
        for (int i = 0; i < 400 && World.dayTicks < first[0] + 600; i++) {
            host.run(100);
        }
        int[] played = counters();
        assertTrue("the day went on in play", played[0] >= first[0] + 600);
        host.key(82);
        assertTrue(SessionTest.page(host, 26, 5));
        MenuTest.choose(host, 63);
        assertTrue(SessionTest.page(host, 1, 5));
        // map20.dat and map0.dat 70 by 64 tiles (9 block columns, 8 rows) load, here at the main
        // menu; once the 48 tiles of a last-column block (6 wide) are revealed, none is left there
        World.loadLevel(widened("/map20.dat"), false);
        World.load(widened("/map0.dat"), false);
        for (int x = 64; x < 70; x++) {
            for (int y = 0; y < 8; y++) {
                World.revealTile(-1, -1, x, y);
            }
        }
        assertEquals("tiles left in block (8, 0)", 0, World.tileCosts[8][0]);
        MenuTest.choose(host, 12);
        assertTrue(GameFlowTest.reach(host, 12, 20));
        KingdomPlayTest.play(host);
        int[] second = counters();
        host.save("level-started-again");
        assertTrue("the new game holds no type 45: the hovel is open", hovelOpen());
        String seen = Arrays.toString(first) + ", played " + Arrays.toString(played) + ", again " + Arrays.toString(second);
        for (int c = 0; c < first.length; c++) {
            assertTrue("counter " + c + " begins as at the first start: " + seen,
                    Math.abs(second[c] - first[c]) <= Math.abs(played[c] - first[c]) / 2);
        }
    }

    /** Whether the gnome hovel (46), put on offer for the question, may be built now. */
    static boolean hovelOpen() {
        int[] offer = World.eventTable;
        World.eventTable = new int[] {46 << 16};
        boolean open = KingdomMenu.canBuild(46, true);
        World.eventTable = offer;
        return open;
    }

    /** The named map with 6 more columns of open ground (raw tile 0): 70 tiles wide. */
    static DataInputStream widened(String name) throws Exception {
        DataInputStream in = new DataInputStream(Main.openResource(name));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(in.readShort());
        int width = in.readShort();
        int height = in.readShort();
        out.writeShort(width + 6);
        out.writeShort(height);
        out.writeInt(in.readInt()); // tile width and height
        int packs = in.readShort();
        out.writeShort(packs);
        for (int i = 0; i < packs; i++) {
            out.writeByte(in.readByte());
        }
        in.readFully(new byte[width * height * 2]);
        out.write(new byte[(width + 6) * height * 2]);
        for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
        }
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /** The counters a new level begins anew (World.reset, load), as they stand (one entry each). */
    static int[] counters() {
        return new int[] {World.dayTicks, World.fallenHeroes};
    }
}
