package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** On level 0 in play: bounties and explore flags, spells, the reward amounts of the awards panel, the unit lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingdomOrdersTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** The map's right button: inspect, or confirm a flag or a target. */
    static void confirm(Host host) throws InterruptedException {
        host.touch(Hud.buyCount + (Hud.hintWidth >> 1), Hud.timerFrames + (Hud.bannerOffset >> 1));
        host.run(500);
    }

    /** A hero out on the map, not resting indoors nor making for home (6, 8, 33), that no other unit covers. */
    static Unit hero(Host host) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            for (Unit u : PlayTest.heroes()) {
                if (!ObjectFilter.isInvalidTarget(u) && u.hitFlags != 6 && u.hitFlags != 8 && u.hitFlags != 33
                        && Fonts.findUnitAt(u.mapX, u.mapY - 8, World.tileWidth) == u) {
                    return u;
                }
            }
            host.run(100);
        }
        throw new AssertionError("no hero out on the map");
    }

    /**
     * The bottom status line shows the text whole: its letters (the font's white) lie inside the
     * bar's text area, clear of its upper and lower edges, where a cut line ends.
     */
    static void statusWhole(Host host, String text) {
        assertEquals(text, Hud.descText);
        Bitmap frame = host.frame();
        int top = Hud.panelY + 3;
        int bottom = Hud.panelY + Hud.panelHeight - 3;
        int first = -1;
        int last = -1;
        for (int y = Hud.panelY; y < Host.HEIGHT; y++) {
            for (int x = Hud.offsetX; x < Hud.offsetX + Hud.panelWidth; x++) {
                int c = frame.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    first = first < 0 ? y : first;
                    last = y;
                }
            }
        }
        assertTrue("\"" + text + "\" is drawn on the status line", first >= 0);
        assertTrue("\"" + text + "\" reads whole: its letters (y " + first + "-" + last + ") within the text area (y " + top + "-" + (bottom - 1) + ")",
                first > top && last < bottom - 1);
    }

    /**
     * On one start (a second start in the same JVM keeps the first game's statics and
     * never reaches the menu). Level 0's temple offers the heal, which from a wounded hero's
     * spell menu costs 200 gold and heals, and is refused once the treasury cannot pay for it.
     * The palace's awards panel puts an explore flag on a tapped tile and sets 100 gold aside
     * on it, its list of the flag's units opens, and its + and - move that amount. The panel's
     * flag reward, moved by its + and -, is what the next flag takes; a guild's list closes with
     * its panel; the palace's list of its warders opens the chosen warder's panel.
     */
    @Test
    public void bountiesRewardAmountsAndSpells() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);

        assertEquals("level 0's temple offers the heal", 1, World.maxTempleLevel);
        // wounded as the spell menu opens; a hero who goes indoors or walks off before the heal is
        // cast is no target, and another one is picked
        Unit hero = null;
        int gold = 0;
        for (int i = 0; i < 10 && (hero == null || World.gold != gold - 200); i++) {
            if (Fonts.state == 22) {
                host.key(4);
                host.run(300);
            }
            hero = hero(host);
            if (!KingdomHeroTest.panel(host, hero) || !KingdomHeroTest.has(16)) {
                continue;
            }
            KingdomHeroTest.cell(host, 16);
            gold = World.gold;
            hero.health = 5;
            if (KingdomHeroTest.has(64)) {
                KingdomHeroTest.cell(host, 64);
            }
        }
        assertEquals("the spell's price", gold - 200, World.gold);
        for (int i = 0; i < 30 && hero.health < hero.maxHealth; i++) {
            host.run(100);
        }
        assertEquals("healed", hero.maxHealth, hero.health);
        host.key(4);
        host.run(300);
        assertEquals("Back leaves the panel", 20, Fonts.state);

        KingdomHeroTest.openPanel(host, World.player);
        KingdomHeroTest.cell(host, 48);
        assertEquals("the awards panel", 8, Hud.stage);
        host.run(300);
        host.save("orders-awards-status");
        statusWhole(host, GameResources.getString("setAward"));
        KingdomHeroTest.cell(host, 50);
        assertEquals("flag mode", 25, Fonts.state);
        // a tile far from the town, whose idle units would explore it at once
        host.touch(740, 40);
        host.run(300);
        confirm(host);
        assertEquals("the flag's reward panel", 22, Fonts.state);
        assertEquals(9, Hud.stage);
        KingdomHeroTest.cell(host, 54);
        assertTrue("the flag's unit list opens", Hud.active);
        assertEquals("one flag", 1, World.exploreAwardCount);
        assertTrue("on the tapped tile", Math.abs(World.counters[2] - World.cameraX2 - 740) <= World.tileWidth
                && Math.abs(World.counters[3] - World.cameraY - 40) <= World.tileWidth);
        gold = World.gold;
        KingdomHeroTest.cell(host, 52);
        KingdomHeroTest.cell(host, 52);
        assertEquals("200 gold on the flag", 200, World.exploreAwardValues[0]);
        KingdomHeroTest.cell(host, 53);
        assertEquals("100 back", 100, World.exploreAwardValues[0]);
        assertEquals("taken from the treasury", gold - 100, World.gold);
        KingdomHeroTest.cell(host, 62);
        assertEquals("back on the map", 20, Fonts.state);
        assertEquals("the flag stays", 1, World.exploreAwardCount);

        KingdomHeroTest.openPanel(host, World.player);
        KingdomHeroTest.cell(host, 48);
        KingdomHeroTest.cell(host, 60);
        KingdomHeroTest.cell(host, 60);
        assertEquals("+ raises the flag reward", 200, World.areaRewardAmount);
        KingdomHeroTest.cell(host, 61);
        assertEquals("- lowers it", 100, World.areaRewardAmount);
        KingdomHeroTest.cell(host, 50);
        host.touch(740, 100);
        host.run(300);
        gold = World.gold;
        confirm(host);
        assertEquals("the second flag's reward panel", 9, Hud.stage);
        assertEquals("the panel's amount", 100, World.exploreAwardValues[World.exploreAwardIndex]);
        assertEquals(gold - 100, World.gold);
        KingdomHeroTest.cell(host, 62);
        assertEquals(20, Fonts.state);

        // a guild's list closes with its panel: after Back the palace's panel opens with no list
        KingdomHeroTest.openPanel(host, KingdomHeroTest.first(33));
        KingdomHeroTest.cell(host, 29);
        assertTrue("the guild's list opens", Hud.active);
        host.key(4);
        host.run(300);
        assertEquals(20, Fonts.state);
        Unit palace = World.player;
        KingdomHeroTest.openPanel(host, palace);
        assertTrue("no list left over the next panel", !Hud.active);
        host.save("orders-palace-panel");
        // a Close held down (Hud counts a held press up to its frame 2) looks apart from an
        // untouched cell and from a refused cell's grey; lifted there, it closes the panel
        int[] close = KingdomHeroTest.find(2);
        int cx = close[0] + (close[2] >> 1);
        int cy = close[1] + (close[3] >> 1);
        long t = SystemClock.uptimeMillis();
        host.gameView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        for (int i = 0; i < 50 && close[6] < 2; i++) {
            host.run(100);
        }
        host.run(300);
        host.save("orders-held-close");
        int held = KingdomHeroTest.cellColour(host, 2);
        assertEquals("held", 2, close[6]);
        assertTrue("a held Close looks apart from an untouched and a refused cell",
                held != Color.rgb(50, 90, 170) && held != Color.rgb(110, 110, 110));
        host.gameView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, cx, cy, 0));
        for (int i = 0; i < 30 && Fonts.state != 20; i++) {
            host.run(100);
        }
        assertEquals("Close closes the panel", 20, Fonts.state);
        KingdomHeroTest.openPanel(host, palace);

        // the palace's list of its warders: a first tap marks one, a second opens its panel
        KingdomHeroTest.cell(host, 29);
        assertTrue("the list opens", Hud.active);
        int rows = palace.residentCount;
        assertTrue("one row a resident", rows > 0 && rows <= palace.maxResidents);
        Unit resident = palace.residents[rows - 1];
        assertEquals("a warder", 15, resident.type);
        // a tap in the gap over the centred rows marks none
        assertTrue("the rows are centred", Hud.listScroll > 0);
        host.touch(Hud.listX2 + (Hud.listWidth >> 1), Hud.listY2 + Hud.listScroll - 1);
        host.run(300);
        assertSame("no row under the tap", null, Hud.hoverEntity);
        int y = Hud.listY2 + Hud.listScroll + (rows - 1) * Hud.itemHeight + (Hud.itemHeight >> 1);
        host.touch(Hud.listX2 + (Hud.listWidth >> 1), y);
        host.run(300);
        assertSame(resident, Hud.hoverEntity);
        host.save("orders-palace-list");
        // the rows show the warders' portraits (the placeholder units' blue) in the list
        Bitmap frame = host.frame();
        boolean portrait = false;
        for (int py = Hud.listY2; py < Hud.listY2 + Hud.listHeight; py++) {
            for (int px = Hud.listX2; px < Hud.listX2 + Hud.listWidth; px++) {
                portrait |= frame.getPixel(px, py) == Color.rgb(40, 90, 220);
            }
        }
        assertTrue("the warders' rows are drawn", portrait);
        // each row's portrait, whole name and health bar stand apart: down the portraits' column one
        // portrait a row, the name on one line beside it, the bar under the name within its row
        int runs = 0;
        for (int py = Hud.listY2 + Hud.listScroll, in = 0; py < Hud.listY2 + Hud.listScroll + rows * Hud.itemHeight; py++) {
            int blue = frame.getPixel(Hud.listX2 + (Hud.itemHeight >> 1), py) == Color.rgb(40, 90, 220) ? 1 : 0;
            runs += blue > in ? 1 : 0;
            in = blue;
        }
        assertEquals("one portrait a row", rows, runs);
        String name = resident.phase == 1 ? GameResources.getName(15, resident.nameIndex) : KingdomMenu.getHeroHeader(15);
        int half = Fonts.font.getHeight() >> 1;
        int words = Fonts.font.drawWrapped(null, name, 0, 0, 0, Hud.listWidth - Hud.itemHeight, Hud.itemHeight - half, 3);
        assertEquals("the whole name: " + name, Fonts.font.drawWrapped(null, name, 0, 0, 0, 1000, 1000, 3),
                Fonts.font.drawWrapped(null, name, 0, 0, 0, Hud.listWidth - Hud.itemHeight, 1000, 3));
        assertTrue("the bar under the name, in its row", words + half <= Hud.itemHeight);
        host.touch(Hud.listX2 + (Hud.listWidth >> 1), y);
        host.run(300);
        assertSame("the chosen warder's panel", resident, Hud.currentEntity);
        assertEquals(22, Fonts.state);
        assertEquals(null, Fonts.errorMessage);
        host.key(4);
        host.run(300);
        assertEquals(20, Fonts.state);

        // 22 refused: markets, the dearest of level 0's buildings, take the treasury down to less
        // than any building costs; heals are cast until one is refused for want of gold.
        for (int i = 0; i < 6 && World.gold >= KingdomMenu.getBuildCost(41); i++) {
            KingdomBuildTest.build(host, 41);
        }
        for (int i = 0; i < 6 && World.gold >= KingdomMenu.getBuildCost(39); i++) {
            KingdomBuildTest.build(host, 39);
        }
        String noGold = GameResources.getString("shortTxtNoGold");
        for (int i = 0; i < 10 && !Hud.statusText.startsWith(noGold); i++) {
            if (Fonts.state != 22 || Hud.stage != 13 || ObjectFilter.isInvalidTarget(Hud.currentEntity)) {
                if (Fonts.state == 22) {
                    host.key(4);
                    host.run(300);
                }
                if (!KingdomHeroTest.panel(host, hero(host)) || !KingdomHeroTest.has(16)) {
                    continue;
                }
                KingdomHeroTest.cell(host, 16);
            }
            gold = World.gold;
            if (KingdomHeroTest.has(64)) {
                KingdomHeroTest.cell(host, 64);
            }
        }
        assertTrue("refused for want of gold", Hud.statusText.startsWith(noGold));
        assertTrue(gold < 200);
        assertTrue("nothing taken", World.gold >= gold);
    }
}
