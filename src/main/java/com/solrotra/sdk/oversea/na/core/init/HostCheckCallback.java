/*
 * Receives the host-availability result. On 200 it records the step and starts the init-data
 * request at attempt 1 on the primary server. On any other code it shows the server-invalid
 * dialog, whose button reruns the network and host check through HostCheckRetryListener.
 */
package com.solrotra.sdk.oversea.na.core.init;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;

class HostCheckCallback implements LorverenCallback {

    final InitManager initManager;
    final Activity activity;
    final LorverenCallback callback;
    final RSModelBridge modelBridge;


    HostCheckCallback(InitManager initManager, Activity activity, LorverenCallback callback, RSModelBridge modelBridge) {
this.       initManager = initManager;
        this.activity = activity;
this.        callback = callback;
this.        modelBridge = modelBridge;
    }

    @Override
    public void onResult(LorverenResult result) {
        if (200 == result.code) {
            LorverenSdkTrack.getInstance().trackingAction("init", null, "init-request", "");
            initManager.requestInitData(activity, 1, 1, callback);
        } else {
            // Exceptions from showing the dialog are swallowed, and no result reaches the init
            // callback on that path.
            try {
                modelBridge.showServerInvalidDialog(activity, new HostCheckRetryListener(this));
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
