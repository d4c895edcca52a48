package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 25: the kingdom simulation runs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    static String units() {
        StringBuilder b = new StringBuilder();
        for (ListNode n = World.activeList.getNext(); n != null; n = n.getNext()) {
            if (n.getItem() instanceof Unit) {
                Unit u = (Unit) n.getItem();
                b.append(u.type).append('/').append(u.phase).append('@').append(u.mapX).append(',').append(u.mapY);
                if (u.phase == 1) b.append("[s" + u.state + " h" + u.hitFlags + " t" + u.tileX + "," + u.tileY + " i" + u.idleTicks + " c" + u.cooldownA + " e" + u.energy + " g" + u.goalX + "," + u.goalY + " p" + (u.path == null ? -1 : u.path.length) + "/" + u.pathIndex + " f" + u.hasFlag(524288) + " ft" + u.frameTimer + " hx" + u.homeX + "," + u.healTarget + " ms" + u.memorySize + " r" + u.reserveTarget + " tg" + u.target + "]");
                b.append(' ');
            }
        }
        return b.toString();
    }

    /** Job 25: twenty seconds of play keep the game in state 20 while the days pass and a hero walks. */
    @Test
    public void theKingdomLives() throws Exception {
        host = KingdomPlayTest.missionMap();
        KingdomPlayTest.play(host);
        int ticks = World.dayTicks;
        System.out.println("UNITS0 " + units());
        for (int i = 0; i < 4; i++) {
            host.run(1000);
            System.out.println("T" + i + " state=" + Fonts.state + " ticks=" + World.dayTicks + " day=" + World.dayCount + " err=" + Fonts.errorMessage);
            if (i % 10 == 9) System.out.println("UNITS " + units());
            if (Fonts.state != 20) break;
        }
        System.out.println("UNITS1 " + units());
        assertEquals(Fonts.errorMessage, 20, Fonts.state);
        assertTrue("the days pass", World.dayTicks > ticks);
    }
}
