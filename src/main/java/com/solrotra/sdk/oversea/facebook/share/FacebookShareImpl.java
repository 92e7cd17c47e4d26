/*
 * Shares links, photos and videos through the Facebook share dialog and reports the outcome to the
 * caller as a LorverenResult. Both public entry points first require a Facebook login, running one
 * through RSFBUser when needed and mapping a login cancel or failure to a share-cancel result.
 * Content is then dispatched by type to a method that converts the SDK model into a Facebook share
 * model, registers result callbacks on the inherited callbackManager under one fixed request code,
 * and shows the dialog on the UI thread. The singleton's constructor registers that request code
 * with RSCallbackManager so activity results are routed back into callbackManager.
 */
package com.solrotra.sdk.oversea.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.facebook.core.FacebookFeatureBase;
import com.solrotra.sdk.oversea.facebook.user.RSFBUser;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareVideoContent;

class FacebookShareImpl extends FacebookFeatureBase {
    /**
     * Lazily created singleton; creating it also performs the one-time activity-result
     * registration in the constructor.
     */
    private static FacebookShareImpl instance = null;
    private static final String logTag = "RSFBShareImpl: ";
    /**
     * One request code is shared by every dialog this class shows; the constructor's registration
     * and each registerCallback use the same value so results reach the matching handler.
     */
    private static final int requestCode = RSCallbackManagerImpl.RequestCodeOffset.FBShare.toRequestCode();

