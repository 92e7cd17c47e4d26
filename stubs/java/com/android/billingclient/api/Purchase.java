/*
 * Stand-in for com.android.billingclient.api.Purchase of Google Play Billing Library 7.x.
 * Like the real class it keeps only the purchase JSON Play returned and its signature, and reads
 * every property from that JSON, so a Purchase survives a Gson round trip.
 * JSON keys (Play's format): orderId (absent for promo / pre-registration rewards), packageName,
 * productId, purchaseTime, purchaseState (0 purchased, 4 pending), purchaseToken, quantity,
 * acknowledged, obfuscatedAccountId, obfuscatedProfileId, developerPayload.
 * The signature made by PlayStoreStandIn is Base64(SHA-256(originalJson)); a stand-in server can
 * recompute it to check that receipt_data was not altered.
 */
package com.android.billingclient.api;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private String originalJson;
    private String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (JSONException | RuntimeException e) {
            return new JSONObject();
        }
    }

    /**
     * Null when Play gave no order id (promo code and pre-registration rewards).
     */
    public String getOrderId() {
        String orderId = json().optString("orderId");
        return TextUtils.isEmpty(orderId) ? null : orderId;
    }

    public String getPackageName() {
        return json().optString("packageName");
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONObject json = json();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public long getPurchaseTime() {
        return json().optLong("purchaseTime");
    }

    public int getPurchaseState() {
        return json().optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        JSONObject json = json();
        return json.optString("token", json.optString("purchaseToken"));
    }

    public int getQuantity() {
        return json().optInt("quantity", 1);
    }

    public boolean isAcknowledged() {
        return json().optBoolean("acknowledged", true);
    }

    public String getDeveloperPayload() {
        return json().optString("developerPayload");
    }

    /**
     * Null when the purchase carries neither an obfuscated account id nor a profile id.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        JSONObject json = json();
        String accountId = json.optString("obfuscatedAccountId", null);
        String profileId = json.optString("obfuscatedProfileId", null);
        if (accountId == null && profileId == null) {
            return null;
        }
        return new AccountIdentifiers(accountId, profileId);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Purchase)) {
            return false;
        }
        Purchase other = (Purchase) o;
        return TextUtils.equals(originalJson, other.originalJson) && TextUtils.equals(signature, other.signature);
    }

    @Override
    public int hashCode() {
        return originalJson == null ? 0 : originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
