/*
 * Stand-in for the SDK's own server (not reachable here): orders, Google Play delivery notify,
 * order status, currency limit and Google reward (pre-registration / promo) notify.
 * Orders follow the app table: a closed server's shop answers 1524, an account over its monthly
 * limit 6005, and a device offered the web top-up gets the order's "device" field (the web page
 * and its name, besides Google Play).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Pay {

    static final String NOTIFY_PATH = "/v1/notify/google";
    static final String TOPUP_PATH = "/html/pay/topup.html";
    /** The id the SDK's order answer names for its web top-up page. */
    private static final String WEB_PAY_ID = "0FGX3kuc";

    private final StandInServer server;
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> usedPurchaseTokens = new LinkedHashMap<>(); // token -> order no / "reward"
    private int seq;
    /** While true the delivery service is down for maintenance (set by tests). */
    boolean deliveryDown;

    Pay(StandInServer server) {
        this.server = server;
    }

    /** create_order: a new order for the logged-in player, with the Play product of the goods. */
    Reply createOrder(Req r) {
        server.signedApp(r);
        Apps.App app = server.users.tokenApp(r);
        Users.Account a = server.users.accountByAccessToken(r.get("access_token"));
        if (a == null) {
            return Reply.error(1104, "login has expired, please log in again");
        }
        for (String k : new String[]{"app_order_no", "role_id", "server_id"}) {
            if (!r.has(k)) {
                return Reply.error(400, k + " is required");
            }
        }
        if (app.payClosedServers.contains(r.get("server_id"))) {
            return Reply.error(1524, "The shop of server " + r.get("server_name") + " is closed for maintenance.");
        }
        Apps.Product p = app.findProduct(r.get("app_subject"), r.get("order_amt"), r.get("currency"));
        if (p == null) {
            return Reply.error(1501, "no product is on sale for " + r.get("app_subject") + " (" + r.get("order_amt")
                    + " " + r.get("currency") + ")");
        }
        String amount = p.price.isEmpty() ? r.get("order_amt") : p.price;
        String currency = p.currency.isEmpty() ? r.get("currency") : p.currency;
        if (overMonthlyLimit(app, a.uid, amount, currency)) {
            return Reply.error(6005, "This purchase would exceed your monthly limit of " + app.payMonthlyLimit[0]
                    + " " + app.payMonthlyLimit[1] + ".");
        }
        String no = "RS" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%04d", ++seq);
        Order o = new Order(no, app.id, a.uid, r.get("role_id"), r.get("server_id"), r.get("app_order_no"),
                r.get("app_subject"), amount, currency, p.id);
        orders.put(no, o);
        server.log("order " + no + " created: uid=" + a.uid + " role=" + o.roleId + " " + p.id + " " + o.amount + " " + o.currency);

        JsonObject cch = new JsonObject();
        cch.addProperty("product_id", p.id);
        cch.addProperty("notify_url", StandInServer.PAY + NOTIFY_PATH + "/");
        cch.addProperty("trace_ext", Codec.md5(no).substring(0, 16));
        cch.addProperty("check_bills_url", StandInServer.PAY + "/order-info/");
        cch.addProperty("env", "production");
        JsonObject d = new JsonObject();
        d.addProperty("r_order_no", no);
        d.add("cch_data", cch);
        JsonObject trade = new JsonObject();
        String device = "";
        if (app.webPayDevices.contains(r.get("android_id"))) {
            JsonObject web = new JsonObject();
            web.addProperty("id", WEB_PAY_ID);
            web.addProperty("rs_url", StandInServer.WEB + TOPUP_PATH);
            web.addProperty("other_pay", app.webPayTitle);
            device = Codec.encodeSpecial(web.toString());
            trade.addProperty("order_no", no);
            trade.addProperty("app_id", app.id);
        }
        d.addProperty("device", device);
        d.add("trade_data", trade);
        return Reply.ok(d);
    }

    /**
     * The web top-up page of an order (rs_url of its device field): what the order costs, and the
     * page's answers to the SDK through its payUtils bridge.
     */
    Reply topupPage(Req r) {
        Order o = orders.get(r.get("order_no"));
        if (o == null) {
            return Reply.text(404, "text/html; charset=utf-8", "<html><body><p>Order not found.</p></body></html>");
        }
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Web Top-up</title></head><body>"
                + "<h3>Web Top-up</h3><p>" + o.subject.replace("&", "&amp;").replace("<", "&lt;") + ": " + o.amount + " " + o.currency + " (order " + o.rOrderNo + ")</p>"
                + "<p><a href=\"javascript:payUtils.paySuccess()\">Pay</a> &middot; "
                + "<a href=\"javascript:payUtils.payClose()\">Close</a></p></body></html>";
        return Reply.text(200, "text/html; charset=utf-8", html);
    }

    /** Whether this order takes the account's paid orders this month over the app's limit. */
    private boolean overMonthlyLimit(Apps.App app, String uid, String amount, String currency) {
        if (app.payMonthlyLimit == null || !app.payMonthlyLimit[1].equalsIgnoreCase(currency)) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Codec.now());
        BigDecimal total = new BigDecimal(amount);
        for (Order o : orders.values()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(o.createdAt);
            if (o.uid.equals(uid) && o.appId.equals(app.id) && o.status() == Order.Status.DELIVERED
                    && o.currency.equalsIgnoreCase(currency) && at.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && at.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                total = total.add(new BigDecimal(o.amount));
            }
        }
        return total.compareTo(new BigDecimal(app.payMonthlyLimit[0])) > 0;
    }

    /** notify_url: check the Google receipt against the order and deliver it once. */
    Reply notifyDelivery(Req r) {
        Order o = orders.get(r.get("r_order_no"));
        if (o == null) {
            return Reply.error(1502, "order not found");
        }
        synchronized (o) {
            o.notifyCount++;
        }
        if (deliveryDown) {
            return Reply.error(503, "the delivery service is under maintenance, please retry later");
        }
        if (!o.appId.equals(r.get("app_id")) || (r.has("uid") && !o.uid.equals(r.get("uid")))) {
            return Reply.error(1503, "the order belongs to another player");
        }
        JsonObject receipt = receipt(r.get("receipt_data"));
        if (receipt == null || !Codec.playSignature(r.get("receipt_data")).equals(r.get("receipt_sign"))) {
            return Reply.error(1503, "receipt_data is not a Google purchase or its signature is wrong");
        }
        String check = checkReceipt(receipt, o.productId, o.rOrderNo, o.uid);
        if (check != null) {
            return Reply.error(1503, check);
        }
        String token = Users.str(receipt, "purchaseToken");
        String usedBy = usedPurchaseTokens.get(token);
        if (usedBy != null && !usedBy.equals(o.rOrderNo)) {
            return Reply.error(1505, "this purchase has already been used for another order");
        }
        JsonObject d = new JsonObject();
        d.addProperty("consume_code", 200);
        synchronized (o) {
            if (o.status == Order.Status.DELIVERED) {
                return Reply.api(200, "already delivered", d);
            }
            o.status = Order.Status.DELIVERED;
            o.purchaseToken = token;
            o.receipt = r.get("receipt_data");
        }
        usedPurchaseTokens.put(token, o.rOrderNo);
        server.log("order " + o.rOrderNo + " delivered: " + o.subject + " to role " + o.roleId + " on server "
                + o.serverId + " (game order " + o.appOrderNo + ")");
        return Reply.api(200, "delivered", d);
    }

    static JsonObject receipt(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** null when the receipt is a completed purchase of productId for this order and player. */
    static String checkReceipt(JsonObject receipt, String productId, String orderNo, String uid) {
        boolean product = productId.equals(Users.str(receipt, "productId"));
        JsonElement ids = receipt.get("productIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                product |= productId.equals(id.getAsString());
            }
        }
        if (!product) {
            return "the receipt is for another product";
        }
        if (Users.str(receipt, "purchaseToken").isEmpty()) {
            return "the receipt has no purchase token";
        }
        if (receipt.has("purchaseState") && Users.num(receipt, "purchaseState", 0) != 0) {
            return "the purchase is not completed";
        }
        if (orderNo != null && !Users.str(receipt, "obfuscatedProfileId").isEmpty()
                && !orderNo.equals(Users.str(receipt, "obfuscatedProfileId"))) {
            return "the receipt is for another order";
        }
        if (uid != null && !Users.str(receipt, "obfuscatedAccountId").isEmpty()
                && !uid.equals(Users.str(receipt, "obfuscatedAccountId"))) {
            return "the receipt is for another player";
        }
        return null;
    }

    /** /order-info/: settled orders answer their amount; unpaid ones 400001. */
    Reply orderInfo(Req r) {
        server.signedApp(r);
        Order o = orders.get(r.get("order_no"));
        if (o == null) {
            return Reply.error(1502, "order not found");
        }
        if (o.status() != Order.Status.DELIVERED) {
            return Reply.api(400001, "the order is not paid yet", o.rOrderNo);
        }
        JsonObject d = new JsonObject();
        d.addProperty("order_amt", o.amount);
        d.addProperty("currency", o.currency);
        d.addProperty("order_no", o.rOrderNo);
        return Reply.ok(d);
    }

    /** currency: the currencies this game's shop refuses. */
    Reply currencyLimit(Req r) {
        server.signedApp(r);
        Apps.App app = server.users.tokenApp(r);
        JsonArray list = new JsonArray();
        for (String c : app.currencyLimit) {
            list.add(c);
        }
        JsonObject d = new JsonObject();
        d.addProperty("display_message", "Purchases in this currency are not available in " + app.name + ".");
        d.add("currency", list);
        return Reply.ok(Codec.encodeSpecial(d.toString()));
    }

    /** reward: a Play purchase without order (pre-registration / promo code) for the player's role. */
    Reply reward(Req r) {
        Apps.App app = server.users.tokenApp(r);
        Users.Account a = server.users.accountByAccessToken(r.get("access_token"));
        if (a == null) {
            return Reply.error(1104, "login has expired, please log in again");
        }
        if (!r.has("role_id") || !r.has("server_id")) {
            return Reply.error(400, "role_id and server_id are required");
        }
        JsonObject receipt = receipt(r.get("receipt_data"));
        if (receipt == null || !Codec.playSignature(r.get("receipt_data")).equals(r.get("receipt_sign"))) {
            return Reply.error(1503, "receipt_data is not a Google purchase or its signature is wrong");
        }
        String check = checkReceipt(receipt, r.get("app_subject_id"), null, null);
        if (check != null) {
            return Reply.error(1503, check);
        }
        String token = Users.str(receipt, "purchaseToken");
        if (usedPurchaseTokens.containsKey(token)) {
            return Reply.api(200, "already rewarded", null);
        }
        usedPurchaseTokens.put(token, "reward");
        Map<String, String> e = new LinkedHashMap<>(r.params);
        e.put("uid", a.uid);
        e.put("app_id", app.id);
        server.collect("reward", e);
        server.log("reward " + r.get("app_subject_id") + " delivered to role " + r.get("role_id") + " (uid " + a.uid + ")");
        return Reply.api(200, "rewarded", null);
    }
}
