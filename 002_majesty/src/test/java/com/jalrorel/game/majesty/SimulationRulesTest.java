package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The simulation's own rules, called directly on the program's objects or seen in play. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimulationRulesTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** A fallen palace guard lies 300 ticks, a fallen hero too, and ruins stand 600, before they go. */
    @Test
    public void theFallenAndRuinsStayAWhile() {
        Unit guard = new Unit();
        guard.type = 15;
        guard.state = 11;
        guard.animation = new Animation(-1);
        Unit hero = new Unit();
        hero.type = 2;
        hero.state = 11;
        hero.animation = new Animation(-1);
        for (int i = 0; i < 300; i++) {
            guard.updateTick();
            hero.think();
        }
        assertEquals("the guard still lies", 11, guard.state);
        assertEquals("the hero still lies", 11, hero.state);

        Unit ruin = new Unit();
        ruin.type = 33;
        ruin.phase = 3;
        ruin.state = 12;
        for (int i = 0; i < 600; i++) {
            // flag 8 (a frame after World.dirty) skips MapObject's own part of the update
            ruin.setFlag(8, true);
            ruin.update();
        }
        assertEquals("the ruins still stand", 12, ruin.state);
    }

    /** Objects of the type that stand on the map, not fallen or in ruins. */
    static int standing(int type) {
        int count = 0;
        for (ListNode n = World.activeList; n != null; n = n.getNext()) {
            MapObject o = n.getItem();
            if (o != null && o.type == type && KingdomHeroTest.stands(o)) {
                count++;
            }
        }
        return count;
    }

    /**
     * On level 0 in play the kingdom builds on its own (World.update) by what stands: a house (50)
     * for every four heroes, and sewers that take turns between their two types (51, 52). A hero
     * hired at each guild, twice, makes six; a minute of play, and more until a house stands,
     * shows never more houses than the heroes allow, and both sewer types.
     */
    @Test
    @Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
    public void autoBuildFollowsWhatStands() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        for (int i = 0; i < 4 && World.heroCount < 5; i++) {
            int heroes = World.heroCount;
            for (int type = 33; type <= 34; type++) {
                KingdomHeroTest.openPanel(host, KingdomHeroTest.first(type));
                KingdomHeroTest.cell(host, 25);
                host.key(4);
            }
            for (int t = 0; t < 300 && World.heroCount < heroes + 2; t++) {
                host.run(100);
            }
        }
        assertTrue("five heroes", World.heroCount >= 5);
        int most = 0;
        for (int i = 0; i < 360 && (i < 120 || standing(50) == 0); i++) {
            host.run(500);
            most = Math.max(most, World.heroCount);
            int houses = standing(50);
            assertTrue(houses + " houses for " + most + " heroes", houses <= most >> 2);
        }
        host.save("auto-build");
        assertTrue("a house", standing(50) > 0);
        assertTrue("both sewer types", standing(51) > 0 && standing(52) > 0);
        assertEquals(null, Fonts.errorMessage);
    }
}
