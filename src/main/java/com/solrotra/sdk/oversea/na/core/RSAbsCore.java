package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

/**
 * Lorveren Core 基类
 */
public abstract class RSAbsCore {

    /**
     * 添加游戏初始化时需要的权限
     *
     * @param permissions 权限列表
     */
    public void addGameInitPermissions(RSPermissionWrapper... permissions) {
    }

    /**
     * 初始化
     *
     * @param activity 主 Activity 上下文
     * @param appKey   初始化的 app key
     * @param callback 回调参数
     */
    public abstract void init(Activity activity, String appKey, LorverenCallback callback);

    /**
     * 用户退出
     *
     * @param callback 回调
     */
    public void userExit(LorverenCallback callback) {
    }

    /**
     * 释放资源
     */
    public abstract void dispose();

    /**
     * 退出登录
     */
    public void onUserLogout() {

    }

    /**
     * 检查 Google 服务是否可用，如果可用，返回true，不可用返回false
     *
     * @param context 上下文
     */
    public boolean isGooglePlayServiceAvailable(Context context) {
        // Base default reports the service as unavailable, so a core without an override is
        // treated as lacking it.
        return false;
    }

    /**
     * 获取 Google 广告 ID<br/>
     *
     * @param context  上下文
     * @param callback 请求回调
     */
    public void getGoogleAdvertisingID(final Context context, LorverenCallback callback) {

    }

    /**
     * 获取渠道配置
     *
     * @return 返回渠道配置
     */
    public SDKChannelConfig getChannelConfig() {
        // Base default is null, unlike the string getters, so callers must check for null before
        // using the result.
        return null;
    }

    /**
     * 获取 App ID
     *
     * @return 返回 AppID
     */
    public String getAppID() {
        // String getters default to an empty string, not null, when a subclass does not override
        // them.
        return "";
    }

    /**
     * 获取 App Key
     *
     * @return 返回 AppKey
     */
    public String getAppKey() {
        return "";
    }

    /**
     * 获取 SDK Version
     *
     * @return 返回 SDK Version
     */
    public String getSDKVersion() {
        return "";
    }

    /**
     * 获取 CCHID
     *
     * @return 返回 CCHID
     */
    public String getCCHID() {
        return "";
    }

    /**
     * 获取 MDID
     *
     * @return 返回 MDID
     */
    public String getMDID() {
        return "";
    }

    /**
     * @param viewType 拓展自定义视图的 key
     * @param params   拓展参数
     * @param callback 回调参数
     */
    public boolean openCustomView(String viewType, Bundle params, LorverenCallback callback) {
        // Returning false means no view was opened for this viewType.
        return false;
    }

    // ---------------------------------------------------
    // ---------------  生命周期方法 -----------------------
    // ---------------------------------------------------

    /**
     * App 级生命周期 - 对应 Application.onCreate()
     *
     * @param application Application 级上下文
     */
    public void onApplicationCreate(Application application) {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onStart()
     */
    public void onStart() {

    }

    /**
     * Activity 级生命周期- 对应 Activity.onResume()
     */
    public void onResume() {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onPause()
     */
    public void onPause() {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onStop()
     */
    public void onStop() {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onDestroy()
     */
    public void onDestroy() {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onRestart()
     */
    public void onRestart() {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onActivityResult()
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whether the result was consumed; the base default consumes nothing.
        return false;
    }

    /**
     * Activity 级生命周期 - 对应 Activity.onNewIntent()
     */
    public void onNewIntent(Intent data) {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onRequestPermissionsResult
     *
     * @param requestCode   请求码
     * @param permissions   已请求的权限列表
     * @param grantResults  权限请求结果列表
     */
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onRestoreInstanceState()
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onSaveInstanceState()
     */
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Activity 级生命周期 - 对应 Activity.onConfigurationChanged()
     */
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Application 级生命周期 - Firebase Token 刷新监听
     */
    public void onFirebaseTokenRefresh(Context appContext, String refreshedToken) {

    }

    /**
     * 获取 Firebase Token
     */
    public String getFirebaseToken() {
        // Synchronous form that defaults to an empty string; the callback overload below is the
        // asynchronous form.
        return "";
    }

    /**
     * 获取 Firebase Token
     *
     * @param callback 请求回调
     */
    public void getFirebaseToken(LorverenCallback callback) {

    }

    /**
     * 调用 Google 应用内评论流程
     *
     * @param callback 评论回调
     */
    public void showGoogleReviewFlow(LorverenCallback callback) {

    }

    /**
     * 账号登录成功后需要执行的事件
     *
     * @param accountInfo 账号信息
     */
    public void onLoginSuccess(AccountInfo accountInfo) {

    }
}
