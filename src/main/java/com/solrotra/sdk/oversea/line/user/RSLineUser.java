/*
 * Signs users in through the Line Login SDK and returns an access token as JSON. login reads the
 * channel id from a string resource and builds a login intent that asks only for the profile
 * scope. It registers a result handler under the LineLogin request code and then starts the
 * intent. The handler maps the login result to success, cancel or failure for the callback, and
 * records failures through trackingError. logout only reports the logout status, and dispose does
 * nothing.
 */
package com.solrotra.sdk.oversea.line.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RSLineUser extends RSAbsUser {
    @Override
    public void login(final Activity activity, String userInfo, final LorverenCallback callback) {
        // Taken from the shared offset table, so the registered handler and the started activity
        // use the same number.
        final int REQUEST_CODE = RSCallbackManagerImpl.RequestCodeOffset.LineLogin.toRequestCode();
        String channelId = ResourcesUtils.getString("lorveren_line_channel_id", activity);
        // A missing or empty channel id stops login before any intent is built and reports code
        // 400 to the callback.
        if (TextUtils.isEmpty(channelId)) {
            LogUtils.e("LINE Channel id not found, check your strings.xml");
            LorverenResult.onResult(callback, 400, "Line channel id not found", null);
            return;
        }
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(activity, channelId, new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).build());
            // Registered before startActivityForResult, so the handler is in place when the login
            // activity returns.
            RSCallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE, new RSCallbackManagerImpl.Callback() {
                @Override
                public boolean onActivityResult(int requestCode, Intent data) {
                    LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                    String trackInfo;
                    switch (result.getResponseCode()) {
                        case SUCCESS:
                            LineCredential credential = result.getLineCredential();
                            // A success result without a credential is reported as a failure and
                            // returns early, so no success result follows.
                            if (credential == null) {
                                LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, "Login to line failed: credential is null", null);
                                InternalAPI.trackingError("login", "third-account", "login-third-account-auth", "Login to line failed: credential is null", "respdata-platform-error", null, null, null, null);
                                return true;
                            }
                            String accessToken = credential.getAccessToken().getTokenString();
                            LogUtils.d("Line login success.");
                            // Gson serializes this map as the success data: a token t1 and a
                            // display name n1 give a JSON object with access_token t1 and
                            // display_name n1; display_name is left out when no profile came back.
                            Map<String, String> map = new HashMap<>();
                            map.put("access_token", accessToken);
                            LineProfile lineProfile = result.getLineProfile();
                            if (lineProfile != null) {
                                map.put("display_name", lineProfile.getDisplayName());
                            }
                            callback.onResult(new LorverenResult(StatusCode.SDK_LOGIN_SUCCESS, new Gson().toJson(map), "Login to line success."));
                            break;
                        case CANCEL:
                            LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_CANCEL, "Login to line canceled", null);
                            break;
                        // Any response code other than SUCCESS or CANCEL lands here; the message
                        // embeds the code's name and the error data's string form, and goes both
                        // to the callback and to trackingError.
                        default:
                            trackInfo = String.format("Login to line failed: [%s]-%s", result.getResponseCode(), result.getErrorData().toString());
                            LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, trackInfo, null);
                            InternalAPI.trackingError("login", "third-account", "login-third-account-auth", trackInfo, "respdata-platform-error", null, null, null, null);
                            break;
                    }
                    return true;
                }
            });
            activity.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            String trackInfo = "Login to line error: " + e.getMessage();
            LogUtils.e(trackInfo);
            e.printStackTrace();
            LorverenResult.onResult(callback, 400, trackInfo, null);
            InternalAPI.trackingError("login", "third-account", "login-third-account-auth", trackInfo, "respdata-platform-error", null, null, null, null);
        }
    }

    @Override
    public void logout(LorverenCallback callback) {
        LorverenResult.onResult(callback, StatusCode.SDK_LOGOUT, "Logout success", null);
    }

    @Override
    public void dispose() {
    }
}
