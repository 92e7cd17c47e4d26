/*
 * Base type for share components: every method is an empty default, so a subclass overrides only
 * what its platform supports, and an unsupported call does nothing and never invokes the callback.
 */
package com.solrotra.sdk.oversea.na.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

public abstract class RSAbsShare {

    /**
     * Share the given content
     */
    public void share(Activity activity, RSShareContent shareContent, LorverenCallback callback) {

    }

    /**
     * Share the given uri to Facebook
     */
    public void shareToFacebook(Activity activity, Uri videoUri, int shareType, LorverenCallback callback) {

    }

    public void dispose() {

    }
}
