/*
 * Stand-in for the SDK's own server (not reachable here): an order it created (read back by tests
 * through StandInServer.orders()).
 */
package standin;

public final class Order {
    public enum Status { CREATED, DELIVERED }

    public final String rOrderNo;
    public final String appId;
    public final String uid;
    public final String roleId;
    public final String serverId;
    /** The game's own order number (app_order_no). */
    public final String appOrderNo;
    public final String subject;
    public final String amount;
    public final String currency;
    /** The Google Play product id handed to the SDK in cch_data. */
    public final String productId;
    public final long createdAt;

    Status status = Status.CREATED;
    String purchaseToken;
    String receipt;
    int notifyCount;

    Order(String rOrderNo, String appId, String uid, String roleId, String serverId, String appOrderNo,
          String subject, String amount, String currency, String productId) {
        this.rOrderNo = rOrderNo;
        this.appId = appId;
        this.uid = uid;
        this.roleId = roleId;
        this.serverId = serverId;
        this.appOrderNo = appOrderNo;
        this.subject = subject;
        this.amount = amount;
        this.currency = currency;
        this.productId = productId;
        this.createdAt = Codec.now();
    }

    public synchronized Status status() {
        return status;
    }

    /** The purchase token of the receipt that delivered the order, or null. */
    public synchronized String purchaseToken() {
        return purchaseToken;
    }

    /** The receipt (Purchase original JSON) that delivered the order, or null. */
    public synchronized String receipt() {
        return receipt;
    }

    /** How many delivery notifications reached the server for this order. */
    public synchronized int notifyCount() {
        return notifyCount;
    }

    @Override
    public synchronized String toString() {
        return "Order{" + rOrderNo + ", app " + appId + ", uid " + uid + ", " + productId + ", " + amount + " "
                + currency + ", " + status + "}";
    }
}
