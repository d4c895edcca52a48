/*
 * Works with the store's in-app billing service through a bound binder, queuing requests until the
 * connection exists. Requests are BillingRequest subclasses. Once onServiceConnected sets
 * billingInterface, processPendingRequests submits the queued ones and stops the service when the
 * queue empties. Start intents reach handleCommand, which routes notification confirmations,
 * purchase-info requests, purchase state changes and response codes. A response code completes the
 * matching request stored in requestsById.
 */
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

public class BillingService extends Service
  implements ServiceConnection
{
  /**
   * Null while the service is disconnected.
   */
  static LicenseService billingInterface;
  static LinkedList<BillingRequest> pendingRequests = new LinkedList();

  /**
   * Requests that are waiting for a response code, keyed by request ID. completeRequest removes
   * each entry, so a response is handled once.
   */
  static HashMap<Long, BillingRequest> requestsById = new HashMap();

  /**
   * Parses the signed data and ignores a null result. Each record goes to
   * BillingManager.postRequest, and the names of accepted records with a non-null name are
   * confirmed together in one request. The work runs under the BillingManager.purchases lock.
   */
  private void handlePurchaseState(int paramInt, String paramString1, String paramString2)
  {
    ArrayList localArrayList = PurchaseParser.parse(paramString1, paramString2);
    if (localArrayList == null) {
      return;
    }

    synchronized (BillingManager.purchases) {
      int i = 0;
      ArrayList<String> localArrayList1 = new ArrayList();
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext()) {
        PurchaseRecord2 localPurchaseRecord2 = (PurchaseRecord2)localIterator.next();
        // Set for any parsed record, so BillingManager.save runs even when nothing is confirmed.
        i = 1;
        if ((BillingManager.postRequest(localPurchaseRecord2)) &&
          (localPurchaseRecord2.name != null)) {
          localArrayList1.add(localPurchaseRecord2.name);
        }

      }

      if (!localArrayList1.isEmpty()) {
        String[] arrayOfString = new String[localArrayList1.size()];
        localArrayList1.toArray(arrayOfString);
        confirmNotifications(paramInt, arrayOfString);
      }

      if (i != 0)
        BillingManager.save();
    }
  }

  private void completeRequest(long paramLong, BillingResult paramBillingResult)
  {
    BillingRequest localBillingRequest;
    synchronized (requestsById) {
      localBillingRequest = (BillingRequest)requestsById.remove(Long.valueOf(paramLong));
    }
    // Responses with an unknown or missing ID find nothing and are dropped.
    if (localBillingRequest != null) {
      localBillingRequest.setHandler(paramBillingResult);
    }
  }

  private boolean confirmNotifications(int paramInt, String[] paramArrayOfString)
  {
    return new ConfirmNotificationsRequest(this, paramInt, paramArrayOfString)
      .execute(false);
  }

  private boolean requestPurchaseInfo(int paramInt, String[] paramArrayOfString)
  {
    return new PurchaseInfoRequest(this, paramInt, paramArrayOfString)
      .execute(false);
  }

  final boolean bindBillingService()
  {
    try
    {
      Intent localIntent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
      // Since API 21 a service intent must name its package; the store's.
      localIntent.setPackage("com.android.vending");
      // Returns false when the bind is refused with a SecurityException.
      return bindService(localIntent, this, 1);
    } catch (SecurityException localSecurityException) {
    }
    return false;
  }

  /**
   * Submits requests from the head of the queue. On the first failure, that request stays queued
   * and the service rebinds. When the queue empties, stopSelf gets the largest getRequestType
   * value submitted, so types 3 and 5 give stopSelf(5). An initially empty queue stops nothing.
   */
  private void processPendingRequests()
  {
    int i = -1;
    while (true) {
      BillingRequest localBillingRequest = (BillingRequest)pendingRequests.peek();
      if (localBillingRequest == null) {
        if (i >= 0) {
          stopSelf(i);
        }
        return;
      }
      if (!localBillingRequest.submit()) {
        break;
      }
      pendingRequests.remove();

      if (i < localBillingRequest.getRequestType()) {
        i = localBillingRequest.getRequestType();
      }
    }

    bindBillingService();
  }

  /**
   * Blocks until the purchase request finishes and returns the result ordinal. It returns 7 when
   * no result was set and 8 when the request could not be executed.
   */
  public int requestPurchase(String paramString1, String paramString2)
  {
    int i;
    PurchaseRequest localPurchaseRequest = new PurchaseRequest(this, paramString1, paramString2);
    if (localPurchaseRequest.execute(true))
    {
      localPurchaseRequest.waitForResult();
      if (localPurchaseRequest.result == null)
      {
        i = 7;
      }
      else
      {
        i = localPurchaseRequest.result.ordinal();
      }
    }
    else
    {
      i = 8;
    }

    return i;
  }

  public void attachToContext(Context paramContext) {
    attachBaseContext(paramContext);
  }

  /**
   * Routes by action, passing the start ID along. Unknown actions are ignored.
   */
  public void handleCommand(Intent paramIntent, int paramInt) {
    String str = paramIntent.getAction();
    if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(str)) {
      confirmNotifications(paramInt, paramIntent
              .getStringArrayExtra("notification_id"));
    }
    else if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(str)) {
      requestPurchaseInfo(paramInt, new String[] { paramIntent
              .getStringExtra("notification_id") });
    }
    else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(str)) {
      handlePurchaseState(paramInt, paramIntent.getStringExtra("inapp_signed_data"), paramIntent
              .getStringExtra("inapp_signature"));
    }
    else if ("com.android.vending.billing.RESPONSE_CODE".equals(str)) {
      // A missing request_id becomes -1, which matches no request. A missing response code counts
      // as RESULT_ERROR.
      completeRequest(paramIntent.getLongExtra("request_id", -1L), BillingResult.fromCode(paramIntent
              .getIntExtra("response_code", BillingResult.RESULT_ERROR.ordinal())));
    }
  }

  public boolean isBillingSupported()
  {
    BillingSupportedRequest localRequest = new BillingSupportedRequest(this);
    if (localRequest.execute(false)) {
      localRequest.waitForResult();
      return localRequest.result == BillingResult.RESULT_OK;
    }
    return false;
  }

  /**
   * Returns true once the RestoreTask has run, whatever its result.
   */
  public boolean checkSupportSetup()
  {
    RestoreTask localSetupRequest = new RestoreTask(this);
    if (localSetupRequest.execute(false)) {
      localSetupRequest.waitForResult();
      return true;
    }

    return false;
  }

  public void unbindBilling()
  {
    try
    {
      // Unbinding when not bound throws IllegalArgumentException, which is swallowed.
      unbindService(this);
    }
    catch (IllegalArgumentException localIllegalArgumentException) {
    }
  }

  /**
   * Returns null, so clients cannot bind to this service.
   */
  public IBinder onBind(Intent paramIntent) {
    return null;
  }

  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
    billingInterface = LicenseServiceStub.asInterface(paramIBinder);
    processPendingRequests();
  }

  public void onServiceDisconnected(ComponentName paramComponentName) {
    billingInterface = null;
  }

  /**
   * Each start intent is handled through this older callback.
   */
  public void onStart(Intent paramIntent, int paramInt) {
    handleCommand(paramIntent, paramInt);
  }
}
