/*
 * Acts as the process-wide entry point for account work. Login, registration, binding, password,
 * verification, notice and menu calls are forwarded either to one UserAccountManager owned by the
 * instance or straight to the static UserApiUtils helpers, with callbacks passed through
 * unchanged. The instance also keeps its own UserObserver listeners, which userInvalid notifies.
 * Logout runs through the manager and tracking, and also through a channel RSAbsUser component
 * when the channel config allows only channel login. dispose clears the menus and drops the
 * singleton, so the next getInstance builds a fresh instance with a new manager.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.observer.BaseObservable;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;
import com.solrotra.sdk.oversea.na.user.observer.UserObserver;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LorverenSdkUser extends BaseObservable<UserObserver> {
    //单例模式
    private volatile static LorverenSdkUser instance;
    //对应业务层
    private final UserAccountManager sessionManager = new UserAccountManager();

    /**
     * Takes the class lock on every call, not only on first creation, so the volatile field is
     * read and set under the lock each time; after dispose it returns a new instance.
     */
    public static LorverenSdkUser getInstance() {
        synchronized (LorverenSdkUser.class) {
            if (instance == null) {
                instance = new LorverenSdkUser();
            }
            return instance;
        }
    }

    /**
     * Maps isAutoLogin to the fifth manager argument: true passes 2, false passes 0.
     */
    public void guestRegisterLogin(final Activity act, final boolean isLoginFlow, final HashMap<String, String> extraParams, final boolean isAutoLogin, final LorverenCallback callback) {
        sessionManager.loginAsGuest(act, isLoginFlow, extraParams, isAutoLogin, isAutoLogin ? 2 : 0, callback);
    }

    /**
     * Unlike guestRegisterLogin, this always passes 2 to the manager whatever isAutoLogin is;
     * isAutoLogin is forwarded as a separate argument.
     */
    public void deviceSilentLogin(final Activity act, final boolean isLoginFlow, final HashMap<String, String> extraParams, boolean isAutoLogin, final LorverenCallback callback) {
        sessionManager.silentLogin(act, isLoginFlow, 2, extraParams, isAutoLogin, callback);
    }

    /**
     * Forwards a channel name and its extra info string; channelLoginLorveren below sends one
     * parameter map instead.
     */
    public void channelLogin(final Activity activity, final String channel, final String extInfo, final LorverenCallback callback) {
        sessionManager.loginChannel(activity, channel, extInfo, callback);
    }

    public void channelLoginLorveren(final Activity activity, final Map<String, String> channelParamsMap, final LorverenCallback callback) {
        sessionManager.loginWithChannelParams(activity, channelParamsMap, callback);
    }

    public void channelSwitchAccount(final Activity activity, String channel, final String extInfo, final LorverenCallback callback) {
        sessionManager.switchAccount(activity, channel, extInfo, callback);
    }

    /**
     * accountAndEmailRegister and emailRegister take the same arguments but call different manager
     * methods, registerEmail and registerByEmail.
     */
    public void accountAndEmailRegister(final Activity activity, final String accountName, final String email, final String pwd, final String vCode, boolean isLoginFlow, final HashMap<String, String> extraParams, final LorverenCallback callback) {
        sessionManager.registerEmail(activity, accountName, email, pwd, vCode, isLoginFlow, extraParams, callback);
    }

    public void emailRegister(Activity activity, final String uname, String email, String pwd, String vCode, boolean isLoginFlow, final HashMap<String, String> extraParams, LorverenCallback callback) {
        sessionManager.registerByEmail(activity, uname, email, pwd, vCode, isLoginFlow, extraParams, callback);
    }

    public void accountRegister(final Activity activity, final String accountName, final String pwd, final boolean isLoginFlow, final HashMap<String, String> extraParams, final LorverenCallback callback) {
        sessionManager.registerByAccountName(activity, accountName, pwd, isLoginFlow, extraParams, callback);
    }

    public void accountPwdLogin(final Activity activity, final String uname, final String pwd, boolean isLoginFlow, final LorverenCallback callback) {
        sessionManager.loginByPassword(activity, uname, pwd, isLoginFlow, callback);
    }

    /**
     * The platform name and int type are forwarded as they are; loginLorveren below takes a login
     * type and a Bundle instead.
     */
    public void platformLogin(final Activity activity, final String platform, String extInfo, final int type, boolean isLoginFlow, final HashMap<String, String> extraParams, final LorverenCallback callback) {
        sessionManager.loginThirdParty(activity, platform, extInfo, type, isLoginFlow, extraParams, callback);
    }

    public void loginLorveren(final Activity act, final int type, final Bundle data, final boolean isLoginFlow, final HashMap<String, String> extraParams, final LorverenCallback callback) {
        sessionManager.loginByType(act, type, data, isLoginFlow, extraParams, callback);
    }

    /**
     * Bind, change-bind and unbind go straight to UserApiUtils. handleBindSuccess and
     * handleUnbindSuccess further down are the separate entry points into the manager.
     */
    public void bindAccount(final Context context, final Bundle data, final int type, final LorverenCallback callback) {
        UserApiUtils.bindAccount(context, data, type, callback);
    }

    /**
     * Third-party binding, unlike bindAccount, goes through the manager and takes an Activity.
     */
    public void bindPlatformAccount(final Activity activity, String platform, final int bindType, final LorverenCallback callback) {
        sessionManager.bindThirdParty(activity, platform, bindType, callback);
    }

    public void changeBind(final Context context, final Bundle data, final int type, final LorverenCallback callback) {
        UserApiUtils.changeBind(context, data, type, callback);
    }

    /**
     * The action, token and state are passed straight to UserApiUtils with no manager step.
     */
    public void qrCodeAuth(final Context ctx, final String action, final String qrCodeToken, final String state, final LorverenCallback callback) {
        UserApiUtils.authorizeQrCode(ctx, action, qrCodeToken, state, callback);
    }

    public void unbindAccount(final Context context, final Bundle data, final int type, final LorverenCallback callback) {
        UserApiUtils.unbindAccount(context, data, type, callback);
    }

    public void getAuthDeviceList(final Context ctx, final LorverenCallback callback) {
        UserApiUtils.getAuthDeviceList(ctx, callback);
    }

    public void revokeAuth(final Context ctx, final String pfType, final String deviceId, final LorverenCallback callback) {
        UserApiUtils.revokeAuth(ctx, pfType, deviceId, callback);
    }

    /**
     * Guest binding and the username check and change are sent straight to UserApiUtils, with no
     * session manager step.
     */
    public void guestBindUname(Context context, String uname, String pwd, LorverenCallback callback) {
        UserApiUtils.guestBindUsername(context, uname, pwd, callback);
    }

    public void checkUserName(final Context context, final String userName, final LorverenCallback callback) {
        UserApiUtils.checkUsername(context, userName, callback);
    }

    public void changeUserName(final Context context, final String userName, final LorverenCallback callback) {
        UserApiUtils.changeUsername(context, userName, callback);
    }

    /**
     * Forwards to sessionManager.deleteAccount, which despite its name only asks the server whether
     * the account has a bound email; nothing is deleted.
     */
    public void checkAccountBoundEmail(final Context context, final String accountName, final LorverenCallback callback) {
        sessionManager.deleteAccount(context, accountName, callback);
    }

    /**
     * Each of the four password calls maps to a different UserApiUtils method: by email, by
     * mobile, by old password and by email change.
     */
    public void resetPwd(final Context context, final String email, final String newPwd, final LorverenCallback callback) {
        UserApiUtils.resetPasswordByEmail(context, email, newPwd, callback);
    }

    public void changePwdByMobile(final Context context, final String mobile, final String newPwd, final LorverenCallback callback) {
        UserApiUtils.resetPasswordByMobile(context, mobile, newPwd, callback);
    }

    public void changePwdByOldPwd(final Context context, final String oldPwd, final String newPwd, final LorverenCallback callback) {
        UserApiUtils.changePassword(context, oldPwd, newPwd, callback);
    }

    public void changePwdByEmail(final Context context, final String email, final String newPwd, final LorverenCallback callback) {
        UserApiUtils.changeEmailPassword(context, email, newPwd, callback);
    }

    public void verifyBindEmail(final Context context, final String email, final String type, final LorverenCallback callback) {
        // The bind type passed on is always 4, with the email given as the bind value and type as
        // the action.
        UserApiUtils.verifyBindEmail(context, email, type, SDKConstants.BIND_TYPE_EMAIL, callback);
    }

    public void verifyMobileVCode(final Context context, final String areaCode, final String mobile, final String type, final String vCode, final LorverenCallback callback) {
        UserApiUtils.verifyMobileVcodeForReset(context, areaCode, mobile, type, vCode, callback);
    }

    public void verifyMobileFormat(final Context context, final String areaCode, final String mobile, final String sceneType, final LorverenCallback callback) {
        UserApiUtils.verifyMobileFormat(context, areaCode, mobile, sceneType, callback);
    }

    public void verifyEmailVerificationCode(final Context context, final String email, final String vCode, final String type, final LorverenCallback callback) {
        UserApiUtils.verifyEmailCodeForReset(context, email, vCode, type, callback);
    }

    /**
     * Makes the same UserApiUtils call as verifyBindEmail, but the caller picks the bind type, and
     * the value may be any bind value, not only an email.
     */
    public void verifyBindState(final Context context, final String bindValue, final String action, final int bindType, final LorverenCallback callback) {
        UserApiUtils.verifyBindEmail(context, bindValue, action, bindType, callback);
    }

    public void sendVerificationCode(final Context context, final String email, final String type, final LorverenCallback callback) {
        UserApiUtils.sendVerificationCode(context, email, type, callback);
    }

    /**
     * Differs from sendMobileVCode only in the UserApiUtils method called; both pass the captcha
     * token through.
     */
    public void sendMobileVCodeWithCheckMobile(final Context context, final String areaCode, final String mobile, final String type, final String captchaToken, final LorverenCallback callback) {
        UserApiUtils.verifyMobileAndSendCode(context, areaCode, mobile, type, captchaToken, callback);
    }

    public void sendMobileVCode(final Context context, final String areaCode, final String mobile, final String type, String captchaToken, final LorverenCallback callback) {
        UserApiUtils.sendMobileVerificationCode(context, areaCode, mobile, type, captchaToken, callback);
    }

    public void bindEmailWithAccount(Context context, String email, String vCode, String pwd, String accountName, LorverenCallback callback) {
        UserApiUtils.bindEmailWithUsername(context, email, vCode, pwd, accountName, callback);
    }

    public void sendVerificationCodeWithVerifyEmail(final Context context, final String email, final String type, final LorverenCallback callback) {
        UserApiUtils.verifyEmailAndSendCode(context, email, type, callback);
    }

    /**
     * Returns whatever loadAccountIfAbsent reports, so the first-login answer comes from the
     * manager's account loading on that context.
     */
    public boolean isDeviceFirstLogin(Context context) {
        return sessionManager.loadAccountIfAbsent(context);
    }

    /**
     * Notice control maps to manager methods with different names: start goes to refreshNotice and
     * stop goes to clearNotice.
     */
    public void startCSNotice(boolean forceCheck) {
        sessionManager.refreshNotice(forceCheck);
    }

    public void stopCSNotice() {
        sessionManager.clearNotice();
    }

    public void registerCSNoticeObserver(CSNoticeObserver observer) {
        sessionManager.registerNoticeObserver(observer);
    }

    public void unregisterCSNoticeObserver(CSNoticeObserver observer) {
        sessionManager.unregisterNoticeObserver(observer);
    }

    /**
     * Forwards to markNewMessage. hasCSNewMsg reads the state back through hasUnreadNotice, and
     * clearCSMsgFlag resets it through resetNotice.
     */
    public void setHasNewMsg() {
        sessionManager.markNewMessage();
    }

    public boolean hasCSNewMsg() {
        return sessionManager.hasUnreadNotice();
    }

    public void clearCSMsgFlag() {
        sessionManager.resetNotice();
    }

    /**
     * Calls only showNoticeDialog on the manager, whatever the method name says.
     */
    public void pauseCSNotice() {
        sessionManager.showNoticeDialog();
    }

    public boolean isShowPCScanMenu() {
        return sessionManager.isPcScanMenuShown();
    }

    public boolean hadLogin() {
        return sessionManager.isLoggedIn();
    }

    /**
     * The no-argument form asks whether any account is bound; the int form checks one bind type.
     */
    public boolean hadBoundAccount() {
        return sessionManager.hasAnyBoundAccount();
    }

    public boolean hadBoundAccount(int type) {
        return sessionManager.hasBoundAccount(type);
    }

    public boolean isShowFloatIcon() {
        return sessionManager.isEntryShown();
    }

    public boolean isVisitor() {
        return sessionManager.isVisitor();
    }

    /**
     * Only forwards the callback; the request and its result come from the manager.
     */
    public void getGameQueueUpConfig(final LorverenCallback callback) {
        sessionManager.requestGameQueue(callback);
    }

    public void requestToken(Context context, LorverenCallback callback) {
        sessionManager.requestToken(context, callback);
    }

    /**
     * Pairs with handleUnbindSuccess; both pass the account info and the bind type to the manager.
     */
    public void handleBindSuccess(Context context, final AccountInfo accountInfo, final int type) {
        sessionManager.onBindSuccess(context, accountInfo, type);
    }

    public void handleUnbindSuccess(Context context, final AccountInfo accountInfo, final int type) {
        sessionManager.onUnbindSuccess(context, accountInfo, type);
    }

    /**
     * Stores account info through the manager on the given context; getAccountInfo reads it back
     * from the manager.
     */
    public void updateAccountInfo(Context context, AccountInfo accountInfo) {
        sessionManager.saveAccountInfo(context, accountInfo);
    }

    public AccountInfo getAccountInfo() {
        return sessionManager.getAccountInfo();
    }

    /**
     * Loops over this class's own observers without taking their lock, unlike the notice checker.
     * Each registered UserObserver hears onUserInvalid on the calling thread.
     */
    public void userInvalid() {
        for (UserObserver item : observers) {
            item.onUserInvalid();
        }
    }

    /**
     * Clears the local account first, then tells the model bridge of a logout when one is set;
     * with no bridge, only the local clear happens.
     */
    public void deleteAccount(Context context) {
        sessionManager.clearAccount(context);
        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        if (modelBridge != null) {
            modelBridge.userLogout();
        }
    }

    /**
     * Float icon and PC-scan menu visibility are stored in the manager and read back by
     * isShowFloatIcon and isShowPCScanMenu.
     */
    public void setShowFloatIcon(boolean isShow) {
        sessionManager.setEntryShown(isShow);
    }

    public void setShowPCScanMenu(boolean isShowPCScanMenu) {
        sessionManager.setPcScanMenuShown(isShowPCScanMenu);
    }

    /**
     * Runs the manager and tracking logouts before any channel step, so both happen even when a
     * channel component takes over the callback.
     */
    public void logout(LorverenCallback callback) {
        sessionManager.logout();
        LorverenSdkTrack.getInstance().logout();

        SDKChannelConfig channelConfig = LorverenSdkCore.getInstance().getChannelConfig();
        // When the channel allows only channel login and has a USER component, that component's
        // logout owns the callback, and this method returns without sending SDK_LOGOUT.
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            RSAbsUser channelLogout = (RSAbsUser) ComponentFactory.createComponent(channelConfig.getChannelName(), "USER");
            if (channelLogout != null) {
                channelLogout.logout(callback);
                return;
            }
        }
        // Otherwise SDK_LOGOUT is reported; a null callback is allowed and just skips the report.
        if (callback != null) {
            LorverenResult.onResult(callback, StatusCode.SDK_LOGOUT, "Logout success", null);
        }
    }

    public void init(Activity act, LorverenCallback callback) {
        // The SD-card save setting comes from the saveUserInfoToSDCard property and is true when
        // the property is unset.
        sessionManager.init(act, RSProperties.getInstance().getBoolean("saveUserInfoToSDCard", true), callback);
    }

    public String getBind_v(int type) {
        return sessionManager.getBindValue(type);
    }

    /**
     * Both conversions are static UserApiUtils lookups and need no session state.
     */
    public String getLoginTypeName(int loginBindType) {
        return UserApiUtils.getLoginBindTypeName(loginBindType);
    }

    public int getLoginTypeCode(int bindType) {
        return UserApiUtils.convertBindType(bindType);
    }

    /**
     * Menu lists are read from and written to the manager; dispose clears them through clearMenus.
     */
    public List<MenuItemData> getInsideMenuDataList() {
        return sessionManager.getInsideMenuData();
    }

    public List<MenuItemData> getOutsideMenuDataList() {
        return sessionManager.getOutsideMenuData();
    }

    public void setInsideMenuData(List<MenuItemData> insideMenuData) {
        sessionManager.setInsideMenuData(insideMenuData);
    }

    public void setOutsideMenuData(List<MenuItemData> outsideMenuData) {
        sessionManager.setOutsideMenuData(outsideMenuData);
    }

    /**
     * Clears menus on this instance's manager, then nulls the singleton. A later getInstance
     * returns a different object, while holders of the old reference keep the old manager.
     */
    public void dispose() {
        sessionManager.clearMenus();
        instance = null;
    }
}
