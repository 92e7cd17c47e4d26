/*
 * Looks up resource ids and strings by name, giving 0 or an empty string when the name doesn't
 * exist.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;

import com.solrotra.sdk.library.utils.ResourceUtils;

/**
 * 按名称查找应用包内的资源
 */
public class ResourcesUtils {

    /**
     * 控件 id，找不到时返回 0
     */
    public static int getID(String name, Context context) {
        return ResourceUtils.getResourcesIdByName(name, ResourceUtils.TYPE_ID, context);
    }

    /**
     * 字符串资源 id，找不到时返回 0
     */
    public static int getStringID(String name, Context context) {
        return ResourceUtils.getResourcesIdByName(name, "string", context);
    }

    /**
     * 字符串资源的值，找不到时返回空字符串
     */
    public static String getString(String name, Context context) {
        // The id is checked first, so a missing name returns an empty string instead of reaching
        // getStringByName.
        if (getStringID(name, context) == 0) {
            return "";
        }
        return ResourceUtils.getStringByName(name, context);
    }
}
