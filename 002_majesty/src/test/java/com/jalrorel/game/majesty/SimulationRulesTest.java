package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The simulation's own rules (job 25), called directly on the program's objects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimulationRulesTest {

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
}
