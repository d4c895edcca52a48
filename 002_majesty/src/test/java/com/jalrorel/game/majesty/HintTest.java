package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 14: the tutorial level's timed hints, shown as messages over the game. */
@RunWith(RobolectricTestRunner.class)
public class HintTest {

    @Before
    public void tutorial() {
        AppCtrl.activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameResources.strings = new Hashtable();
        World.battleMode = 17;
        World.resetHints();
        Fonts.state = 20;
    }

    /** Runs the given frames of play, as Fonts.updateFrame does while no dialog is open. */
    private static void play(int frames) {
        for (int i = 0; i < frames; i++) {
            World.tickHints();
        }
    }

    /** The player closes the hint's message. */
    private static int shown() {
        assertTrue("a hint is shown", Dialogs.active);
        assertEquals("the game waits under it", 21, Fonts.state);
        Dialogs.close();
        Fonts.state = 20;
        return World.hintIndex;
    }

    @Test
    public void passiveHintsFollowInTimeAndActiveOnesWaitForTheirStep() {
        play(125);
        assertFalse("the first hint waits 125 frames", Dialogs.active);
        play(1);
        assertEquals(0, shown());
        play(126);
        assertEquals(1, shown());
        play(126);
        assertEquals(2, shown());
        play(251);
        assertEquals("an active hint is shown again until done", 2, shown());
        World.advanceHint(3);
        assertFalse("only the hint on screen can be advanced", Dialogs.active);
        World.advanceHint(2);
        assertEquals(3, shown());
    }

    @Test
    public void someStepsPauseTheHintsUntilTheyAreStartedAgain() {
        World.showHint(5);
        shown();
        World.advanceHint(5);
        play(1000);
        assertFalse("paused", Dialogs.active);
        World.startHints();
        assertEquals("the next hint when started again", 6, shown());
    }

    @Test
    public void otherLevelsShowNoHints() {
        World.battleMode = 0;
        World.showHint(2);
        play(1000);
        assertFalse(Dialogs.active);
    }
}
