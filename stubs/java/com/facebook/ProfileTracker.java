/*
 * Stand-in for com.facebook.ProfileTracker (Facebook Android SDK core): tracks changes of the
 * current Profile from its creation until stopTracking().
 */
package com.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {

    private static final CopyOnWriteArrayList<ProfileTracker> trackers = new CopyOnWriteArrayList<>();

    private boolean isTracking = false;

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (isTracking) {
            return;
        }
        trackers.add(this);
        isTracking = true;
    }

    public void stopTracking() {
        if (!isTracking) {
            return;
        }
        trackers.remove(this);
        isTracking = false;
    }

    public boolean isTracking() {
        return isTracking;
    }

    /**
     * Calls trackers directly on the caller's thread; Facebook's tracker instead receives profile
     * changes by a local broadcast.
     */
    static void notifyProfileChanged(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : trackers) {
            if (tracker.isTracking) {
                tracker.onCurrentProfileChanged(oldProfile, currentProfile);
            }
        }
    }
}
