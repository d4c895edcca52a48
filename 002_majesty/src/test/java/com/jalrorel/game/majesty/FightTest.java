package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Unit's own fight and rest rules on level 0 in play, for heroes set up by each of Unit's set-up paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** Runs the game until done says so or the ticks run out; the game must never leave play. */
    static void until(Host host, int seconds, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            host.run(100);
            assertEquals(Fonts.errorMessage, 20, Fonts.state);
        }
    }

    /** The first unit on the map of the given phase (1 heroes, 2 monsters) that passes the test, or null. */
    static Unit find(int phase, java.util.function.Predicate<Unit> test) {
        for (ListNode n = World.activeList; n != null; n = n.getNext()) {
            Unit u = (Unit) n.getItem();
            if (u != null && u.phase == phase && u.state != 6 && test.test(u)) {
                return u;
            }
        }
        return null;
    }

    /**
     * From the map, the palace's awards panel puts an explore flag on the tile (touched where it is
     * drawn, once the view stands still) and 100 gold on it, and closes; again if a hero coming by
     * takes it at once (one standing takes a flag seven tiles away), once none is out that near.
     */
    static void flag(Host host, int x, int y) throws InterruptedException {
        int gold = 0;
        for (int n = 0; n < 3 && gold != 100; n++) {
            for (int i = 0; i < 300 && find(1, u -> (u.state & 0xff) != 10 && Math.abs(u.tileX - x) <= 8 && Math.abs(u.tileY - y) <= 8) != null; i++) {
                host.run(100);
            }
            KingdomHeroTest.openPanel(host, World.player);
            KingdomHeroTest.cell(host, 48);
            KingdomHeroTest.cell(host, 50);
            assertEquals("flag mode", 25, Fonts.state);
            for (int i = 0; i < 50 && (World.focusX != 0 || World.focusY != 0); i++) {
                host.run(100);
            }
            host.touch(World.nodeTable[x << 1][y] + World.halfTileWidth - World.cameraX2, World.nodeTable[(x << 1) + 1][y] - World.cameraY);
            host.run(300);
            KingdomOrdersTest.confirm(host);
            for (int i = 0; i < 30 && Hud.stage != 9; i++) {
                host.run(100);
            }
            KingdomHeroTest.cell(host, 52);
            KingdomHeroTest.cell(host, 62);
            int count = World.exploreAwardCount;
            gold = count > 0 ? World.exploreAwardValues[count - 1] : 0;
        }
        assertEquals("a flag with 100 gold", 100, gold);
    }

    /** The gold the heroes carry. */
    static int purses() {
        int gold = 0;
        for (Unit u : PlayTest.heroes()) {
            gold += u.cooldownTicks + u.energy2;
        }
        return gold;
    }

    /**
     * One start: an explore flag with 100 gold, set from the palace's awards panel west of the town
     * (again while no hero has walked to one, or none taken has filled the heroes' purses); a hero
     * walks to it and the heroes take its gold; heroes fight the monsters and one gains a level,
     * all by the game's own rules; then a hero of type 2 (set up in configure's own case) rests in
     * the warriors' guild until its rest is over.
     */
    @Test
    public void heroesTakeAFlagAndFightAnotherHeroRests() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        flag(host, 6, 22);
        int purses = purses();
        boolean walked = false;
        boolean paid = false;
        boolean struck = false;
        for (int i = 0; i < 2400 && !(walked && paid && struck && find(1, u -> u.speedFactor > 1) != null); i++) {
            walked |= find(1, u -> u.hitFlags == 50) != null;
            if (!(walked && paid) && World.exploreAwardCount == 0) {
                flag(host, 6, 22);
                purses = purses();
            }
            boolean flag = World.exploreAwardCount > 0;
            host.run(100);
            assertEquals(Fonts.errorMessage, 20, Fonts.state);
            paid |= flag && World.exploreAwardCount == 0 && purses() > purses;
            purses = purses();
            struck |= find(2, u -> u.health < u.maxHealth) != null;
        }
        assertTrue("a hero walks to the flag", walked);
        assertTrue("its gold goes to the heroes", paid);
        assertTrue("a monster is struck", struck);
        assertTrue("a hero gains a level", find(1, u -> u.speedFactor > 1) != null);

        Unit guild = KingdomHeroTest.first(33);
        Unit other = (Unit) World.spawnObject(guild.tileX, guild.tileY, guild.mapX, guild.mapY, 2, true, null, 1, 99, 1);
        ObjectFilter.changeAction(other, 7);
        assertEquals("resting", 10, other.state);
        until(host, 120, () -> other.state != 10);
        assertTrue("the rest is over", other.state != 10);
    }
}
