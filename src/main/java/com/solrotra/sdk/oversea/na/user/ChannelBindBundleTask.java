/*
 * ChannelBindResultCallback posts this task to the UI thread. It passes the channel's login
 * fields, already copied into a Bundle, to UserApiUtils.bindAccount along with the activity, bind
 * type and caller callback held by that callback.
 */
package com.solrotra.sdk.oversea.na.user;

import android.os.Bundle;

import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

class ChannelBindBundleTask implements Runnable {
    final ChannelBindResultCallback resultCallback;
    final Bundle data;

    ChannelBindBundleTask(final ChannelBindResultCallback resultCallback, final Bundle data) {
        this.resultCallback = resultCallback;
        this.data = data;
    }

    @Override
    public void run() {
        UserApiUtils.bindAccount(resultCallback.activity, data, resultCallback.bindType, resultCallback.callback);
    }
}
