/*
 * Stand-in for com.facebook.FacebookCallback (Facebook Android SDK core): outcome of a Facebook
 * login or share.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
