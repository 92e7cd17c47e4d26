/*
 * Stand-in for com.android.billingclient.api.BillingClient of Google Play Billing Library 7.x.
 * It talks to PlayStoreStandIn (the Play Store side: catalogue, owned purchases, the purchase
 * screen) and, like the real client, answers every listener on the main thread. A purchase is
 * paid only when a test has called PlayStoreStandIn.payNextPurchase(); otherwise the purchase
 * screen ends with USER_CANCELED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final PendingPurchasesParams pendingPurchasesParams;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener, PendingPurchasesParams pendingParams) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesUpdatedListener = listener;
        this.pendingPurchasesParams = pendingParams;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    public void startConnection(final BillingClientStateListener listener) {
        if (state == CONNECTED) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
                }
            });
            return;
        }
        if (state == CONNECTING) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.DEVELOPER_ERROR,
                            "Client is already in the process of connecting to billing service."));
                }
            });
            return;
        }
        if (state == CLOSED) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.DEVELOPER_ERROR,
                            "Client was already closed and can't be reused. Please create another instance."));
                }
            });
            return;
        }
        // Every connection attempt succeeds one main-loop turn later, whereas the real client can
        // answer BILLING_UNAVAILABLE or SERVICE_UNAVAILABLE when the Play Store cannot serve
        // billing.
        state = CONNECTING;
        post(new Runnable() {
            @Override
            public void run() {
                if (state != CONNECTING) {
                    return;
                }
                state = CONNECTED;
                listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Only the state changes here, whereas the real client also unbinds from the Play billing
     * service.
     */
    public void endConnection() {
        state = CLOSED;
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (!isReady()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> owned = PlayStoreStandIn.ownedPurchases(context, params.getProductType());
                listener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""), owned);
            }
        });
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!isReady()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProductDetailsResponse(disconnected(), new ArrayList<ProductDetails>());
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                List<ProductDetails> details = new ArrayList<>();
                for (QueryProductDetailsParams.Product product : params.getProductList()) {
                    ProductDetails found = PlayStoreStandIn.findProduct(product.getProductId(), product.getProductType());
                    if (found != null) {
                        details.add(found);
                    }
                }
                listener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    listener.onAcknowledgePurchaseResponse(disconnected());
                } else {
                    listener.onAcknowledgePurchaseResponse(PlayStoreStandIn.acknowledge(params.getPurchaseToken()));
                }
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    listener.onConsumeResponse(disconnected(), params.getPurchaseToken());
                } else {
                    listener.onConsumeResponse(PlayStoreStandIn.consume(params.getPurchaseToken()), params.getPurchaseToken());
                }
            }
        });
    }

    /**
     * Opens the Play purchase screen. The returned result only says whether the screen could be
     * shown; the outcome of the purchase reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!isReady()) {
            final BillingResult result = disconnected();
            post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(result, null);
                }
            });
            return result;
        }
        final ProductDetails product = params.getProductDetailsParamsList().get(0).getProductDetails();
        post(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    purchasesUpdatedListener.onPurchasesUpdated(disconnected(), null);
                    return;
                }
                PlayStoreStandIn.Outcome outcome = PlayStoreStandIn.purchase(context, product,
                        params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
                purchasesUpdatedListener.onPurchasesUpdated(outcome.result,
                        outcome.purchase == null ? null : Collections.singletonList(outcome.purchase));
            }
        });
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.isOneTimeProductsEnabled()) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener, pendingPurchasesParams);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }
}
