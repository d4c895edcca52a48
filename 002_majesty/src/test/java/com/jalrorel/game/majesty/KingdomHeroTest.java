package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 20 and 24 on level 0 in play: a guild's panel hires a hero; a unit's panel dismisses or destroys it; every unit's panel opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingdomHeroTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Whether the unit with this serial number still stands on the map, not fallen or in ruins (units are reused once gone). */
    static boolean onMap(int serial) {
        for (ListNode n = World.activeList; n != null; n = n.getNext()) {
            Unit u = (Unit) n.getItem();
            if (u != null && u.serialNumber == serial && u.state != 6 && u.state != 11 && (u.state & 0xff) != 12) {
                return true;
            }
        }
        return false;
    }

    static Unit first(int type) {
        for (ListNode n = World.activeList; n != null; n = n.getNext()) {
            Unit u = (Unit) n.getItem();
            if (u != null && u.type == type && u.state != 6) {
                return u;
            }
        }
        return null;
    }

    /**
     * Where the unit is on screen: the point of its box nearest the middle that no unit before it
     * in the list covers (findUnitAt takes the first whose box holds the point).
     */
    static int[] aim(Unit unit) {
        int t = World.tileWidth;
        int x = unit.mapX;
        int y = unit.mapY - (t >> 1);
        int[] at = {x, y};
        for (int p = 0, d = t * t; p < t * t; p++) {
            int dx = p % t - (t >> 1);
            int dy = p / t - (t >> 1);
            if (dx * dx + dy * dy < d && Fonts.findUnitAt(x + dx, y + dy, t) == unit) {
                d = dx * dx + dy * dy;
                at = new int[] {x + dx, y + dy};
            }
        }
        return new int[] {at[0] - World.cameraX2, at[1] - World.cameraY};
    }

    /**
     * Taps the unit on the map where it is as the finger lifts (again while it is not selected),
     * then the inspect button; the first help message over a building is closed.
     */
    static void openPanel(Host host, Unit unit) throws InterruptedException {
        panel(host, unit);
        assertSame(unit, World.selectedObject);
        assertEquals(22, Fonts.state);
        assertSame(unit, Hud.currentEntity);
    }

    /** openPanel's touches; whether the unit's panel is open. */
    static boolean panel(Host host, Unit unit) throws InterruptedException {
        for (int i = 0; i < 10 && World.selectedObject != unit; i++) {
            host.touch(() -> aim(unit));
            host.run(300);
        }
        if (World.selectedObject != unit) {
            return false;
        }
        for (int i = 0; i < 3 && Fonts.state == 20; i++) {
            host.touch(Hud.buyCount + (Hud.hintWidth >> 1), Hud.timerFrames + (Hud.bannerOffset >> 1));
            for (int j = 0; j < 20 && Fonts.state == 20; j++) {
                host.run(100);
            }
        }
        // the help message comes with the panel's first frame
        host.run(300);
        if (Fonts.state == 21) {
            KingdomMapTest.item(host, 0);
        }
        return Fonts.state == 22 && Hud.currentEntity == unit;
    }

    /** Touches the panel's cell of the given kind. */
    static void cell(Host host, int kind) throws InterruptedException {
        for (int i = 0; i < Hud.hitAreaCount; i++) {
            int[] a = Hud.gridCells[i];
            if (a[4] == kind) {
                host.touch(a[0] + (a[2] >> 1), a[1] + (a[3] >> 1));
                host.run(300);
                return;
            }
        }
        throw new AssertionError("no cell " + kind + " at stage " + Hud.stage);
    }

    /**
     * Jobs 20 and 24 on one start (a second start in this JVM does not run the game again): the
     * warrior guild's hire button takes the hero's price and the guild trains a new hero; yes to the
     * dismiss question sends that hero away, not as fallen; yes to the destroy question brings a
     * guild down; a monster's or a collector's panel opens.
     */
    @Test
    public void hireDismissAndDestroy() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        Unit guild = first(33);
        int gold = World.gold;
        int heroes = World.heroCount;
        int residents = guild.residentCount;
        openPanel(host, guild);
        cell(host, 25);
        assertEquals("the hero's price is paid", gold - KingdomMenu.getBaseValue(33), World.gold);
        cell(host, 2);
        assertEquals("the panel closes", 20, Fonts.state);
        for (int i = 0; i < 300 && guild.residentCount == residents; i++) {
            host.run(100);
        }
        assertEquals(residents + 1, guild.residentCount);
        Unit hired = guild.residents[residents];
        assertEquals("the guild's hero", 0, hired.type);
        assertTrue("on the map", onMap(hired.serialNumber));
        assertEquals(heroes + 1, World.heroCount);
        host.run(2000);
        assertEquals("the new hero rests in its guild, the game goes on", null, Fonts.errorMessage);

        // rested, the new hero walks out and can be dismissed
        for (int i = 0; i < 400 && hired.state == 10; i++) {
            host.run(100);
        }
        int serial = hired.serialNumber;
        heroes = World.heroCount;
        openPanel(host, hired);
        cell(host, 17);
        assertEquals("the dismiss question", 19, Hud.stage);
        cell(host, 240);
        assertEquals(20, Fonts.state);
        for (int i = 0; i < 20 && World.heroCount == heroes; i++) {
            host.run(100);
        }
        assertEquals("the hero left", heroes - 1, World.heroCount);
        assertTrue(!onMap(serial));
        assertEquals("not counted as fallen", 0, World.counterAT);

        guild = first(34);
        serial = guild.serialNumber;
        int guilds = World.monsterCount;
        openPanel(host, guild);
        cell(host, 17);
        assertEquals("the destroy question", 18, Hud.stage);
        cell(host, 240);
        assertEquals(20, Fonts.state);
        for (int i = 0; i < 50 && World.monsterCount == guilds; i++) {
            host.run(100);
        }
        assertEquals("one ranger guild less", guilds - 1, World.monsterCount);
        assertTrue("the building fell", !onMap(serial));
        assertEquals(null, Fonts.errorMessage);

        // a monster's or a collector's panel (stage 1) opens too; when the unit falls or goes
        // indoors first (its object may already serve another unit), another one is tried
        boolean open = false;
        for (int i = 0; i < 300 && !open; i++) {
            Unit unit = null;
            for (ListNode n = World.activeList; n != null; n = n.getNext()) {
                Unit u = (Unit) n.getItem();
                int x = u == null ? -1 : u.mapX - World.cameraX2;
                int y = u == null ? -1 : u.mapY - World.cameraY;
                if (u != null && (u.phase == 2 || u.type == 15) && (u.state & 0xff) != 10 && x > 100 && x < 700 && y > 60 && y < 420
                        && Fonts.findUnitAt(u.mapX, u.mapY - 8, World.tileWidth) == u) {
                    unit = u;
                }
            }
            if (unit == null) {
                host.run(100);
            } else if (panel(host, unit) && Hud.stage == 1) {
                open = true;
            } else if (Fonts.state == 22) {
                host.key(4);
            }
        }
        assertTrue(open);
        host.run(500);
        assertEquals(null, Fonts.errorMessage);
    }
}
