/*
 * Stand-in for com.facebook.login.LoginManager (Facebook Android SDK login). Login opens
 * FacebookActivity for result under the request code CallbackManagerImpl.RequestCodeOffset.Login;
 * its result comes back through the registered CallbackManager, sets the current AccessToken and
 * reports to the FacebookCallback. The user's Profile is set a moment later (on the main thread),
 * as the real SDK fetches it after the login.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginManager {

    private static volatile LoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Set<String> requestedPermissions = new HashSet<>();

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * The permissions are not checked in this stub, unlike the SDK's logInWithReadPermissions,
     * which throws a FacebookException when it is given a publish permission.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookActivity.checkDeclared(activity);
        requestedPermissions = new HashSet<>(permissions == null ? new ArrayList<String>() : permissions);
        activity.startActivityForResult(FacebookActivity.newLoginIntent(activity, requestedPermissions),
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(FacebookActivity.RESULT_ERROR);
        if (error != null) {
            if (callback != null) {
                callback.onError(new FacebookException(error));
            }
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(FacebookActivity.RESULT_ACCESS_TOKEN) == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }

        List<String> granted = data.getStringArrayListExtra(FacebookActivity.RESULT_GRANTED_PERMISSIONS);
        Set<String> grantedSet = new HashSet<>(granted == null ? new ArrayList<String>() : granted);
        Set<String> declinedSet = new HashSet<>(requestedPermissions);
        declinedSet.removeAll(grantedSet);
        String userId = data.getStringExtra(FacebookActivity.RESULT_USER_ID);
        AccessToken accessToken = new AccessToken(data.getStringExtra(FacebookActivity.RESULT_ACCESS_TOKEN),
                data.getStringExtra(FacebookActivity.RESULT_APPLICATION_ID), userId, grantedSet,
                new Date(data.getLongExtra(FacebookActivity.RESULT_EXPIRES_AT, 0L)));
        AccessToken.setCurrentAccessToken(accessToken);

        String link = data.getStringExtra(FacebookActivity.RESULT_LINK);
        final Profile profile = new Profile(userId,
                data.getStringExtra(FacebookActivity.RESULT_FIRST_NAME), null,
                data.getStringExtra(FacebookActivity.RESULT_LAST_NAME),
                data.getStringExtra(FacebookActivity.RESULT_NAME),
                link == null ? null : Uri.parse(link));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Profile.setCurrentProfile(profile);
            }
        });

        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken, grantedSet, declinedSet));
        }
        return true;
    }
}
