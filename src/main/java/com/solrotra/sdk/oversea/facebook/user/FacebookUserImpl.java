/*
 * Runs Facebook login and reports the outcome to a LorverenCallback, with a JSON map of token,
 * user id and profile names on success. The constructor ties the login request code to the
 * inherited callbackManager through RSCallbackManager, so activity results reach the LoginManager
 * callback that login registers. login then logs out any earlier session and starts a
 * read-permission login on the UI thread. The result arrives later through onSuccess, onCancel or
 * onError. One shared instance is created lazily.
 */
package com.solrotra.sdk.oversea.facebook.user;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.facebook.core.FacebookFeatureBase;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功 能：Facebook登录实现
 */
class FacebookUserImpl extends FacebookFeatureBase {
    private static FacebookUserImpl instance = null;
    private final static String logTag = "RSFBUserImpl : ";

    /**
     * The same code is used to register with RSCallbackManager and to forward to callbackManager,
     * so login results reach the matching handler.
     */
    private final static int loginRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    private FacebookUserImpl() {
        super();
        // Runs once, since the constructor only runs when the shared instance is first built.
        RSCallbackManager.getInstance().registerCallbackImpl(loginRequestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Returns whether callbackManager handled the result.
                return callbackManager.onActivityResult(loginRequestCode, resultCode, data);
            }
        });
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }


    public void login(final Activity activity, final LorverenCallback lorverenCallback) {
        // Result codes sent to lorverenCallback: 2001 is success with a JSON map, 2002 is an error
        // and 2003 is a cancel.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // A missing result or token counts as a failure. The debug dialog and error
                // tracking run even when no callback was given.
                if (loginResult == null || loginResult.getAccessToken() == null) {
                    if (lorverenCallback != null) {
                        lorverenCallback.onResult(new LorverenResult(StatusCode.SDK_LOGIN_FAIL, null, "Login facebook error: result data is null"));
                    }
                    InternalAPI.showDebugDialog(activity, "error_login", "Login facebook error: result data is null");
                    InternalAPI.trackingError("login", "third-account", "login-third-account-auth", "Login facebook error: result data is null", "respdata-platform-error", null, null, null, null);
                    return;
                }
                // With no callback, a successful login has no further effect.
                if (lorverenCallback != null) {
                    final AccessToken accessToken = loginResult.getAccessToken();
                    GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            LogUtils.e(object.toString());
                            LogUtils.e(response.toString());
                        }
                    });
                    // Token and id are always present, and profile fields are added when a profile
                    // is available. Gson leaves out null values by default, so a null middle_name
                    // is simply absent from the JSON.
                    Map<String, Object> map = new HashMap<>();
                    map.put("access_token", accessToken.getToken());
                    map.put("id", accessToken.getUserId());
                    // The profile can still be null right after login, because Facebook loads it
                    // separately.
                    final Profile profile = Profile.getCurrentProfile();
                    if (profile != null) {
                        LogUtils.d(logTag + "updateCallback. profile != null");
                        LogUtils.d(logTag + "updateCallback. accessToken != null");
                        map.put("first_name", profile.getFirstName());
                        map.put("last_name", profile.getLastName());
                        map.put("middle_name", profile.getMiddleName());
                        map.put("name", profile.getName());
                        map.put("link_uri", profile.getLinkUri() != null ? profile.getLinkUri().toString() : null);
                        lorverenCallback.onResult(new LorverenResult(StatusCode.SDK_LOGIN_SUCCESS, new Gson().toJson(map), "Login facebook error: result data is null"));
                    } else {
                        // Profile not loaded yet: wait for it, then report once
                        ProfileTracker profileTracker = new ProfileTracker() {
                            @Override
                            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                // If the profile changes to null, success is still reported with
                                // only the token and id.
                                if (currentProfile != null) {
                                    LogUtils.d(logTag + "updateCallback. profile != null");
                                    LogUtils.d(logTag + "updateCallback. accessToken != null");
                                    map.put("first_name", currentProfile.getFirstName());
                                    map.put("last_name", currentProfile.getLastName());
                                    map.put("middle_name", currentProfile.getMiddleName());
                                    map.put("name", currentProfile.getName());
                                    map.put("link_uri", currentProfile.getLinkUri() != null ? currentProfile.getLinkUri().toString() : null);
                                }
                                lorverenCallback.onResult(new LorverenResult(StatusCode.SDK_LOGIN_SUCCESS, new Gson().toJson(map), "Login facebook error: result data is null"));
                                // Stopping after the first change keeps the callback from firing
                                // again on later profile updates.
                                if (isTracking()) {
                                    stopTracking();
                                }
                            }
                        };
                    }
                }
            }

            @Override
            public void onCancel() {
                // A cancel only notifies the callback and is not tracked as an error.
                if (lorverenCallback != null)
                    lorverenCallback.onResult(new LorverenResult(StatusCode.SDK_LOGIN_CANCEL, null, "Login facebook user canceled."));
            }

            @Override
            public void onError(FacebookException error) {
                // The dialog only appears when a callback exists. The error tracking below runs in
                // every case.
                if (lorverenCallback != null) {
                    String errorMessage = String.format("Login facebook error: %s", error.toString());
                    lorverenCallback.onResult(new LorverenResult(StatusCode.SDK_LOGIN_FAIL, null, errorMessage));
                    InternalAPI.showDebugDialog(activity, "error_login", errorMessage);
                }
                InternalAPI.trackingError("login", "third-account", "login-third-account-auth", String.format("Login to facebook error: %s", error.toString()), "respdata-platform-error", null, null, null, null);
            }
        });
        // Clears any previous session so each login starts without the old token.
        LoginManager.getInstance().logOut();
        // The launch is posted to the UI thread. permissions comes from FacebookFeatureBase.
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
            }
        });
    }

    /**
     * The first call also performs the activity-result registration in the constructor.
     */
    static FacebookUserImpl getInstance() {
        synchronized (FacebookUserImpl.class) {
            if (instance == null) {
                instance = new FacebookUserImpl();
            }
            return instance;
        }
    }

    public void release() {
    }
}
