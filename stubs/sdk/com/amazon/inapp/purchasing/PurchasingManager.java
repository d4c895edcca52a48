package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the second app store's purchasing SDK entry point (com.amazon.inapp.purchasing.
 * PurchasingManager), with only the calls the game makes. No store is reached: every answer is
 * made here and delivered on the main thread to the registered observer, as the SDK does. It
 * answers unpaid: a purchase request gets FAILED, and purchase updates hold no receipt. Only a
 * test's own call to setPaid(true) makes purchases answer SUCCESSFUL.
 */
public final class PurchasingManager {

	private static final String USER_ID = "stub-user";

	private static volatile boolean paid = false;
	private static BasePurchasingObserver observer = null;
	private static int nextRequestId = 1;
	private static final Set<Receipt> receipts = new HashSet<Receipt>();

	private PurchasingManager() {
	}

	/** For tests only: true makes purchase requests succeed. Off by default. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void registerObserver(BasePurchasingObserver o) {
		observer = o;
		deliver(new Runnable() {
			public void run() {
				observer.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = nextId();
		deliver(new Runnable() {
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(final String sku) {
		final String requestId = nextId();
		final PurchaseResponse.PurchaseRequestStatus status;
		final Receipt receipt;
		if (paid && sku != null) {
			status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
			receipt = new Receipt(sku, "token" + requestId, Receipt.ItemType.ENTITLED);
			synchronized (receipts) {
				receipts.add(receipt);
			}
		} else {
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
			receipt = null;
		}
		deliver(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(new PurchaseResponse(requestId, USER_ID, status, receipt));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		final String requestId = nextId();
		final Set<Receipt> held;
		synchronized (receipts) {
			held = new HashSet<Receipt>(receipts);
		}
		deliver(new Runnable() {
			public void run() {
				observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, USER_ID,
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, held,
						Collections.<String>emptySet(), Offset.BEGINNING, false));
			}
		});
		return requestId;
	}

	private static synchronized String nextId() {
		return "" + nextRequestId++;
	}

	private static void deliver(Runnable r) {
		if (observer != null) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
