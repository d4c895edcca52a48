/*
 * Turns each store billing broadcast into an explicit start command for BillingService, copying
 * only the extras that service reads.
 */
package com.jalrorel.game.majesty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the store's billing broadcasts (through CommonReceiver) and hands each to BillingService
 * as a start command: IN_APP_NOTIFY becomes GET_PURCHASE_INFORMATION, the others keep their
 * action and extras.
 */
public class BillingReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Intent command;
        if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            command = new Intent("com.example.dungeons.GET_PURCHASE_INFORMATION");
            command.putExtra("notification_id", intent.getStringExtra("notification_id"));
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            command = new Intent(action);
            command.putExtra("inapp_signed_data", intent.getStringExtra("inapp_signed_data"));
            command.putExtra("inapp_signature", intent.getStringExtra("inapp_signature"));
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            command = new Intent(action);
            // A missing extra falls back to -1 for the request id, the same value as
            // DEFAULT_REQUEST_ID, and to RESULT_ERROR's ordinal for the code.
            command.putExtra("request_id", intent.getLongExtra("request_id", -1L));
            command.putExtra("response_code", intent.getIntExtra("response_code", BillingResult.RESULT_ERROR.ordinal()));
        } else {
            // Any other action starts nothing.
            return;
        }
        // The explicit class sends the command to BillingService whatever its action, including
        // the renamed purchase-information one.
        command.setClass(context, BillingService.class);
        context.startService(command);
    }
}
