package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** On level 0 in play: a guild's panel hires a hero; a unit's panel dismisses or destroys it; every unit's panel opens. */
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
            if (u != null && u.serialNumber == serial && stands(u)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the object stands, not fallen or in ruins. */
    static boolean stands(MapObject o) {
        return o.state != 6 && o.state != 11 && (o.state & 0xff) != 12;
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
        int[] a = find(kind);
        host.touch(a[0] + (a[2] >> 1), a[1] + (a[3] >> 1));
        host.run(300);
    }

    /** The panel's cell of the given kind. */
    static int[] find(int kind) {
        for (int i = 0; i < Hud.hitAreaCount; i++) {
            if (Hud.gridCells[i][4] == kind) {
                return Hud.gridCells[i];
            }
        }
        throw new AssertionError("no cell " + kind + " at stage " + Hud.stage);
    }

    /** Whether the open panel has a cell of the given kind. */
    static boolean has(int kind) {
        for (int i = 0; i < Hud.hitAreaCount; i++) {
            if (Hud.gridCells[i][4] == kind) {
                return true;
            }
        }
        return false;
    }

    /** The colour drawn just inside the top left corner of the panel's cell of the given kind. */
    static int cellColour(Host host, int kind) {
        int[] a = find(kind);
        return host.frame().getPixel(a[0] + 2, a[1] + 2);
    }

    /**
     * A heal from a hero's spell panel, opened again when its hero went indoors or the panel
     * closed; nothing when the hero walked off or went in before it.
     */
    static void heal(Host host) throws InterruptedException {
        if (Fonts.state != 22 || Hud.stage != 13 || ObjectFilter.isInvalidTarget(Hud.currentEntity)) {
            if (Fonts.state == 22) {
                host.key(4);
            }
            if (!panel(host, KingdomOrdersTest.hero(host)) || !has(16)) {
                return;
            }
            cell(host, 16);
        }
        if (has(64)) {
            cell(host, 64);
        }
    }

    /** The hired hero's own panel, touched again while it walks off or rests indoors. */
    private static void openHired(Host host, Unit hired) throws InterruptedException {
        if (Fonts.state == 22) {
            host.key(4);
        }
        for (int i = 0; i < 400 && (hired.state == 10 || !panel(host, hired)); i++) {
            if (Fonts.state == 22) {
                host.key(4);
            }
            host.run(100);
        }
        assertSame(hired, Hud.currentEntity);
        assertEquals(2, Hud.stage);
    }

    /**
     * On one start (a second start in this JVM does not run the game again): the
     * warrior guild's hire button takes the hero's price and the guild trains a new hero; yes to the
     * destroy question brings a guild down; the tenth heal, cast on the new hero, opens the
     * achievement page (20) over play, drawn whole with no message log over it; a warrior's panel
     * is drawn whole; yes to the dismiss question sends that hero away, not as fallen; a monster's
     * or a collector's panel opens.
     */
    @Test
    public void hireDismissAndDestroy() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        // nine heals from a hero's spell panel (the count the achievement reads); the tenth comes below
        for (int i = 0; i < 40 && Fonts.stats[0] < 9; i++) {
            heal(host);
        }
        assertEquals(9, Fonts.stats[0]);
        if (Fonts.state == 22) {
            host.key(4);
        }

        Unit guild = first(33);
        int gold = World.gold;
        int heroes = World.heroCount;
        int residents = guild.residentCount;
        openPanel(host, guild);
        cell(host, 25);
        assertEquals("the hero's price is paid", gold - KingdomMenu.getBaseValue(33), World.gold);
        // the guild trains the hero with its panel open: the log's new line lies right of the side
        // cells, which look as before it
        int[] side = find(2);
        Bitmap before = host.frame();
        for (int i = 0; i < 300 && guild.residentCount == residents; i++) {
            host.run(100);
        }
        host.run(1000);
        host.save("log-beside-guild");
        Bitmap after = host.frame();
        for (int i = 0; i < Hud.hitAreaCount; i++) {
            int[] a = Hud.gridCells[i];
            for (int p = 0; a[0] == side[0] && p < a[2] * a[3]; p++) {
                int x = a[0] + p % a[2];
                int y = a[1] + p / a[2];
                assertEquals("side cell " + a[4] + " at " + x + "," + y, before.getPixel(x, y), after.getPixel(x, y));
            }
        }
        cell(host, 2);
        assertEquals("the panel closes", 20, Fonts.state);
        assertEquals(residents + 1, guild.residentCount);
        Unit hired = guild.residents[residents];
        assertEquals("the guild's hero", 0, hired.type);
        assertTrue("on the map", onMap(hired.serialNumber));
        assertEquals(heroes + 1, World.heroCount);
        host.run(2000);
        assertEquals("the new hero rests in its guild, the game goes on", null, Fonts.errorMessage);
        // rested, the new hero walks out
        for (int i = 0; i < 400 && hired.state == 10; i++) {
            host.run(100);
        }

        guild = first(34);
        int serial = guild.serialNumber;
        int guilds = World.rangerGuildCount;
        openPanel(host, guild);
        cell(host, 17);
        assertEquals("the destroy question", 18, Hud.stage);
        cell(host, 240);
        assertEquals(20, Fonts.state);
        for (int i = 0; i < 50 && World.rangerGuildCount == guilds; i++) {
            host.run(100);
        }
        assertEquals("one ranger guild less", guilds - 1, World.rangerGuildCount);
        assertTrue("the building fell", !onMap(serial));
        assertEquals(null, Fonts.errorMessage);

        // the log tells of the fall at the map's lower left, where page 20 puts Buzz; the new hero's
        // panel opens (touched again while it walks off), drawn down to its side cells; the tenth
        // heal opens the page over its spell panel: the page's title, its OK and its share row (each
        // item as its picture) are drawn whole, and the log is drawn nowhere
        int log = Color.rgb(0, 255, 255);
        for (int i = 0; i < 50 && !BannerTest.drawn(host.frame(), 0, 380, 266, Host.HEIGHT, log); i++) {
            host.run(100);
        }
        assertTrue("the log", BannerTest.drawn(host.frame(), 0, 380, 266, Host.HEIGHT, log));
        openHired(host, hired);
        assertEquals("a warrior's panel is drawn down to its side cells", Color.rgb(50, 90, 170), cellColour(host, 17));
        host.save("log-beside-hero");
        assertFalse("no log over a hero's side cells", BannerTest.drawn(host.frame(), side[0], 0, side[0] + side[2], Host.HEIGHT, log));
        cell(host, 16);
        // a hero that goes indoors before the touch takes no heal: heal() tries the next hero out
        for (int i = 0; i < 60 && Fonts.stats[0] < 10; i++) {
            heal(host);
        }
        // the page opens on a later frame: a touch or Back meanwhile would close it
        for (int i = 0; i < 50 && Dialogs.screenId != 20; i++) {
            host.run(100);
        }
        assertEquals("the achievement page", 20, Dialogs.screenId);
        host.run(500);
        host.save("achievement-over-play");
        Bitmap page = host.frame();
        int[] ok = Dialogs.items[0];
        assertTrue("its title", BannerTest.drawn(page, Dialogs.originX, Dialogs.originY, Dialogs.originX + ok[2], Dialogs.originY + ok[1], Color.WHITE));
        assertEquals("its OK", 0xFF403020, page.getPixel(Dialogs.originX + ok[0] + 4, Dialogs.originY + ok[1] + 4));
        for (int[] item : ShareMenu.itemGrid) {
            Bitmap icon = BitmapFactory.decodeStream(host.activity.getAssets().open("social_networks/sn_" + item[2] + ".png"));
            for (int p = 0; p < icon.getWidth() * icon.getHeight(); p++) {
                int x = p % icon.getWidth();
                int y = p / icon.getWidth();
                assertEquals("share item " + item[2], icon.getPixel(x, y), page.getPixel(item[0] - (item[3] >> 1) + x, item[1] - (item[4] >> 1) + y));
            }
        }
        assertFalse("no log", BannerTest.drawn(page, 0, 0, Host.WIDTH, Host.HEIGHT, log));
        KingdomPlayTest.choose(host, ok[4]);
        assertFalse(Dialogs.active);

        // the new hero can be dismissed
        openHired(host, hired);
        serial = hired.serialNumber;
        heroes = World.heroCount;
        int fallen = World.fallenHeroes;
        cell(host, 17);
        assertEquals("the dismiss question", 19, Hud.stage);
        cell(host, 240);
        assertEquals(20, Fonts.state);
        // a hero who falls in a fight meanwhile leaves as fallen; the dismissed one leaves uncounted
        for (int i = 0; i < 20 && World.heroCount + World.fallenHeroes - fallen == heroes; i++) {
            host.run(100);
        }
        assertEquals("the hero left, not counted as fallen", heroes - 1, World.heroCount + World.fallenHeroes - fallen);
        assertTrue(!onMap(serial));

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
