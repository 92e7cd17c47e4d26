/*
 * Stand-in for IronSource's com.ironsource.mediationsdk.IronSourceBannerLayout (the view a banner
 * is shown in; made by IronSource.createBanner, loaded by IronSource.loadBanner).
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private LevelPlayBannerListener levelPlayBannerListener;
    private boolean destroyed;
    private String placementName;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.levelPlayBannerListener = listener;
    }

    public LevelPlayBannerListener getLevelPlayBannerListener() {
        return levelPlayBannerListener;
    }

    public ISBannerSize getSize() {
        return size;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The placement of the last load; null for the default placement or before any load. */
    public String getPlacementName() {
        return placementName;
    }

    void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    void markDestroyed() {
        destroyed = true;
        levelPlayBannerListener = null;
    }
}
