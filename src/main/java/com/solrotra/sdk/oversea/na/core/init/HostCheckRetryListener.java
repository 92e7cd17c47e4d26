/*
 * Dialog button handler that restarts the whole network and host check with the activity and init
 * callback kept by the HostCheckCallback.
 */
package com.solrotra.sdk.oversea.na.core.init;

import android.content.DialogInterface;

class HostCheckRetryListener implements DialogInterface.OnClickListener {

    final HostCheckCallback hostCheckCallback;

    HostCheckRetryListener(HostCheckCallback hostCheckCallback) {
this.        hostCheckCallback = hostCheckCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        hostCheckCallback.initManager.checkNetworkAndHost(hostCheckCallback.activity, hostCheckCallback.callback);
    }
}
