/*
 * Passes a COPPA flag for Liftoff Monetize to IronSource as metadata on init, taking it from
 * string resources and defaulting to "false" when empty; dispose is a no-op.
 */
package com.solrotra.oversea.sdk.ironsource.liftoffmonetize;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class IronSourceLiftoffMonetizeCore extends RSAbsCore {
    @Override
    public final void init(Activity activity, String appId, LorverenCallback callback) {
        LogUtils.d("IronSource Liftoff Monetize Ads Mediation initialize...........");
        String coppa = ResourcesUtils.getString("ironsource_liftoff_monetize_coppa", activity);
        if (TextUtils.isEmpty(coppa)) {
            coppa = "false";
        }
        // The metadata key uses the Vungle prefix, not Liftoff, so the resource name and the key
        // differ.
        IronSource.setMetaData("Vungle_coppa", coppa);
    }
    @Override
    public final void dispose() {

    }
}
