/*
 * Processes one Amazon in-app purchasing updates response as a background task. When the response
 * belongs to the owner's user and isRecordUnchanged is false, revoked SKUs are enqueued with (1,
 * -1) and receipts with (0, mapped status). Each call saves a PurchaseUpdates record for the user.
 * When more pages remain, it stores the new offset and requests the next page. On the last page it
 * keeps the previously saved offset and dispatches queued entries if anything changed.
 */
package com.jalrorel.game.majesty;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Iterator;
import java.util.Set;

class PurchaseUpdatesTask extends AsyncTask {
   final AmazonPurchaseObserver owner;

   PurchaseUpdatesTask(AmazonPurchaseObserver owner) {
      this.owner = owner;
   }

   protected Void processUpdates(PurchaseUpdatesResponse ... responses) {
      PurchaseUpdatesResponse response = responses[0];
      // The status is mapped once and applied to every receipt on this page.
      int status = PurchasingManager2.updatesStatusCode(response.getPurchaseUpdatesRequestStatus());
      boolean changed = false;
      // Changes apply only when the response belongs to owner.userId and isRecordUnchanged returns
      // false. Offsets are saved either way.
      if(this.owner.userId.equals(response.getUserId()) && !this.owner.isRecordUnchanged(response)) {
         Set revokedSkus = response.getRevokedSkus();
         if(revokedSkus != null) {
            Iterator skuIterator = revokedSkus.iterator();

            while(skuIterator.hasNext()) {
               String sku = (String)skuIterator.next();
               this.owner.store.enqueue(sku, 1, -1);
            }

            // changed is set whenever the set is non-null, even if it is empty.
            changed = true;
         }

         Set receipts = response.getReceipts();
         if(receipts != null) {
            Iterator receiptIterator = receipts.iterator();

            while(receiptIterator.hasNext()) {
               Receipt receipt = (Receipt)receiptIterator.next();
               this.owner.store.enqueue(receipt.getSku(), 0, status);
            }

            changed = true;
         }
      }

      Offset offset = response.getOffset();
      // With more pages pending, the record is saved with this page's offset before the next page
      // is requested. changed is then cleared, so dispatch waits for the final page.
      if(response.isMore()) {
         this.owner.purchaseRecords.put(this.owner.userId, new PurchaseUpdates(this.owner, offset, response));
         this.owner.save();
         PurchasingManager.initiatePurchaseUpdatesRequest(offset);
         changed = false;
      } else {
         // On the last page the saved offset is the previous record's offset, or Offset.BEGINNING
         // when there is no record, not this response's offset.
         PurchaseUpdates previous = (PurchaseUpdates)this.owner.purchaseRecords.get(this.owner.userId);
         Offset savedOffset;
         if(previous != null) {
            savedOffset = previous.offset;
         } else {
            savedOffset = Offset.BEGINNING;
         }

         this.owner.purchaseRecords.put(this.owner.userId, new PurchaseUpdates(this.owner, savedOffset, response));
         this.owner.save();
      }

      if(changed) {
         this.owner.store.dispatchPending();
      }

      return null;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      // The parameters must be a PurchaseUpdatesResponse array, and only element 0 is read.
      return this.processUpdates((PurchaseUpdatesResponse[])params);
   }
}
