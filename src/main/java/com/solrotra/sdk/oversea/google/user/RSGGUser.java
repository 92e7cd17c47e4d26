/*
 * Public user adapter that forwards login, logout and dispose to the package-private
 * GoogleUserImpl singleton, so code outside this package reaches Google sign-in through this
 * class.
 */
package com.solrotra.sdk.oversea.google.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

public class RSGGUser extends RSAbsUser {

    @Override
    public void login(Activity activity, String gameKey, LorverenCallback callback) {
        GoogleUserImpl.getInstance().login(activity, gameKey, callback);
    }

    @Override
    public void logout(LorverenCallback callback) {
        GoogleUserImpl.getInstance().logout(callback);
    }

    @Override
    public void dispose() {
        GoogleUserImpl.getInstance().dispose();
    }
}
