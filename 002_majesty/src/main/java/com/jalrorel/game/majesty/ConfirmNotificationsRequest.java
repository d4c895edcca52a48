/*
 * Builds a CONFIRM_NOTIFICATIONS bundle carrying the notification ids, sends it over the static
 * billing interface and passes the response to onResponse before reading its request id.
 */
package com.jalrorel.game.majesty;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * CONFIRM_NOTIFICATIONS: tells the store the listed purchase notifications were handled.
 */
class ConfirmNotificationsRequest extends BillingRequest
{
    final String[] notifyIds;

    ConfirmNotificationsRequest(BillingService service, int startId, String[] notifyIds)
    {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected long sendRequestId() throws RemoteException
    {
        Bundle request = createRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray(BillingConstants.NOTIFY_IDS, notifyIds);
        Bundle response = BillingService.billingInterface.sendRequest(request);
        onResponse("confirmNotifications", response);
        // Bundle.getLong returns DEFAULT_REQUEST_ID when the response holds no REQUEST_ID entry.
        return response.getLong(BillingConstants.REQUEST_ID, BillingConstants.DEFAULT_REQUEST_ID);
    }
}
