/*
 * Stand-in for com.facebook.share.widget.ShareDialog (Facebook Android SDK share). Links can
 * always be shared (through the web dialog); photos and videos need the Facebook app
 * (package com.facebook.katana) installed, as in the real SDK. show() opens FacebookActivity for
 * result under the registered request code, which must lie outside Facebook's reserved range;
 * the result comes back through the CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";

    private final Activity activity;
    private int requestCode = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Photo and video content counts as showable whenever the com.facebook.katana package is
     * installed, at any version, whereas the real SDK also checks that the installed app supports
     * the share protocol the content needs.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (ShareLinkContent.class.isAssignableFrom(contentType)) {
            return true;
        }
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return false;
        }
        try {
            application.getPackageManager().getPackageInfo(FACEBOOK_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback,
                                 int requestCode) {
        if (CallbackManagerImpl.isFacebookRequestCode(requestCode)) {
            throw new IllegalArgumentException("Request code " + requestCode
                    + " cannot be within the range reserved by the Facebook SDK.");
        }
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(FacebookActivity.RESULT_ERROR);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.RESULT_POST_ID)));
                }
                return true;
            }
        });
    }

    public void show(ShareContent content) {
        FacebookActivity.checkDeclared(activity);
        activity.startActivityForResult(FacebookActivity.newShareIntent(activity, content), requestCode);
    }
}
