/*
 * Common state for the Facebook login and share features. Each instance creates its own callback
 * manager, while the login check reads the SDK's process-wide current access token.
 */
package com.solrotra.sdk.oversea.facebook.core;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

/**
 * 功 能：Facebook功能（登录、分享）的公共基类
 * Holds the Facebook callback manager that activity results are handed to, and the read
 * permissions asked for at login.
 */
public abstract class FacebookFeatureBase {

    /**
     * Login asks for the public profile and the profile link, which the login result reports as
     * link_uri.
     */
    protected final String[] permissions = {"public_profile", "user_link"};

    protected final CallbackManager callbackManager;

    protected FacebookFeatureBase() {
        // Created once per instance; Facebook callbacks registered on it fire only after activity
        // results are handed to this manager.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * A current access token that has not expired means a Facebook session exists.
     */
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }
}
