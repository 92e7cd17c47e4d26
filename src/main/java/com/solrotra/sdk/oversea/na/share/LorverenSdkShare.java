/*
 * Routes share requests to a platform-specific component. Each call checks that LorverenSdkCore
 * reports successful init, looks up a component from ComponentFactory by platform name and "SHARE"
 * type, and posts the matching RSAbsShare call to the UI thread. A failed check sends
 * SDK_SHARE_FAILED to the callback, if one is given, and stops.
 */
package com.solrotra.sdk.oversea.na.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

public class LorverenSdkShare extends RSAbsShare {

    private static final LorverenSdkShare instance = new LorverenSdkShare();

    private LorverenSdkShare() {

    }

    public static LorverenSdkShare getInstance() {
        return instance;
    }

    /**
     * The platform name goes to the factory unchanged, so an unknown name ends in the "not
     * supported" result below rather than an exception.
     */
    public void share(final Activity activity, final RSShareContent shareContent, String platform, final LorverenCallback callback) {
        if (!LorverenSdkCore.getInstance().isInitSuccess()) {
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, "Sdk not initialize!"));
            }
            return;
        }

        // Looked up fresh on every call, nothing is cached; the cast requires the factory to
        // return an RSAbsShare for "SHARE".
        final RSAbsShare component = (RSAbsShare) ComponentFactory.createComponent(platform, "SHARE");
        if (component == null) {
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, String.format("Share platform %s not supported", platform)));
            }
            return;
        }

        //确保在主线程执行
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread, so share() returns before the component starts, and
                // any further result comes from the component.
                component.share(activity, shareContent, callback);
            }
        });
    }

    @Override
    public void shareToFacebook(final Activity activity, final Uri videoUri, final int shareType, final LorverenCallback callback) {
        if (!LorverenSdkCore.getInstance().isInitSuccess()) {
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, "Sdk not initialize!"));
            }
            return;
        }

        final RSAbsShare component = (RSAbsShare) ComponentFactory.createComponent("FACEBOOK", "SHARE");
        if (component == null) {
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, ""));
            }
            return;
        }

        //确保在主线程执行
        LorverenSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                component.shareToFacebook(activity, videoUri, shareType, callback);
            }
        });
    }

    /**
     * Nothing to release, since components are looked up per call and never kept.
     */
    @Override
    public void dispose() {

    }
}
