package com.jalrorel.game.majesty;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Receives billing intents through onStart, forwards requests to the market billing service and
 * queues them until it is bound.
 */
public class BillingService extends Service implements ServiceConnection {

    static MarketBillingService service;
    static LinkedList pendingQueue = new LinkedList();
    static HashMap callbacks = new HashMap();

    /**
     * Data that fails Security.verify is dropped. Under ObjectFactory.monitor it confirms only the
     * notification ids ObjectFactory accepts, then flushes once if any record was present.
     */
    private void handlePurchaseState(int startId, String signedData, String signature) {
        ArrayList purchases = Security.verify(signedData, signature);
        if(purchases == null) {
            return;
        }
        synchronized(ObjectFactory.monitor) {
            boolean updated = false;
            ArrayList notificationIds = new ArrayList();
            Iterator iter = purchases.iterator();
            while(iter.hasNext()) {
                PurchaseRecord record = (PurchaseRecord) iter.next();
                updated = true;
                if(ObjectFactory.accepts(record) && record.notificationId != null) {
                    notificationIds.add(record.notificationId);
                }
            }
            if(!notificationIds.isEmpty()) {
                String[] ids = (String[]) notificationIds.toArray(new String[notificationIds.size()]);
                confirmNotifications(startId, ids);
            }
            if(updated) {
                ObjectFactory.flush();
            }
        }
    }

    /**
     * The entry is removed even when no callback was registered, so each request id is delivered
     * at most once.
     */
    private void deliverResponse(long requestId, ResourceLoader2 responseCode) {
        BillingRequest entry = (BillingRequest) callbacks.get(requestId);
        if(entry != null) {
            entry.onResult(responseCode);
        }
        callbacks.remove(requestId);
    }

    private boolean confirmNotifications(int startId, String[] ids) {
        ConfirmNotificationsRequest request = new ConfirmNotificationsRequest(this, startId, ids);
        return request.execute(false);
    }

    private boolean requestPurchaseInfo(int startId, String[] ids) {
        RequestPurchaseInfoRequest request = new RequestPurchaseInfoRequest(this, startId, ids);
        return request.execute(false);
    }

    final boolean bindMarketService() {
        try {
            Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
            // Flag 1 is Context.BIND_AUTO_CREATE. A SecurityException yields false.
            if(bindService(intent, this, 1)) {
                return true;
            }
        } catch(SecurityException e) {
            // fall through to return false
        }
        return false;
    }

    /**
     * Removes entries from the head while isRunnable is true and rebinds at the first one that is
     * not. Once the queue is empty it calls stopSelf with the highest removed startId, so later
     * starts keep the service alive.
     */
    private void drainQueue() {
        int maxStartId = -1;
        while(true) {
            BillingRequest entry = (BillingRequest) pendingQueue.peek();
            if(entry == null) {
                if(maxStartId >= 0) {
                    stopSelf(maxStartId);
                }
                return;
            }
            if(!entry.isRunnable()) {
                break;
            }
            pendingQueue.remove();
            if(maxStartId < entry.getStartId()) {
                maxStartId = entry.getStartId();
            }
        }
        bindMarketService();
    }

    /**
     * Returns the result ordinal on success, 7 when no result was set, and 8 when execute fails.
     */
    public int verifyPurchase(String signedData, String signature) {
        PakReader pakReader = new PakReader(this, signedData, signature);
        boolean success = pakReader.execute(true);
        int code;
        if(success) {
            pakReader.finish();
            code = pakReader.result == null ? 7 : pakReader.result.ordinal();
        } else {
            code = 8;
        }
        return code;
    }

    public void attachContext(Context context) {
        attachBaseContext(context);
    }

    /**
     * intent must be non-null; unknown actions are ignored.
     */
    public void dispatchCommand(Intent intent, int startId) {
        String action = intent.getAction();
        if("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
            String[] ids = intent.getStringArrayExtra("notification_id");
            confirmNotifications(startId, ids);
        } else if("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
            String[] ids = new String[]{intent.getStringExtra("notification_id")};
            requestPurchaseInfo(startId, ids);
        } else if("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            String signedData = intent.getStringExtra("inapp_signed_data");
            String signature = intent.getStringExtra("inapp_signature");
            handlePurchaseState(startId, signedData, signature);
        } else if("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            long requestId = intent.getLongExtra("request_id", -1);
            // A missing response_code maps to RESULT_ERROR, and a missing request_id to -1.
            int responseCode = intent.getIntExtra("response_code", ResourceLoader2.RESULT_ERROR.ordinal());
            deliverResponse(requestId, ResourceLoader2.fromOrdinal(responseCode));
        }
    }

    public boolean isBillingSupported() {
        SupportRequest request = new SupportRequest(this);
        boolean success = request.execute(false);
        boolean result = false;
        if(success) {
            request.finish();
            // True only when the request ran and reported RESULT_OK.
            result = request.result == ResourceLoader2.RESULT_OK;
        }
        return result;
    }

    public boolean checkSubscriptions() {
        RestoreTransactions request = new RestoreTransactions(this);
        boolean result = request.execute(false);
        if(result) {
            request.finish();
        }
        return result;
    }

    public void unbindMarketService() {
        try {
            // Unbinding when not bound throws, and that case is ignored.
            unbindService(this);
        } catch(IllegalArgumentException e) {
            // service was not bound; ignore
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients cannot bind; all work arrives through start intents.
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = MarketBillingServiceStub.asInterface(binder);
        // Queued requests are processed as soon as the binder arrives.
        drainQueue();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Requests need a fresh bind after a disconnect.
        service = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        dispatchCommand(intent, startId);
    }
}
