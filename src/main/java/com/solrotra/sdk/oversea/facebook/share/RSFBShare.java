/*
 * Adapts the SDK share interface to Facebook sharing. Nothing is checked or changed on the way, so
 * null content or a shareType other than 1, 2 or 3 reaches the implementation as given, and only
 * the implementation reports to the callback.
 */
package com.solrotra.sdk.oversea.facebook.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.share.RSAbsShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

/**
 * 功 能：Facebook SHARE 组件
 * Thin wrapper; both share calls go to the single FacebookShareImpl instance.
 */
public class RSFBShare extends RSAbsShare {

    @Override
    public void share(Activity activity, RSShareContent shareContent, LorverenCallback callback) {
        FacebookShareImpl.getInstance().shareContent(activity, shareContent, callback);
    }

    /**
     * shareType: 1 link, 2 photo, 3 video.
     */
    @Override
    public void shareToFacebook(Activity activity, Uri uri, int shareType, LorverenCallback callback) {
        FacebookShareImpl.getInstance().shareUri(activity, uri, shareType, callback);
    }
}
