/*
 * Routes the user component's three calls to one shared FacebookUserImpl; login passes on only the
 * activity and callback, so extInfo has no effect here.
 */
package com.solrotra.sdk.oversea.facebook.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

/**
 * 功 能：Facebook USER 组件
 * Thin wrapper; login, logout and dispose all go to the single FacebookUserImpl instance.
 */
public class RSFBUser extends RSAbsUser {

    @Override
    public void login(Activity activity, String extInfo, LorverenCallback callback) {
        FacebookUserImpl.getInstance().login(activity, callback);
    }

    @Override
    public void logout(LorverenCallback callback) {
        FacebookUserImpl.getInstance().logOut();
        // SDK_LOGOUT is reported to the caller as soon as logOut returns, with no result read back
        // from it.
        LorverenResult.onResult(callback, StatusCode.SDK_LOGOUT, "Logout success", null);
    }

    @Override
    public void dispose() {
        // release is called on the same shared instance that login and logout use.
        FacebookUserImpl.getInstance().release();
    }
}
