/*
 * Warms the Picasso cache for an image URL without displaying it.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.squareup.picasso.Picasso;

/**
 * 图标预加载：提前把网络图片下载到 Picasso 缓存
 */
public class IconPreloader {

    public static void preload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // fetch downloads in the background; exceptions thrown while starting it are logged,
            // not passed on.
            Picasso.get().load(url).fetch();
        } catch (Exception e) {
            LogUtils.e("Preload icon error: " + url + " -> " + e);
        }
    }
}
