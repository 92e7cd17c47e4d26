/*
 * A single callback; false means no unread message remains.
 */
package com.solrotra.sdk.oversea.na.user.observer;

/**
 * Told on the UI thread whether there is an unread customer service message.
 */
public interface CSNoticeObserver {

    void onNoticeStateUpdate(boolean hasNewMsg);
}
