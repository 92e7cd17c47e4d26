/*
 * Stand-in for Play Core's com.google.android.play.core.assetpacks.AssetPackLocation (where an
 * installed asset pack's files are on the device).
 */
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
    private final String assetsPath;

    public AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    /** The folder holding the pack's assets. */
    public String assetsPath() {
        return assetsPath;
    }
}
