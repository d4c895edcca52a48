/*
 * Billing request that asks the market service to restore past transactions. It sets
 * BillingState.restoring when built and clears it only on a RESULT_OK result. Each send makes a
 * new nonce and keeps it in a field, so a remote exception can remove it again.
 */
package com.jalrorel.game.majesty;

import android.os.Bundle;
import android.os.RemoteException;

class RestoreTransactions extends BillingRequest {
	final BillingService service;
	long nonce;

	public RestoreTransactions(BillingService service) {
		super(service, -1);
		this.service = service;
		BillingState.restoring = true;
	}

	@Override
	protected long sendRestoreRequest() throws RemoteException {
		nonce = Security.generateNonce();
		Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
		request.putLong("NONCE", nonce);
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		logResponseCode("restoreTransactions", response);
		// A response without REQUEST_ID yields INVALID_REQUEST_ID.
		return response.getLong("REQUEST_ID", BillingConsts.INVALID_REQUEST_ID);
	}

	@Override
	protected boolean isAckRequired() {
		return true;
	}

	@Override
	protected void onRemoteException(RemoteException e) {
		super.onRemoteException(e);
		Security.removeNonce(nonce);
	}

	@Override
	protected void onResult(ResourceLoader2 resultCode) {
		super.onResult(resultCode);
		if(resultCode == ResourceLoader2.RESULT_OK) {
			BillingState.restoring = false;
		}
	}
}
