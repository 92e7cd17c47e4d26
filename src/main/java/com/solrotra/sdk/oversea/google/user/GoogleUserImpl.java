/*
 * Implements Google sign-in through the Android Credential Manager. login reads the server client
 * ID from string resources and, when one is present, requestCredential asks for a Sign in with
 * Google credential and turns the returned Google ID token into a JSON payload for the callback. A
 * lazily created singleton holds serverClientId, which login overwrites on each call before
 * requestCredential reads it. Credential results arrive on a background executor, so every login
 * result is posted with activity.runOnUiThread, and each failure is also recorded through
 * InternalAPI.trackingError. Logout only reports success and dispose does nothing.
 */
package com.solrotra.sdk.oversea.google.user;

import android.app.Activity;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Package-private, so code outside this package reaches it through RSGGUser.
 */
class GoogleUserImpl extends RSAbsUser {
    private static final String TAG = "RSGGUserImpl : ";

    /**
     * The keys below name the fields of the JSON string handed to the login callback on success.
     */
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_DISPLAY_NAME = "display_name";

    @SuppressWarnings("unused")
    @Deprecated
    private static final String KEY_NAME = "name";
    /**
     * Holds the Google account id from the credential, not a separate profile id.
     */
    private static final String KEY_PLUS_ID = "plus_id";

    @SuppressWarnings("unused")
    private static final String KEY_PLAYER_ID = "player_id";
    /**
     * Created on first getInstance() call and kept for the life of the process.
     */
    private static GoogleUserImpl instance = null;
    /**
     * Null until the first login; each login replaces it with the current resource value before
     * any credential request reads it.
     */
    private String serverClientId = null;

    private GoogleUserImpl() {

    }

    static GoogleUserImpl getInstance() {
        // Locking on the class keeps two threads calling at the same time from each creating an
        // instance.
        synchronized (GoogleUserImpl.class) {
            if (instance == null) {
                instance = new GoogleUserImpl();
            }
            return instance;
        }
    }

    /**
     * Null and the empty string both count as not configured.
     */
    private boolean isConfigured() {
        return !TextUtils.isEmpty(serverClientId);
    }

