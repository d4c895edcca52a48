/*
 * Asks the billing service for the purchases behind the given notification ids. sendRequestId
 * registers a fresh nonce, sends it with the ids and returns the service's request id. On a remote
 * error the nonce is removed again.
 */
package com.jalrorel.game.majesty;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * GET_PURCHASE_INFORMATION: asks for the purchases behind the listed notifications. The store
 * answers with a PURCHASE_STATE_CHANGED broadcast carrying the nonce sent here.
 */
class PurchaseInfoRequest extends BillingRequest
{
    final String[] notifyIds;
    /**
     * Set by sendRequestId and read by onRemoteError.
     */
    long nonce;

    PurchaseInfoRequest(BillingService service, int startId, String[] notifyIds)
    {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected boolean executeAction()
    {
        return true;
    }

    @Override
    protected void onRemoteError(RemoteException e)
    {
        super.onRemoteError(e);
        // Once the nonce leaves the registry, PurchaseParser rejects any data that carries it.
        NonceRegistry.remove(nonce);
    }

    @Override
    protected long sendRequestId() throws RemoteException
    {
        // Registered before the call, so the nonce is already known when the answering data is
        // parsed.
        nonce = NonceRegistry.generate();
        Bundle request = createRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong(BillingConstants.NONCE, nonce);
        request.putStringArray(BillingConstants.NOTIFY_IDS, notifyIds);
        Bundle response = BillingService.billingInterface.sendRequest(request);
        onResponse("getPurchaseInformation", response);
        // A response without REQUEST_ID gives DEFAULT_REQUEST_ID.
        return response.getLong(BillingConstants.REQUEST_ID, BillingConstants.DEFAULT_REQUEST_ID);
    }
}
