/*
 * Describes what one channel integration provides: its id and name, plus flags for a custom
 * window, an exit interface, channel-only login, channel-only payment and the floating ball. Every
 * boolean starts false except showRsFlowBall, which starts true, so a config built with either
 * constructor shows the ball unless it is switched off. Two of the getters use the has prefix
 * rather than is.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 渠道配置：由渠道 CORE 组件通过 RSAbsCore.getChannelConfig() 提供，
 * 初始化时按 cch_id 匹配 channelId 选出当前渠道的配置
 */
public class SDKChannelConfig {

    // 渠道 ID（对应配置文件中的 cch_id）
    private String channelId;
    // 渠道名称（组件配置中的渠道，如 "HUAWEI"）
    private String channelName;
    // 是否提供自定义窗口
    private boolean customWindow;
    // 是否提供渠道退出接口
    private boolean exitApi;
    // 是否只使用渠道登录
    private boolean onlyChannelLogin;
    // 是否只使用渠道支付
    private boolean onlyChannelPay;
    // 是否显示 SDK 悬浮球
    private boolean showRsFlowBall = true;

    /**
     * Leaves id and name null; the flags keep their field defaults.
     */
    public SDKChannelConfig() {
    }

    /**
     * Sets only id and name; every flag keeps its default, so showRsFlowBall is true and the rest
     * are false.
     */
    public SDKChannelConfig(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean hasCustomWindow() {
        return customWindow;
    }

    public void setCustomWindow(boolean customWindow) {
        this.customWindow = customWindow;
    }

    public boolean hasExitApi() {
        return exitApi;
    }

    public void setExitApi(boolean exitApi) {
        this.exitApi = exitApi;
    }

    public boolean isOnlyChannelLogin() {
        return onlyChannelLogin;
    }

    public void setOnlyChannelLogin(boolean onlyChannelLogin) {
        this.onlyChannelLogin = onlyChannelLogin;
    }

    public boolean isOnlyChannelPay() {
        return onlyChannelPay;
    }

    public void setOnlyChannelPay(boolean onlyChannelPay) {
        this.onlyChannelPay = onlyChannelPay;
    }

    /**
     * The only flag that defaults to true; a config that must hide the ball has to call the setter
     * with false.
     */
    public boolean isShowRsFlowBall() {
        return showRsFlowBall;
    }

    public void setShowRsFlowBall(boolean showRsFlowBall) {
        this.showRsFlowBall = showRsFlowBall;
    }
}
