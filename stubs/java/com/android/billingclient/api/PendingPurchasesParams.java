/*
 * Stand-in for com.android.billingclient.api.PendingPurchasesParams of Google Play Billing Library
 * 7.x: which kinds of pending purchases the app supports.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private final boolean oneTimeProductsEnabled;
    private final boolean prepaidPlansEnabled;

    private PendingPurchasesParams(boolean oneTimeProductsEnabled, boolean prepaidPlansEnabled) {
        this.oneTimeProductsEnabled = oneTimeProductsEnabled;
        this.prepaidPlansEnabled = prepaidPlansEnabled;
    }

    boolean isOneTimeProductsEnabled() {
        return oneTimeProductsEnabled;
    }

    boolean isPrepaidPlansEnabled() {
        return prepaidPlansEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean oneTimeProducts;
        private boolean prepaidPlans;

        private Builder() {
        }

        public Builder enableOneTimeProducts() {
            oneTimeProducts = true;
            return this;
        }

        public Builder enablePrepaidPlans() {
            prepaidPlans = true;
            return this;
        }

        public PendingPurchasesParams build() {
            if (!oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new PendingPurchasesParams(oneTimeProducts, prepaidPlans);
        }
    }
}
