/*
 * Keeps prices and owned purchases in two maps: answer plays the purchase screen and records
 * purchases, and the billing methods read the same maps.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play store's billing service (what binds to
 * com.android.vending.billing.InAppBillingService.BIND in com.android.vending). It keeps products
 * with prices and the purchases owned. It answers unpaid: the store screen of a buy intent ends
 * user-cancelled unless the caller's own setPaid(true) says the buyer pays. Purchases carry the
 * signature "unsigned" unless the caller hands it a private key of its own to sign with.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    /** Purchase data by product id. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
    private boolean paid;
    private PrivateKey signingKey;
    private int orders;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    public void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setSigningKey(PrivateKey signingKey) {
        this.signingKey = signingKey;
    }

    /** The Base64 SHA1withRSA signature of purchase data under the signing key, or "unsigned". */
    private String sign(String data) {
        // Without a key this stub returns the literal "unsigned", while the Play store signs every
        // purchase with the key pair tied to the app.
        if (signingKey == null) return "unsigned";
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(signingKey);
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the store screen started from a buy intent hands back as result data: a purchase
     * (recorded as owned) when paid, else RESPONSE_CODE 1, user cancelled.
     */
    public Intent answer(Intent buyIntent) {
        Intent data = new Intent();
        if (!paid) return data.putExtra("RESPONSE_CODE", 1);
        try {
            orders++;
            String sku = buyIntent.getStringExtra("productId");
            JSONObject o = new JSONObject();
            o.put("orderId", "order." + orders);
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", buyIntent.getStringExtra("developerPayload"));
            o.put("purchaseToken", "token." + orders);
            owned.put(sku, o);
            return data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", o.toString())
                    .putExtra("INAPP_DATA_SIGNATURE", sign(o.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        try {
            // Details carry only productId, type and price, while the Play store also gives title,
            // description and price_amount_micros, among others.
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (prices.containsKey(sku))
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku)).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        if (!prices.containsKey(sku) || owned.containsKey(sku)) {
            // 4: item unavailable, 7: item already owned
            b.putInt("RESPONSE_CODE", owned.containsKey(sku) ? 7 : 4);
            return b;
        }
        Intent store = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("productId", sku).putExtra("developerPayload", developerPayload);
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, store,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // continuationToken is ignored and everything owned comes in one bundle; the Play store
        // may page a long list and return INAPP_CONTINUATION_TOKEN.
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (JSONObject o : owned.values()) {
            data.add(o.toString());
            signatures.add(sign(o.toString()));
        }
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
            if (e.getValue().optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(e.getKey());
                return 0;
            }
        }
        return 8;
    }
}
