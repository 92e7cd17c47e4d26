/*
 * Reads the Facebook cache flag and the mixed-audience setting from string resources and hands
 * each to IronSource as metadata when init runs. The activity only supplies the resources; appId
 * and callback go unused, and dispose is empty.
 */
package com.solrotra.oversea.sdk.ironsource.facebook;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class IronSourceFacebookCore extends RSAbsCore {
    @Override
    public final void init(Activity activity, String appId, LorverenCallback callback) {
        LogUtils.d("IronSource Facebook meta Mediation initialize...........");
        String isCacheflag = ResourcesUtils.getString("ironsource_facebook_is_cache_flag", activity);
        // Unlike the other fallbacks in these adapters, an empty or absent cache flag becomes the
        // string "NONE" rather than "false".
        if (TextUtils.isEmpty(isCacheflag)) {
            isCacheflag = "NONE";
        }
        IronSource.setMetaData("Facebook_IS_CacheFlag", isCacheflag);

        String mixedAudience = ResourcesUtils.getString("ironsource_facebook_is_mixed_audience", activity);
        if (TextUtils.isEmpty(mixedAudience)) {
            mixedAudience = "false";
        }
        IronSource.setMetaData("META_Mixed_Audience", mixedAudience);
    }

    @Override
    public final void dispose() {

    }
}
