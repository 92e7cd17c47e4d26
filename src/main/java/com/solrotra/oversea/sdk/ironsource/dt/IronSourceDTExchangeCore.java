/*
 * Reads two child-directed flags from the app's string resources during init and passes each to
 * IronSource as metadata for the DT Exchange adapter; dispose does nothing.
 */
package com.solrotra.oversea.sdk.ironsource.dt;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class IronSourceDTExchangeCore extends RSAbsCore {
    @Override
    public final void init(Activity activity, String appId, LorverenCallback callback) {
        LogUtils.d("IronSource DT Exchange Ads Mediation initialize...........");
        String is_child = ResourcesUtils.getString("ironsource_dt_exchange_is_child", activity);
        // A missing or empty resource falls back to "false", so both metadata keys are set on
        // every init even when the app defines no value.
        if (TextUtils.isEmpty(is_child)) {
            is_child = "false";
        }
        IronSource.setMetaData("DT_IsChild", is_child);
        String coppa = ResourcesUtils.getString("ironsource_dt_exchange_coppa", activity);
        if (TextUtils.isEmpty(coppa)) {
            coppa = "false";
        }
        IronSource.setMetaData("DT_COPPA", coppa);
    }

    @Override
    public final void dispose() {

    }
}
