/*
 * Sends the Pangle COPPA value from string resources to IronSource as metadata on init; appId and
 * callback are unused and dispose is empty.
 */
package com.solrotra.oversea.sdk.ironsource.pangle;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class IronSourcePangleCore extends RSAbsCore {
    @Override
    public final void init(Activity activity, String appId, LorverenCallback callback) {
        LogUtils.d("IronSource Pangle Ads Mediation initialize...........");
        String coppa = ResourcesUtils.getString("ironsource_pangle_coppa", activity);
        // Pangle's fallback is the numeric string "0" instead of "false"; any value found in the
        // resource is passed through unchanged.
        if (TextUtils.isEmpty(coppa)) {
            coppa = "0";
        }
        IronSource.setMetaData("Pangle_COPPA", coppa);
    }

    @Override
    public final void dispose() {

    }
}
