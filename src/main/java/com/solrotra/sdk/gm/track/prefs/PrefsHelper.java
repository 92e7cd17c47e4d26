/*
 * Opens the named SharedPreferences file in private mode once, at construction; every instance
 * built with the same name reads and writes the same stored values.
 */
package com.solrotra.sdk.gm.track.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain SharedPreferences file of the given name. "rs_sdk_config" is shared with the na side,
 * which reads "ad_id" from the same file.
 */
public class PrefsHelper {
    public final SharedPreferences preferences;

    public PrefsHelper(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
