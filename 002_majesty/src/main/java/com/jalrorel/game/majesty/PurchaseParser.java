package com.jalrorel.game.majesty;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;

/**
 * Reads the store's signed purchase data: {"nonce":..,"orders":[{"notificationId","orderId",
 * "packageName","productId","purchaseTime","purchaseState","developerPayload"}]}. Signed data is
 * checked with the store's public key; data with a signature that fails is dropped whole, and a
 * purchased order is taken only from data whose signature passed. The nonce must be one this app
 * sent (NonceRegistry).
 */
class PurchaseParser
{
    /** The store's public key (Base64 X.509). The code holds none, so no signature passes. */
    private static final String publicKey = "";

    /** Returns the purchases, or null when the data is unusable. */
    static ArrayList<PurchaseRecord2> parse(String signedData, String signature)
    {
        if (signedData == null) {
            return null;
        }
        boolean verified = false;
        if (!TextUtils.isEmpty(signature)) {
            verified = verify(signedData, signature);
            if (!verified) {
                return null;
            }
        }
        ArrayList<PurchaseRecord2> purchases = new ArrayList<PurchaseRecord2>();
        long nonce;
        try {
            JSONObject data = new JSONObject(signedData);
            nonce = data.optLong("nonce");
            if (!NonceRegistry.contains(nonce)) {
                return null;
            }
            JSONArray orders = data.optJSONArray("orders");
            int count = orders == null ? 0 : orders.length();
            for (int i = 0; i < count; i++) {
                JSONObject order = orders.getJSONObject(i);
                int state = order.getInt("purchaseState");
                // 0 is PURCHASED (PurchaseResult's order); it needs signed data.
                if (state == PurchaseResult.PURCHASED.ordinal() && !verified) {
                    continue;
                }
                purchases.add(new PurchaseRecord2(state, order.has("notificationId") ? order.getString("notificationId") : null,
                        order.getString("productId"), order.optString("orderId", ""), order.getLong("purchaseTime"),
                        order.optString("developerPayload", null)));
            }
        } catch (JSONException e) {
            return null;
        }
        NonceRegistry.remove(nonce);
        return purchases;
    }

    private static boolean verify(String signedData, String signature)
    {
        try {
            PublicKey key = CryptoUtil.decodePublicKey(publicKey);
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            check.update(signedData.getBytes());
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
