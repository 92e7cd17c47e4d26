/*
 * Holds the order a game passes in to start a payment: role and server identity, order id, goods
 * and order names, amount and currency, all as plain strings. A typed extras map carries anything
 * else. Extras are stored as plain objects and read back only through the getter of the matching
 * type, with no conversion between types.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏发起支付的订单信息，额外参数通过 put*Extra/get*Extra 传递
 */
public class PayInfo {

    // 游戏透传参数
    private String orderExt;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    // 游戏订单号
    private String orderId;
    // 商品名称
    private String goodsName;
    // 商品描述
    private String goodsDesc;
    // 订单名称
    private String orderName;
    // 支付金额
    private String money;
    // 货币类型
    private String currency;
    /**
     * String and int extras share this one map, so a later put with the same key replaces the
     * earlier value whatever its type.
     */
    private final Map<String, Object> extras = new HashMap<>();

    public String getOrderExt() {
        return orderExt;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getMoney() {
        return money;
    }

    /**
     * money is kept as text exactly as given; this class does not parse or validate it.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void putStringExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * @return 字符串参数，不存在时返回 null
     */
    public String getStringExtra(String key) {
        Object value = extras.get(key);
        // instanceof is false for null too, so a missing key and a key holding an int both return
        // null.
        return value instanceof String ? (String) value : null;
    }

    public void putIntExtra(String key, int value) {
        extras.put(key, value);
    }

    public int getIntExtra(String key, int defaultValue) {
        Object value = extras.get(key);
        // No parsing is done: after putIntExtra("k", 5) the call getIntExtra("k", 0) gives 5, but
        // after putStringExtra("k", "5") it gives the default 0.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Override
    public String toString() {
        // Prints every field plus the extras map's own text, so logging it writes the role and
        // order details in full.
        return "PayInfo{" +
                "orderExt='" + orderExt + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", orderName='" + orderName + '\'' +
                ", money='" + money + '\'' +
                ", currency='" + currency + '\'' +
                ", extras=" + extras +
                '}';
    }
}
