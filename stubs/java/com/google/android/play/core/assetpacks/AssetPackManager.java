/*
 * Stand-in for Play Core's com.google.android.play.core.assetpacks.AssetPackManager (the asset
 * delivery API): only the members the SDK calls. The implementation is StandInAssetPackManager.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.List;

public interface AssetPackManager {
    void registerListener(AssetPackStateUpdateListener listener);

    Task<AssetPackStates> getPackStates(List<String> packNames);

    Task<AssetPackStates> fetch(List<String> packNames);

    AssetPackLocation getPackLocation(String packName);

    Task<Integer> showConfirmationDialog(Activity activity);
}
