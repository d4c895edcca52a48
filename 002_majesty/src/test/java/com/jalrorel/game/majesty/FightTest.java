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

    /**
     * One start: the warrior (type 0, set up by initArcher) and the rat (type 80, initRandomUnit)
     * fight once the rat stands next to him and he is ordered to attack it; then a hero of type 2
     * (set up in configure's own case) rests in the warriors' guild until its rest is over.
     */
    @Test
    public void heroAndRatFightAndAnotherHeroRests() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        Unit hero = KingdomHeroTest.first(0);
        Unit rat = KingdomHeroTest.first(80);
        int heroHp = hero.health;
        int ratHp = rat.health;
        // the rat steps next to the warrior, who takes it as his target (the AI's attack order, 23)
        UnitLogic.setCell(rat, hero.tileX + 1, hero.tileY);
        hero.leader = rat;
        ObjectFilter.changeAction(hero, 23);
        until(host, 60, () -> hero.health < heroHp || rat.health < ratHp);
        assertTrue("blows are struck", hero.health < heroHp || rat.health < ratHp);

        Unit guild = KingdomHeroTest.first(33);
        Unit other = (Unit) World.spawnObject(guild.tileX, guild.tileY, guild.mapX, guild.mapY, 2, true, null, 1, 99, 1);
        ObjectFilter.changeAction(other, 7);
        assertEquals("resting", 10, other.state);
        until(host, 120, () -> other.state != 10);
        assertTrue("the rest is over", other.state != 10);
    }
}
