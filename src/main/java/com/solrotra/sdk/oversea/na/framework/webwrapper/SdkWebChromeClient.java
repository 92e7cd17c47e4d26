/*
 * Passes page load progress to the host callback and serves file inputs. onShowFileChooser stores
 * WebView's ValueCallback in mFilePathCallback and starts a system picker. onActivityResult later
 * sends the picked Uris, or null on cancel, back through that same callback. The field holds at
 * most one pending callback, and each failure path answers it with null at once.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;

/**
 * Chrome client of the SDK's web pages: reports the load progress to the SdkWebCallback and
 * serves the page's file inputs with the system picker. The picker result must be handed back
 * through onActivityResult by the Activity (or the callback manager) that receives it.
 */
public class SdkWebChromeClient extends WebChromeClient {

    /**
     * The request code comes from the callback manager's PICK_FILE offset, so a forwarded result
     * can be matched here.
     */
    private static final int REQUEST_CODE_PICK_FILE =
            RSCallbackManagerImpl.RequestCodeOffset.PICK_FILE.toRequestCode();

    private final Context mContext;
    private final SdkWebCallback mCallback;
    /**
     * 等待选择结果的文件回调
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public SdkWebChromeClient(Context context, SdkWebCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress runs from 0 to 100; with a null callback the report is skipped.
        if (mCallback != null) {
            mCallback.loading(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A chooser still open from an earlier request is answered empty first, as WebView
        // accepts only one pending callback.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;

        Activity activity = findActivity(mContext);
        // Returning true while answering null makes the page see a cancelled chooser instead of
        // WebView's default handling.
        if (activity == null) {
            LogUtils.w("SdkWebChromeClient: no Activity to show the file chooser");
            cancelFileChooser();
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only the first accept type is used. A missing or empty one keeps the any-type filter.
        intent.setType("*/*");
        if (fileChooserParams != null) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0 && acceptTypes[0] != null
                    && acceptTypes[0].length() > 0) {
                intent.setType(acceptTypes[0]);
            }
            // Multiple selection is requested only when the input allows it, and such picks then
            // arrive as ClipData.
            if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        try {
            // createChooser with a null title uses the system's default chooser title.
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_PICK_FILE);
        } catch (Exception e) {
            LogUtils.w("SdkWebChromeClient: start file chooser failed", e);
            cancelFileChooser();
            return true;
        }
        return true;
    }

    /**
     * Delivers the picked file(s) to the page. Returns true when the result belonged to the file
     * chooser, false for any other request.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_FILE) {
            return false;
        }
        // A result with no pending callback, for example after a cancelled chooser, is still
        // claimed but ignored.
        if (mFilePathCallback == null) {
            return true;
        }
        // results stays null when the picker was cancelled or returned nothing, which WebView
        // treats as no file chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // Multiple picks arrive in ClipData and take priority; a single pick arrives in
            // getData.
            if (clipData != null && clipData.getItemCount() > 0) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        mFilePathCallback.onReceiveValue(results);
        // Cleared so the next chooser starts without a stale callback.
        mFilePathCallback = null;
        return true;
    }

    private void cancelFileChooser() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; any other kind of context
        // gives null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }
}
