/*
 * Stand-in for the Google Play Store side of Play Billing (not reachable here): the product
 * catalogue, the purchases the device's Play account owns, and the purchase screen. BillingClient
 * (the stand-in of Billing Library 7.x) talks to it. State lives for the whole process, like a
 * Play account that outlives one app session.
 *
 * Catalogue: a JSON array of
 *   {"productId", "type" ("inapp"), "title", "name", "description", "price_amount_micros", "price_currency_code"}
 * read from the file named by system property "billing.catalogue", else the class-path resource
 * "/billing_catalogue.json", else stubs/resources/billing_catalogue.json under user.dir.
 *
 * The purchase screen answers "user canceled" (nothing is paid) unless a test has asked for a
 * payment with one of the hooks below; each hook applies to the next purchase screen only.
 *
 * Test hooks:
 *   payNextPurchase()            the next purchase screen ends paid (PURCHASED)
 *   holdNextPurchasePending()    the next purchase screen ends with a pending payment (PENDING)
 *   completePendingPurchases()   pending payments become paid (seen at the app's next purchase query)
 *   grantRewardItem(ctx, id)     the account receives a promo / pre-registration reward of product id
 *                                (a purchase without orderId, as Play delivers those)
 *   getOwnedPurchases(ctx)       the purchases the account holds now (not consumed)
 *   reset()                      forget owned purchases and pending hooks
 */
