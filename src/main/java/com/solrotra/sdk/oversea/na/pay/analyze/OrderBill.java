/*
 * Pairs a fixed order id with a query counter; only the counter can change after construction.
 */
package com.solrotra.sdk.oversea.na.pay.analyze;

/**
 * An order whose status is polled, with the number of queries made so far. Stored with Gson, so
 * the field names are the JSON keys.
 */
public class OrderBill {
    private String orderId;
    private int queryCount;

    public OrderBill(String orderId, int queryCount) {
        this.orderId = orderId;
        this.queryCount = queryCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getQueryCount() {
        return queryCount;
    }

    /**
     * Stores any value as given; no increment, bound or check against a limit happens here.
     */
    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    @Override
    public String toString() {
        return "OrderBill{" +
                "orderId='" + orderId + '\'' +
                ", queryCount=" + queryCount +
                '}';
    }
}
