/*
 * Reads the Unity Ads COPPA flag from string resources and sets it as IronSource metadata when
 * init runs, using "false" if the resource is empty or absent; appId, callback and dispose have no
 * role.
 */
package com.solrotra.oversea.sdk.ironsource.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class IronSourceUnityCore extends RSAbsCore {


    @Override
    public final void init(Activity activity, String appId, LorverenCallback callback) {
        LogUtils.d("IronSource Unity Ads Mediation initialize...........");
        String coppa = ResourcesUtils.getString("ironsource_unity_ads_coppa", activity);
        if (TextUtils.isEmpty(coppa)) {
            coppa = "false";
        }
        // The value is sent as text without parsing, so whatever string the resource holds reaches
        // IronSource as is.
        IronSource.setMetaData("UnityAds_coppa", coppa);
    }

    @Override
    public final void dispose() {

    }
}