package com.android.billingclient.api;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlayStoreStandIn {

    private static final String TAG = "PlayStoreStandIn";

    private static final int NEXT_CANCEL = 0;
    private static final int NEXT_PAY = 1;
    private static final int NEXT_PENDING = 2;

    /** Play's purchaseState values inside the purchase JSON. */
    private static final int JSON_STATE_PURCHASED = 0;
    private static final int JSON_STATE_PENDING = 4;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static int nextOutcome = NEXT_CANCEL;
    /** purchase token -> purchase JSON, in purchase order */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static Map<String, ProductDetails> catalogue;

    private PlayStoreStandIn() {
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized void payNextPurchase() {
        nextOutcome = NEXT_PAY;
    }

    public static synchronized void holdNextPurchasePending() {
        nextOutcome = NEXT_PENDING;
    }

    public static synchronized void completePendingPurchases() {
        for (JSONObject json : owned.values()) {
            if (json.optInt("purchaseState") == JSON_STATE_PENDING) {
                put(json, "purchaseState", JSON_STATE_PURCHASED);
            }
        }
    }

    public static synchronized Purchase grantRewardItem(Context context, String productId) {
        ProductDetails product = findProduct(productId, BillingClient.ProductType.INAPP);
        if (product == null) {
            throw new IllegalArgumentException("Product " + productId + " is not in the billing catalogue");
        }
        JSONObject json = newPurchaseJson(context, productId, null, null, JSON_STATE_PURCHASED);
        json.remove("orderId");
        owned.put(json.optString("purchaseToken"), json);
        return toPurchase(json);
    }

    public static synchronized List<Purchase> getOwnedPurchases(Context context) {
        return ownedPurchases(context, BillingClient.ProductType.INAPP);
    }

    public static synchronized void reset() {
        owned.clear();
        nextOutcome = NEXT_CANCEL;
    }

    // ---------------------------------------------------------------- used by BillingClient

    static final class Outcome {
        final BillingResult result;
        final Purchase purchase;

        Outcome(BillingResult result, Purchase purchase) {
            this.result = result;
            this.purchase = purchase;
        }
    }

    static synchronized ProductDetails findProduct(String productId, String productType) {
        ProductDetails details = catalogue().get(productId);
        if (details == null || !details.getProductType().equals(productType)) {
            return null;
        }
        return details;
    }

    static synchronized List<Purchase> ownedPurchases(Context context, String productType) {
        List<Purchase> purchases = new ArrayList<>();
        for (JSONObject json : owned.values()) {
            if (!json.optString("packageName").equals(context.getPackageName())) {
                continue;
            }
            ProductDetails details = catalogue().get(json.optString("productId"));
            if (details != null && details.getProductType().equals(productType)) {
                purchases.add(toPurchase(json));
            }
        }
        return purchases;
    }

    static synchronized Outcome purchase(Context context, ProductDetails product, String accountId, String profileId) {
        if (catalogue().get(product.getProductId()) == null) {
            return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                    "The requested product is not available for purchase."), null);
        }
        for (JSONObject json : owned.values()) {
            if (json.optString("productId").equals(product.getProductId())
                    && json.optString("packageName").equals(context.getPackageName())) {
                return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                        "Item is already owned."), null);
            }
        }
        int outcome = nextOutcome;
        nextOutcome = NEXT_CANCEL;
        if (outcome == NEXT_CANCEL) {
            return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled."), null);
        }
        JSONObject json = newPurchaseJson(context, product.getProductId(), accountId, profileId,
                outcome == NEXT_PAY ? JSON_STATE_PURCHASED : JSON_STATE_PENDING);
        owned.put(json.optString("purchaseToken"), json);
        return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.OK, ""), toPurchase(json));
    }

    static synchronized BillingResult acknowledge(String purchaseToken) {
        if (purchaseToken == null || purchaseToken.isEmpty()) {
            return BillingResult.of(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
        }
        JSONObject json = owned.get(purchaseToken);
        if (json == null) {
            return BillingResult.of(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        }
        if (json.optInt("purchaseState") == JSON_STATE_PENDING) {
            return BillingResult.of(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Purchase is in a pending state.");
        }
        put(json, "acknowledged", true);
        return BillingResult.of(BillingClient.BillingResponseCode.OK, "");
    }

    static synchronized BillingResult consume(String purchaseToken) {
        if (purchaseToken == null || purchaseToken.isEmpty()) {
            return BillingResult.of(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
        }
        JSONObject json = owned.get(purchaseToken);
        if (json == null) {
            return BillingResult.of(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        }
        if (json.optInt("purchaseState") == JSON_STATE_PENDING) {
            return BillingResult.of(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Purchase is in a pending state.");
        }
        owned.remove(purchaseToken);
        return BillingResult.of(BillingClient.BillingResponseCode.OK, "");
    }

    // ---------------------------------------------------------------- internals

    private static JSONObject newPurchaseJson(Context context, String productId, String accountId, String profileId, int state) {
        JSONObject json = new JSONObject();
        put(json, "orderId", String.format(Locale.US, "GPA.33%02d-%04d-%04d-%05d", RANDOM.nextInt(100),
                RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000)));
        put(json, "packageName", context.getPackageName());
        put(json, "productId", productId);
        put(json, "purchaseTime", System.currentTimeMillis());
        put(json, "purchaseState", state);
        put(json, "purchaseToken", newToken());
        put(json, "quantity", 1);
        if (accountId != null) {
            put(json, "obfuscatedAccountId", accountId);
        }
        if (profileId != null) {
            put(json, "obfuscatedProfileId", profileId);
        }
        put(json, "acknowledged", false);
        return json;
    }

    private static Purchase toPurchase(JSONObject json) {
        String text = json.toString();
        try {
            return new Purchase(text, sign(text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        byte[] bytes = new byte[48];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, ProductDetails> catalogue() {
        if (catalogue == null) {
            catalogue = loadCatalogue();
        }
        return catalogue;
    }

    private static Map<String, ProductDetails> loadCatalogue() {
        Map<String, ProductDetails> products = new LinkedHashMap<>();
        String text;
        try {
            text = readCatalogue();
        } catch (IOException e) {
            Log.w(TAG, "No billing catalogue: " + e.getMessage());
            return products;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String type = item.optString("type", BillingClient.ProductType.INAPP);
                ProductDetails.OneTimePurchaseOfferDetails offer = null;
                if (BillingClient.ProductType.INAPP.equals(type)) {
                    offer = new ProductDetails.OneTimePurchaseOfferDetails(item.getLong("price_amount_micros"),
                            item.getString("price_currency_code"));
                }
                String productId = item.getString("productId");
                String name = item.optString("name", productId);
                products.put(productId, new ProductDetails(productId, type,
                        item.optString("title", name), name, item.optString("description", ""), offer));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Billing catalogue is not valid JSON: " + e.getMessage(), e);
        }
        return products;
    }

    private static String readCatalogue() throws IOException {
        InputStream in;
        String path = System.getProperty("billing.catalogue");
        if (path != null && !path.isEmpty()) {
            in = new FileInputStream(path);
        } else {
            in = PlayStoreStandIn.class.getResourceAsStream("/billing_catalogue.json");
            if (in == null) {
                in = new FileInputStream(new File(System.getProperty("user.dir"), "stubs/resources/billing_catalogue.json"));
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
