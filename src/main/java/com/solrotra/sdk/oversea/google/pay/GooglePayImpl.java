/*
 * Connects the SDK's pay interface to Google Play Billing for one-time in-app products, through a
 * single lazily created instance. init restores a persisted delivery queue, builds the
 * BillingClient with a purchase listener and connects. pay stores the order's notify URL and hands
 * off to startPurchase, which sets payInProgress and then either connects first or launches at
 * once; launchPurchaseFlow then queries product details, checks a currency block list, duplicate
 * orders and the account, and opens the billing sheet. Results arrive in purchasesUpdatedListener:
 * bought items go through handlePurchase into the queue and on to server delivery, and purchases
 * without an order id are claimed as rewards by notifyGoogleReward. The shared payInProgress flag
 * lets at most one pay flow run, and notifyPayResult passes a result to the caller only while it
 * is set.
 */
package com.solrotra.sdk.oversea.google.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.google.R;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKDeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RSAbsPay;
import com.solrotra.sdk.oversea.na.pay.RSPurchaseDeliveryQueue;
import com.solrotra.sdk.oversea.na.pay.RSPurchaseHolder;
import com.solrotra.sdk.oversea.na.pay.entity.RSPayloadData;
import com.solrotra.sdk.oversea.na.pay.entity.RSPurchaseData;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class GooglePayImpl extends RSAbsPay implements RSPurchaseHolder<Purchase> {

    /**
     * Path of the file the delivery queue persists to; init fills %s with the app package name, so
     * each app gets its own file.
     */
    private static final String IAB_DATA_FILE_NAME_FORMAT = "pay/.%s_google_iab_data";
    /**
     * Preferences file and key the delivery queue also uses for its persisted map of pending
     * purchases.
     */
    private static final String QUEUE_DATA_SP_FILE = "rs_purchase_queue_data_2";
    private static final String QUEUE_DATA_KEY = "rs_purchase_data";

    /**
     * Separate preferences file holding the notify URL; pay writes it under NOTIFY_URL_KEY and
     * doNotifyDelivery reads it back, so the value outlives the process for later supplementary
     * deliveries.
     */
    private static final String PAY_CACHE_SP_NAME = "rs_google_pay_cache";
    private static final String NOTIFY_URL_KEY = "pay_notify_url";

    private static final String LOG_PREFIX = "GG iab-billing : ";

    /**
     * 用户发起购买后至服务端校验或消耗结束前，为true，不允许再次发起购买请求
     */
    private boolean payInProgress = false;

    /*单例模式*/
    private static GooglePayImpl instance;

    /**
     * Set by both init and pay; used to launch the billing sheet and show toasts. dispose clears
     * it, and the SERVICE_DISCONNECTED branch reconnects only while it is set.
     */
    private Activity activity;
    /**
     * Replaced on every init and pay call, so notifyPayResult always reports to the most recent
     * caller.
     */
    private LorverenCallback callback;
    /**
     * Created once in init and set to null by dispose; methods that check for null do nothing
     * until init runs again.
     */
    private BillingClient billingClient;
    /**
     * Queue of purchases waiting for server delivery, looked up by order id or product id; created
     * once in init and restored from storage then.
     */
    private RSPurchaseDeliveryQueue<Purchase> deliveryQueue;
    /**
     * Created lazily by whichever of init or pay runs first; both use the same preferences file
     * name.
     */
    private SPHelper spHelper;

    /**
     * Parameters of the current pay flow, copied in by startPurchase; productId and orderId are
     * read later by launchPurchaseFlow and the purchase listener.
     */
    private String productId;
    private String goodsName;
    private String orderId;
    private String money;
    private String orderExt;
    /**
     * Last order id passed to launchBillingFlow; launching again with the same order id is
     * rejected as a repeat.
     */
    private String launchedOrderId;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private GooglePayImpl() {
    }

    /**
     * 查询用户购买商品列表，并根据结果进行后续支付流程
     */
    @Override
    public void queryInventoryAsync() {
        // No client before init or after dispose, so there is nothing to query.
        if (billingClient == null) {
            return;
        }

        // startConnection is asynchronous, so the query below is sent without waiting for the
        // reconnect to finish.
        if (!billingClient.isReady()) {
            connectBillingClient();
        }

        LogUtils.d("queryInventoryAsync");

        // Only in-app products are queried; subscriptions are never looked at here.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> list) {
                int responseCode = result.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d(LOG_PREFIX + "Query inventory was successful.");
                    LogUtils.d(LOG_PREFIX + "Query inventory purchases size -> " + list.size());

                    // Every path through this callback ends with notifyAllDeliveryDelay on the
                    // queue: an empty inventory, a finished loop or a failed query.
                    if (list.isEmpty()) {
                        deliveryQueue.notifyAllDeliveryDelay();
                        return;
                    }

                    for (final Purchase purchase : list) {
                        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                            // A purchased item with no order id is treated as a reward claim. It
                            // is sent on only when the current role has both a role id and a
                            // server id; otherwise it is skipped and stays unconsumed for a later
                            // query. Either way it never enters the queue.
                            if (TextUtils.isEmpty(purchase.getOrderId())) {
                                // 货币补单
                                RoleInfo roleInfo = InternalAPI.getCurrentRoleInfo();
                                if (roleInfo != null && !TextUtils.isEmpty(roleInfo.getRoleId()) && !TextUtils.isEmpty(roleInfo.getServerId())) {
                                    notifyGoogleReward(purchase, roleInfo);
                                }
                                continue;
                            }

                            // The queue is keyed by order id, so a purchase already queued is not
                            // added again on repeated queries; the first product id is the one
                            // recorded.
                            if (deliveryQueue.getPurchaseByOrderId(purchase.getOrderId()) == null) {
                                // 加入未发货队列
                                if (!purchase.getProducts().isEmpty()) {
                                    RSPurchaseData<Purchase> rsPurchaseData = new RSPurchaseData<>(purchase, purchase.getOrderId(), purchase.getProducts().get(0));
                                    deliveryQueue.inQueue(rsPurchaseData);
                                }
                            }

                            // Acknowledge purchase
                            if (!purchase.isAcknowledged()) {
                                // Only purchases not yet acknowledged are acknowledged here, and
                                // handlePurchase runs in the acknowledge callback whatever its
                                // result code. Already acknowledged purchases that are queued are
                                // left for the queue to deliver.
                                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken()).build();

                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                                        LogUtils.d(String.format(Locale.getDefault(), "%sAcknowledge purchase result--[%d]-%s",
                                                LOG_PREFIX, result.getResponseCode(), result.getDebugMessage()));
                                        // Queues the purchase again and starts delivery with
                                        // payByUser set to true.
                                        handlePurchase(purchase);
                                    }
                                });
                            }
                        }
                    }

                    // Runs right after the loop, before any acknowledge callback above has come
                    // back.
                    deliveryQueue.notifyAllDeliveryDelay();
                } else {
                    LogUtils.d(LOG_PREFIX + "Failed to query inventory: " + result);
                    deliveryQueue.notifyAllDeliveryDelay();
                }
            }
        });
    }

    /**
     * 查询商品详情
     *
     * @param skuList  商品id列表
     * @param callback 回调
     */
    @Override
    public void querySkuDetailsAsync(List<String> skuList, final LorverenCallback callback) {
        // The tracking event is recorded before any precondition is checked, so failed calls are
        // counted too.
        InternalAPI.trackingAction("pay", "google", "pay-google-getProduct", null);
        // When not connected the caller gets an immediate 400 and a reconnect starts in the
        // background; the caller has to retry, because the query is not replayed.
        if (billingClient == null || !billingClient.isReady()) {
            LorverenResult.onResult(callback, 400, "SDK Not initialized, Please try again later!", null);
            connectBillingClient();
            return;
        }

        if (skuList == null || skuList.isEmpty()) {
            LorverenResult.onResult(callback, 400, "Sku list is empty", null);
            return;
        }

        // All ids are sent in one request, each as an in-app product.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : skuList) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP).build();
            productList.add(product);
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull final List<ProductDetails> skuDetailsList) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // An OK response with no products means none of the ids matched, and that is
                    // reported as a 400.
                    if (skuDetailsList.isEmpty()) {
                        LorverenResult.onResult(callback, 400, "Result is empty, please check whether the product IDs is correct.", null);
                        return;
                    }

                    // Each product becomes a JSON object. Price fields are added only when a
                    // one-time offer exists; price_amount_micros is the price times 1,000,000, so
                    // 0.99 becomes 990000.
                    final JSONArray results = new JSONArray();
                    for (ProductDetails skuDetails : skuDetailsList) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("productId", skuDetails.getProductId());
                            jsonObject.put("type", skuDetails.getProductType());
                            jsonObject.put("title", skuDetails.getTitle());
                            jsonObject.put("description", skuDetails.getDescription());

                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetails.getOneTimePurchaseOfferDetails();
                            if (offerDetails != null) {
                                jsonObject.put("price", offerDetails.getFormattedPrice());
                                jsonObject.put("price_currency_code", offerDetails.getPriceCurrencyCode());
                                jsonObject.put("price_amount_micros", offerDetails.getPriceAmountMicros());
                            }

                            // If building an entry throws, that product is left out and the others
                            // are still returned.
                            results.put(jsonObject);
                        } catch (Exception ignore) {
                        }
                    }

                    // Only the success result is posted to the UI thread here; the failure results
                    // above are passed straight to LorverenResult.onResult from the thread they
                    // happen on.
                    LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LorverenResult.onResult(callback, 200, "Query SkuDetails success", results.toString());
                        }
                    });

                } else {
                    String message = String.format(Locale.getDefault(), "Query SkuDetails failed: %d - %s",
                            result.getResponseCode(), result.getDebugMessage());
                    LorverenResult.onResult(callback, 400, message, null);

                    // Only a non-OK billing response is tracked as an error; an empty result is
                    // not.
                    trackPayError("pay-google-getProduct", message, "respdata-platform-error");
                }
            }
        });
    }

    /**
     * 消耗购买的商品
     *
     * @param purchaseData 购买的商品信息
     */
    @Override
    public void consumeItem(final RSPurchaseData<Purchase> purchaseData) {
        // No client means no purchase token can be consumed, so the item stays owned.
        if (billingClient == null) {
            return;
        }

        // The reconnect is asynchronous, and consumeAsync below is called without waiting for it.
        if (!billingClient.isReady()) {
            connectBillingClient();
        }

        final Purchase purchase = purchaseData.getPurchaseData();

        // Consuming by purchase token lets the same product be bought again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult result, @NonNull String purchaseToken) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d(purchaseToken + "： 消耗成功");

                    // Reward purchases have no order id and were never queued, so there is no
                    // queue entry to mark.
                    if (TextUtils.isEmpty(purchase.getOrderId())) {
                        LogUtils.d("Not a iap purchase!");
                    } else if (!purchase.getProducts().isEmpty()){
                        // A fresh RSPurchaseData with the same order id and first product id is
                        // built so that the queue can find and mark its own entry.
                        RSPurchaseData<Purchase> purchaseData = new RSPurchaseData<>(purchase, purchase.getOrderId(), purchase.getProducts().get(0));
                        deliveryQueue.setConsumed(purchaseData, true);

                        LogUtils.d(LOG_PREFIX + "consume successful.");
                    }
                } else {
                    LogUtils.d(purchaseToken + "： 消耗失败");

                    // A failed consume reaches the caller only if a pay flow is still marked in
                    // progress.
                    notifyPayResult(StatusCode.SDK_PAY_CONSUME_FAILED, "Pay failed: consume item failed.", null);
                }

                // Both outcomes finish by querying inventory again with true, so that items left
                // unconsumed are picked up.
                deliveryQueue.queryInventory(true);
                LogUtils.d(LOG_PREFIX + "End the process of consumption.");
            }
        });
    }

    /**
     * True only when Google Play services reports SUCCESS for this context; any other state, or a
     * null context, counts as unavailable.
     */
    @Override
    public boolean isBillingServiceAvailable(Context context) {
        if (context == null) {
            return false;
        }

        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * 启动支付流程
     *
     * @param activity 调起支付页的activity
     * @param payInfo  支付信息
     * @param callback 支付结果回调
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo, LorverenCallback callback) {
        // Overwrites the stored activity and callback so this call's result goes to this caller.
        this.activity = activity;
        this.callback = callback;

        if (spHelper == null) {
            spHelper = SPHelper.newInstance(activity, PAY_CACHE_SP_NAME);
        }

        // The order ext is persisted as the notify URL before the availability check, so it is
        // stored even when the purchase can't start.
        spHelper.put(NOTIFY_URL_KEY, payInfo.getOrderExt());

        if (isBillingServiceAvailable(activity)) {
            // The product id passed on is the PayInfo's goods description; name, order id, money
            // and order ext follow in that order.
            startPurchase(payInfo.getGoodsDesc(), payInfo.getGoodsName(), payInfo.getOrderId(), payInfo.getMoney(), payInfo.getOrderExt());
        } else {
            notifyPayResult(StatusCode.SDK_PAY_FAIL, "Google iab billing service not available.", null);
            // The failure is both reported through notifyPayResult and tracked.
            trackPayError("pay-google-purchase", "Google iab billing service not available.", "respdata-platform-error");
        }
    }

    // 购买状态更新监听器
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
            // Called by the BillingClient for every purchase update, including ones this instance
            // did not start.
            LogUtils.d("Google 支付状态更新");

            String message;
            int payStatusCode;
            int responseCode = result.getResponseCode();
            // The OK branch handles each purchase and then returns without reaching the shared
            // notifyPayResult at the end; a successful purchase is reported later through
            // onDeliveryResult.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtils.d(LOG_PREFIX + "Purchase successful.");

                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        final AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                            // Same reward-claim path as in queryInventoryAsync: no order id, so it
                            // is sent on only when a full role is available and never queued.
                            if (TextUtils.isEmpty(purchase.getOrderId())) {
                                // 货币补单
                                RoleInfo roleInfo = InternalAPI.getCurrentRoleInfo();
                                if (roleInfo != null && !TextUtils.isEmpty(roleInfo.getRoleId()) && !TextUtils.isEmpty(roleInfo.getServerId())) {
                                    notifyGoogleReward(purchase, roleInfo);
                                }
                                continue;
                            }

                            // Purchases launched here carry the order id as profile id and the uid
                            // as account id. If either is missing the purchase can't be matched to
                            // an order, so it fails, and its raw JSON goes into the tracked error.
                            if (accountIdentifiers == null || TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId()) || TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
                                message = "Purchase data invalid";
                                payStatusCode = StatusCode.SDK_PAY_FAIL;
                                notifyPayResult(payStatusCode, message, null);

                                InternalAPI.trackingError("pay", "google", "pay-google-purchase",
                                        String.format(Locale.getDefault(), "%s: Missing AccountIdentifiers data，GP orderId = %s", message, purchase.getOrderId()),
                                        "respdata-platform-error", null, null,
                                        new EventNetRespInfo(0, purchase.getOriginalJson()), null);
                                continue;
                            }
                            // handlePurchase queues the purchase and starts delivery;
                            // payInProgress stays set until the delivery result arrives.
                            handlePurchase(purchase);
                            continue;

                        } else {
                            // A purchase that isn't in the PURCHASED state is reported as pending
                            // only when its profile id equals the current orderId, that is, the
                            // order this instance just launched. notifyPayResult then clears
                            // payInProgress.
                            if (!TextUtils.isEmpty(orderId)
                                    && accountIdentifiers != null
                                    && orderId.equals(accountIdentifiers.getObfuscatedProfileId())) {
                                message = "Purchase pending";
                                payStatusCode = StatusCode.SDK_PAY_PENDING;
                                notifyPayResult(payStatusCode, message, null);
                                continue;
                            }
                        }

                        // Reached only by a non-purchased item that doesn't match the current
                        // order; it ends the flow without telling the caller.
                        if (payInProgress) {
                            payInProgress = false;
                        }
                    }
                }

                return;

            } else if (BillingClient.BillingResponseCode.USER_CANCELED == result.getResponseCode()) {
                // On cancel with a flow active, each queued purchase of the same product is sent
                // for delivery again before the cancel is reported.
                message = "Google in-app billing purchase user canceled.";
                payStatusCode = StatusCode.SDK_PAY_CANCEL;

                // 用户取消发起支付，补发货
                if (payInProgress) {
                    List<RSPurchaseData<Purchase>> datas = deliveryQueue.getPurchaseByProductId(productId);
                    for (RSPurchaseData<Purchase> purchaseData : datas) {
                        deliveryQueue.notifyDelivery(purchaseData, false, true);
                    }
                }

            } else if (BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == result.getResponseCode()) {
                // ITEM_ALREADY_OWNED means an unconsumed purchase of this product blocks a new
                // one. Queued purchases of it are sent again, and inventory is queried to pick up
                // any that are not queued yet.
                if (payInProgress) {
                    // 补发货
                    List<RSPurchaseData<Purchase>> datas = deliveryQueue.getPurchaseByProductId(productId);
                    for (RSPurchaseData<Purchase> purchaseData : datas) {
                        deliveryQueue.notifyDelivery(purchaseData, false, true);
                    }
                }

                // 重新补单，然后发放货币
                deliveryQueue.queryInventory(false);

                message = "Google in-app billing purchase busy, item already owned.";
                payStatusCode = StatusCode.SDK_PAY_OPERATE_BUSY;
                trackPayError("pay-google-purchase", message, "respdata-platform-error");

            } else if (BillingClient.BillingResponseCode.SERVICE_DISCONNECTED == result.getResponseCode()) {
                // The reconnect runs only while an activity is held, so nothing reconnects after
                // dispose.
                payStatusCode = StatusCode.SDK_PAY_FAIL;
                message = "Pay failed internal error: BillingClient disconnected.";

                if (activity != null) {
                    connectBillingClient();
                }
            } else {
                // Any other code is tracked with its code and debug message and shown in the debug
                // dialog.
                payStatusCode = StatusCode.SDK_PAY_FAIL;
                message = String.format(Locale.getDefault(), "Google in-app billing purchase error: [%d]-%s",
                        result.getResponseCode(), result.getDebugMessage());

                InternalAPI.trackingError("pay", "google", "pay-google-purchase",
                        message, "respdata-platform-error", null, null,
                        new EventNetRespInfo(result.getResponseCode(), result.getDebugMessage()), null);

                InternalAPI.showDebugDialog(activity, "error_pay", message);
            }

            LogUtils.d(LOG_PREFIX + "Error purchasing: " + message);
            // Every branch except OK ends here, reporting through notifyPayResult, which clears
            // payInProgress.
            notifyPayResult(payStatusCode, message, null);
        }
    };

    /**
     * Lazy singleton: creation is synchronized on the class, so concurrent first calls share one
     * instance.
     */
    static GooglePayImpl getInstance() {
        synchronized (GooglePayImpl.class) {
            if (instance == null) {
                instance = new GooglePayImpl();
            }
            return instance;
        }
    }

    @Override
    public void doNotifyDelivery(RSPurchaseData<Purchase> purchaseData, boolean payByUser) {
        final AccountIdentifiers accountIdentifiers = purchaseData.getPurchaseData().getAccountIdentifiers();
        if (accountIdentifiers == null ||
                TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId()) ||
                TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {

            if(!TextUtils.isEmpty(purchaseData.getPurchaseData().getDeveloperPayload())){
                final Purchase purchase = purchaseData.getPurchaseData();
                RSPayloadData payloadData;
                try {
                    // A payload that isn't valid JSON for RSPayloadData ends the delivery with
                    // SDK_PAY_NOTIFY_DELIVERY_FAILED, and nothing is passed to the queue.
                    payloadData = new Gson().fromJson(purchase.getDeveloperPayload(), RSPayloadData.class);
                } catch (Exception e) {
                    // 数据异常
                    notifyPayResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED,
                                "Pay failed: notify delivery failed, developer payload data error.",
                            null);
                    return;
                }

                deliveryQueue.doNotifyDelivery(purchaseData, payloadData, purchase.getOriginalJson(), purchase.getSignature(), payByUser);
            }else{
                notifyPayResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED,
                    "Pay failed: notify delivery failed, order accountIdentifiers is empty.",
                    null);
            }

            return;
        }

        // Read from the single key that pay writes, so it holds the order ext of the latest pay
        // call and not necessarily the one of this purchase.
        String notifyUrl = spHelper.getString(NOTIFY_URL_KEY);
        // The ids set at launch time come back here: profile id is the order number and account id
        // is the uid.
        String lorverenOrderId = accountIdentifiers.getObfuscatedProfileId();
        String lorverenUid = accountIdentifiers.getObfuscatedAccountId();

        RSPayloadData payloadData = new RSPayloadData();
        payloadData.setUid(lorverenUid);
        payloadData.setOrder_no(lorverenOrderId);
        // Amount, product id and product name are sent empty; only uid, order number and notify
        // URL identify the order.
        payloadData.setOrder_amt("");
        payloadData.setProduct_id("");
        payloadData.setProduct_name("");
        if (TextUtils.isEmpty(payloadData.getNotify_url()) || !notifyUrl.equals(payloadData.getNotify_url())) {
            payloadData.setNotify_url(notifyUrl);
        }

        final Purchase purchase = purchaseData.getPurchaseData();
        deliveryQueue.doNotifyDelivery(purchaseData, payloadData, purchase.getOriginalJson(), purchase.getSignature(), payByUser);
    }

    @Override
    public void onDeliveryResult(int statusCode, String message, RSPurchaseData<Purchase> purchaseData) {
        if (StatusCode.SDK_PAY_SUCCESS == statusCode) {
            notifyPayResult(StatusCode.SDK_PAY_SUCCESS, "Pay successfully.", null);
        } else {
            notifyPayResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED, "Pay failed: notify delivery failed.", null);
        }
    }

    @Override
    public void notifySupplementDelivery() {
        if (billingClient != null && billingClient.isReady()) {
            if (deliveryQueue != null) {
                deliveryQueue.queryInventory(false);
            }
        }
    }

    /**
     * 初始化
     *
     * @param activity SDK 相关Activity，主要用来构建BillingClient对象
     * @param callback 结果回调
     */
    void init(Activity activity, LorverenCallback callback) {
        // Stores the activity and callback on every call, but creates the queue, client and
        // preferences only if they don't exist yet.
        this.activity = activity;
        this.callback = callback;

        if (deliveryQueue == null) {
            // The queue is given Gson types for a single Purchase and for the map of order id to
            // RSPurchaseData, so it can serialize and restore entries.
            deliveryQueue = new RSPurchaseDeliveryQueue<>(this.activity, this,
                    String.format(IAB_DATA_FILE_NAME_FORMAT, AppUtils.getAppPackageName(this.activity)),
                    QUEUE_DATA_SP_FILE, QUEUE_DATA_KEY, new TypeToken<Purchase>() {
            }.getType(), new TypeToken<HashMap<String, RSPurchaseData<Purchase>>>() {
            }.getType());
            // Persisted entries are loaded before the first inventory query, so purchases
            // delivered in an earlier session are recognized by order id.
            deliveryQueue.readFromStorage();
        }

        // The client is built on the application context with this class's listener. Pending
        // purchases are enabled for one-time products and prepaid plans, so pending states can
        // reach the listener.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this.activity.getApplicationContext())
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(
                            PendingPurchasesParams.newBuilder()
                                    .enableOneTimeProducts()
                                    .enablePrepaidPlans()
                                    .build()
                    )
                    .build();
        }

        if (spHelper == null) {
            spHelper = SPHelper.newInstance(activity, PAY_CACHE_SP_NAME);
        }

        // Connects on every init; when no pay is in flight, the setup callback queries inventory,
        // which starts supplementary delivery at startup.
        connectBillingClient();
    }

    @Override
    public void dispose() {
        LogUtils.d(LOG_PREFIX + "dispose");
        if (deliveryQueue != null) {
            deliveryQueue.writeToStorage();
        }

        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        if (activity != null) {
            activity = null;
        }
    }

    /**
     * 连接IAB服务
     */
    private void connectBillingClient() {
        // Does nothing without a client. After a successful setup, a pay flow waiting on the
        // connection is launched on the UI thread, and otherwise inventory is queried. A failed
        // setup is reported only when a pay flow is waiting. A disconnect is only logged; later
        // calls reconnect.
        if (billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtils.d(LOG_PREFIX + "Google Billing service setup successful. ");
                        if (payInProgress) {
                            LogUtils.d(LOG_PREFIX + "Do process of launch purchase.");
                            InternalAPI.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    launchPurchaseFlow();
                                }
                            });
                        } else {
                            LogUtils.d(LOG_PREFIX + "Do process of query purchase.");
                            deliveryQueue.queryInventory(false);
                        }
                    } else {
                        String msg = String.format(Locale.getDefault(), "Google Billing service setup failed: %d - %s",
                                result.getResponseCode(), result.getDebugMessage());
                        LogUtils.e(msg);
                        if (payInProgress) {
                            notifyPayResult(StatusCode.SDK_PAY_FAIL, msg, null);
                            trackPayError("pay-google-setup", msg, "respdata-platform-error");
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtils.d("Google 支付服务断开连接");
                }
            });
        }
    }

    /**
     * Allows one pay flow at a time. A second call while one is running is answered with
     * SDK_PAY_OPERATE_BUSY, and notifyPayResult clears the flag, so that answer goes to the caller
     * as well.
     */
    private void startPurchase(String productId, String goodsName, String orderId, String money, String orderExt) {
        InternalAPI.trackingAction("pay", "google", "pay-google-purchase", null);
        if (payInProgress) {
            notifyPayResult(StatusCode.SDK_PAY_OPERATE_BUSY, "Pay failed: another pay flow is dealing", null);
            return;
        }

        // Set before connecting, so that the setup callback in connectBillingClient knows to
        // launch the purchase instead of querying inventory.
        payInProgress = true;

        this.productId = productId;
        this.goodsName = goodsName;
        this.orderId = orderId;
        this.money = money;
        this.orderExt = orderExt;

        // When the client is not ready, the launch is left to the connection's setup callback;
        // otherwise it runs directly on the UI thread.
        if (!billingClient.isReady()) {
            connectBillingClient();

        } else {
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    launchPurchaseFlow();
                }
            });
        }
    }

    /**
     * 拉起支付界面
     * 调用该接口时需保证bilings初始化成功
     */
    private void launchPurchaseFlow() {
        // Requires a connected client. It looks up the one product in productId and launches the
        // purchase only after every check below passes.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> skuDetailsList) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // An OK response with no details means productId is unknown to the store.
                    if (skuDetailsList.isEmpty()) {
                        String msg = String.format(Locale.getDefault(), "Product(id = %s) not found, please check whether the product ID is correct.", productId);
                        trackPayError("pay-google-getProduct", msg, "respdata-platform-error");
                        notifyPayResult(StatusCode.SDK_PAY_FAIL, msg, null);
                    } else {
                        ProductDetails skuDetails = skuDetailsList.get(0);

                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetails.getOneTimePurchaseOfferDetails();
                        // Block-list check: the config string is decoded, then read as JSON with
                        // display_message and a currency array. For example, with currency ["ABC"]
                        // and a product priced in ABC, the message is shown as a toast and the pay
                        // fails.
                        if (offerDetails != null) {
                            String currencyCode = offerDetails.getPriceCurrencyCode();
                            String currencyLimitJson = RSProperties.getInstance().getString("pay_currency_limit_data", "");

                            Set<String> currency = new HashSet<>();
                            if (!TextUtils.isEmpty(currencyCode) && !TextUtils.isEmpty(currencyLimitJson)) {
                                currencyLimitJson = SDKUtils.decodeSpecial(currencyLimitJson);
                                try {
                                    JSONObject jsonObject = new JSONObject(currencyLimitJson);
                                    String message = jsonObject.getString("display_message");
                                    JSONArray jsonArray = jsonObject.optJSONArray("currency");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        currency.addAll(new Gson().fromJson(jsonArray.toString(), new TypeToken<Set<String>>() {
                                        }.getType()));
                                    }

                                    if (currency.contains(currencyCode)) {
                                        showToast(activity, message);
                                        notifyPayResult(StatusCode.SDK_PAY_FAIL, message, null);

                                        String msg = String.format(Locale.getDefault(), "Huawei pay failed: Currency(%s) Forbid to pay, Forbidden currency: %s", currencyCode, new Gson().toJson(currency));
                                        trackPayError("pay-google-purchase", msg, "respdata-platform-error");
                                        return;
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(e.getMessage());
                                }
                            }
                        }

                        // 如果重复调用，则返回错误提示
                        if (orderId.equals(launchedOrderId)) {
                            // Reached when this order id was already launched; the same order
                            // can't open the billing sheet twice.
                            notifyPayResult(StatusCode.SDK_PAY_FAIL, "Repeat order, please tray again.", null);
                            return;
                        }

                        // A logged-in account is required, because its uid is attached to the
                        // purchase.
                        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
                        if (accountInfo == null) {
                            // 账号信息空时
                            LogUtils.e(LOG_PREFIX + "Account info is null. please login again");
                            notifyPayResult(StatusCode.SDK_PAY_FAIL, "Account info is null. please login again", null);
                            return;
                        }
                        String lorverenUid = accountInfo.getUserDetail().getUid();

                        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(skuDetails).build();

                        // An empty order id is rejected after the duplicate check, because the
                        // order id is what links the purchase back to the order.
                        if (TextUtils.isEmpty(orderId)) {
                            String msg = "Program error: missing orderId, please again!";
                            notifyPayResult(StatusCode.SDK_PAY_FAIL, msg, null);
                            trackPayError("pay-google-purchase", "Program error: Missing lorveren orderId.", "parameter-error");
                            return;
                        }
                        // Recorded before the uid check, so an order rejected below for an empty
                        // uid also counts as a repeat if tried again.
                        launchedOrderId = orderId;

                        if (TextUtils.isEmpty(lorverenUid)) {
                            String msg = "Invalid user id, Need to re login game!";
                            notifyPayResult(StatusCode.SDK_PAY_FAIL, msg, null);
                            trackPayError("pay-google-purchase", "Program error: Missing lorveren account info.", "parameter-error");
                            return;
                        }

                        // The profile id carries the order id and the account id carries the uid;
                        // both come back on the Purchase and are how the listener and
                        // doNotifyDelivery match it to the order. new String(getBytes())
                        // round-trips through the platform default charset.
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                                .setObfuscatedProfileId(new String(orderId.getBytes()))    // 匹配唯一购买请求的标识符 订单号
                                .setObfuscatedAccountId(new String(lorverenUid.getBytes()))     // 唯一的用户id 用户id
                                .build();

                        // The result arrives asynchronously in purchasesUpdatedListener.
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    }

                } else {
                    // A failed detail query ends the flow and is tracked with the product id and
                    // billing code.
                    String message = String.format(Locale.getDefault(), "Get google product(id = %s) failed: %d - %s",
                            productId, result.getResponseCode(), result.getDebugMessage());

                    notifyPayResult(StatusCode.SDK_PAY_FAIL, message, null);
                    trackPayError("pay-google-getProduct", message, "respdata-platform-error");
                }
            }
        });
    }

    /**
     * 处理已购买的商品：加入发货队列并通知发货
     *
     * @param purchase 已购买的商品信息
     */
    private void handlePurchase(Purchase purchase) {
        // A purchase with no product ids is ignored, because the queue entry needs the first
        // product id.
        if (purchase.getProducts().isEmpty()) {
            return;
        }

        RSPurchaseData<Purchase> purchaseData = new RSPurchaseData<>(purchase, purchase.getOrderId(), purchase.getProducts().get(0));
        deliveryQueue.inQueue(purchaseData);

        // payByUser is true on both paths here, the listener and the inventory acknowledge
        // callback.
        doNotifyDelivery(purchaseData, true);
    }

    private String buildPayloadJson(String uid, String tradeOrderNo, String amount, String productId, String productName, String notifyUrl) {
        RSPayloadData payData = new RSPayloadData();
        payData.setUid(uid);
        payData.setOrder_no(tradeOrderNo);
        payData.setOrder_amt(amount);
        payData.setProduct_id(productId);
        payData.setProduct_name(productName);
        payData.setNotify_url(notifyUrl);
        return payData.toString();
    }

    /**
     * The callback runs only while payInProgress is set, and the flag is cleared first, so each
     * pay flow reports at most once. The order-status refresh below runs on every call.
     */
    private void notifyPayResult(final int statusCode, final String message, final String extra) {
        if (payInProgress) {
            payInProgress = false;

            if (callback != null) {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(new LorverenResult(statusCode, extra, message));
                    }
                });
            }
        }

        // 刷新订单
        InternalAPI.queryOrderStatus();
    }

    /**
     * Claims a reward purchase with no order id: it gets a common token, posts the receipt with
     * role, account and device fields, and consumes the purchase when the server answers 200.
     */
    private void notifyGoogleReward(final Purchase purchase, final RoleInfo roleInfo) {
        if (purchase.getProducts().isEmpty()) {
            return;
        }

        InternalAPI.trackingAction("pay", "google", "pay-google-Pre-registration", null);
        InternalAPI.getToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable e) {
                // If getting the token fails, inventory is queried again; that calls this method
                // again for the same unconsumed purchase while role info is still available.
                LogUtils.d("Notify google reward with exception ->" + e.toString());

                queryInventoryAsync();
            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                if (200 != response.getCode()) {
                    // A non-200 token response is only logged: no retry and no tracking, unlike
                    // the failure paths.
                    LogUtils.d("Notify google reward failed: Get common token failed.");

                } else {
                    String token = response.getData();

                    final HashMap<String, String> params = new HashMap<>();
                    params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
                    params.put("cch_id", LorverenSdkCore.getInstance().getCCHID());
                    params.put("app_id", LorverenSdkCore.getInstance().getAppID());
                    params.put("md_id", LorverenSdkCore.getInstance().getMDID());
                    params.put("sys_language", LorverenSdkCore.getInstance().getLanguageCode());
                    params.put("time_zone", SDKUtils.getTimeZoneID());
                    params.put("device_id", SDKDeviceUtils.getSDKDeviceId(LorverenSdkCore.getInstance().getAppContext()));
                    params.put("token", token);

                    final AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
                    // Without a logged-in account the claim is dropped silently, and the purchase
                    // stays unconsumed for a later query.
                    if (accountInfo == null) {
                        return;
                    }

                    params.put("access_token", accountInfo.getAccess_token());
                    params.put("role_id", roleInfo.getRoleId());
                    params.put("role_name", roleInfo.getRoleName());
                    params.put("role_level", roleInfo.getRoleLevel());
                    params.put("server_id", roleInfo.getServerId());
                    params.put("server_name", roleInfo.getServerName());
                    // The first product id of the purchase is sent as app_subject_id.
                    params.put("app_subject_id", purchase.getProducts().get(0));

                    // The raw purchase JSON and its signature are sent as receipt_data and
                    // receipt_sign.
                    params.put("receipt_data", purchase.getOriginalJson());
                    params.put("receipt_sign", purchase.getSignature());
                    params.put("app_ext", "");

                    InternalAPI.postRequestNoCommonParams(ApiUrl.API_GOOGLE_REWARD_NOTIFY, params, new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure(Throwable e) {
                            LogUtils.d("Notify google reward with exception ->" + e.toString());

                            // A failed post queries inventory again, which retries the claim, and
                            // tracks the request error with its parameters.
                            queryInventoryAsync();
                            InternalAPI.trackApiRequestError("pay", "google", "pay-google-Pre-registration",
                                    "respdata-code-invalid", ApiUrl.API_GOOGLE_REWARD_NOTIFY,
                                    params, false, 15, 1, -1, e.getMessage(), e.getMessage());
                        }

                        @Override
                        public void onSuccess(int statusCode, ResponseData responseData) {
                            if (200 == responseData.getCode()) {
                                // 消耗该购买商品
                                LogUtils.d("Notify google reward success.");
                                // Consuming clears the purchase from the store inventory, so later
                                // queries don't claim it again; consumeItem skips the queue for it
                                // because it has no order id.
                                consumeItem(new RSPurchaseData<>(purchase,purchase.getOrderId(), purchase.getProducts().get(0)));

                            } else {
                                LogUtils.d("Notify google reward failed. ->" + responseData.getMsg());

                                // A non-200 answer retries through the inventory query and tracks
                                // the server's code, message and data.
                                queryInventoryAsync();
                                InternalAPI.trackApiRequestError("pay", "google", "pay-google-Pre-registration",
                                        "respdata-code-invalid", ApiUrl.API_GOOGLE_REWARD_NOTIFY,
                                        params, false, 15, 1,
                                        responseData.getCode(), responseData.getMsg(), responseData.getData());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a centered short toast with a custom TextView: 25px padding, 14sp white text on the
     * SDK snackbar background. Any exception while building or showing it is ignored.
     */
    private void showToast(final Context context, final CharSequence text) {
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    TextView toastText = new TextView(context);
                    toastText.setPadding(25, 25, 25, 25);
                    toastText.setGravity(Gravity.CENTER);
                    toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                    toastText.setTextColor(0xFFFFFFFF);
                    toastText.setBackgroundResource(R.drawable.lorveren_sdk_snackbar_bg);
                    toastText.setText(text);
                    toast.setView(toastText);

                    toast.show();
                } catch (Exception ignore) {
                }
            }
        });
    }

    private void trackPayError(String operation, String message, String errorType) {
        // Records a pay error under the "google" channel with no request or response details.
        InternalAPI.trackingError("pay", "google", operation, message, errorType, null, null, null, null);
    }
}
