/*
 * Stand-in for Play Core's com.google.android.play.core.assetpacks.AssetPackManagerFactory: gives
 * the one AssetPackManager of the process (a StandInAssetPackManager).
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class AssetPackManagerFactory {
    private AssetPackManagerFactory() {
    }

    public static AssetPackManager getInstance(Context context) {
        return StandInAssetPackManager.getInstance(context);
    }
}
