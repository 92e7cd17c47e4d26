/*
 * Handles the server's reply to a bind request. A 200 code with parseable account data is handed
 * to LorverenSdkUser and reported as SDK_ACCOUNT_BIND_SUCCESS; every other outcome, a network
 * failure included, is reported as SDK_ACCOUNT_BIND_FAILED. Failures for known bind types are also
 * sent to LorverenSdkTrack along with the request params.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;

class BindResultCallback extends ApiCallback {

    /**
     * Supplies the bind type, context and caller callback that every branch uses.
     */
    final BindRequest request;
    /**
     * Holds the params that were sent with the bind call; this class uses them only in the
     * tracking records.
     */
    final HashMap params;

    BindResultCallback(BindRequest _request, HashMap _params) {
        request = _request;
        params = _params;
    }

    @Override
    public void onFailure(Throwable t) {
        LogUtils.d(String.format("Bind %s to server. exception -> %s", UserApiUtils.getLoginBindTypeName(request.type), t.toString()));
        // On a transport failure the caller gets the SDK's generic error message with null data,
        // and tracking runs afterwards.
        UserApiUtils.onUserOper(request.callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, LorverenSdkCore.getInstance().getCommonErrorMsg(request.context), null);

        String trackPage = null;
        String trackEvent = null;
        // Map the bind type to the tracked page and event
        switch (request.type) {
            case SDKConstants.BIND_TYPE_LORVEREN:
            case SDKConstants.BIND_TYPE_EMAIL:
                trackPage = "account";
                trackEvent = "bind-account";
                break;
            case SDKConstants.BIND_TYPE_MOBILE:
                trackPage = "phone";
                trackEvent = "bind-phone";
                break;
            case SDKConstants.BIND_TYPE_HUAWEI:
            case SDKConstants.BIND_TYPE_LINE:
            case SDKConstants.BIND_TYPE_GP:
            case SDKConstants.BIND_TYPE_FB:
            case SDKConstants.BIND_TYPE_TWITTER:
                trackPage = "third-account";
                trackEvent = "bind-third-account";
                break;
        }
        // Bind types outside the switch leave trackEvent null, which TextUtils.isEmpty treats as
        // empty, so nothing is tracked for them even though the caller was already told of the
        // failure.
        if (!TextUtils.isEmpty(trackEvent)) {
            // Passes -1 as the code because no response exists here, and the exception message
            // fills both the message and the data arguments.
            LorverenSdkTrack.getInstance().trackApiHttpPostError("bind", trackPage, trackEvent, "net-req-error",
                    ApiUrl.API_USER_BIND, params, true, 15, 1, -1, t.getMessage(), t.getMessage());
        }
    }

    @Override
    public void onSuccess(int statusCode, ResponseData response) {
        // This default label covers a non-200 code and is replaced below when the code is 200 but
        // the data cannot be parsed. Example: code 500 gives respdata-code-invalid, and code 200
        // with unparseable data gives respdata-error.
        String trackErrorCode = "respdata-code-invalid";
        if (response.getCode() == 200) {
            AccountInfo user = AccountInfoParser.parseAccountInfo(response.getData());
            if (user != null) {
                // The account is handed to LorverenSdkUser before the caller is told of success,
                // and the return skips all failure tracking.
                LorverenSdkUser.getInstance().handleBindSuccess(request.context, user, request.type);
                UserApiUtils.onUserOper(request.callback, StatusCode.SDK_ACCOUNT_BIND_SUCCESS, response.getMsg(), response.getData());
                return;
            } else {
                trackErrorCode = "respdata-error";
            }
        }
        String trackPage = null;
        String trackEvent = null;
        // Map the bind type to the tracked page and event
        switch (request.type) {
            case SDKConstants.BIND_TYPE_LORVEREN:
            case SDKConstants.BIND_TYPE_EMAIL:
                trackPage = "account";
                trackEvent = "bind-account";
                break;
            case SDKConstants.BIND_TYPE_MOBILE:
                trackPage = "phone";
                trackEvent = "bind-phone";
                break;
            case SDKConstants.BIND_TYPE_HUAWEI:
            case SDKConstants.BIND_TYPE_LINE:
            case SDKConstants.BIND_TYPE_GP:
            case SDKConstants.BIND_TYPE_FB:
            case SDKConstants.BIND_TYPE_TWITTER:
                trackPage = "third-account";
                trackEvent = "bind-third-account";
                break;
        }
        if (!TextUtils.isEmpty(trackEvent)) {
            // Here tracking runs before the failure callback, which is the reverse of the order in
            // onFailure.
            LorverenSdkTrack.getInstance().trackApiHttpPostError("bind", trackPage, trackEvent, trackErrorCode,
                    ApiUrl.API_USER_BIND, params, true, 15, 1, response.getCode(), response.getMsg(), response.getData());
        }
        // Every path that did not return above ends here and passes the server's message and raw
        // data to the caller.
        UserApiUtils.onUserOper(request.callback, StatusCode.SDK_ACCOUNT_BIND_FAILED, response.getMsg(), response.getData());
    }

    @Override
    public void onStart() {

    }
}
