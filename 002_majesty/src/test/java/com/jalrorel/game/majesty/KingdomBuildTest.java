package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Building, research and upgrades on the kingdom map of level 0 (state 20), and the building cap they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingdomBuildTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Whether the 3x3 footprint around the tile lies on explored ground where no unit stands. */
    static boolean open(int x, int y) {
        for (int i = x - 1; i <= x + 1; i++) {
            for (int j = y - 1; j <= y + 1; j++) {
                if ((World.tileFlags[i][j] & 3) != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * In placement, touches the tile where it is drawn (once the view stands still) if its
     * footprint looks free and it is on screen, and confirms; the building placed there, or null
     * (a unit that walks onto the spot first keeps the placement open).
     */
    static Unit place(Host host, int type, int tx, int ty) throws Exception {
        if (!open(tx, ty)) {
            return null;
        }
        for (int t = 0; t < 50 && (World.focusX != 0 || World.focusY != 0); t++) {
            host.run(100);
        }
        int x = World.nodeTable[tx << 1][ty] + World.halfTileWidth - World.cameraX2;
        int y = World.nodeTable[(tx << 1) + 1][ty] - World.cameraY;
        if (x < 60 || x > Host.WIDTH - 60 || y < 60 || y > Host.HEIGHT - 60) {
            return null;
        }
        host.touch(x, y);
        host.run(300);
        if (KingdomMenu.cursorX != tx || KingdomMenu.cursorY != ty || !KingdomMenu.canPlace()) {
            return null;
        }
        host.touch(Hud.buyCount + (Hud.hintWidth >> 1), Hud.timerFrames + (Hud.bannerOffset >> 1));
        if (!GameFlowTest.reach(host, 20, 5)) {
            return null;
        }
        for (int t = 0; t < 50; t++) {
            for (ListNode n = World.activeList; n != null; n = n.getNext()) {
                MapObject o = n.getItem();
                if (o != null && o.type == type && o.tileX == tx && o.tileY == ty) {
                    return (Unit) o;
                }
            }
            host.run(100);
        }
        return null;
    }

    /**
     * The palace's build list, the row of the type tapped twice, then the tiles around the palace,
     * nearest first, until one takes the building.
     */
    static Unit build(Host host, int type) throws Exception {
        KingdomHeroTest.openPanel(host, World.player);
        KingdomHeroTest.cell(host, 43);
        assertEquals("the build list", 6, Hud.stage);
        int row = 0;
        for (int i = 0; KingdomMenu.mapMenuToType(i) != type; i++) {
            if (KingdomMenu.canBuild(KingdomMenu.mapMenuToType(i), false)) {
                row++;
            }
        }
        int y = Hud.listY + Hud.cellPitch * row + (Hud.cellPitch >> 1);
        host.touch(Hud.listX + (Hud.itemWidth >> 1), y);
        host.run(300);
        host.touch(Hud.listX + (Hud.itemWidth >> 1), y);
        assertTrue("placing", GameFlowTest.reach(host, 23, 5));
        assertEquals(type, KingdomMenu.buildingType);
        int px = World.player.tileX;
        int py = World.player.tileY;
        // rings of tiles around the palace, nearest first
        for (int r = 4; r < 10; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    Unit placed = Math.max(Math.abs(dx), Math.abs(dy)) == r && Fonts.state == 23 ? place(host, type, px + dx, py + dy) : null;
                    if (placed != null) {
                        return placed;
                    }
                }
            }
        }
        throw new AssertionError("nothing placed");
    }

    /**
     * On one start (a second start in a JVM does not run the game again): a
     * blacksmith picked from the palace's build list and set on a free spot stands there, under
     * construction, paid for. Once built, its weapon research takes its price (5% off while a
     * blacksmith stands) and with the loop's ticks raises its weapon level; its upgrade is refused
     * until armour is researched too, and takes nothing.
     */
    @Test
    public void blacksmithIsBuiltAndResearchesWeapons() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        // the build list reads whole: its rows span the list, and each row's ends (a row height
        // wide) hold the portrait and the price, here the ranger guild's 1400
        KingdomHeroTest.openPanel(host, World.player);
        KingdomHeroTest.cell(host, 43);
        assertEquals("the build list", 6, Hud.stage);
        host.save("build-list");
        Bitmap list = host.frame();
        int top = Hud.listY + (Hud.itemGap >> 1);
        int end = Hud.listX + Hud.itemWidth;
        assertEquals("the row spans the list", Color.rgb(60, 50, 40), list.getPixel(end - 2, top + 2));
        assertEquals("the whole portrait", Color.rgb(150, 100, 50), list.getPixel(Hud.listX + (Hud.holdCount2 >> 1), top + (Hud.holdCount2 >> 1)));
        int half = Fonts.font.getStringWidth("1400") >> 1;
        int mid = end - (Hud.holdCount2 >> 1);
        assertTrue("the price's first digit", BannerTest.drawn(list, mid - half, top, mid - half + 6, top + Hud.holdCount2, Color.WHITE));
        assertTrue("its last, inside the list", mid + half <= end
                && BannerTest.drawn(list, mid + half - 6, top, mid + half, top + Hud.holdCount2, Color.WHITE));
        host.key(4);
        host.run(300);
        int gold = World.gold;
        Unit smithy = build(host, 39);
        assertEquals("its price is taken", gold - 500, World.gold);
        assertEquals("it is counted", 1, World.blacksmithCount);
        assertEquals("under construction", 17, smithy.state & 0xff);

        for (int i = 0; i < 600 && (smithy.state & 0xff) != 7; i++) {
            host.run(100);
        }
        assertEquals("built", 7, smithy.state & 0xff);
        KingdomHeroTest.openPanel(host, smithy);
        gold = World.gold;
        int weapons = smithy.weaponLevel;
        KingdomHeroTest.cell(host, 34);
        assertEquals("the research is ordered", 0x300, smithy.state & 0xff00);
        assertEquals("its price", gold - Hud.LEVEL_BONUS[weapons - 1] * 95 / 100, World.gold);
        gold = World.gold;
        KingdomHeroTest.cell(host, 42);
        assertEquals("no upgrade before the armour", gold, World.gold);
        assertEquals(1, smithy.speedFactor);
        assertEquals(GameResources.getString("shortTxtNeedMoreUpdates"), KingdomMenu.requirementMessage);
        for (int i = 0; i < 900 && smithy.weaponLevel == weapons; i++) {
            host.run(100);
        }
        assertEquals("researched", weapons + 1, smithy.weaponLevel);
        assertEquals("the order is done", 0, smithy.state & 0xff00);
        assertEquals(null, Fonts.errorMessage);
    }

    /** The building cap (World.maxBuildings) counts every building, whatever its type. */
    @Test
    public void buildingCapCountsEveryBuilding() {
        World.eventTable = new int[] {33 << 16, 34 << 16, 39 << 16};
        for (int i = 0; i < 29; i++) {
            KingdomMenu.onObjectAdded(33);
        }
        KingdomMenu.onObjectAdded(39);
        assertFalse("30 buildings stand: none more", KingdomMenu.canBuild(34, true));
        assertTrue("still on offer", KingdomMenu.canBuild(34, false));
        KingdomMenu.onObjectRemoved(33, false);
        assertTrue("29: one more", KingdomMenu.canBuild(34, true));
    }
}
