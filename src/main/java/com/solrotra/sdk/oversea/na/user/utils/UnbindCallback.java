/*
 * Runs the first of two unbind requests. On a 200 reply its data is taken as the old access token,
 * combined with the saved bundle and type into unbind params, and posted to API_USER_UNBIND with
 * an UnbindResultCallback built on this object. A failure or a non-200 code ends the flow with
 * SDK_ACCOUNT_UNBIND_FAILED.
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

class UnbindCallback extends ApiCallback {

    /**
     * UnbindResultCallback reads type, context and callback from these fields, so they must stay
     * set for the whole two-step flow.
     */
    final Bundle data;
    final Context context;
    final int type;
    final LorverenCallback callback;

    UnbindCallback(Bundle _data, int _type, Context _context, LorverenCallback _callback) {
        data = _data;
        type = _type;
        context = _context;
        callback = _callback;
    }

    @Override
    public void onFailure(Throwable t) {
        LogUtils.d(String.format("Bind %s to server. exception -> %s", UserApiUtils.getLoginBindTypeName(type), t.toString()));
        UserApiUtils.onUserOper(callback, StatusCode.SDK_ACCOUNT_UNBIND_FAILED, LorverenSdkCore.getInstance().getCommonErrorMsg(context), null);
    }

    @Override
    public void onSuccess(int statusCode, ResponseData response) {
        if (200 == response.getCode()) {
            String oldAccessToken = response.getData();
            // The response data is passed as the old access token, so an empty or null data value
            // goes straight into the unbind params.
            HashMap<String, String> params = UserRequestParams.buildUnbindParams(data, oldAccessToken, type);
            ApiRequester.getInstance().post(ApiUrl.API_USER_UNBIND, params, new UnbindResultCallback(this));
        } else {
            // A non-200 first reply stops the flow here, and no unbind request is sent.
            UserApiUtils.onUserOper(callback, StatusCode.SDK_ACCOUNT_UNBIND_FAILED, response.getMsg(), response.getData());
        }
    }

    @Override
    public void onStart() {

    }
}
