package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalrorel.game.majesty.LicenseService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the store's billing service that BillingService binds with the action
 * "com.android.vending.billing.MarketBillingService.BIND" (binder interface
 * com.android.vending.billing.IMarketBillingService, one call: sendBillingRequest(Bundle), code 1).
 * It answers requests as the store does, with a Bundle and then the store's broadcasts to the app
 * (RESPONSE_CODE, IN_APP_NOTIFY, PURCHASE_STATE_CHANGED). It answers unpaid: every purchase
 * ends with RESULT_USER_CANCELED and nothing is ever purchased, unless a test calls setPaid(true).
 * Even then the purchase data it sends is unsigned; the app's own verification decides.
 */
public class MarketBillingService extends Binder implements LicenseService {

	public static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

	// response codes, in the order of the store's ResponseCode (BillingResult's ordinals)
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_DEVELOPER_ERROR = 5;

	private static volatile boolean paid = false;

	private final Context context;
	private long nextRequestId = 1;
	/** Purchases made while paid: {notificationId, orderId, productId, developerPayload, time}. */
	private final ArrayList<String[]> purchases = new ArrayList<String[]>();

	public MarketBillingService(Context context) {
		this.context = context;
		attachInterface(this, DESCRIPTOR);
	}

	/** For tests only: true makes purchase requests succeed. Off by default. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public IBinder asBinder() {
		return this;
	}

	public Bundle sendRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		Bundle response = new Bundle();
		if (method == null) {
			response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
			return response;
		}
		response.putInt("RESPONSE_CODE", RESULT_OK);
		if (method.equals("CHECK_BILLING_SUPPORTED")) {
			return response;
		}
		long requestId;
		synchronized (this) {
			requestId = nextRequestId++;
		}
		response.putLong("REQUEST_ID", requestId);
		int result = RESULT_OK;
		if (method.equals("REQUEST_PURCHASE")) {
			Intent buyPage = new Intent("com.android.vending.billing.BUY_PAGE").setPackage(context.getPackageName());
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context, (int) requestId, buyPage,
					PendingIntent.FLAG_IMMUTABLE));
			if (paid) {
				String[] purchase = { "n" + requestId, "order" + requestId, request.getString("ITEM_ID"),
						request.getString("DEVELOPER_PAYLOAD"), "" + System.currentTimeMillis() };
				synchronized (purchases) {
					purchases.add(purchase);
				}
				broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", purchase[0]));
			} else {
				result = RESULT_USER_CANCELED;
			}
		} else if (method.equals("GET_PURCHASE_INFORMATION")) {
			sendPurchaseState(request.getLong("NONCE"), request.getStringArray("NOTIFY_IDS"));
		} else if (method.equals("RESTORE_TRANSACTIONS")) {
			sendPurchaseState(request.getLong("NONCE"), null);
		} else if (!method.equals("CONFIRM_NOTIFICATIONS")) {
			result = RESULT_DEVELOPER_ERROR;
		}
		broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
				.putExtra("response_code", result));
		return response;
	}

	/** PURCHASE_STATE_CHANGED with the purchases named by ids (all when ids is null); none, none sent. */
	private void sendPurchaseState(long nonce, String[] ids) {
		try {
			JSONArray orders = new JSONArray();
			synchronized (purchases) {
				for (String[] p : purchases) {
					boolean wanted = ids == null;
					for (int i = 0; ids != null && i < ids.length; i++) {
						wanted |= p[0].equals(ids[i]);
					}
					if (wanted) {
						orders.put(new JSONObject().put("notificationId", p[0]).put("orderId", p[1])
								.put("packageName", context.getPackageName()).put("productId", p[2])
								.put("purchaseTime", Long.parseLong(p[4])).put("purchaseState", 0)
								.put("developerPayload", p[3] == null ? "" : p[3]));
					}
				}
			}
			if (orders.length() > 0) {
				String data = new JSONObject().put("nonce", nonce).put("orders", orders).toString();
				broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
						.putExtra("inapp_signed_data", data).putExtra("inapp_signature", ""));
			}
		} catch (Exception e) {
			// nothing is sent
		}
	}

	private void broadcast(Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == INTERFACE_TRANSACTION) {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		if (code != 1) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
		Bundle response = sendRequest(request);
		reply.writeNoException();
		reply.writeInt(1);
		response.writeToParcel(reply, 1);
		return true;
	}
}
