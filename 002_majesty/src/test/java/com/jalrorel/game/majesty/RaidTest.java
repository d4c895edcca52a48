package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** In a skirmish: the monsters raid the kingdom's buildings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaidTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * A skirmish started with the set-up's presets (Skirmish, the right button, the start page's Start): a monster
     * strikes a building in view, whose health falls, and the map goes on being drawn with its overview in the
     * corner while the building, still standing, shows its damage.
     */
    @Test
    public void monstersStrikeTheKingdomsBuildings() throws Exception {
        host = new Host().start();
        SkirmishTest.play(host);
        host.run(500);
        int corner = host.frame().getPixel(2, 2);
        Map<Unit, Short> health = new HashMap<>();
        Unit struck = null;
        for (int i = 0; i < 1800 && struck == null; i++) {
            host.run(100);
            assertEquals(Fonts.errorMessage, 20, Fonts.state);
            for (ListNode n = World.activeList.getNext(); n != null; n = n.getNext()) {
                if (n.getItem() instanceof Unit && n.getItem().phase == 3 && n.getItem().combatType == 1) {
                    Unit b = (Unit) n.getItem();
                    Short before = health.put(b, b.health);
                    int x = b.mapX - World.cameraX2;
                    int y = b.mapY - World.cameraY;
                    if (before != null && b.health < before && b.health > 0 && b.sourceUnit != null && b.sourceUnit.phase == 2
                            && x >= 0 && x < Host.WIDTH && y >= 0 && y < Host.HEIGHT) {
                        struck = b;
                    }
                }
            }
        }
        assertTrue("a monster strikes a building in view", struck != null);
        host.run(500);
        host.save("raid");
        assertEquals("the map's overview is still drawn", corner, host.frame().getPixel(2, 2));
    }
}
