/*
 * Exercises the record store and the progress records without starting a host. Before each test,
 * @Before clears the store's in-memory table of open stores, gives AppCtrl a bare Activity, resets
 * the game's int data and profile name, and rebuilds the tables. Each test writes data and then
 * calls restart(), so anything it reads back afterwards comes from the files rather than from a
 * store still held in memory. The tests cover the mP progress record's round trip, the per-profile
 * mS record and the rules for record ids.
 */
package com.jalrorel.game.majesty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.io.IOException;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The progress records mP and mS kept in the record store, and the store's rules. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Before
    public void app() throws Exception {
        // Clears open stores first, so a store left in memory by an earlier test cannot answer in
        // place of its file.
        restart();
        // A freshly built Activity is handed to AppCtrl for the code under test that reaches the
        // app through it.
        AppCtrl.activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameResources.intData = new Hashtable();
        Fonts.profileName = null;
        Fonts.initTables();
    }

    /** What a new process sees: no store is held open in memory, only the files remain. */
    @SuppressWarnings("rawtypes")
    private static void restart() throws Exception {
        // openStores is a private static Hashtable; reflection clears it so the next open has to
        // load from the files.
        java.lang.reflect.Field open = RecordStore.class.getDeclaredField("openStores");
        open.setAccessible(true);
        ((Hashtable) open.get(null)).clear();
    }

    @Test
    public void progressIsReadBackAfterARestart() throws Exception {
        Fonts.levelTable[1][0].setValue(1);
        Fonts.scores[0].setValue(1234);
        Fonts.currentLevel = 1;
        Fonts.achievementFlags[7] = 1;
        Fonts.saveRecord("mP", false);
        restart();
        // currentLevel and achievementFlags[7] are zeroed by hand after the reload, so seeing them
        // back at 1 proves restoreFlag read them.
        Fonts.initTables();
        Fonts.currentLevel = 0;
        Fonts.achievementFlags[7] = 0;
        assertTrue(Fonts.restoreFlag("mP"));
        assertEquals(1, Fonts.levelTable[1][0].getValue());
        assertEquals(1234, Fonts.scores[0].getValue());
        assertEquals(1, Fonts.currentLevel);
        assertEquals(1, Fonts.achievementFlags[7]);
    }

    @Test
    public void skirmishRecordIsKeptPerProfileAndMissingOnesAreSeen() throws Exception {
        assertFalse("no skirmish saved yet", Fonts.getFlag("mS"));
        // getFlag reports whether the record exists, and restoreFlag returns false when there is
        // nothing to read.
        assertFalse("a missing record reads nothing", Fonts.restoreFlag("mS"));
        Fonts.saveRecord("mS", true);
        restart();
        assertTrue(Fonts.getFlag("mS"));
        // Setting a profile name switches to that profile's records, while null selects the
        // default profile's.
        Fonts.profileName = "second";
        assertFalse("another profile has its own records", Fonts.getFlag("mS"));
        Fonts.clearFlag("mS");
        Fonts.profileName = null;
        assertTrue("clearing one profile's record leaves the other's", Fonts.getFlag("mS"));
        // Removes the default profile's record too; the restart makes the final check read from
        // the files.
        Fonts.clearFlag("mS");
        restart();
        assertFalse("a cleared record is gone", Fonts.getFlag("mS"));
    }

    @Test
    public void recordIdsStartAtOneAndAreNeverReused() throws Exception {
        // Opening with true creates the store if it is missing; opening with false, as done later,
        // requires the store to exist.
        RecordStore rs = RecordStore.open("ids", true);
        assertEquals(1, rs.addRecord(new byte[] {1}, 0, 1));
        assertEquals(2, rs.addRecord(new byte[] {2, 3}, 1, 1));
        rs.deleteRecord(2);
        rs.close();
        restart();
        rs = RecordStore.open("ids", false);
        assertEquals(1, rs.getNumRecords());
        // Record 2 is free after the delete, but the next id is 3, and the id counter survives the
        // restart.
        assertEquals("a deleted id is not given again", 3, rs.addRecord(new byte[0], 0, 0));
        assertArrayEquals(new byte[] {1}, rs.readRecord(1));
        // A record stored with zero length reads back as null, not as an empty array.
        assertNull("an empty record reads as null", rs.readRecord(3));
        try {
            // Reading a deleted id throws IOException; if it returned instead, fail would end the
            // test.
            rs.readRecord(2);
            fail("a deleted record cannot be read");
        } catch (IOException expected) {
        }
        rs.close();
        try {
            RecordStore.open("none", false);
            fail("a missing store is not created unless asked");
        } catch (IOException expected) {
        }
    }
}
