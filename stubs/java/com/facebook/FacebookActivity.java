/*
 * Stand-in for com.facebook.FacebookActivity (Facebook Android SDK core), the screen that hosts
 * Facebook login and the share dialog. It needs the manifest entry of the activity and the
 * application meta-data "com.facebook.sdk.ApplicationId", like the real SDK. What the user does
 * is chosen by a test (test hooks):
 *   setTestUser(userId, firstName, lastName)  login: the user logs in as this Facebook user
 *   setTestCancel()                           login: the user closes the screen (the default)
 *   setTestSharePost(true|false)              share: the user posts / closes the dialog (default)
 * The access token is JWT-shaped: base64url(header).base64url(payload).base64url(SHA-256 of the
 * first two parts); payload: sub = user id, app_id, scope (granted permissions), iat, exp. A
 * stand-in server reads "sub". The result goes back through onActivityResult of the starting
 * activity, as in the real SDK.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.share.model.ShareContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String EXTRA_ACTION = "com.facebook.standin.ACTION";
    public static final String EXTRA_PERMISSIONS = "com.facebook.standin.PERMISSIONS";
    public static final String EXTRA_CONTENT = "com.facebook.standin.CONTENT";

    public static final String RESULT_ERROR = "error";
    public static final String RESULT_ACCESS_TOKEN = "access_token";
    public static final String RESULT_USER_ID = "user_id";
    public static final String RESULT_APPLICATION_ID = "application_id";
    public static final String RESULT_EXPIRES_AT = "expires_at";
    public static final String RESULT_GRANTED_PERMISSIONS = "granted_permissions";
    public static final String RESULT_FIRST_NAME = "first_name";
    public static final String RESULT_LAST_NAME = "last_name";
    public static final String RESULT_NAME = "name";
    public static final String RESULT_LINK = "link";
    public static final String RESULT_POST_ID = "post_id";

    private static final String ACTION_LOGIN = "login";
    private static final String ACTION_SHARE = "share";
    private static final String META_APPLICATION_ID = "com.facebook.sdk.ApplicationId";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;

    private static String testUserId;
    private static String testFirstName;
    private static String testLastName;
    private static boolean testSharePost;

    /** Test hook: later logins succeed as this user. */
    public static synchronized void setTestUser(String userId, String firstName, String lastName) {
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId must not be empty");
        }
        testUserId = userId;
        testFirstName = firstName;
        testLastName = lastName;
    }

    /** Test hook: later logins are cancelled by the user. */
    public static synchronized void setTestCancel() {
        testUserId = null;
        testFirstName = null;
        testLastName = null;
    }

    /** Test hook: later share dialogs are posted (true) or closed (false). */
    public static synchronized void setTestSharePost(boolean post) {
        testSharePost = post;
    }

    public static Intent newLoginIntent(Context context, Collection<String> permissions) {
        Intent intent = new Intent(context, FacebookActivity.class);
        intent.putExtra(EXTRA_ACTION, ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        return intent;
    }

    public static Intent newShareIntent(Context context, ShareContent<?, ?> content) {
        Intent intent = new Intent(context, FacebookActivity.class);
        intent.putExtra(EXTRA_ACTION, ACTION_SHARE);
        // Only the content's class name travels in the intent, so its URL and hashtag never reach
        // the dialog, unlike the SDK, which hands the whole content to the share dialog.
        intent.putExtra(EXTRA_CONTENT, content.getClass().getSimpleName());
        return intent;
    }

    /**
     * Throws when the manifest does not declare this activity, as the real SDK does.
     */
    public static void checkDeclared(Context context) {
        Intent intent = new Intent(context, FacebookActivity.class);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new FacebookException("FacebookActivity could not be started. Please make sure you added "
                    + "FacebookActivity to the AndroidManifest.");
        }
    }

    /**
     * No screen is shown and nothing reaches Facebook in this stub: the activity finishes at once
     * with a result chosen by the static test hooks, whereas the SDK's FacebookActivity shows the
     * login or share UI and waits for the user.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        int resultCode;
        String applicationId = applicationId(this);
        if (applicationId == null) {
            data.putExtra(RESULT_ERROR, "A valid Facebook app id must be set in the AndroidManifest.xml or set by "
                    + "calling FacebookSdk.setApplicationId before initializing the sdk.");
            resultCode = Activity.RESULT_OK;
        } else if (ACTION_LOGIN.equals(getIntent().getStringExtra(EXTRA_ACTION))) {
            resultCode = login(applicationId, data);
        } else if (ACTION_SHARE.equals(getIntent().getStringExtra(EXTRA_ACTION))) {
            resultCode = share(data);
        } else {
            data.putExtra(RESULT_ERROR, "Unknown Facebook action");
            resultCode = Activity.RESULT_OK;
        }
        setResult(resultCode, data);
        finish();
    }

    private int login(String applicationId, Intent data) {
        String userId;
        String firstName;
        String lastName;
        synchronized (FacebookActivity.class) {
            userId = testUserId;
            firstName = testFirstName;
            lastName = testLastName;
        }
        if (userId == null) {
            return Activity.RESULT_CANCELED;
        }
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (permissions == null) {
            permissions = new ArrayList<>();
        }
        long now = System.currentTimeMillis();
        long expiresAt = now + TOKEN_LIFETIME_MS;
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        data.putExtra(RESULT_ACCESS_TOKEN, accessToken(userId, applicationId, permissions, now, expiresAt));
        data.putExtra(RESULT_USER_ID, userId);
        data.putExtra(RESULT_APPLICATION_ID, applicationId);
        data.putExtra(RESULT_EXPIRES_AT, expiresAt);
        data.putStringArrayListExtra(RESULT_GRANTED_PERMISSIONS, permissions);
        data.putExtra(RESULT_FIRST_NAME, firstName);
        data.putExtra(RESULT_LAST_NAME, lastName);
        data.putExtra(RESULT_NAME, name);
        if (permissions.contains("user_link")) {
            data.putExtra(RESULT_LINK, "https://www.facebook.com/app_scoped_user_id/" + userId + "/");
        }
        return Activity.RESULT_OK;
    }

    private int share(Intent data) {
        boolean post;
        synchronized (FacebookActivity.class) {
            post = testSharePost;
        }
        if (!post) {
            return Activity.RESULT_CANCELED;
        }
        data.putExtra(RESULT_POST_ID, UUID.randomUUID().toString().replace("-", ""));
        return Activity.RESULT_OK;
    }

    private static String applicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(META_APPLICATION_ID);
            if (value == null) {
                return null;
            }
            // A bare number in the meta-data is accepted here through String.valueOf, unlike the
            // SDK, which throws a FacebookException when the app id in the manifest is a number
            // instead of an "fb"-prefixed string or a string resource.
            String id = String.valueOf(value);
            if (id.toLowerCase().startsWith("fb")) {
                id = id.substring(2);
            }
            return id.isEmpty() ? null : id;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The token is built on the device: a header with alg "none", the JSON payload and an unkeyed
     * SHA-256 digest of the first two parts. Real access tokens are opaque strings issued by
     * Facebook's servers.
     */
    private static String accessToken(String userId, String applicationId, ArrayList<String> permissions,
                                      long issuedAt, long expiresAt) {
        JSONObject header = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            header.put("alg", "none");
            header.put("typ", "JWT");
            payload.put("sub", userId);
            payload.put("app_id", applicationId);
            payload.put("scope", new JSONArray(permissions));
            payload.put("iat", issuedAt / 1000L);
            payload.put("exp", expiresAt / 1000L);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String body = base64Url(header.toString()) + "." + base64Url(payload.toString());
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8));
            return body + "." + Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }
}
