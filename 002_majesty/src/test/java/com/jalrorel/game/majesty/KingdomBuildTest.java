package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 18 and 19 on the kingdom map of level 0 (state 20), and the building cap they rest on. */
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

    /** Taps a building on the map where no unit stands over it, then the inspect button; its help message, shown once, is closed. */
    static void openPanel(Host host, Unit building) throws Exception {
        int t = World.tileWidth;
        int x = building.mapX;
        int y = building.mapY - 8;
        for (int p = 0; p < t * t && Fonts.findUnitAt(x, y, t) != building; p++) {
            x = building.mapX - (t >> 1) + p % t;
            y = building.mapY - t + p / t;
        }
        host.touch(x - World.cameraX2, y - World.cameraY);
        host.run(300);
        host.touch(Hud.buyCount + (Hud.hintWidth >> 1), Hud.timerFrames + (Hud.bannerOffset >> 1));
        host.run(500);
        if (Fonts.state == 21) {
            KingdomMapTest.item(host, 0);
        }
        assertEquals(22, Fonts.state);
        assertSame(building, Hud.currentEntity);
    }

    /** Touches the open panel's first cell of the given kind. */
    static void cell(Host host, int kind) throws Exception {
        for (int i = 0; i < Hud.hitAreaCount; i++) {
            int[] a = Hud.gridCells[i];
            if (a[4] == kind) {
                host.touch(a[0] + (a[2] >> 1), a[1] + (a[3] >> 1));
                host.run(300);
                return;
            }
        }
        throw new AssertionError("no cell " + kind + " on stage " + Hud.stage);
    }

    /**
     * The palace's build list, the row of the type tapped twice, then spots near the palace tapped
     * on the map until one is free (units walk and houses go up), and the placement confirmed.
     */
    static Unit build(Host host, int type) throws Exception {
        openPanel(host, World.player);
        cell(host, 43);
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
        int[] spots = {11, 21, 21, 11, 10, 10, 22, 22, 12, 24, 24, 12};
        for (int i = 0; i < spots.length && Fonts.state == 23; i += 2) {
            int x = World.nodeTable[spots[i] << 1][spots[i + 1]] + World.halfTileWidth - World.cameraX2;
            int sy = World.nodeTable[(spots[i] << 1) + 1][spots[i + 1]] - World.cameraY;
            host.touch(x, sy);
            host.run(300);
            if (KingdomMenu.cursorX == spots[i] && KingdomMenu.cursorY == spots[i + 1] && KingdomMenu.canPlace()) {
                host.touch(Hud.buyCount + (Hud.hintWidth >> 1), Hud.timerFrames + (Hud.bannerOffset >> 1));
                assertTrue("placed", GameFlowTest.reach(host, 20, 5));
                for (int t = 0; t < 50; t++) {
                    for (ListNode n = World.activeList; n != null; n = n.getNext()) {
                        MapObject o = n.getItem();
                        if (o != null && o.type == type && o.tileX == spots[i] && o.tileY == spots[i + 1]) {
                            return (Unit) o;
                        }
                    }
                    host.run(100);
                }
            }
        }
        throw new AssertionError("nothing placed");
    }

    /**
     * Jobs 18 and 19 on one start (a second start in a JVM does not run the game again). 18: a
     * blacksmith picked from the palace's build list and set on a free spot stands there, under
     * construction, paid for. 19: once built, its weapon research takes its price (5% off while a
     * blacksmith stands) and with the loop's ticks raises its weapon level; its upgrade is refused
     * until armour is researched too, and takes nothing.
     */
    @Test
    public void blacksmithIsBuiltAndResearchesWeapons() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        int gold = World.gold;
        Unit smithy = build(host, 39);
        assertEquals("its price is taken", gold - 500, World.gold);
        assertEquals("it is counted", 1, World.counterQ);
        assertEquals("under construction", 17, smithy.state & 0xff);

        for (int i = 0; i < 600 && (smithy.state & 0xff) != 7; i++) {
            host.run(100);
        }
        assertEquals("built", 7, smithy.state & 0xff);
        openPanel(host, smithy);
        gold = World.gold;
        int weapons = smithy.weaponLevel;
        cell(host, 34);
        assertEquals("the research is ordered", 0x300, smithy.state & 0xff00);
        assertEquals("its price", gold - Hud.LEVEL_BONUS[weapons - 1] * 95 / 100, World.gold);
        gold = World.gold;
        cell(host, 42);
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
