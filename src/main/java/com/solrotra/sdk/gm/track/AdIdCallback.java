/*
 * Receives the advertising id lookup result from SdkInitializer's fetcher. A non-empty id is saved
 * to preferences, and the wrapped callback gets a 200 result carrying the id. An empty id gives a
 * 400 result with null data. The outer SdkInitializer argument is not stored.
 */
package com.solrotra.sdk.gm.track;

import android.text.TextUtils;

import com.solrotra.sdk.gm.track.entity.RSResult;
import com.solrotra.sdk.gm.track.prefs.PrefsHelper;

public class AdIdCallback implements RSCallback<String> {
    public final RSCallback callback;
    public final PrefsHelper prefsHelper;

    @Override
    public void onResult(RSResult<String> result) {
        if (TextUtils.isEmpty(result.getData())) {
            if (callback != null) {
                callback.onResult(new RSResult<String>(400, "error", null));
            }
            return;
        }

        prefsHelper.preferences.edit().putString("ad_id", result.getData()).commit();
        // Init reuses the cached id on later starts only when both keys are present. Writing both
        // here means the next init can skip the fetch.
        prefsHelper.preferences.edit().putBoolean("is_get_ad_id_called", true).commit();

        if (callback != null) {
            callback.onResult(new RSResult<String>(200, "success", result.getData()));
        }
    }

    public AdIdCallback(SdkInitializer outerClass, RSCallback callback, PrefsHelper prefsHelper) {
        this.callback = callback;
        this.prefsHelper = prefsHelper;
    }
}
