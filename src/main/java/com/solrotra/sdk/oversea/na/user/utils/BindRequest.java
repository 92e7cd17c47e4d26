/*
 * On a 200 reply, the returned data becomes the old access token, which UserRequestParams uses to
 * build the bind parameters. These are posted to API_USER_BIND with a BindResultCallback that
 * receives this object and the parameters. A network failure or a non-200 reply ends the bind here
 * with SDK_ACCOUNT_BIND_FAILED through UserApiUtils.onUserOper.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

import java.util.HashMap;

/**
 * First step of binding: when it succeeds, it posts the bind request and passes itself on as the
 * request context.
 */
class BindRequest extends ApiCallback {

    /**
     * Final and package-private: the original bind input stays fixed and can be read within this
     * package, where BindResultCallback is given this object.
     */
    final Bundle data;
    final Context context;
    final int type;
    final LorverenCallback callback;

    BindRequest(Bundle _data, int _type, Context _context, LorverenCallback _callback) {
        data = _data;
        type = _type;
        context = _context;
        callback = _callback;
    }

    @Override
    public void onFailure(Throwable t) {
        // The bind type is turned into a readable name only for this log line.
        LogUtils.d(String.format("Bind %s to server. exception -> %s", UserApiUtils.getLoginBindTypeName(type), t.toString()));
        // The caller gets the SDK's generic error text from LorverenSdkCore; the exception itself
        // goes only to the log.
        UserApiUtils.onUserOper(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
    }

    @Override
    public void onSuccess(int statusCode, ResponseData response) {
        // The data in a 200 reply is taken as the old access token and used to build the bind
        // parameters.
        if (200 == response.getCode()) {
            String oldAccessToken = response.getData();
            HashMap<String, String> params = UserRequestParams.buildBindParams(data, oldAccessToken, type);
            // The same params are handed to BindResultCallback so a failure can be tracked with
            // them.
            ApiRequester.getInstance().post(ApiUrl.API_USER_BIND, params, new BindResultCallback(this, params));
        } else {
            // A reply other than 200 reports 2008 with the server's message and data, without
            // tracking.
            UserApiUtils.onUserOper(callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, response.getMsg(), response.getData());
        }
    }

    /**
     * Nothing is set up when the request starts.
     */
    @Override
    public void onStart() {

    }
}
