/*
 * Billing request that asks the service to restore past transactions, tagged with a fresh nonce.
 * While it is pending, BillingManager.restoring stays true, which stops save from writing
 * purchases. Only an OK response clears the flag.
 */
package com.jalrorel.game.majesty;

import android.os.Bundle;
import android.os.RemoteException;

class RestoreTask extends BillingRequest{

    long nonce;
    final BillingService service2;

    public RestoreTask(final BillingService o) {
        super(o, -1);

        service2 = o;

        // Set as soon as the task is built, so any save during the restore deletes the stored
        // purchases without rewriting them.
        BillingManager.restoring = true;
    }

    @Override
    protected void onRemoteError(RemoteException e) {
        super.onRemoteError(e);

        // Drops the nonce when the request could not be sent, so it does not stay registered.
        NonceRegistry.remove( nonce);
    }

    @Override
    protected void setHandler(BillingResult response) {
        super.setHandler(response);

        if (response == BillingResult.RESULT_OK){
            BillingManager.restoring = false;
        }
    }

    @Override
    protected boolean executeAction() {
        return true;
    }

    /**
     * Builds a RESTORE_TRANSACTIONS bundle carrying the nonce and sends it synchronously. It then
     * reports the immediate response and returns its request id, or the default when none is
     * present.
     */
    @Override
    protected long sendRequestId() throws RemoteException {

        nonce = NonceRegistry.generate();

        final Bundle request = createRequestBundle("RESTORE_TRANSACTIONS");

        request.putLong("NONCE", nonce);

        final Bundle response = BillingService.billingInterface.sendRequest(request);

        onResponse("restoreTransactions", response);

        return response.getLong("REQUEST_ID", BillingConstants.DEFAULT_REQUEST_ID);
    }
}
