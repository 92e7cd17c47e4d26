/*
 * One callback with no arguments, so the listener gets no reason with it.
 */
package com.solrotra.sdk.oversea.na.user.observer;

/**
 * Told when the logged-in user is no longer valid (LorverenSdkUser.userInvalid()).
 */
public interface UserObserver {

    void onUserInvalid();
}
