/*
 * Handles an Amazon user-id response on a background thread, then continues purchase setup on the
 * UI thread. On success, the observer's store is tied to the user and that user's saved data is
 * loaded. A purchase-updates request then starts from the last saved offset, or from the beginning
 * when none is stored.
 */
package com.jalrorel.game.majesty;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;

class UserIdTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {

 final AmazonPurchaseObserver outer;

 UserIdTask(AmazonPurchaseObserver o){
     super();
     outer = o;
 }

 /**
  * Only a SUCCESSFUL status copies the id into the observer. Any other status leaves it unchanged
  * and yields false. params must hold at least one response.
  */
 @Override
 protected Boolean doInBackground(final GetUserIdResponse... params) {

     final GetUserIdResponse response = params[0];
     if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
         outer.userId = response.getUserId();
         return true;
     }
     return false;
 }

 /**
  * A false result is handed to a UserIdErrorTask; otherwise setup proceeds in the order account
  * id, load, then updates request.
  */
 @Override
 protected void onPostExecute(final Boolean success) {
     super.onPostExecute(success);

     if (!success) {
         // handle error
         AppCtrl.activity.runOnUiThread(new UserIdErrorTask(this));

     } else {

         //set associatedUserId when a successful return from getUserId
         outer.store.setAccountId(outer.userId);

         //load dataset of user
         outer.load();

         //load purchase updates from offset fetched from database
         PurchaseUpdates updates = (PurchaseUpdates) outer.purchaseRecords
                 .get(outer.userId);

         // Stays at Offset.BEGINNING when no snapshot or no offset is stored for this user, so all
         // updates are requested.
         Offset offest = Offset.BEGINNING;

         if (updates != null && updates.offset != null)
             offest = updates.offset;

         PurchasingManager.initiatePurchaseUpdatesRequest( offest );
         // state becomes 2 once the request is issued, not when its response arrives.
         outer.state = 2;
     }
 }
}
