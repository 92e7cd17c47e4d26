/*
 * Wraps one purchase payload of any type with its order and product ids, plus counters for
 * repeated notification attempts. Each timePlus call counts one attempt overall and for the
 * current calendar day, then recomputes the retry delay, which doubles per attempt up to a cap.
 * isDayLimit and isInvalid compare those counters with fixed caps, so a caller can stop notifying.
 */
package com.solrotra.sdk.oversea.na.pay.entity;

import java.util.Calendar;

public class RSPurchaseData<T> {
    private int notifyTimes     = 0;
    /**
     * Attempts made on the day held in dayOfYear; set back to 1 when timePlus runs on a different
     * day.
     */
    private int notifyDayTimes  = 0;
    private int dayOfYear       = 0;
    private boolean isConsumed  = false;
    /**
     * Milliseconds to wait before the next attempt, set only by timePlus; zero until the first
     * attempt.
     */
    private int notifyRetryDelay = 0;

    private String orderId;
    private String productId;
    private T purchaseData;
    private String extras;
    public RSPurchaseData(T purchaseData,String orderId,String productId) {
        this.purchaseData   = purchaseData;
        this.orderId        = orderId;
        this.productId      = productId;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    public String getExtras() {
        return extras;
    }

    public int getNotifyDayTimes() {
        return notifyDayTimes;
    }

    public long getNotifyRetryDelay() {
        return notifyRetryDelay;
    }

    public int getNotifyTimes() {
        return notifyTimes;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public T getPurchaseData() {
        return purchaseData;
    }

    public boolean isConsumed() {
        return isConsumed;
    }

    public boolean isDayLimit() {
        // True once 50 attempts have fallen on the same day of the year.
        return notifyDayTimes >= 50;
    }

    public boolean isInvalid() {
        // True once 300 attempts have been counted in total, across all days.
        return notifyTimes >= 300;
    }

    public void setConsumed(boolean consumed) {
        isConsumed = consumed;
    }

    public void setExtras(String extra) {
        this.extras = extra;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseData(T purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void timePlus() {
        notifyTimes++;
        Calendar calendar = Calendar.getInstance();
        int doy = calendar.get(Calendar.DAY_OF_YEAR);
        // Only equality with the stored day is tested, so any change of day starts a new daily
        // count at 1.
        if(dayOfYear == doy){
            notifyDayTimes++;
        }else {
            dayOfYear = doy;
            notifyDayTimes = 1;
        }

        notifyRetryDelay = getNotifyRetryDelay(notifyTimes);
    }

    /*
* 计算两次订单通知之间的延迟时间（毫秒）
*
* @param notifyTimes:已尝试的通知次数
* */
    private int getNotifyRetryDelay(int notifyTimes) {
        int dt = 10;
        // Example: after 3 attempts the delay is 2^3 * 1000 = 8000 ms; from 10 attempts on it
        // stays at 2^10 * 1000 = 1,024,000 ms.
        return (int) Math.pow(2.0, Math.min(notifyTimes, dt)) * 1000;
    }

    @Override
    public String toString() {
        return "RSPurchaseData{" +
                "notifyTimes=" + notifyTimes +
                ", notifyDayTimes=" + notifyDayTimes +
                ", dayOfYear=" + dayOfYear +
                ", isConsumed=" + isConsumed +
                ", notifyRetryDelay=" + notifyRetryDelay +
                ", orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", purchaseData=" + purchaseData +
                ", extras=" + extras+
                '}';
    }
}
