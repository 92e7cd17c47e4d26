/*
 * Stand-in for Play Core's com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
 * (told of every change of an asset pack's state, on the main thread).
 */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
