/*
 * Registers a content provider under the authority "contacts" that answers every query with one
 * phone number, then opens the game's account form and presses its "..." button. The test checks
 * that the game starts the contact picker for a result and leaves the phone field empty while it
 * waits. Once a picked contact's URI is delivered through ShadowActivity, it waits for the
 * provider's number to appear in the form's fifth field.
 */
package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** An activity started for its result, which the game waits for (the contact picker). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactPickTest {

    /**
     * Stopped in end after every test, even one that fails.
     */
    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** The phone's contacts: one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true tells the framework the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * The URI, projection and selection are ignored, so the picked contact's URI and any other
         * query get the same single row.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"number"});
            // This is the number the phone field must show at the end.
            c.addRow(new Object[] {"+15550100"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The form's phone button starts the contact picker and waits for it; the picked number fills the field. */
    @Test
    public void phoneButtonWaitsForThePickedContact() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create("contacts");
        host = new Host().start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(500);
        AccountFormTest.touchItem(host, 2);
        // Item 2 of the main menu opens the records page, and its item 0 opens the account form.
        AccountFormTest.touchItem(host, 0);
        for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            host.run(100);
        }
        Dialog form = ShadowDialog.getLatestDialog();
        // With "new user" ticked the form has five fields (login, password, confirmation, mail,
        // phone), so index 4 is the phone.
        EditText phone = AccountFormTest.views(form.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(4);
        AccountFormTest.press(form, "...");
        ShadowActivity activity = shadowOf(host.activity);
        ShadowActivity.IntentForResult picker = null;
        // Polls in 100 ms steps, at most 50 times, until the game has started an activity for its
        // result.
        for (int i = 0; i < 50 && (picker = activity.getNextStartedActivityForResult()) == null; i++) {
            host.run(100);
        }
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("content://contacts/phones", picker.intent.getDataString());
        host.run(300);
        // The field still being empty shows the game is waiting for the picker rather than filling
        // the field itself.
        assertEquals("nothing is filled in before the picker answers", "", phone.getText().toString());
        // Delivers RESULT_OK with a contact's URI; the game must read the number through the
        // provider, since the URI itself carries none.
        activity.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/phones/7")));
        // Waits up to five seconds for the game thread to fill the field.
        for (int i = 0; i < 50 && phone.getText().length() == 0; i++) {
            host.run(100);
        }
        assertEquals("+15550100", phone.getText().toString());
    }
}
