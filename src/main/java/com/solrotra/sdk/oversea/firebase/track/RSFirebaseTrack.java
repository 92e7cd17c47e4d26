/*
 * Forwards disposal, event tracking and initialisation calls to FirebaseTrackImpl.getInstance(),
 * passing the context, event name and data map through unchanged and adding no logic of its own.
 */
package com.solrotra.sdk.oversea.firebase.track;

import android.content.Context;

import com.solrotra.sdk.oversea.na.track.RSAbsTrack;

import java.util.Map;

public class RSFirebaseTrack extends RSAbsTrack {

    @Override
    public void dispose() {
        FirebaseTrackImpl.getInstance().dispose();
    }

    @Override
    public void eventTracking(Context context, String eventName, Map<String, Object> data) {
        FirebaseTrackImpl.getInstance().eventTracking(context, eventName, data);
    }

    public void init(Context context) {
        FirebaseTrackImpl.getInstance().init(context);
    }
}
