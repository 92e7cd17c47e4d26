/*
 * Base for channel user components: login and logout must be implemented, while switchAccount does
 * nothing by default and never calls its callback.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;

public abstract class RSAbsUser {

    public abstract void login(Activity act, String extInfo, LorverenCallback callback);

    public abstract void logout(LorverenCallback callback);

    public void switchAccount(Activity activity, String extInfo, LorverenCallback callback) {

    }

    public abstract void dispose();
}
