package com.jalrorel.game.majesty;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

/**
 * One request to the store billing service. execute sends it at once when the service is bound,
 * otherwise queues it in BillingService.pendingRequests and binds; the queue is sent from
 * onServiceConnected. A request id the store returns is kept in BillingService.requestsById until
 * the store's RESPONSE_CODE broadcast reaches setHandler.
 */
abstract class BillingRequest
{
    /** Longest time waitForResult blocks. */
    private static final long WAIT_MS = 10000L;

    protected final BillingService service;
    private final int requestType;
    protected long requestId = BillingConstants.DEFAULT_REQUEST_ID;
    BillingResult result = null;
    private boolean awaitResponse = false;
    private boolean finished = false;

    BillingRequest(BillingService service, int startId)
    {
        this.service = service;
        this.requestType = startId;
    }

    /** The start id of the service command that made this request (-1 for the app's own). */
    int getRequestType()
    {
        return requestType;
    }

    /**
     * awaitResponse true: waitForResult waits for the store's RESPONSE_CODE broadcast; false: it
     * waits only until the request is sent, and result is the code the store answered with.
     * Returns false when the store service cannot be bound.
     */
    boolean execute(boolean awaitResponse)
    {
        this.awaitResponse = awaitResponse;
        if (submit()) {
            return true;
        }
        BillingService.pendingRequests.add(this);
        if (service.bindBillingService()) {
            return true;
        }
        BillingService.pendingRequests.remove(this);
        return false;
    }

    /** Sends the request if the store service is bound; false if it is not, or the call failed. */
    boolean submit()
    {
        if (BillingService.billingInterface == null) {
            return false;
        }
        try {
            // The store may answer before sendRequestId returns (the request can come from the
            // game thread, the answer on the main thread): the id is kept before completeRequest
            // can look for it.
            synchronized (BillingService.requestsById) {
                requestId = sendRequestId();
                if (requestId >= 0) {
                    BillingService.requestsById.put(Long.valueOf(requestId), this);
                }
            }
            if (!awaitResponse || requestId < 0) {
                finish();
            }
            return true;
        } catch (RemoteException e) {
            onRemoteError(e);
        }
        return false;
    }

    synchronized void waitForResult()
    {
        long end = SystemClock.uptimeMillis() + WAIT_MS;
        while (!finished) {
            long left = end - SystemClock.uptimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private synchronized void finish()
    {
        finished = true;
        notifyAll();
    }

    /** True for requests that carry a nonce (they make and drop it themselves). */
    protected boolean executeAction()
    {
        return false;
    }

    /** Sends the request; returns the store's request id, or DEFAULT_REQUEST_ID if none. */
    protected abstract long sendRequestId() throws RemoteException;

    /** The store's RESPONSE_CODE broadcast for this request. */
    protected void setHandler(BillingResult response)
    {
        result = response;
        finish();
    }

    /** The binder failed: it is dropped, so the next request binds again. */
    protected void onRemoteError(RemoteException e)
    {
        BillingService.billingInterface = null;
    }

    protected Bundle createRequestBundle(String method)
    {
        Bundle request = new Bundle();
        request.putString(BillingConstants.BILLING_REQUEST, method);
        request.putInt(BillingConstants.API_VERSION, 1);
        request.putString(BillingConstants.PACKAGE_NAME, service.getPackageName());
        return request;
    }

    /** Keeps the code the store answered the call with. */
    protected void onResponse(String method, Bundle response)
    {
        result = BillingResult.fromCode(response.getInt(BillingConstants.RESPONSE_CODE, BillingResult.RESULT_ERROR.ordinal()));
    }
}
