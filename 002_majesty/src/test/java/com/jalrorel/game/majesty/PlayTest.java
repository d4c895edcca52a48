/*
 * Checks that a level in play keeps the world moving. heroes() collects the Units of phase 1 from
 * World.activeList, and the test stores each hero's position packed into one int. It then runs
 * twenty host.run(1000) steps and asserts after each one that Fonts.state is still 20. Finally it
 * requires the day clock to have advanced by more than 200 ticks and at least one hero to have
 * moved.
 */
package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The kingdom simulation runs once a level is in play. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    private Host host;

    /**
     * Stops the host after each test; host stays null if the test failed before creating it.
     */
    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** The heroes (phase 1) on the map. */
    static List<Unit> heroes() {
        List<Unit> heroes = new ArrayList<>();
        // Starts after the list's head node and follows getNext until null, so the head itself is
        // never examined.
        for (ListNode n = World.activeList.getNext(); n != null; n = n.getNext()) {
            if (n.getItem() instanceof Unit && ((Unit) n.getItem()).phase == 1) {
                heroes.add((Unit) n.getItem());
            }
        }
        return heroes;
    }

    /** Twenty seconds of play: no error screen, the day clock runs and the heroes walk. */
    @Test
    public void theKingdomLives() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        int ticks = World.dayTicks;
        List<Unit> heroes = heroes();
        assertTrue("the level has heroes", heroes.size() > 0);
        int[] places = new int[heroes.size()];
        for (int i = 0; i < places.length; i++) {
            // Packs the coordinates as mapX * 10000 + mapY: for example (12, 345) becomes 120345.
            // The value changes when either coordinate does, as long as mapY stays within 0..9999.
            places[i] = heroes.get(i).mapX * 10000 + heroes.get(i).mapY;
        }
        boolean moved = false;
        for (int s = 0; s < 20; s++) {
            host.run(1000);
            // Using Fonts.errorMessage as the message makes a failure report the game's own error
            // text.
            assertEquals(Fonts.errorMessage, 20, Fonts.state);
            for (int i = 0; i < places.length; i++) {
                // The |= keeps moved true once any hero has been seen away from its start at any
                // step, even if it later walks back.
                moved |= places[i] != heroes.get(i).mapX * 10000 + heroes.get(i).mapY;
            }
        }
        assertTrue("the days pass", World.dayTicks > ticks + 200);
        assertTrue("a hero walks", moved);
    }
}
