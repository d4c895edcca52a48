/*
 * Handles one in-app purchase response on an AsyncTask background thread while holding the
 * observer's lock. The response status is turned into a code by PurchasingManager2. A code of 3 is
 * acted on only when the response's user matches the observer's userId, and other codes always
 * are. Acting means taking the SKU stored for the response's request id from the store, queueing
 * an event of type 0 with that code and dispatching the pending events.
 */
package com.jalrorel.game.majesty;

import android.os.AsyncTask;

import com.amazon.inapp.purchasing.PurchaseResponse;

class PurchaseResponseTask
        extends AsyncTask
{
    final AmazonPurchaseObserver observer;

    PurchaseResponseTask(AmazonPurchaseObserver context)
    {
        this.observer = context;
    }
    
    protected Void processResponses(PurchaseResponse... response)
    {
        synchronized (this.observer.lock)
        {
            // Only the first response is used, so params must hold at least one.
            PurchaseResponse purchaseResponse = response[0];
            int responseCode = PurchasingManager2.purchaseStatusCode(purchaseResponse.getPurchaseRequestStatus());
            boolean needUpdate = (responseCode != 3) || (this.observer.userId.equals(purchaseResponse.getUserId()));
            if (needUpdate)
            {
                String sku = this.observer.store.take(purchaseResponse.getRequestId());
                this.observer.store.enqueue(sku, 0, responseCode);
                this.observer.store.dispatchPending();
            }
            return null;
        }
    }
    
    @Override
    protected Object doInBackground(Object[] params)
    {
        // The cast works only when the params array's runtime type is PurchaseResponse[].
        return processResponses((PurchaseResponse[])params);
    }
}
