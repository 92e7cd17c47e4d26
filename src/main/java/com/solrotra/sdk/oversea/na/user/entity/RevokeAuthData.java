/*
 * Holds a single cancel_auth_state flag, which is false until setCancel_auth_state is called.
 */
package com.solrotra.sdk.oversea.na.user.entity;

public class RevokeAuthData {
    /**
     * This is a primitive boolean, so a value that is never set reads as false rather than null.
     */
    private boolean cancel_auth_state;

    public boolean isCancel_auth_state() {
        return cancel_auth_state;
    }

    public void setCancel_auth_state(boolean cancel_auth_state) {
        this.cancel_auth_state = cancel_auth_state;
    }

    @Override
    public String toString() {
        return "RevokeAuthData{" +
                '}';
    }
}
