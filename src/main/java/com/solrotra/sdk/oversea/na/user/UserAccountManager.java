/*
 * Holds the signed-in user's state (the cached AccountInfo, the logged-in flag, menu lists and a
 * notice checker) and drives every login, register, bind and unbind flow. Each login path calls a
 * UserApiUtils request whose answer goes to handleLoginResult. A success passes through
 * finishLogin (persist, track, optional certificate page) to notifyLoginSuccess. A failure is
 * sorted by server code in handleLoginFailure into frozen-account dialogs, automatic retries or
 * error results. init must run first: it stores the bind/unbind callback, creates the preference
 * helper and loads the cached account. The account is always written to that helper, and also to
 * an external-storage file when useSdCardCache is set and permission is held.
 */
package com.solrotra.sdk.oversea.na.user;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.pay.analyze.PayAnalyzeManager;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;
import com.solrotra.sdk.oversea.na.user.utils.AccountInfoParser;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class UserAccountManager {

    /**
     * Fallback account file under SDCardUtils.getDataPath(). It is read or deleted only when the
     * per-package file does not exist, and nothing here ever writes it.
     */
    private static final String ACCOUNT_INFO_STORAGE_NAME = ".lorveren_games_account_info_storage";
    /**
     * Relative path under SDCardUtils.getShareDataPath(); %s is replaced by the app's package
     * name, so each package gets a separate file in that shared directory.
     */
    private static final String ACCOUNT_INFO_FILE_FORMAT = "user/.%s_account_info";
    /**
     * Account type passed to AccountManager.getAccountsByType by hasGoogleAccount.
     */
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Current account. It is null until read from cache or set by a login, and clearAccount resets
     * it to null. Most getters treat null as "no account" and return false or null rather than
     * failing.
     */
    private AccountInfo accountInfo = null;
    /**
     * Set to true only in notifyLoginSuccess, and cleared by logout and clearAccount. Holding a
     * cached accountInfo does not by itself make the user logged in.
     */
    private boolean loggedIn = false;
    /**
     * When false, reads, writes and clears touch only the preference store and skip the external
     * file.
     */
    private boolean useSdCardCache = true;
    /**
     * Created in init. While it is null, the preference store is skipped on read, write and clear,
     * and only the external file is used.
     */
    private SPHelper spHelper = null;
    /**
     * Both menu lists are final and are refilled in place by their setters, sorted by descending
     * order. The getters return these live lists, not copies.
     */
    private final ArrayList<MenuItemData> insideMenuData = new ArrayList<>(0);
    private final ArrayList<MenuItemData> outsideMenuData = new ArrayList<>(0);
    /**
     * Set in init and used only for the bind and unbind success results. Login flows report to the
     * callback passed to each individual call instead.
     */
    private LorverenCallback callback;
    private boolean showPcScanMenu = false;
    private boolean entryShown = true;

    /**
     * The notice checker is started with a forced server check after each successful login, has
     * its new-message state cleared on logout, and loses all its observers in clearMenus.
     */
    private final CSNoticeChecker noticeManager = new CSNoticeChecker();

    /**
     * A missing account, or a getFirstLogin() value of 0, counts as a first login.
     */
    private boolean isFirstLogin() {
        return accountInfo == null || accountInfo.getFirstLogin() == 0;
    }

    public boolean isEntryShown() {
        return entryShown;
    }

    public boolean isPcScanMenuShown() {
        return showPcScanMenu;
    }

    public List<MenuItemData> getOutsideMenuData() {
        return outsideMenuData;
    }

    /**
     * Maps an SDK bind type constant to the key UserDetail uses for that binding. It returns false
     * when there is no account, no user detail, or the type is not one of the listed constants.
     */
    public boolean hasBoundAccount(int bindType) {
        boolean isBound = false;
        if (accountInfo == null) {
            return isBound;
        }
        UserDetail userDetail = accountInfo.getUserDetail();
        if (userDetail == null) {
            return false;
        }
        if (SDKConstants.BIND_TYPE_GP == bindType) {
            isBound = userDetail.hadBoundAccount("google_play");
        } else if (SDKConstants.BIND_TYPE_FB == bindType) {
            isBound = userDetail.hadBoundAccount("face_book");
        } else if (SDKConstants.BIND_TYPE_EMAIL == bindType) {
            isBound = userDetail.hadBoundAccount("email");
        } else if (SDKConstants.BIND_TYPE_LORVEREN == bindType) {
            isBound = userDetail.hadBoundAccount("xh_account");
        } else if (SDKConstants.BIND_TYPE_TWITTER == bindType) {
            isBound = userDetail.hadBoundAccount("twitter");
        } else if (SDKConstants.BIND_TYPE_LINE == bindType) {
            isBound = userDetail.hadBoundAccount("line");
        } else if (SDKConstants.BIND_TYPE_HUAWEI == bindType) {
            isBound = userDetail.hadBoundAccount("hua_wei");
        } else if (SDKConstants.BIND_TYPE_MOBILE == bindType) {
            isBound = userDetail.hadBoundAccount("mobile");
        } else if (SDKConstants.BIND_TYPE_DMM_WEB == bindType) {
            isBound = userDetail.hadBoundAccount("dmmweb");
        } else if (SDKConstants.BIND_TYPE_DMM_TRANSFER_CODE == bindType) {
            isBound = userDetail.hadBoundAccount("transfer_code");
        }
        return isBound;
    }

    public boolean hasAnyBoundAccount() {
        if (accountInfo == null) {
            return false;
        }
        UserDetail userDetail = accountInfo.getUserDetail();
        if (userDetail == null) {
            return false;
        }
        return userDetail.hadBoundAccount();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean hasUnreadNotice() {
        return noticeManager.hasNewMessage();
    }

    public boolean isVisitor() {
        return accountInfo != null && accountInfo.isVisitor();
    }

    public void setEntryShown(boolean isShow) {
        entryShown = isShow;
    }

    public void setPcScanMenuShown(boolean isShowPCScanMenu) {
        showPcScanMenu = isShowPCScanMenu;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Reads the cache only when no account is held. The return value means "still absent": true
     * when there is still no account afterwards, false when one is present.
     */
    public boolean loadAccountIfAbsent(Context context) {
        if (accountInfo == null) {
            readAccountInfo(context);
        }
        return accountInfo == null;
    }

    /**
     * Uses the same keys as hasBoundAccount, except that BIND_TYPE_MOBILE reads full_mobile
     * instead of mobile. It returns null for no account, no user detail, or a type with no key
     * listed here.
     */
    public String getBindValue(int bindType) {
        if (accountInfo == null) {
            return null;
        }
        UserDetail userDetail = accountInfo.getUserDetail();
        if (userDetail == null) {
            return null;
        }
        if (SDKConstants.BIND_TYPE_GP == bindType) {
            return userDetail.getBind_v("google_play");
        }
        if (SDKConstants.BIND_TYPE_FB == bindType) {
            return userDetail.getBind_v("face_book");
        }
        if (SDKConstants.BIND_TYPE_EMAIL == bindType) {
            return userDetail.getBind_v("email");
        }
        if (SDKConstants.BIND_TYPE_LORVEREN == bindType) {
            return userDetail.getBind_v("xh_account");
        }
        if (SDKConstants.BIND_TYPE_TWITTER == bindType) {
            return userDetail.getBind_v("twitter");
        }
        if (SDKConstants.BIND_TYPE_LINE == bindType) {
            return userDetail.getBind_v("line");
        }
        if (SDKConstants.BIND_TYPE_MOBILE == bindType) {
            return userDetail.getBind_v("full_mobile");
        }
        if (SDKConstants.BIND_TYPE_DMM_WEB == bindType) {
            return userDetail.getBind_v("dmmweb");
        }
        if (SDKConstants.BIND_TYPE_DMM_TRANSFER_CODE == bindType) {
            return userDetail.getBind_v("transfer_code");
        }
        return null;
    }

    /**
     * Saves the new account on the calling thread first, so the stored copy matches what is
     * reported. Then, on the UI thread, it tracks the unbind for the listed types and sends
     * SDK_ACCOUNT_UNBIND_SUCCESS with the account JSON to the callback given to init. E-mail and
     * unlisted types are not tracked but still get the result.
     */
    public void onUnbindSuccess(Context context, final AccountInfo accountInfo, final int bindType) {
        LogUtils.d("handle bind success.");
        saveAccountInfo(context, accountInfo);

        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {

            public void run() {
                if (bindType == SDKConstants.BIND_TYPE_GP) {
                    LogUtils.d("handle unbind success:Google");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "gp_unbind_success", null);
                } else if (bindType == SDKConstants.BIND_TYPE_FB) {
                    LogUtils.d("handle unbind success:Facebook");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "fb_unbind_success", null);
                } else if (bindType == SDKConstants.BIND_TYPE_EMAIL) {
                    // e-mail unbinding is not tracked
                } else if (bindType == SDKConstants.BIND_TYPE_TWITTER) {
                    LogUtils.d("handle bind success:Twitter");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "twitter_unbind_success", null);
                } else if (bindType == SDKConstants.BIND_TYPE_LINE) {
                    LogUtils.d("handle bind success:Twitter");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "line_unbind_success", null);
                } else if (bindType == SDKConstants.BIND_TYPE_HUAWEI) {
                    LogUtils.d("handle bind success:Huawei");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "huawei_unbind_success", null);
                }
                LorverenResult.onResult(UserAccountManager.this.callback, StatusCode.SDK_ACCOUNT_UNBIND_SUCCESS, "unbind account success", AccountInfoParser.toResultJson(accountInfo));
            }
        });
    }

    /**
     * Persists the account, then on the UI thread tracks the bind by type and reports
     * SDK_ACCOUNT_BIND_SUCCESS to the init callback. BIND_TYPE_MOBILE is logged but not tracked,
     * and every type still gets the success result with the account JSON.
     */
    public void onBindSuccess(Context context, final AccountInfo accountInfo, final int bindType) {
        LogUtils.d("handle bind success.");
        saveAccountInfo(context, accountInfo);

        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {

            public void run() {
                if (bindType == SDKConstants.BIND_TYPE_GP) {
                    LogUtils.d("handle bind success:Google");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "gp_bind_success", "Bind Google account success");
                } else if (bindType == SDKConstants.BIND_TYPE_FB) {
                    LogUtils.d("handle bind success:Facebook");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "fb_bind_success", "Bind Facebook account success");
                } else if (bindType == SDKConstants.BIND_TYPE_EMAIL) {
                    LogUtils.d("handle bind success:Email");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "account",
                            "email_bind_success", "Bind e-mail success");
                } else if (bindType == SDKConstants.BIND_TYPE_TWITTER) {
                    LogUtils.d("handle bind success:Twitter");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "twitter_bind_success", "Bind Twitter account success");
                } else if (bindType == SDKConstants.BIND_TYPE_LINE) {
                    LogUtils.d("handle bind success:LINE");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "line_bind_success", "Bind line account success");
                } else if (bindType == SDKConstants.BIND_TYPE_MOBILE) {
                    LogUtils.d("handle bind success: Mobile");
                } else if (bindType == SDKConstants.BIND_TYPE_HUAWEI) {
                    LogUtils.d("handle bind success:HUAWEI");
                    LorverenSdkTrack.getInstance().trackingAction("bind", "third-account",
                            "huawei_bind_success", "Bind huawei account success");
                }
                LorverenResult.onResult(UserAccountManager.this.callback, StatusCode.SDK_ACCOUNT_BIND_SUCCESS, "bind account success", AccountInfoParser.toResultJson(accountInfo));
            }
        });
    }

    public List<MenuItemData> getInsideMenuData() {
        return insideMenuData;
    }

    /**
     * Clears the login flag, both menus and the new-message state, and tells the core. It keeps
     * accountInfo and its stored copies; clearAccount is the method that removes those.
     */
    public void logout() {
        loggedIn = false;
        insideMenuData.clear();
        outsideMenuData.clear();
        noticeManager.clearNewMsgState();
        LorverenSdkCore.getInstance().onUserLogout();
    }

    /**
     * Must run before the storage methods; until it does, spHelper is null and only the external
     * file is used. The helper is built from the application context, and the cached account is
     * read immediately.
     */
    public void init(Activity activity, boolean useSdCardCache, LorverenCallback callback) {
        this.callback = callback;
        this.useSdCardCache = useSdCardCache;
        this.spHelper = new SPHelper(activity.getApplicationContext(), "rs_account_data");
        readAccountInfo(activity);
    }

    /**
     * A null argument is ignored, so this method cannot clear the account. Unlike saveAccountInfo,
     * it does not persist anything.
     */
    public void setAccountInfo(AccountInfo accountInfo){
        if (accountInfo == null){
            return;
        }
        this.accountInfo = accountInfo;
    }

    public void setOutsideMenuData(List<MenuItemData> menuList){
        outsideMenuData.clear();
        outsideMenuData.addAll(menuList);
        // Sorts by getOrder in descending order: for example, orders 1, 5, 3 end up as 5, 3, 1.
        // Collections.sort is stable, so items with equal orders keep their input order.
        Collections.sort(outsideMenuData, new Comparator<MenuItemData>() {
            @Override
            public int compare(MenuItemData arg0, MenuItemData arg1) {
                if (arg0.getOrder() > arg1.getOrder()) {
                    return -1;
                } else if (arg0.getOrder() < arg1.getOrder()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        LogUtils.d("outsideArrayList ==" + outsideMenuData.size());
    }

    /**
     * Tries the preference store first and the external file second, stopping at the first source
     * that decodes and parses. If both fail, accountInfo is left as it was rather than set to
     * null.
     */
    private void readAccountInfo(Context context){
        SDKChannelConfig channelConfig = LorverenSdkCore.getInstance().getChannelConfig();
        // With channel-only login nothing is read, so accountInfo keeps whatever it already holds.
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            // onlyChannelLogin 为 true  强制仅渠道登录不对账号进行缓存
            return;
        }
        String decodeSpecial = null;
        if (this.spHelper != null) {
            // writeAccountInfo stores this value encoded with SDKUtils.encodeSpecial, so it must
            // be read back with the matching decodeSpecial.
            String sDCardStr = this.spHelper.getString("account_info", null);
            if (!TextUtils.isEmpty(sDCardStr)) {
                decodeSpecial = SDKUtils.decodeSpecial(sDCardStr);
            }

            if (!TextUtils.isEmpty(decodeSpecial)) {
                try {
                    LogUtils.d("Read account info from SP file success --> " + decodeSpecial);
                    accountInfo = new Gson().fromJson(decodeSpecial, AccountInfo.class);
                    // Returning here skips the external file, even if that file holds a different
                    // account.
                    return;
                } catch (JsonSyntaxException e) {
                    LogUtils.e("Read account info from SP file failed with exception --> " + e.getLocalizedMessage());
                }
            }
        }

        if (useSdCardCache) {
            try {
                // Without read permission the method stops and leaves accountInfo unchanged.
                if (!RSPermissionManager.getInstance().hasPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    LogUtils.w("Read account info from SDCard file failed: No SDCard read permission");
                    return;
                }

                if (SDCardUtils.isSDCardEnable()) {
                    // The per-package share-data file is preferred; the fallback file under the
                    // data path is read only when the per-package file is missing.
                    String accountFileStr = SDCardUtils.getShareDataPath() + String.format(ACCOUNT_INFO_FILE_FORMAT, AppUtils.getAppPackageName(context));
                    String encodeLocalInfo = null;
                    if (FileUtils.isFileExists(accountFileStr)) {
                        LogUtils.d("path == " + accountFileStr);
                        encodeLocalInfo = FileUtils.readFile2String(accountFileStr, "UTF-8");
                    } else {
                        String path = SDCardUtils.getDataPath() + ACCOUNT_INFO_STORAGE_NAME;
                        LogUtils.d("path == " + path);
                        encodeLocalInfo = FileUtils.readFile2String(path, "UTF-8");
                    }

                    if (!TextUtils.isEmpty(encodeLocalInfo)) {
                        // External files use encodeLocalInfo and decodeLocalInfo, a separate pair
                        // from the encodeSpecial pair used for the preference store.
                        decodeSpecial = SDKUtils.decodeLocalInfo(encodeLocalInfo);
                    }

                    if (!TextUtils.isEmpty(decodeSpecial)) {
                        try {
                            LogUtils.d("Read account info from SP file success --> " + decodeSpecial);
                            accountInfo = new Gson().fromJson(decodeSpecial, AccountInfo.class);
                            return;
                        } catch (JsonSyntaxException e) {
                            LogUtils.e("Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Writes the current accountInfo field, which must be non-null because toString() is called on
     * it. It always writes to the preference store, and writes the per-package external file too
     * when useSdCardCache is set and write permission is held. Failures are only logged, and the
     * in-memory account stays as set.
     */
    private void writeAccountInfo(Context context) {
        if (context == null) return;
        SDKChannelConfig channelConfig = LorverenSdkCore.getInstance().getChannelConfig();
        if (channelConfig != null && channelConfig.isOnlyChannelLogin()) {
            // onlyChannelLogin 为 true  强制仅渠道登录不对账号进行缓存
            return;
        }
        // readAccountInfo parses this text back with Gson into AccountInfo, so
        // AccountInfo.toString() has to produce that JSON form.
        String json = accountInfo.toString();
        LogUtils.d("writeAccountInfo --> " + json);

        String encodeSpecial = SDKUtils.encodeSpecial(json);
        if (spHelper != null) {
            spHelper.put("account_info", encodeSpecial);
        }

        if (!useSdCardCache) {
            return;
        }

        try {
            if (RSPermissionManager.getInstance().hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    if (SDCardUtils.isSDCardEnable()) {
                        String filePath = SDCardUtils.getShareDataPath() + String.format(ACCOUNT_INFO_FILE_FORMAT, AppUtils.getAppPackageName(context));
                        LogUtils.d("filePath -> " + filePath);
                        // The old file is deleted and recreated before each write, and only the
                        // per-package path is written.
                        FileUtils.createFileByDeleteOldFile(filePath);
                        // json is re-encoded for the file with encodeLocalInfo; the preference
                        // store has already received the encodeSpecial form.
                        json = SDKUtils.encodeLocalInfo(json);
                        if (FileUtils.writeFileFromString(filePath, json, false, "UTF-8")) {
                            LogUtils.d("Write account info to SDCard success");
                        } else {
                            LogUtils.e("Write account info to SDCard failed");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Write account info to SDCard failed with exception: " + e.getMessage());
                }
            } else {
                LogUtils.w("Write account info to SDCard file failed: No SDCard write permission");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is assigned before writing because writeAccountInfo serialises the field, not a
     * parameter.
     */
    public void saveAccountInfo(Context context, AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        writeAccountInfo(context);
    }

    /**
     * Drops the in-memory account and login flag and removes the preference entry. When
     * useSdCardCache is set, it also deletes at most one external file: the per-package file if it
     * exists, otherwise the fallback file. Without READ_EXTERNAL_STORAGE it returns early and the
     * file stays; the in-memory state has already been cleared by then.
     */
    public void clearAccount(Context context) {
        this.accountInfo = null;
        loggedIn = false;
        if (spHelper != null) {
            spHelper.remove("account_info");
        }

        if (this.useSdCardCache) {
            try {
                if (!RSPermissionManager.getInstance().hasPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    LogUtils.w("Clear account info from SDCard file failed: No SDCard read permission");
                    return;
                }
                if (SDCardUtils.isSDCardEnable()) {
                    String accountFileStr = SDCardUtils.getShareDataPath() + String.format(ACCOUNT_INFO_FILE_FORMAT, AppUtils.getAppPackageName(context));
                    if (!FileUtils.isFileExists(accountFileStr)) {
                        accountFileStr = SDCardUtils.getDataPath() + ACCOUNT_INFO_STORAGE_NAME;
                    }
                    if (!FileUtils.isFileExists(accountFileStr)) {
                        return;
                    }
                    LogUtils.d("path == " + accountFileStr + " delete success ? " + FileUtils.deleteFile(accountFileStr));
                }
            } catch (Exception e) {
                LogUtils.e("Read account info from SDCard file failed with exception --> " + e.getLocalizedMessage());
            }
        }

        loggedIn = false;
        accountInfo = null;
    }

    /**
     * Registering the same observer twice is a no-op, so the observer is never notified twice.
     */
    public void registerNoticeObserver(CSNoticeObserver observer) {
        if (noticeManager.containsObserver(observer)) {
            return;
        }
        noticeManager.registerObserver(observer);
    }

    public void unregisterNoticeObserver(CSNoticeObserver observer) {
        if (noticeManager.containsObserver(observer)) {
            noticeManager.unregisterObserver(observer);
        }
    }

    private boolean hasGoogleAccount(Context context) {
        Account[] accounts = getAccountsByType(context, GOOGLE_ACCOUNT_TYPE);
        return accounts != null && accounts.length > 0;
    }

    /**
     * Returns null for an empty type, and also when AccountManager throws, instead of letting the
     * exception propagate.
     */
    private Account[] getAccountsByType(Context context, String accountType) {
        if (TextUtils.isEmpty(accountType)) {
            return null;
        }
        try {
            return AccountManager.get(context).getAccountsByType(accountType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike logout, this also unregisters every notice observer, but it leaves the new-message
     * state and the login flag alone.
     */
    public void clearMenus() {
        insideMenuData.clear();
        outsideMenuData.clear();
        noticeManager.unregisterAll();
    }

    public void showNoticeDialog() {
        noticeManager.stopChecks();
    }

    public void markNewMessage() {
        noticeManager.setHasNewMsg();
    }

    public void clearNotice() {
        noticeManager.clearNewMsgState();
    }

    public void resetNotice() {
        noticeManager.clearNotice();
    }

    public void refreshNotice(boolean isForceToServer) {
        noticeManager.startNoticeCheck(isForceToServer);
    }

    /**
     * Turns the token request into LorverenResult codes. A network failure gives 500 with the
     * common error message. A server 200 with an empty token gives 400. A server 200 with a token
     * gives 200 with the token as data. Any other server code is passed through with its data and
     * message. With a null callback the request still runs, but nothing is reported.
     */
    public void requestToken(final Context context, final LorverenCallback callback) {
        UserApiUtils.requestToken(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("Request token fail. exception -> " + exception.toString());
                if (callback != null) {
                    callback.onResult(new LorverenResult(500, null, LorverenSdkCore.getInstance().getCommonErrorMsg(context)));
                }
            }

            @Override
            public void onSuccess(int statusCode, ResponseData response) {
                if (callback != null) {
                    if (200 == response.getCode()) {
                        String token = response.getData();
                        if (TextUtils.isEmpty(token)) {
                            callback.onResult(new LorverenResult(400, response.getData(), response.getMsg()));
                        } else {
                            callback.onResult(new LorverenResult(200, token, response.getMsg()));
                        }
                    } else {
                        callback.onResult(new LorverenResult(response.getCode(), response.getData(), response.getMsg()));
                    }
                }
            }
        });
    }

    /**
     * Registers an e-mail account for targetAccount and finishes it as a LOGIN_TYPE_EMAIL login. A
     * non-empty pwd adds a pwd marker to the bundle, and handleLoginResult then sets isPasswordSet
     * on the account. With isAuto false and retryTime 0, a failure here is never retried.
     */
    public void registerEmail(final Activity activity, final String targetAccount, final String email, final String pwd, final String authCode, final boolean isLogin, final HashMap<String, String> extraMap, final LorverenCallback callback) {
        UserApiUtils.registerAccountWithEmail(activity, targetAccount, email, authCode, pwd, extraMap,
                new LorverenCallback() {
                    @Override
                    public void onResult(LorverenResult result) {
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(pwd)) {
                            bundle.putBoolean("pwd", true);
                        }

                        if (extraMap != null && !extraMap.isEmpty()) {
                            bundle.putSerializable("extra_params", extraMap);
                        }
                        handleLoginResult(activity, result, SDKConstants.LOGIN_TYPE_EMAIL, isLogin, false, 0, bundle, callback);
                    }
                });
    }

    /**
     * retryTime is how many automatic retries handleLoginFailure may still make when isAuto is
     * set. Each retry calls this method again with one less, and at zero the silent-login error
     * dialog is offered instead.
     */
    public void loginAsGuest(final Activity activity, final boolean isLoginFlow, final HashMap<String, String> extraMap, final boolean isAuto, final int retryTime, final LorverenCallback callback) {
        LorverenSdkTrack.getInstance().trackingAction("login", null, "login-guest-request", "Guest register login.");
        UserApiUtils.guestLogin(activity, isLoginFlow, extraMap, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                Bundle bundle = new Bundle();
                if (extraMap != null && !extraMap.isEmpty()) {
                    bundle.putSerializable("extra_params", extraMap);
                }
                handleLoginResult(activity, result, SDKConstants.LOGIN_TYPE_GUEST, isLoginFlow, isAuto, retryTime, bundle, callback);
            }
        });
    }

    /**
     * Besides the first call, retryLogin calls this with a decremented retryTime or a fresh 2, and
     * FrozenAccountConfirmCallback calls it with 2 after a thaw. Every call tracks sl_login again.
     */
    public void silentLogin(final Activity activity, final boolean isLoginFlow, final int retryTime, final HashMap<String, String> extraMap, boolean isAuto, final LorverenCallback callback) {
        LorverenSdkTrack.getInstance().trackingAction("login", null, "sl_login", "Silent login.");
        UserApiUtils.silentLogin(activity, isLoginFlow, extraMap, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                Bundle bundle = new Bundle();
                if (extraMap != null && !extraMap.isEmpty()) {
                    bundle.putSerializable("extra_params", extraMap);
                }
                handleLoginResult(activity, result, SDKConstants.LOGIN_TYPE_SILENT, isLoginFlow, isAuto, retryTime, bundle, callback);
            }
        });
    }

    /**
     * Exchanges a channel token for an SDK login. convertBindType turns tokenType into the login
     * type used for tracking and failure handling. bundle must be non-null, since containsKey is
     * called on it in the reply handler.
     */
    public void loginByType(final Activity activity, final int tokenType, final Bundle bundle, final boolean isLoginFlow, final HashMap<String, String> extraMap, final LorverenCallback callback) {
        UserApiUtils.userLogin(activity, tokenType, bundle, isLoginFlow, extraMap, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                Bundle newBundle = new Bundle();
                // Only a pwd marker is carried into the result bundle, never the password value
                // itself.
                if (bundle.containsKey("pwd") && !TextUtils.isEmpty(bundle.getString("pwd"))) {
                    newBundle.putBoolean("pwd", true);
                }

                if (extraMap != null && !extraMap.isEmpty()) {
                    newBundle.putSerializable("extra_params", extraMap);
                }
                handleLoginResult(activity, result, UserApiUtils.convertBindType(tokenType), isLoginFlow, false, 0, newBundle, callback);
            }
        });
    }

    /**
     * No extra parameters are sent, so the bundle has no extra_params and a failure is never
     * retried.
     */
    public void loginByPassword(final Activity activity, final String accountName, final String password, final boolean isLoginFlow, final LorverenCallback callback) {
        UserApiUtils.accountPasswordLogin(activity, accountName, password, isLoginFlow, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(password)) {
                    bundle.putBoolean("pwd", true);
                }
                handleLoginResult(activity, result, SDKConstants.LOGIN_TYPE_ACCOUNT_PWD, isLoginFlow, false, 0, bundle, callback);
            }
        });
    }

    /**
     * Two-step login. The USER component for channelId authenticates first. Its JSON data is
     * flattened into a string Bundle, and loginByType then exchanges that Bundle with the server.
     * Unknown channels, cancels and channel errors are reported straight to callback without any
     * server request.
     */
    public void loginThirdParty(final Activity activity, final String channelId, String extInfo, final int bindType, final boolean isLoginFlow, final HashMap<String, String> extraMap, final LorverenCallback callback) {
        RSAbsUser user = (RSAbsUser) ComponentFactory.createComponent(channelId, "USER");
        if (user == null) {
            String message = String.format("Login %s failed: %s login not supported!", channelId, channelId);
            LogUtils.e(message);
            LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, message, null);
            return;
        }

        user.login(activity, extInfo, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (StatusCode.SDK_LOGIN_SUCCESS == result.code) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        // As in ChannelBindResultCallback, the data must be a flat JSON object of
                        // string values.
                        Map map = gson.fromJson(result.data, type);
                        Bundle bundle = new Bundle();
                        for (Map.Entry<String, String> entry : (Set<Map.Entry>) map.entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                        loginByType(activity, bindType, bundle, isLoginFlow, extraMap, callback);
                    } catch (JsonSyntaxException e) {
                        String message = String.format("Login %s failed: get platform data failed!", channelId);
                        LogUtils.e(message);
                        LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, message, null);
                    }
                } else if (StatusCode.SDK_LOGIN_CANCEL == result.code) {
                    LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_CANCEL, "User canceled", null);
                } else {
                    LogUtils.e(result.msg);
                    LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, result.msg, null);
                    // Channel-side errors are also recorded with trackingError; cancels are not
                    // recorded.
                    LorverenSdkTrack.getInstance().trackingError("login", "third-account", "login-third-account-auth", result.msg, "respdata-platform-error", null, null, null, null);
                }
            }
        });
    }

    /**
     * Same bundle and result handling as registerEmail, but the request goes through
     * UserApiUtils.registerWithEmail.
     */
    public void registerByEmail(final Activity activity, final String targetAccount, final String email, final String pwd, final String authCode, final boolean isLoginFlow, final HashMap<String, String> extraMap, final LorverenCallback callback) {
        UserApiUtils.registerWithEmail(activity, targetAccount, email, authCode, pwd, extraMap, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                Bundle bundle = new Bundle();

                if (!TextUtils.isEmpty(pwd)) {
                    bundle.putBoolean("pwd", true);
                }
                if (extraMap != null && !extraMap.isEmpty()) {
                    bundle.putSerializable("extra_params", extraMap);
                }
                handleLoginResult(activity, result, SDKConstants.LOGIN_TYPE_EMAIL, isLoginFlow, false, 0, bundle, callback);
            }
        });
    }

    /**
     * Registers an account name with a password and finishes it as a LOGIN_TYPE_ACCOUNT_PWD login.
     * A non-empty password marks pwd, which sets isPasswordSet on success.
     */
    public void registerByAccountName(final Activity activity, final String accountName, final String password, final boolean isLoginFlow, final HashMap<String, String> extraMap, final LorverenCallback callback) {
        UserApiUtils.registerAccountWithPassword(activity, accountName, password, extraMap, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(password)) {
                    bundle.putBoolean("pwd", true);
                }
                if (extraMap != null && !extraMap.isEmpty()) {
                    bundle.putSerializable("extra_params", extraMap);
                }
                handleLoginResult(activity, result, SDKConstants.LOGIN_TYPE_ACCOUNT_PWD, isLoginFlow, false, 0, bundle, callback);
            }
        });
    }

    /**
     * Only starts UserApiUtils.checkBoundEmail for accountName and passes the caller's callback
     * straight through; no local state changes here.
     */
    public void deleteAccount(final Context context, final String accountName, final LorverenCallback callback) {
        UserApiUtils.checkBoundEmail(context, accountName, callback);
    }

    /**
     * The account is persisted and tracked before the certificate page, so both happen even if
     * that page later reports a non-success code. When the page is shown, the outcome waits for
     * it: success continues to notifyLoginSuccess, and any other code goes to the caller
     * unchanged. Without a bridge, or when no page is shown, success is reported at once.
     */
    private void finishLogin(final Activity activity, final AccountInfo accountInfo, final int bindType, final boolean isLoginFlow, final boolean isAuto, final boolean isPwdLogin, final LorverenCallback loginCallback) {
        saveAccountInfo(activity, accountInfo);
        // Tracking runs after the save, so isFirstLogin reads the account the server just
        // returned, not the previous one.
        trackLoginSuccess(bindType, isLoginFlow, isPwdLogin);

        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        if (modelBridge != null) {
            boolean show = modelBridge.showCertificatePage(activity, accountInfo, isLoginFlow, isAuto, new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    if (StatusCode.SDK_LOGIN_SUCCESS == result.code) {
                        notifyLoginSuccess(activity, bindType, isLoginFlow, accountInfo, loginCallback);
                    } else {
                        LorverenResult.onResult(loginCallback, result.code, result.msg, result.data);
                    }
                }
            });

            // Returning here leaves notifyLoginSuccess to the page's callback, so it runs once and
            // not twice.
            if (show) {
                return;
            }
        }
        notifyLoginSuccess(activity, bindType, isLoginFlow, accountInfo, loginCallback);
    }

    /**
     * Posts the bridge's success view to the UI thread for some login types only. Then, on the
     * calling thread, it sets loggedIn, notifies tracking and the core, schedules the payment
     * query, forces a notice check and reports the result. Because the view is posted, it may
     * appear after the result has been delivered. isLoginFlow selects SDK_LOGIN_SUCCESS or
     * SDK_SWITCH_ACCOUNT_SUCCESS.
     */
    private void notifyLoginSuccess(final Activity activity, final int bindType, final boolean isLoginFlow, final AccountInfo accountInfo, final LorverenCallback loginCallback) {
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
                if (modelBridge != null && (SDKConstants.LOGIN_TYPE_ACCOUNT_PWD == bindType || SDKConstants.LOGIN_TYPE_MOBILE == bindType || SDKConstants.LOGIN_TYPE_HUAWEI == bindType)) {
                    modelBridge.showLoginSuccessView(bindType, accountInfo.getUserDetail());
                } else if (modelBridge != null && SDKConstants.LOGIN_TYPE_GOOGLE == bindType) {
                    // For LOGIN_TYPE_GOOGLE, the view is shown only when the
                    // lorveren_google_server_client_id string resource is non-empty. Types not
                    // listed in these branches, such as LOGIN_TYPE_CHANNEL, get no view.
                    String googleClientId = ResourcesUtils.getString("lorveren_google_server_client_id", activity);
                    if (!TextUtils.isEmpty(googleClientId)) {
                        modelBridge.showLoginSuccessView(bindType, accountInfo.getUserDetail());
                    }
                } else if (modelBridge != null && (SDKConstants.LOGIN_TYPE_FACEBOOK == bindType || SDKConstants.LOGIN_TYPE_EMAIL == bindType || SDKConstants.LOGIN_TYPE_GUEST == bindType || SDKConstants.LOGIN_TYPE_SILENT == bindType)) {
                    modelBridge.showLoginSuccessView(bindType, accountInfo.getUserDetail());
                }
            }
        });

        loggedIn = true;

        LorverenSdkTrack.getInstance().collectEnterGame();
        LorverenSdkCore.getInstance().onLoginSuccess(accountInfo);

        PayAnalyzeManager.getInstance().scheduleQuery();

        // Passing true forces the check to go to the server, the same as refreshNotice(true).
        noticeManager.startNoticeCheck(true);

        // The log text and result code both follow isLoginFlow, while the data is always the
        // account JSON.
        String message = isLoginFlow ? "Login account success." : "Switch account success.";
        LogUtils.d(message);
        LorverenResult.onResult(loginCallback, isLoginFlow ? StatusCode.SDK_LOGIN_SUCCESS : StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS,
                message, AccountInfoParser.toResultJson(accountInfo));
    }

    /**
     * Every server login reply comes through here. A code 200 whose data AccountInfoParser can
     * parse finishes the login. Anything else, including a 200 with unparsable data, goes to
     * handleLoginFailure. bundle carries the pwd marker and the extra_params that later retries
     * reuse.
     */
    public void handleLoginResult(final Activity activity, final LorverenResult result, final int bindType, final boolean isLoginFlow, final boolean isAuto, final int retryTime, final Bundle bundle, final LorverenCallback loginCallback) {
        if (200 == result.code) {
            AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(result.data);
            if (accountInfo != null) {
                boolean isPwdLogin = false;

                // The pwd marker sets isPasswordSet on the new account before it is saved. It also
                // makes a returning LOGIN_TYPE_EMAIL login track as account_login_success.
                if (bundle != null && bundle.containsKey("pwd") && bundle.getBoolean("pwd", false)) {
                    isPwdLogin = true;
                    accountInfo.setIsPasswordSet(1);
                }
                finishLogin(activity, accountInfo, bindType, isLoginFlow, isAuto, isPwdLogin, loginCallback);
                return;
            }
        }
        handleLoginFailure(activity, retryTime, bindType, isLoginFlow, isAuto, result, bundle, loginCallback);
    }

    /**
     * Used for codes 5608 and 5609. It reads uinfo from the JSON data and shows a dialog: its
     * first listener sends an unfreeze request through AccountFrozenRetryListener, and its second
     * dismisses the dialog and reports SDK_LOGIN_FAIL. A missing bridge, an empty uinfo, or no
     * dialog created all report SDK_LOGIN_INVALID instead.
     */
    private void handleAccountFrozen(final Activity activity, final LorverenResult result, final LorverenCallback loginCallback) {
        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        if (modelBridge == null) {
            LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_INVALID, result.msg, result.data);
            return;
        }

        String uinfo = null;
        try {
            JSONObject object = new JSONObject(result.data);
            // optString returns an empty string for a missing key, and the check below treats that
            // like a parse failure.
            uinfo = object.optString("uinfo");
        } catch (Exception e) {
            LogUtils.e("onLogin5608Error -- parse uinfo failed: " + e.getMessage());
        }

        if (TextUtils.isEmpty(uinfo)) {
            LogUtils.e("onLogin5608Error -- parse uinfo failed: uinfo data is null");
            LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_INVALID, result.msg, result.data);
            return;
        }

        // A null return from showAccountFrozenDialog means no dialog exists; the result is then
        // reported below, so the caller still hears back.
        boolean isShow = modelBridge.showAccountFrozenDialog(activity, result.msg, new AccountFrozenRetryListener(this, activity, uinfo, result, loginCallback), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();

                LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_FAIL, result.msg, result.data);
            }
        }) != null;

        if (!isShow) {
            LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_INVALID, result.msg, result.data);
        }
    }

    /**
     * Used for code 6002. It shows the same kind of dialog as handleAccountFrozen, but confirming
     * sends a thaw request through FrozenAccountConfirmListener, which can resume a silent login
     * with the original bundle. A missing bridge or no dialog gives SDK_LOGIN_INVALID, and the
     * second listener gives SDK_LOGIN_FAIL.
     */
    private void handleFrozenAccount(final Activity activity, final LorverenResult result, final int loginType, final boolean isLoginFlow, final boolean isAuto, final Bundle bundle, final LorverenCallback loginCallback) {
        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        if (modelBridge == null) {
            LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_INVALID, result.msg, result.data);
            return;
        }

        boolean isShow = modelBridge.showAccountFrozenDialog(activity, result.msg,
                new FrozenAccountConfirmListener(this, activity, loginType, bundle, isLoginFlow, isAuto, loginCallback),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_FAIL, result.msg, result.data);
                    }
                }) != null;
        if (!isShow) {
            LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_INVALID, result.msg, result.data);
        }
    }


    /**
     * Returns whether this method took over the failure. With retries left, it immediately repeats
     * the guest login for LOGIN_TYPE_GUEST, or a silent login for any other type, with retryTime -
     * 1. For example, retryTime 2 allows further attempts with 1 and then 0 retries left. At 0 it
     * shows the silent-login error dialog instead. A false return means no dialog was shown, and
     * the caller reports the failure itself.
     */
    private boolean retryLogin(final Activity activity, final LorverenResult result, int bindType, final boolean isLoginFlow, boolean isAuto, final int retryTime, final Bundle bundle, final LorverenCallback loginCallback) {
        // extra_params is read back from the bundle the login methods built, so retries send the
        // same extra parameters; a null bundle or a missing entry gives null.
        final HashMap<String, String> extraMap = bundle == null ? null : (HashMap<String, String>) bundle.getSerializable("extra_params");
        if (retryTime > 0) {
            if (SDKConstants.LOGIN_TYPE_GUEST == bindType) {
                loginAsGuest(activity, isLoginFlow, extraMap, true, retryTime - 1, loginCallback);
            } else {
                silentLogin(activity, isLoginFlow, retryTime - 1, extraMap, isAuto, loginCallback);
            }
            return true;
        }

        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        boolean isShow = modelBridge != null && modelBridge.showSilentLoginErrorDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int errorCode = isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : StatusCode.SDK_SWITCH_ACCOUNT_FAIL;
                // Applies the same code-400 substitution as the final failure path in
                // handleLoginFailure.
                final String message = 400 == result.code ? LorverenSdkCore.getInstance().getCommonErrorMsg(activity) : result.msg;
                LorverenResult.onResult(loginCallback, errorCode, message, result.data);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This listener starts over with a fresh retry count of 2, using the same
                // guest-versus-silent split as the automatic retry above.
                if (SDKConstants.LOGIN_TYPE_GUEST == bindType) {
                    loginAsGuest(activity, isLoginFlow, extraMap, true, 2, loginCallback);
                } else {
                    silentLogin(activity, isLoginFlow, 2, extraMap, isAuto, loginCallback);
                }
            }
        });

        // Failure is tracked here only when the dialog is shown; otherwise handleLoginFailure
        // tracks it, and an automatic retry tracks nothing. Each final failure is therefore
        // tracked exactly once.
        if (isShow) {
            trackLoginFailure(result, bindType, isLoginFlow);
        }

        return isShow;
    }

    /**
     * Sends one channel event, which differs for first logins (split again by login versus switch
     * flow) and for returning logins. It then sends one action event chosen by login type and
     * first-login state. For example, a first LOGIN_TYPE_EMAIL login tracks
     * register_email_success; a returning one tracks account_login_success with the pwd marker and
     * emailsend_login_success without it. Types with no event here, such as LOGIN_TYPE_CHANNEL,
     * send only the channel event.
     */
    private void trackLoginSuccess(final int loginType, final boolean isLoginFlow, final boolean isPwdLogin) {
        String event = null;
        boolean isFirst = isFirstLogin();
        if (isFirst) {
            if (isLoginFlow) {
                LorverenSdkTrack.getInstance().channelEventTracking("vs_login_success", null);
            } else {
                LorverenSdkTrack.getInstance().channelEventTracking("switch_vs_login_success", null);
            }
        } else {
            LorverenSdkTrack.getInstance().channelEventTracking("login_success", null);
        }

        if (SDKConstants.LOGIN_TYPE_ACCOUNT_PWD == loginType) {
            event = "account_login_success";
        } else if (SDKConstants.LOGIN_TYPE_GOOGLE == loginType) {
            event = isFirst ? "register_loginhome_google_success" : "gp_login_success";
        } else if (SDKConstants.LOGIN_TYPE_SILENT == loginType) {
            event = "sl_login_success";
        } else if (SDKConstants.LOGIN_TYPE_FACEBOOK == loginType) {
            event = isFirst ? "register_loginhome_facebook_success" : "fb_login_success";
        } else if (SDKConstants.LOGIN_TYPE_TWITTER == loginType) {
            event = "twitter_login_success";
        } else if (SDKConstants.LOGIN_TYPE_LINE == loginType) {
            event = "line_login_success";
        } else if (SDKConstants.LOGIN_TYPE_HUAWEI == loginType) {
            event = isFirst ? "register_loginhome_huawei_success" : "login_loginhome_huawei_success";
        } else if (SDKConstants.LOGIN_TYPE_EMAIL == loginType) {
            if (isFirst) {
                event = "register_email_success";
            } else {
                if (isPwdLogin) {
                    event = "account_login_success";
                } else {
                    event = "emailsend_login_success";
                }
            }
        } else if (SDKConstants.LOGIN_TYPE_GUEST == loginType) {
            event = "vs_login_success";
        } else if (SDKConstants.LOGIN_TYPE_MOBILE == loginType) {
            event = isFirst ? "register_phonenumber_success" : "login_phonenumber_success";
        }
        if (!TextUtils.isEmpty(event)) {
            LorverenSdkTrack.getInstance().trackingAction("login", getLoginTrackChannel(loginType), event, getLoginTypeName(loginType));
        }
    }

    /**
     * Builds the message from the type name, code and server message. For example, a failed guest
     * login with code 500 and message timeout gives "Login(login type: GUEST) failed: -
     * [500]timeout".
     */
    private void trackLoginFailure(final LorverenResult result, final int loginType, final boolean isLoginFlow) {
        String message = isLoginFlow ? String.format("Login(login type: %s) failed: - [%d]%s", getLoginTypeName(loginType), result.code, result.msg) :
                String.format("Switch Account(login type: %s) failed: - [%d]%s", getLoginTypeName(loginType), result.code, result.msg);
        LorverenSdkTrack.getInstance().trackingAction("login", getLoginTrackChannel(loginType), "login-fail", message);
    }

    /**
     * Runs on the UI thread, where the dialog branches need to run, and maps server codes to SDK
     * results. 5608 and 5609 open the unfreeze dialog; 6002 opens the thaw dialog; 1000010 opens
     * the forbid-register dialog. 6001 and 6004–6100 give SDK_LOGIN_INVALID, and 6003 gives
     * SDK_ACCOUNT_DESTROYED. 9010 and 9011 give SDK_GUEST_REGISTER_LIMIT, and the rest of
     * 9000–9300 give SDK_LOGIN_ERROR. Any other code may be retried when isAuto is set; otherwise
     * it becomes a login or switch failure.
     */
    private void handleLoginFailure(final Activity activity, final int retryTime, final int loginType, final boolean isLoginFlow, final boolean isAuto, final LorverenResult loginResult, final Bundle bundle, final LorverenCallback loginCallback) {
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d((isLoginFlow ? "Login account failed: " : "Switch account failed: ") + loginResult.msg);

                LorverenResult result = loginResult;
                if ((5608 == result.code) || (5609 == result.code)) {
                    handleAccountFrozen(activity, result, loginCallback);
                } else if (6001 == result.code) {
                    LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_INVALID, result.msg, result.data);
                } else if (6002 == result.code) {
                    handleFrozenAccount(activity, result, loginType, isLoginFlow, isAuto, bundle, loginCallback);
                } else if (6003 == result.code) {
                    LorverenResult.onResult(loginCallback, StatusCode.SDK_ACCOUNT_DESTROYED, result.msg, result.data);
                } else if ((6004 <= result.code) && (result.code <= 6100)) {
                    LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_INVALID, result.msg, result.data);
                } else if ((9000 <= result.code) && (result.code <= 9300)) {
                    // 9010 and 9011 lie inside the 9000–9300 range, so they must be tested before
                    // the general SDK_LOGIN_ERROR case in that range.
                    if (9010 == result.code || 9011 == result.code) {
                        LorverenResult.onResult(loginCallback, StatusCode.SDK_GUEST_REGISTER_LIMIT, result.msg, result.data);
                    } else {
                        LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_ERROR, result.msg, result.data);
                    }
                } else if (1000010 == result.code) {
                    handleForbidRegister(activity, result, loginCallback);
                } else {
                    boolean isRetryLogin = false;

                    // Only automatic logins are retried. In practice that means guest and silent
                    // calls made with isAuto set, since the other login methods pass false.
                    if (isAuto) {
                        isRetryLogin = retryLogin(activity, result, loginType, isLoginFlow, isAuto, retryTime, bundle, loginCallback);
                    }

                    if (!isRetryLogin) {
                        trackLoginFailure(loginResult, loginType, isLoginFlow);

                        int errorCode = isLoginFlow ? StatusCode.SDK_LOGIN_FAIL : StatusCode.SDK_SWITCH_ACCOUNT_FAIL;
                        // Code 400 is replaced by the SDK's common error message; any other code
                        // keeps the server message, for example 500 with timeout is passed on as
                        // timeout.
                        String errorMsg = 400 == loginResult.code ? LorverenSdkCore.getInstance().getCommonErrorMsg(activity) : loginResult.msg;

                        LorverenResult.onResult(loginCallback, errorCode, errorMsg, loginResult.data);
                    }
                }
            }
        });
    }

    /**
     * Used for code 1000010. The dialog's listener reports SDK_EXIT_SUCCESS. With no bridge or no
     * dialog, the caller gets SDK_LOGIN_FAIL instead.
     */
    private void handleForbidRegister(final Activity activity, final LorverenResult result, final LorverenCallback loginCallback) {
        RSModelBridge modelBridge = LorverenSdkCore.getInstance().getModelBridge();
        if (modelBridge == null) {
            LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_FAIL, result.msg, result.data);
            return;
        }

        boolean isShow = modelBridge.showForbidRegisterDialog(activity, result.msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LorverenResult.onResult(loginCallback, StatusCode.SDK_EXIT_SUCCESS, result.msg, result.data);
            }
        }) != null;

        if (!isShow) {
            LorverenResult.onResult(loginCallback, StatusCode.SDK_LOGIN_FAIL, result.msg, result.data);
        }
    }

    /**
     * Unknown types fall back to the number as text; for example, 42 becomes "42".
     */
    private String getLoginTypeName(int loginType) {
        switch (loginType) {
            case SDKConstants.LOGIN_TYPE_GUEST:
                return "GUEST";
            case SDKConstants.LOGIN_TYPE_ACCOUNT_PWD:
                return "ACCOUNT_PWD";
            case SDKConstants.LOGIN_TYPE_SILENT:
                return "SILENT";
            case SDKConstants.LOGIN_TYPE_EMAIL:
                return "EMAIL";
            case SDKConstants.LOGIN_TYPE_GOOGLE:
                return "GOOGLE";
            case SDKConstants.LOGIN_TYPE_FACEBOOK:
                return "FACEBOOK ";
            case SDKConstants.LOGIN_TYPE_TWITTER:
                return "TWITTER";
            case SDKConstants.LOGIN_TYPE_LINE:
                return "LINE";
            case SDKConstants.LOGIN_TYPE_MOBILE:
                return "MOBILE";
            case SDKConstants.LOGIN_TYPE_HUAWEI:
                return "HUAWEI";
            case SDKConstants.LOGIN_TYPE_CHANNEL:
                return "CHANNEL";
        }
        return String.valueOf(loginType);
    }

    /**
     * LOGIN_TYPE_EMAIL shares the account channel with LOGIN_TYPE_ACCOUNT_PWD. Any type not
     * matched here, including LOGIN_TYPE_CHANNEL, stays as login.
     */
    private String getLoginTrackChannel(int loginType) {
        String type = "login";
        if (SDKConstants.LOGIN_TYPE_GUEST == loginType) {
            type = "guest";
        } else if (SDKConstants.LOGIN_TYPE_ACCOUNT_PWD == loginType) {
            type = "account";
        } else if (SDKConstants.LOGIN_TYPE_SILENT == loginType) {
            type = "silent";
        } else if (SDKConstants.LOGIN_TYPE_EMAIL == loginType) {
            type = "account";
        } else if (SDKConstants.LOGIN_TYPE_GOOGLE == loginType || SDKConstants.LOGIN_TYPE_FACEBOOK == loginType || SDKConstants.LOGIN_TYPE_TWITTER == loginType || SDKConstants.LOGIN_TYPE_LINE == loginType || SDKConstants.LOGIN_TYPE_HUAWEI == loginType) {
            type = "channel";
        } else if (SDKConstants.LOGIN_TYPE_MOBILE == loginType) {
            type = "phone";
        }
        return type;
    }

    /**
     * Looks up the USER component for channelId through ComponentFactory. An unknown channel fails
     * at once with SDK_LOGIN_FAIL, or silently if callback is null. Otherwise LoginTask starts the
     * channel login on the UI thread, and the result returns through handleChannelResult.
     */
    public void loginChannel(final Activity activity, final String channelId, String extInfo, final LorverenCallback callback) {
        RSAbsUser user = (RSAbsUser) ComponentFactory.createComponent(channelId, "USER");
        if (user == null) {
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_LOGIN_FAIL, null,
                        String.format("Unsupported login channel: %s", channelId)));
            }
            return;
        }
        LorverenSdkCore.getInstance().runOnUIThread(new LoginTask(this, user, activity, extInfo, callback));
    }

    /**
     * Same lookup and failure handling as loginChannel. The failure still uses SDK_LOGIN_FAIL and
     * the login wording, and SwitchAccountTask calls the component's switchAccount.
     */
    public void switchAccount(final Activity activity, String channelId, String extInfo, final LorverenCallback callback) {
        RSAbsUser user = (RSAbsUser) ComponentFactory.createComponent(channelId, "USER");
        if (user == null) {
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_LOGIN_FAIL, null,
                        String.format("Unsupported login channel: %s", channelId)));
            }
            return;
        }
        LorverenSdkCore.getInstance().runOnUIThread(new SwitchAccountTask(this, user, activity, extInfo, callback));
    }

    /**
     * Connects a channel SDK result to a server login. On success, cch_login_data (an empty string
     * if missing) is sent to loginWithChannelParams. SDK_LOGOUT logs out locally and reports the
     * logout. Any other result goes to callback unchanged, so callback must be non-null on that
     * path, and SDK_LOGIN_ERROR is also tracked.
     */
    void handleChannelResult(Activity activity, LorverenResult result, LorverenCallback callback) {
        if (result.code == StatusCode.SDK_LOGIN_SUCCESS) {
            // 获取渠道登录数据
            try {
                JSONObject jsonObject = new JSONObject(result.data);
                String channelLoginData = jsonObject.optString("cch_login_data");
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("cch_login_data", channelLoginData);
                loginWithChannelParams(activity, paramsMap, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(new LorverenResult(StatusCode.SDK_LOGIN_FAIL, null, "Login failed"));
                }
            }
        } else if (result.code == StatusCode.SDK_LOGOUT) {
            logout();
            LorverenResult.onResult(callback, StatusCode.SDK_LOGOUT, "User Logout", null);
        } else {
            // The result is delivered before tracking, so the caller hears back even if tracking
            // throws.
            callback.onResult(result);
            if (StatusCode.SDK_LOGIN_ERROR == result.code) {
                LorverenSdkTrack.getInstance().trackingError("login", "channel", "login-channel-auth",
                        result.msg, "respdata-platform-error", null, null, null, null);
            }

        }
    }

    /**
     * Sends the channel parameters to the server. A 200 with a parsable account finishes as
     * LOGIN_TYPE_CHANNEL with isLoginFlow true, so switch-account flows also report
     * SDK_LOGIN_SUCCESS. Every other outcome becomes SDK_LOGIN_FAIL with a fixed message, without
     * the server code or message and without going through handleLoginFailure.
     */
    public void loginWithChannelParams(final Activity activity, final Map<String, String> params, final LorverenCallback callback) {
        UserApiUtils.channelLogin(activity, params, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (result.code == 200) {
                    AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(result.data);
                    // 成功
                    if (accountInfo != null) {
                        finishLogin(activity, accountInfo, SDKConstants.LOGIN_TYPE_CHANNEL, true, false, false, callback);
                        return;
                    }
                }
                LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, "Login verify Fail", null);
            }
        });
    }

    public void setInsideMenuData(List<MenuItemData> insideList) {
        insideMenuData.clear();
        insideMenuData.addAll(insideList);
        // Gives the same descending order as setOutsideMenuData, computed by subtraction. For
        // example, orders 2 and 7 compare as 7 - 2 = 5, so 7 sorts first.
        Collections.sort(insideMenuData, new Comparator<MenuItemData>() {
            @Override
            public int compare(MenuItemData arg0, MenuItemData arg1) {
                return arg1.getOrder() - arg0.getOrder();
            }
        });

        LogUtils.d("insideArrayList ==" + insideMenuData.size());
    }

    public void requestGameQueue(final LorverenCallback callback) {
        // The game_queue_up_enabled property defaults to false, so the request is made only when
        // the property is set to true; otherwise SDK_GAME_QUEUE_DISABLED is reported at once.
        boolean enableGameQueueUp = RSProperties.getInstance().getBoolean("game_queue_up_enabled", false);
        if (enableGameQueueUp) {
            UserApiUtils.getGameQueueUpConfig(callback);
        } else {
            LogUtils.d("初始化获取排队系统未启用。。。。。。。。。");
            LorverenResult.onResult(callback, StatusCode.SDK_GAME_QUEUE_DISABLED, "Game queue up is disabled", null);
        }
    }

    // 处理绑定类型
    public void bindThirdParty(final Activity activity, final String channelId, final int bindType, final LorverenCallback callback) {
        // Binding reuses the channel component's login, and ChannelBindResultCallback turns its
        // result into a bind request. An unsupported channel reports SDK_ACCOUNT_BIND_FAILED,
        // although the message text is worded as a login failure.
        RSAbsUser user = (RSAbsUser) ComponentFactory.createComponent(channelId, "USER");
        if (user == null) {
            String message = String.format("Login %s failed: %s login not supported!", channelId, channelId);
            LogUtils.e(message);
            LorverenResult.onResult(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, message, null);
            return;
        }
        // The channel login is started with an empty extInfo string.
        user.login(activity, "", new ChannelBindResultCallback(this, activity, bindType, callback));
    }

}
