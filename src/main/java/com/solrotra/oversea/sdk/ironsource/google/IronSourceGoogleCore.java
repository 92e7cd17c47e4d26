/*
 * Copies three AdMob privacy and content settings from string resources into IronSource metadata
 * under AdMob-specific keys, substituting a default for each value the app leaves empty. init
 * reads and sets them one after another; appId, callback and dispose play no part.
 */
package com.solrotra.oversea.sdk.ironsource.google;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class IronSourceGoogleCore extends RSAbsCore {
    @Override
    public final void init(Activity activity, String appId, LorverenCallback callback) {
        LogUtils.d("IronSource Google AdMob Mediation initialize...........");
        String tfcd = ResourcesUtils.getString("ironsource_google_admob_tag_for_child_directed_treatment", activity);
        if (TextUtils.isEmpty(tfcd)) {
            tfcd = "false";
        }
        IronSource.setMetaData("AdMob_TFCD", tfcd);

        // The resource name says under_age_of_consent, but the value is stored under the shorter
        // AdMob_TFUA key.
        String tfuoc = ResourcesUtils.getString("ironsource_google_admob_tag_for_under_age_of_consent", activity);
        if (TextUtils.isEmpty(tfuoc)) {
            tfuoc = "false";
        }
        IronSource.setMetaData("AdMob_TFUA", tfuoc);

        String MaxContentRating = ResourcesUtils.getString("ironsource_google_admob_max_content_rating", activity);
        // An empty rating falls back to the G level string rather than to a boolean.
        if (TextUtils.isEmpty(MaxContentRating)) {
            MaxContentRating = "MAX_AD_CONTENT_RATING_G";
        }
        IronSource.setMetaData("AdMob_MaxContentRating", MaxContentRating);
    }

    @Override
    public final void dispose() {

    }
}