    private FacebookShareImpl() {
        // The registration runs once, because the private constructor is reached only through the
        // synchronized getInstance.
        RSCallbackManager.getInstance().registerCallbackImpl(requestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Returns the boolean from callbackManager, which reports whether a registered
                // Facebook callback handled this result.
                return callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    static FacebookShareImpl getInstance() {
        synchronized (FacebookShareImpl.class) {
            if (instance == null) {
                instance = new FacebookShareImpl();
            }
            return instance;
        }
    }

    /**
     * Shares a bare URI whose kind is chosen by type: 1 for link, 2 for photo, 3 for video. Any
     * other value fails with SDK_SHARE_FAILED. When isLoggedIn from FacebookFeatureBase is false,
     * a Facebook login with an empty argument runs first, and the share goes ahead only on
     * SDK_LOGIN_SUCCESS.
     */
    public void shareUri(final Activity activity, final Uri uri, final int type, final LorverenCallback callback) {
        if (isLoggedIn()) {
            shareUriByType(activity, uri, type, callback);
        } else {
            new RSFBUser().login(activity, "", new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    // A login cancel and any other login failure both become SDK_SHARE_CANCEL and
                    // differ only in message, so callers cannot tell them apart by code.
                    switch (result.code) {
                        case StatusCode.SDK_LOGIN_SUCCESS:
                            shareUriByType(activity, uri, type, callback);
                            break;
                        case StatusCode.SDK_LOGIN_CANCEL:
                            if (callback != null) {
                                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_CANCEL, null, "Share user canceled."));
                            }
                            break;
                        default:
                            if (callback != null) {
                                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_CANCEL, null, "Share to facebook failed: login to facebook failed.."));
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Wraps the URI in the matching SDK content model so URI shares follow the same path as
     * shareContent; for example, type 2 builds an RSSharePhotoContent with only the photo URI set.
     */
    private void shareUriByType(final Activity activity, final Uri uri, final int type, final LorverenCallback callback) {
        switch (type) {
            case 1:
                // link
                shareLink(activity, new RSShareLinkContent.Builder().setLinkUri(uri).build(), callback);
                break;
            case 2:
                // photo
                sharePhoto(activity, new RSSharePhotoContent.Builder().setPhotoUri(uri).build(), callback);
                break;
            case 3:
                // video
                shareVideo(activity, new RSShareVideoContent.Builder().setVideoUri(uri).build(), callback);
                break;
            // With a null callback an unknown type ends with no visible outcome.
            default:
                if (callback != null) {
                    callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, "Unknown share type."));
                }
        }
    }

    /**
     * Uses the same login gate as shareUri, but the caller supplies a ready-made content object
     * whose runtime class picks the share path.
     */
    public void shareContent(final Activity activity, final RSShareContent content, final LorverenCallback callback) {
        if (isLoggedIn()) {
            dispatchShareContent(activity, content, callback);
        } else {
            new RSFBUser().login(activity, "", new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    switch (result.code) {
                        case StatusCode.SDK_LOGIN_SUCCESS:
                            dispatchShareContent(activity, content, callback);
                            break;
                        case StatusCode.SDK_LOGIN_CANCEL:
                            if (callback != null) {
                                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_CANCEL, null, "Share user canceled."));
                            }
                            break;
                        default:
                            if (callback != null) {
                                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_CANCEL, null, "Share to facebook failed: login to facebook failed.."));
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * canShow tells whether the share dialog can present link content on this device; if it
     * cannot, the caller gets SDK_SHARE_NEED_INSTALL_FACEBOOK_APP and no dialog is built.
     */
    private void shareLink(final Activity activity, RSShareLinkContent content, final LorverenCallback callback) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(content.getLinkUri());
            // The hashtag is added only for a non-empty tag, so both null and "" leave it off.
            if (!TextUtils.isEmpty(content.getTag())) {
                builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(content.getTag()).build());
            }
            final ShareLinkContent linkContent = builder.build();
            final ShareDialog dialog = new ShareDialog(activity);
            // Each share creates a new dialog and registers its callback under the shared request
            // code before showing it; the result arrives later through onActivityResult and the
            // constructor's registration.
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (null != callback) {
                        // On success the Facebook result is serialized with Gson and returned as
                        // the result data.
                        callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_SUCCESS, new Gson().toJson(result), "Share to facebook success"));
                    }
                }

                @Override
                public void onCancel() {
                    if (null != callback) {
                        callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_CANCEL, null, "Share user canceled."));
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (null != callback) {
                        callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, String.format("Share to facebook error: %s", error.toString())));
                    }
                    // Errors are also reported to the SDK's error tracking, even when no callback
                    // was given; success and cancel are not tracked.
                    InternalAPI.trackingError("share",
                            null,
                            "share-platform",
                            String.format("Share to facebook error: %s", error.toString()),
                            "respdata-platform-error",
                            null,
                            null,
                            null,
                            null);
                }
            }, requestCode);
            // Only show is posted to the UI thread; building the content and registering the
            // callback run on the calling thread, so the callback is in place before the dialog
            // can produce a result.
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show(linkContent);
                }
            });
        } else {
            if (null != callback) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_NEED_INSTALL_FACEBOOK_APP, null, "You need to install Facebook app or update to the latest version."));
            }
        }
    }

    /**
     * instanceof picks the path; a null content fails every check and ends in the unknown-type
     * result.
     */
    private void dispatchShareContent(final Activity activity, RSShareContent content, final LorverenCallback callback) {
        if (content instanceof RSShareLinkContent) {
            shareLink(activity, (RSShareLinkContent) content, callback);
        } else if (content instanceof RSSharePhotoContent) {
            sharePhoto(activity, (RSSharePhotoContent) content, callback);
        } else if (content instanceof RSShareVideoContent) {
            shareVideo(activity, (RSShareVideoContent) content, callback);
        } else {
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, "Unknown share type."));
            }
        }
    }

    private void sharePhoto(final Activity activity, RSSharePhotoContent content, final LorverenCallback callback) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            LogUtils.d(logTag, "Share photo to Facebook");
            // The photo is given by URI through setImageUrl rather than as a bitmap.
            SharePhoto photo = new SharePhoto.Builder().setImageUrl(content.getPhotoUri()).build();
            SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
            builder.addPhoto(photo);
            if (!TextUtils.isEmpty(content.getTag())) {
                builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(content.getTag()).build());
            }
            final SharePhotoContent photoContent = builder.build();
            final ShareDialog dialog = new ShareDialog(activity);
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (null != callback) {
                        callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_SUCCESS, new Gson().toJson(result), "Share to facebook success"));
                    }
                }

                @Override
                public void onCancel() {
                    if (null != callback) {
                        callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_CANCEL, null, "Share user canceled."));
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (null != callback) {
                        callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, String.format("Share to facebook error: %s", error.toString())));
                    }
                    InternalAPI.trackingError("share",
                            null,
                            "share-platform",
                            String.format("Share to facebook error: %s", error.toString()),
                            "respdata-platform-error",
                            null,
                            null,
                            null,
                            null);
                }
            }, requestCode);
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show(photoContent);
                }
            });
        } else {
            // This only writes a local log; the caller still receives
            // SDK_SHARE_NEED_INSTALL_FACEBOOK_APP below.
            LogUtils.d(logTag + "You need to install Facebook app to share photo.");
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_NEED_INSTALL_FACEBOOK_APP, null, "You need to install Facebook app or update to the latest version."));
            }
        }
    }

    private void shareVideo(final Activity activity, RSShareVideoContent content, final LorverenCallback callback) {
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            // The video URI is set as a local URL, which in the Facebook share model refers to a
            // file on the device rather than a web address.
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(content.getVideoUri()).build();
            ShareVideoContent.Builder builder = new ShareVideoContent.Builder();
            // Unlike link and photo shares, video shares also carry the model's title and
            // description.
            builder.setVideo(video).setContentTitle(content.getContentTitle()).setContentDescription(content.getContentDescription());
            if (!TextUtils.isEmpty(content.getTag())) {
                builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(content.getTag()).build());
            }
            final ShareVideoContent videoContent = builder.build();
            LogUtils.d(logTag, "Share video to facebook");
            final ShareDialog dialog = new ShareDialog(activity);
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (null != callback) {
                        callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_SUCCESS, new Gson().toJson(result), "Share to facebook success"));
                    }
                }

                @Override
                public void onCancel() {
                    if (null != callback) {
                        callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_CANCEL, null, "Share user canceled."));
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (null != callback) {
                        callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, String.format("Share to facebook error: %s", error.toString())));
                    }
                    // The tags and message format match the link and photo paths, so the tracked
                    // event does not record which kind of share failed.
                    InternalAPI.trackingError("share",
                            null,
                            "share-platform",
                            String.format("Share to facebook error: %s", error.toString()),
                            "respdata-platform-error",
                            null,
                            null,
                            null,
                            null);
                }
            }, requestCode);
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show(videoContent);
                }
            });
        } else {
            LogUtils.d(logTag + "You need to install Facebook app to share video.");
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_NEED_INSTALL_FACEBOOK_APP, null, "You need to install Facebook app or update to the latest version."));
            }
        }
    }
}
