/*
 * Asks the store once whether billing is supported and leaves the answer in result.
 */
package com.jalrorel.game.majesty;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * CHECK_BILLING_SUPPORTED: the answer is the response code of the call itself.
 */
class BillingSupportedRequest extends BillingRequest
{
    BillingSupportedRequest(BillingService service)
    {
        super(service, -1);
    }

    @Override
    protected long sendRequestId() throws RemoteException
    {
        Bundle response = BillingService.billingInterface.sendRequest(createRequestBundle("CHECK_BILLING_SUPPORTED"));
        onResponse("isBillingSupported", response);
        // With no request id, submit finishes the request at once, so waitForResult returns
        // without waiting and result already holds the code.
        return BillingConstants.DEFAULT_REQUEST_ID;
    }
}