    @Override
    public void login(Activity activity, String gameKey, LorverenCallback callback) {
        // Looked up on every login rather than cached, so a missing resource fails this login even
        // if an earlier one succeeded.
        serverClientId = ResourcesUtils.getString("lorveren_google_server_client_id", activity);
        if (isConfigured()) {
            requestCredential(activity, callback);
        } else {
            LogUtils.e("Google login config not found：please check if you added 'lorveren_google_server_client_id' in strings.xml.");
            // The error is recorded before the callback is posted, and no credential request is
            // made.
            InternalAPI.trackingError("login", "third-account",
                    "login-third-account-auth", "Google login config not found： 'lorveren_google_server_client_id' not found in strings.xml.",
                    "parameter-error", null, null, null, null);
            // Posted to the UI thread so callers get this failure on the same thread as the
            // asynchronous results below.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, "Google login config not found： 'lorveren_google_server_client_id' not found in strings.xml..", null);
                }
            });
        }
    }

    @Override
    public void logout(LorverenCallback callback) {
        LogUtils.d(TAG + "google logout.");
        // Only the callback is told; no Credential Manager state is cleared and serverClientId is
        // kept.
        LorverenResult.onResult(callback, StatusCode.SDK_LOGOUT, "Logout success", null);
    }

    @Override
    public void dispose() {

    }

    /**
     * Builds the credential request, starts it without blocking, and routes every outcome through
     * bridgeCallback.
     */
    private void requestCredential(Activity activity, LorverenCallback callback) {
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(true)
                .setServerClientId(serverClientId) // your server's client ID
                // (not your Android app's client ID)
                .setAutoSelectEnabled(true)
                .setNonce(SDKUtils.getNonce(12))
                .build();

        // The server client ID becomes the audience of the issued ID token; a fresh 12-length
        // nonce from SDKUtils is set on each request.
        GetSignInWithGoogleOption signInWithGoogleOption =
                new GetSignInWithGoogleOption.Builder(serverClientId)
                        .setNonce(SDKUtils.getNonce(12))
                        .build();

        // Only the Sign in with Google option goes into the request, so the user is offered
        // Google's own sign-in flow.
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();

        CredentialManager credentialManager  = CredentialManager.create(activity);
        CancellationSignal signal = new CancellationSignal();
        // A new single-thread executor per request runs bridgeCallback off the main thread, which
        // is why each result is re-posted with runOnUiThread.
        Executor executor = Executors.newSingleThreadExecutor();
        CredentialManagerCallback<GetCredentialResponse, GetCredentialException> bridgeCallback = new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(GetCredentialResponse response) {
                Credential credential = response.getCredential();
                LogUtils.d("Google Login GetCredentialResponse type: " + credential.getType());

                // Check if credential is of type Google ID
                if (credential instanceof CustomCredential) {
                    if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                        // Create Google ID Token
                        GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                        String idToken = googleIdTokenCredential.getIdToken();
                        // A credential without a token cannot be verified by the server, so it is
                        // reported as a failure and the return keeps the success path from
                        // running.
                        if(TextUtils.isEmpty(idToken)){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, "Login Google failed: id token is null", null);
                                }
                            });
                            InternalAPI.trackingError("login", "third-account",
                                    "login-third-account-auth",
                                    "Get Google credential failed: id token is null",
                                    "respdata-platform-error",
                                    null, null, null, null);
                            return;
                        }
                        // Gives a JSON object with id_token, plus_id and display_name; HashMap
                        // sets no key order, and the display name may be absent.
                        final Map<String, Object> map = new HashMap<>();
                        map.put(KEY_ID_TOKEN, idToken);
                        map.put(KEY_PLUS_ID, googleIdTokenCredential.getId());
                        map.put(KEY_DISPLAY_NAME, googleIdTokenCredential.getDisplayName());
                        // Only the account id is logged; the token stays out of the log.
                        LogUtils.d(TAG + "onGoogleSignInResult. account id -> " + googleIdTokenCredential.getId());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_SUCCESS, "Login google success.", new Gson().toJson(map));
                            }
                        });
                    } else {
                        // Catch any unrecognized custom credential type here.
                        LogUtils.e("Unexpected type of credential: " + credential.getType());
                        InternalAPI.trackingError("login", "third-account",
                                "login-third-account-auth",
                                "Get Google credential failed: Unsupported Credential - " + credential.getType() + ", Expected type is: " + GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL,
                                "respdata-platform-error",
                                null, null, null, null);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, "Unsupported Credential: " + credential.getType(), null);
                            }
                        });
                    }
                } else {
                    // Catch the unexpected credential type here.
                    LogUtils.e("Unexpected type of credential: " + credential.getType());
                    InternalAPI.trackingError("login", "third-account",
                            "login-third-account-auth",
                            "Get Google credential failed: Unsupported Credential - " + credential.getType() + ", Expected type is: " + GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL,
                            "respdata-platform-error",
                            null, null, null, null);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, "Unexpected type of credential: " + credential.getType(), null);
                        }
                    });
                }
            }

            @Override
            public void onError(GetCredentialException e) {
                // Handle failure
                LogUtils.e("Login Google failed: " + e);
                InternalAPI.trackingError("login", "third-account",
                        "login-third-account-auth",
                        "Get Google credential failed: " + e.getMessage(),
                        "respdata-platform-error",
                        null, null, null, null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A user dismissing the sheet maps to SDK_LOGIN_CANCEL; every other
                        // exception maps to SDK_LOGIN_FAIL with its message.
                        if(e instanceof GetCredentialCancellationException) {
                            LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_CANCEL, e.getMessage(), null);
                        }else {
                            LorverenResult.onResult(callback, StatusCode.SDK_LOGIN_FAIL, e.getMessage(), null);
                        }
                    }
                });
            }
        };

        // Returns immediately; exactly one of onResult or onError later runs on the executor.
        credentialManager.getCredentialAsync(
                activity,
                request,
                signal,
                executor,
                bridgeCallback
        );
    }
}
