/*
 * Stand-in for com.linecorp.linesdk.auth.internal.LineAuthenticationActivity (LINE SDK for
 * Android), the LINE login screen. It returns RESULT_OK with the login result in the extras
 * (read back by LineLoginApi.getLoginResultFromIntent). What the user does is chosen by a test
 * (test hooks):
 *   setTestUser(userId, displayName)  the user logs in as this LINE user
 *   setTestCancel()                   the user closes the screen (the default)
 * The profile is returned only when the PROFILE scope was asked for. The access token is
 * JWT-shaped: base64url(header).base64url(payload).base64url(SHA-256 of the first two parts);
 * payload: sub = LINE user id, aud = channel id, scope, iat, exp. A stand-in server reads "sub".
 */
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.linecorp.linesdk.LineApiResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class LineAuthenticationActivity extends Activity {

    public static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.standin.CHANNEL_ID";
    public static final String EXTRA_SCOPES = "com.linecorp.linesdk.standin.SCOPES";
    public static final String RESULT_RESPONSE_CODE = "com.linecorp.linesdk.standin.RESPONSE_CODE";
    public static final String RESULT_ERROR_MESSAGE = "com.linecorp.linesdk.standin.ERROR_MESSAGE";
    public static final String RESULT_ACCESS_TOKEN = "com.linecorp.linesdk.standin.ACCESS_TOKEN";
    public static final String RESULT_EXPIRES_IN = "com.linecorp.linesdk.standin.EXPIRES_IN";
    public static final String RESULT_ISSUED_AT = "com.linecorp.linesdk.standin.ISSUED_AT";
    public static final String RESULT_USER_ID = "com.linecorp.linesdk.standin.USER_ID";
    public static final String RESULT_DISPLAY_NAME = "com.linecorp.linesdk.standin.DISPLAY_NAME";

    /**
     * A fixed 30 days, 2,592,000,000 ms; in the real SDK the expiry comes from the LINE server's
     * response.
     */
    private static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;

    private static String testUserId;
    private static String testDisplayName;

    /** Test hook: later logins succeed as this LINE user. */
    public static synchronized void setTestUser(String userId, String displayName) {
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId must not be empty");
        }
        testUserId = userId;
        testDisplayName = displayName;
    }

    /** Test hook: later logins are cancelled by the user. */
    public static synchronized void setTestCancel() {
        testUserId = null;
        testDisplayName = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        if (scopes == null) {
            scopes = new ArrayList<>();
        }
        String userId;
        String displayName;
        synchronized (LineAuthenticationActivity.class) {
            userId = testUserId;
            displayName = testDisplayName;
        }
        if (channelId == null || channelId.isEmpty()) {
            data.putExtra(RESULT_RESPONSE_CODE, LineApiResponseCode.INTERNAL_ERROR.name());
            data.putExtra(RESULT_ERROR_MESSAGE, "Channel id is not set.");
        } else if (userId == null) {
            data.putExtra(RESULT_RESPONSE_CODE, LineApiResponseCode.CANCEL.name());
            data.putExtra(RESULT_ERROR_MESSAGE, "User cancelled the login.");
        } else {
            long now = System.currentTimeMillis();
            data.putExtra(RESULT_RESPONSE_CODE, LineApiResponseCode.SUCCESS.name());
            data.putExtra(RESULT_ACCESS_TOKEN, accessToken(userId, channelId, scopes, now));
            data.putExtra(RESULT_EXPIRES_IN, TOKEN_LIFETIME_MS);
            data.putExtra(RESULT_ISSUED_AT, now);
            data.putStringArrayListExtra(EXTRA_SCOPES, scopes);
            if (scopes.contains("profile")) {
                data.putExtra(RESULT_USER_ID, userId);
                data.putExtra(RESULT_DISPLAY_NAME, displayName);
            }
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Built on the device from the test user; the real access token comes from the LINE server.
     */
    private static String accessToken(String userId, String channelId, ArrayList<String> scopes, long now) {
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            header.put("alg", "none");
            header.put("typ", "JWT");
            payload.put("sub", userId);
            payload.put("aud", channelId);
            payload.put("scope", android.text.TextUtils.join(" ", scopes));
            payload.put("iat", now / 1000L);
            payload.put("exp", (now + TOKEN_LIFETIME_MS) / 1000L);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String body = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            return body + "." + base64Url(MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }
}
