/*
 * Holds the pack names in a public static array that code may replace at run time; it is empty
 * unless set.
 */
package com;

/**
 * 游戏的 Play Asset Delivery 配置：fast-follow 资源包的名称（与 app bundle 中的资源包名一致）。
 * 为空时 AssetsPackHelper.checkAssetPackStatus 会立即回调 onDownAssetsPackFinsh {}。
 */
public class PackConf {
    public static String[] fastFollowPackList = new String[]{};
}
