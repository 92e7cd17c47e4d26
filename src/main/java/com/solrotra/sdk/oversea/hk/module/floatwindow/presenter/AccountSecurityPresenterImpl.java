/*
 * Backs the account security screen that lists and revokes authorized devices. It reads and
 * updates the logged-in account's password-set flag and forwards device listing, device revocation
 * and platform binding to the user SDK singleton. Each request takes an anonymous callback that
 * checks the result code and passes the outcome to the View. Device listing and revocation succeed
 * on 200 and parse the JSON in result.data with Gson. Binding succeeds on the bind-success status
 * code.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.hk.module.floatwindow.contract.AuthDeviceContract;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.AuthDeviceListData;
import com.solrotra.sdk.oversea.na.user.entity.RevokeAuthData;

/**
 * Presenter for the authorized-device screen; every result goes back to the View passed in, which
 * must be non-null before any callback fires.
 */
public class AccountSecurityPresenterImpl implements AuthDeviceContract.Presenter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private AuthDeviceContract.View view;

    /**
     * The activity is the context for every SDK request, and its application context is used when
     * the account info is saved.
     */
    public AccountSecurityPresenterImpl(Activity activity, AuthDeviceContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void markPasswordSet() {
        // With no logged-in account there is nothing to update, so this returns without touching
        // the stored account.
        AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
        if (null == accountInfo) {
            return;
        }
        // Only a stored 0 is turned into 1 and persisted; an account already marked as set is left
        // as it is, so repeated calls write nothing more.
        if (accountInfo.getIsPasswordSet() == 0) {
            accountInfo.setIsPasswordSet(1);
            // The flag is changed on the object returned by getAccountInfo, and that same object
            // is then passed back to updateAccountInfo.
            LorverenSdkUser.getInstance().updateAccountInfo(activity.getApplicationContext(), accountInfo);
        }
    }

    /**
     * Returns false when there is no account; any non-zero flag value counts as set.
     */
    @Override
    public boolean hasPasswordSet() {
        AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
        if (null == accountInfo) {
            return false;
        }
        return 0 != accountInfo.getIsPasswordSet();
    }

    @Override
    public void revokeAuth(String pfType, String deviceId) {
        // pfType and deviceId are passed to the SDK unchanged; the presenter does not check them.
        LorverenSdkUser.getInstance().revokeAuth(activity, pfType, deviceId, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // Only a 200 carries a body to parse; any other code reaches the View with its
                // code and message and null data, so onRevokeAuthResult must accept null.
                if (200 == result.code) {
                    RevokeAuthData revokeAuthData = (new Gson()).fromJson(result.data, RevokeAuthData.class);
                    view.onRevokeAuthResult(result.code, result.msg, revokeAuthData);
                } else {
                    view.onRevokeAuthResult(result.code, result.msg, null);
                }
            }
        });
    }

    @Override
    public void bindPlatform(String platform, int bindType) {
        LorverenSdkUser.getInstance().bindPlatformAccount(activity, platform, bindType, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                // Success here is StatusCode.SDK_ACCOUNT_BIND_SUCCESS, not 200. The bindType
                // argument is echoed back to the View, while a failure only shows the server
                // message.
                if (StatusCode.SDK_ACCOUNT_BIND_SUCCESS == result.code) {
                    view.onPlatformBound(bindType);
                } else {
                    view.displayNotice(result.msg);
                }
            }
        });
    }

    @Override
    public void loadAuthDevices() {
        LorverenSdkUser.getInstance().getAuthDeviceList(activity, new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                if (200 == result.code) {
                    // Only the device list is passed on; the parsed wrapper object is dropped
                    // after getDevice_list.
                    AuthDeviceListData data = (new Gson()).fromJson(result.data, AuthDeviceListData.class);
                    view.onAuthDevicesLoaded(result.code, result.msg, data.getDevice_list());
                } else {
                    // On failure the View receives a null list together with the code and message.
                    view.onAuthDevicesLoaded(result.code, result.msg, null);
                }
            }
        });
    }
}
