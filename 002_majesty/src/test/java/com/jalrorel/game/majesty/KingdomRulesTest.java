package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules kingdom play rests on: difficulty scaling of spell costs and bonuses, path finding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KingdomRulesTest {

    /** The cost scale by difficulty and level (A's scaleByDifficulty). */
    @Test
    public void spellCostAndBonusFollowTheDifficulty() {
        World.battleMode = 3;
        Fonts.difficulty = 2;
        assertEquals("hard doubles", 4, World.scaleMagicCost(2));
        assertEquals("capped at 6", 6, World.scaleMagicCost(4));
        assertEquals("hard halves a bonus", 2, World.reduceByDifficulty(5));
        Fonts.difficulty = 1;
        assertEquals("normal adds half", 3, World.scaleMagicCost(2));
        assertEquals("above 4 keeps the cost", 4, World.scaleMagicCost(4));
        assertEquals("normal takes a third", 6, World.reduceByDifficulty(9));
        Fonts.difficulty = 0;
        assertEquals(2, World.scaleMagicCost(2));
        assertEquals(9, World.reduceByDifficulty(9));
        World.battleMode = 10;
        Fonts.difficulty = 2;
        assertEquals("level 10 on hard adds half", 3, World.scaleMagicCost(2));
        assertEquals("level 10 keeps the larger half", 3, World.reduceByDifficulty(5));
        World.battleMode = 9;
        assertEquals("level 9 is never scaled up", 2, World.scaleMagicCost(2));
        Fonts.difficulty = 0;
        assertEquals("but eased on easy", 1, World.scaleMagicCost(2));
        assertEquals("a free spell stays free", 0, World.scaleMagicCost(0));
    }

    /** A walker goes round a wall, one tile a step, and ends on the goal. */
    @Test
    public void pathGoesRoundAWall() {
        // What the program's start gives the game thread: its activity and its random source.
        AppCtrl.activity = Robolectric.buildActivity(android.app.Activity.class).get();
        Main.random = new java.util.Random(1);
        World.mapWidth = 20;
        World.mapHeight = 20;
        World.tileFlags = new short[20][20];
        for (int y = 0; y < 15; y++) {
            World.tileFlags[8][y] = 2;
        }
        int[] path = World.findPath(3, 3, 13, 3, 0);
        assertTrue("a path", path.length > 0);
        int x = 3;
        int y = 3;
        for (int step : path) {
            int nx = step >> 16;
            int ny = step & 0xFFFF;
            assertTrue("one tile a step", Math.abs(nx - x) <= 1 && Math.abs(ny - y) <= 1);
            assertEquals("never on the wall", 0, World.tileFlags[nx][ny] & 2);
            x = nx;
            y = ny;
        }
        assertEquals(13, x);
        assertEquals(3, y);
        assertEquals("the next search starts empty", 1, World.findPath(5, 5, 6, 6, 0).length);
    }

    /** A picture is kept as a PNG named by the time, in the phone's storage. */
    @Test
    public void screenshotIsSavedAsPng() throws Exception {
        TimestampUtil.updateTimestamp();
        String path = TimestampUtil.localize(MapImage.createRgb565(16, 8), "majesty", TimestampUtil.getFileTimestamp() + ".png");
        byte[] saved = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
        assertEquals("a PNG file", "PNG", new String(saved, 1, 3, "ISO-8859-1"));
        assertTrue(path.endsWith("/majesty/" + TimestampUtil.getFileTimestamp() + ".png"));
    }
}
