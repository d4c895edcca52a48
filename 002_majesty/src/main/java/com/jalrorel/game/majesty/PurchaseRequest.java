/*
 * Sends a purchase request for one product, with an optional payload. If the response holds a buy
 * page, that page is launched through BillingManager and the service's request id is returned.
 * Otherwise DEFAULT_REQUEST_ID is returned.
 */
package com.jalrorel.game.majesty;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * REQUEST_PURCHASE: the store answers with its buy page as a PendingIntent, which is started from
 * the activity. The outcome comes later as RESPONSE_CODE and PURCHASE_STATE_CHANGED broadcasts.
 */
class PurchaseRequest extends BillingRequest
{
    final String productId;
    final String payload;

    PurchaseRequest(BillingService service, String productId, String payload)
    {
        super(service, -1);
        this.productId = productId;
        this.payload = payload;
    }

    @Override
    protected long sendRequestId() throws RemoteException
    {
        Bundle request = createRequestBundle("REQUEST_PURCHASE");
        request.putString(BillingConstants.ITEM_ID, productId);
        // A null payload leaves the key out; PurchaseParser then reads developerPayload as null.
        if (payload != null) {
            request.putString(BillingConstants.DEVELOPER_PAYLOAD, payload);
        }
        Bundle response = BillingService.billingInterface.sendRequest(request);
        onResponse("requestPurchase", response);
        PendingIntent buyPage = response.getParcelable(BillingConstants.PURCHASE_INTENT);
        // No buy page means nothing is launched, and REQUEST_ID is not read.
        if (buyPage == null) {
            return BillingConstants.DEFAULT_REQUEST_ID;
        }
        // An empty Intent goes with the page, so no extras are filled into it.
        BillingManager.sendIntent(buyPage, new Intent());
        return response.getLong(BillingConstants.REQUEST_ID, BillingConstants.DEFAULT_REQUEST_ID);
    }
}
