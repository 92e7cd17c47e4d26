/*
 * Forwards the InMobi age-restricted flag from string resources to IronSource metadata on init,
 * defaulting to "false" when the resource is empty or absent; dispose has nothing to release.
 */
package com.solrotra.oversea.sdk.ironsource.inmobi;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class IronSourceInmobiCore extends RSAbsCore {
    @Override
    public final void init(Activity activity, String appId, LorverenCallback callback) {
        LogUtils.d("IronSource InMobi InMobi initialize...........");
        String agerestr = ResourcesUtils.getString("ironsource_inmobi_age_restricted", activity);
        if (TextUtils.isEmpty(agerestr)) {
            agerestr = "false";
        }
        // The activity is used only to look up the resource; appId and callback are ignored.
        IronSource.setMetaData("InMobi_AgeRestricted", agerestr);
    }

    @Override
    public final void dispose() {

    }
}
