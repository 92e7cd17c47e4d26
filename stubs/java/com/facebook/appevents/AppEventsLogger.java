/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (facebook-core), which is
 * not served here. Only what the SDK calls: newLogger(Context) and logPurchase(BigDecimal, Currency).
 * Nothing is sent: each purchase is kept (in one list for all loggers) so tests can read it back.
 */
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    /** One logged purchase. */
    public static final class Purchase {
        public final BigDecimal amount;
        public final Currency currency;

        Purchase(BigDecimal amount, Currency currency) {
            this.amount = amount;
            this.currency = currency;
        }

        @Override
        public String toString() {
            return amount + " " + currency;
        }
    }

    private static final List<Purchase> PURCHASES = new ArrayList<>();

    private final Context context;

    /**
     * The context is stored but never read in this stub, whereas the SDK's logger reads the app id
     * from the context's manifest meta-data.
     */
    private AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        if (purchaseAmount == null || currency == null) {
            throw new IllegalArgumentException("purchaseAmount and currency cannot be null");
        }
        synchronized (PURCHASES) {
            PURCHASES.add(new Purchase(purchaseAmount, currency));
        }
    }

    /** Read-back for tests: the purchases logged so far, oldest first. */
    public static List<Purchase> getLoggedPurchases() {
        synchronized (PURCHASES) {
            return new ArrayList<>(PURCHASES);
        }
    }

    /** Read-back for tests: forgets the logged purchases. */
    public static void clearLoggedPurchases() {
        synchronized (PURCHASES) {
            PURCHASES.clear();
        }
    }
}
