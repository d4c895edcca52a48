/*
 * Runs in the background to launch the system picker for contact phone entries and wait for its
 * result, then reads the "number" column of the first returned row. On the UI thread it writes
 * that number into the owner's text field. Any exception is printed and yields null, which leaves
 * the field untouched.
 */
package com.jalrorel.game.majesty;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.Contacts;

class ContactPickTask extends AsyncTask<Object, Object, Object> {
   final TextFieldListener owner;

   ContactPickTask(TextFieldListener owner) {
      this.owner = owner;
   }

   @Override
   protected Object doInBackground(Object ... params) {
      String number = null;

      try {
         // launchAndWait blocks this worker thread until the picker returns; a null result skips
         // the query.
         Intent result = AppCtrl.launchAndWait(new Intent("android.intent.action.PICK", Contacts.Phones.CONTENT_URI));
         if(result != null) {
            Cursor cursor = AppCtrl.activity.getContentResolver().query(result.getData(), (String[])null, (String)null, (String[])null, (String)null);
            if(cursor != null && cursor.moveToFirst()) {
               number = cursor.getString(cursor.getColumnIndex("number"));
            }

            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return number;
   }

   @Override
   protected void onPostExecute(Object number) {
      // onPostExecute runs on the UI thread, so the widget is updated here rather than in
      // doInBackground.
      if(number != null) {
         try {
            this.owner.textField.input.setText((String)number);
         } catch (Exception e) {
            ;
         }
      }

   }
}
