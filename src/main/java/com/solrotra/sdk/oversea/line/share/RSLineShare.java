/*
 * Shares text, links, photos and videos to the Line app, and falls back to Line's web share URL
 * when the app route fails. share first registers a result handler under the shared request code,
 * then calls shareViaIntent, which aims an ACTION_SEND intent directly at Line's picker activity.
 * When that activity cannot be resolved or fails to start, shareViaBrowser opens the share URL
 * with ACTION_VIEW; that route carries only text and link content. Unsupported content is reported
 * to the callback as a share failure and recorded through trackingError. The registered handler
 * reports success without reading requestCode or data.
 */
package com.solrotra.sdk.oversea.line.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.share.RSAbsShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareMessageContent;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareVideoContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RSLineShare extends RSAbsShare {
    /**
     * Shared with share(), which registers its result callback under this code; both the intent
     * path and the browser path start under it.
     */
    private static final int REQUEST_CODE = RSCallbackManagerImpl.RequestCodeOffset.LineShare.toRequestCode();

    /**
     * Builds the URL by appending URL-encoded UTF-8 text after the text= parameter, e.g. message
     * text "a b&c" becomes "a+b%26c". For link content only the URI string is appended and the
     * link's text is dropped; a null URI leaves the parameter empty.
     */
    private void shareViaBrowser(final Activity activity, RSShareContent shareContent, LorverenCallback callback) {
        StringBuilder builder = new StringBuilder("https://line.me/R/share?text=");
        if (shareContent instanceof RSShareMessageContent) {
            LogUtils.d("Share to line: text content");
            try {
                builder.append(URLEncoder.encode(((RSShareMessageContent) shareContent).getText(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                if (callback != null) {
                    callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName()));
                }
                return;
            }
        } else if (shareContent instanceof RSShareLinkContent) {
            LogUtils.d("Share to line: link content");
            try {
                if (((RSShareLinkContent) shareContent).getLinkUri() != null) {
                    builder.append(URLEncoder.encode(((RSShareLinkContent) shareContent).getLinkUri().toString(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                if (callback != null) {
                    callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName()));
                }
                return;
            }
        } else {
            LogUtils.d("Share to line: not supported content");
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName()));
            }
            InternalAPI.trackingError("share", null, "share-platform", "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName(), "respdata-platform-error", null, null, null, null);
            return;
        }

        // resolveActivity checks that some installed activity handles the URL; the activity is
        // started under REQUEST_CODE, so its return reaches the handler registered by share.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            LogUtils.e("Share to line failed: can't open line app, please check if line app is installed");
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_NEED_INSTALL_LINE_APP, null, "Share to line failed: can't open line app, please check if line app is installed"));
            }
            InternalAPI.trackingError("share", null, "share-platform", "Share to line failed: can't open line app, please check if line app is installed", "respdata-platform-error", null, null, null, null);
        }
    }

    /**
     * Returns true when Line's share picker was started or the content was already reported as
     * not supported; on false the caller tries the browser.
     */
    private boolean shareViaIntent(final Activity activity, RSShareContent shareContent, LorverenCallback callback) {
        // Names Line's package and picker activity explicitly, so resolveActivity below returns
        // null when that app or activity is absent, and share then moves to the browser route.
        final Intent tmpIntent = new Intent(Intent.ACTION_SEND);
        tmpIntent.setClassName("jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity");

        if (shareContent instanceof RSShareMessageContent) {
            LogUtils.d("Share to line: text content");
            tmpIntent.putExtra(Intent.EXTRA_TEXT, ((RSShareMessageContent) shareContent).getText());
            tmpIntent.setType("text/plain");
        } else if (shareContent instanceof RSShareLinkContent) {
            LogUtils.d("Share to line: link content");
            RSShareLinkContent shareLinkContent = (RSShareLinkContent) shareContent;
            // Joins text and URI as "text\nuri": text "Hi" with URI u gives "Hi\nu", and no text
            // with URI u gives "\nu", starting with the newline.
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(shareLinkContent.getText())) {
                builder.append(shareLinkContent.getText());
            }
            if (shareLinkContent.getLinkUri() != null) {
                builder.append("\n").append(shareLinkContent.getLinkUri().toString());
            }
            tmpIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            tmpIntent.setType("text/plain");
        } else if (shareContent instanceof RSSharePhotoContent) {
            LogUtils.d("Share to line: photo content");
            RSSharePhotoContent shareLinkContent = (RSSharePhotoContent) shareContent;
            if (!TextUtils.isEmpty(shareLinkContent.getText())) {
                tmpIntent.putExtra(Intent.EXTRA_TEXT, shareLinkContent.getText());
            }
            if (shareLinkContent.getPhotoUri() != null) {
                tmpIntent.putExtra(Intent.EXTRA_STREAM, shareLinkContent.getPhotoUri());
            }
            tmpIntent.setType("image/*");
        } else if (shareContent instanceof RSShareVideoContent) {
            LogUtils.d("Share to line: photo content");
            RSShareVideoContent shareVideoContent = (RSShareVideoContent) shareContent;
            if (!TextUtils.isEmpty(shareVideoContent.getContentDescription())) {
                tmpIntent.putExtra(Intent.EXTRA_TEXT, shareVideoContent.getContentDescription());
            }
            if (shareVideoContent.getVideoUri() != null) {
                tmpIntent.putExtra(Intent.EXTRA_STREAM, shareVideoContent.getVideoUri());
            }
            tmpIntent.setType("video/*");
        } else {
            LogUtils.d("Share to line: not supported content");
            if (callback != null) {
                callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_FAILED, null, "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName()));
            }
            InternalAPI.trackingError("share", null, "share-platform", "Share to line failed: not supported share content-" + shareContent.getClass().getSimpleName(), "respdata-platform-error", null, null, null, null);
            return true;
        }
        if (tmpIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                // Started under REQUEST_CODE, the code share() registers its result callback for.
                activity.startActivityForResult(tmpIntent, REQUEST_CODE);
                return true;
            } catch (Exception e) {
                LogUtils.e("shareWithIntentActionSend error: " + e.getMessage());
            }
        } else {
            LogUtils.e("shareWithIntentActionSend error: can't open line app, please check if line app is installed");
        }
        return false;
    }

    @Override
    public void share(final Activity activity, RSShareContent shareContent, final LorverenCallback callback) {
        // Registered before either route starts, so the handler is in place when an activity
        // returns under REQUEST_CODE; it reports success whatever data comes back.
        RSCallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int requestCode, Intent data) {
                if (callback != null) {
                    callback.onResult(new LorverenResult(StatusCode.SDK_SHARE_SUCCESS, null, "Share to line success"));
                }
                return true;
            }
        });
        if (shareViaIntent(activity, shareContent, callback)) {
            return;
        }
        shareViaBrowser(activity, shareContent, callback);
    }
}
