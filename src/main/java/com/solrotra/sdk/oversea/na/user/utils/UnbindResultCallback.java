/*
 * Completes the unbind flow started by UnbindCallback and reuses its context, type and caller
 * callback. A 200 reply with parseable account data goes to LorverenSdkUser and is reported as
 * SDK_ACCOUNT_UNBIND_SUCCESS; anything else is reported as SDK_ACCOUNT_UNBIND_FAILED.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

class UnbindResultCallback extends ApiCallback {

    final UnbindCallback request;

    UnbindResultCallback(UnbindCallback _request) {
        request = _request;
    }

    @Override
    public void onFailure(Throwable t) {
        LogUtils.d(String.format("Bind %s to server. exception -> %s", UserApiUtils.getLoginBindTypeName(request.type), t.toString()));
        // A transport failure reports the SDK's generic error message with null data, and no
        // tracking is sent on this path.
        UserApiUtils.onUserOper(request.callback, StatusCode.SDK_ACCOUNT_UNBIND_FAILED, LorverenSdkCore.getInstance().getCommonErrorMsg(request.context), null);
    }

    @Override
    public void onSuccess(int statusCode, ResponseData response) {
        if (response.getCode() == 200) {
            AccountInfo user = AccountInfoParser.parseAccountInfo(response.getData());
            if (user != null) {
                // The account is applied before the caller hears of success, and the return keeps
                // the failure report below from also firing.
                LorverenSdkUser.getInstance().handleUnbindSuccess(request.context, user, request.type);
                UserApiUtils.onUserOper(request.callback, StatusCode.SDK_ACCOUNT_UNBIND_SUCCESS, response.getMsg(), response.getData());
                return;
            }
        }
        // Reached on a non-200 code or when the data parses to null, and passes the server's
        // message and data through.
        UserApiUtils.onUserOper(request.callback, StatusCode.SDK_ACCOUNT_UNBIND_FAILED, response.getMsg(), response.getData());
    }

    @Override
    public void onStart() {

    }
}
