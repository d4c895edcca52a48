/*
 * Wraps a single static purchase observer, which startService creates and registers and
 * stopService unregisters and discards. isReady polls the observer before reporting whether it is
 * active, and both getInstance and sendPurchaseRequest depend on that check. Statuses for
 * purchases and for updates are mapped to small integer codes.
 */
package com.jalrorel.game.majesty;

import android.os.SystemClock;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;

/**
 * Lazily created singleton around the Amazon in-app purchasing observer.
 */
public class PurchasingManager2
{

  private static AmazonPurchaseObserver purchasingService = null;
  private static PurchasingManager2 instance = null;

  private PurchasingManager2()
  {
  }

  /**
   * ALREADY_ENTITLED maps to 0, FAILED to 1, INVALID_SKU to 2 and SUCCESSFUL to 3; any other
   * status gives -1, and a null status throws.
   */
  protected static int purchaseStatusCode(PurchaseResponse.PurchaseRequestStatus status)
  {
    int code = -1;
    switch (status)
    {
      case ALREADY_ENTITLED:
      {
        code = 0;
        break;
      }
      case FAILED:
      {
        code = 1;
        break;
      }
      case SUCCESSFUL:
      {
        code = 3;
        break;
      }
      case INVALID_SKU:
      {
        code = 2;
        break;
      }
    }
    return code;
  }
  
  protected static int updatesStatusCode(PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus status)
  {
    int code = -1;
    switch (status)
    {
      case FAILED:
      {
        code = 1;
        break;
      }
      case SUCCESSFUL:
      {
        code = 3;
        break;
      }
    }
    return code;
  }

  /**
   * Returns null while the observer is missing or inactive. The listener is attached only when the
   * singleton is first created, so later calls do not attach one, even after a new observer has
   * been started.
   */
  public static final PurchasingManager2 getInstance(StringEventListener activity)
  {
    boolean isPurchasingActive = isReady();
    if (!isPurchasingActive)
    {
      return null;
    }
    
    if (instance == null)
    {
      instance = new PurchasingManager2();
      purchasingService.setListener(activity);
    }
    return instance;
  }


  public static final void startService()
  {
    if(purchasingService == null)
    {
      purchasingService = new AmazonPurchaseObserver(AppCtrl.activity);
      purchasingService.register();
    }
  }
    
  public static final void stopService()
  {
      if(purchasingService!=null)
      {
        purchasingService.unregister();
        purchasingService = null;
      }
  }
  
  public static final boolean isReady()
  {
    if(purchasingService == null)
    {
      return false;
    }
    
    // Each call can block the calling thread for up to about 600 ms, sleeping 100 ms at a time,
    // while isRegistered stays true.
    long lStart = System.currentTimeMillis();
    
    // wait up to half a second for registration to finish
    while (purchasingService.isRegistered() && (System.currentTimeMillis() - lStart <= 500))
    {
      SystemClock.sleep(100);
    }

    return purchasingService.isActive();
  }

 
  public int sendPurchaseRequest(String itemID)
  {
    if (!isReady())
    {
      // 4 means the observer is not ready; 3 only means the request was handed to the observer.
      return 4;
    }
    
    purchasingService.requestPurchase(itemID);
    
    return 3;
  }

}
