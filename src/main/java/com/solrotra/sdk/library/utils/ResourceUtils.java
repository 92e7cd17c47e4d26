/*
 * Looks up resources by name at runtime against the context's own package, so callers can reach
 * layouts, drawables, ids, strings and colors without compiled R references. Each lookup catches
 * any exception, logs the type and name, and returns a fallback instead of throwing. Also reports
 * whether the current configuration is landscape.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;

public class ResourceUtils {


    /**
     * 资源类型  相应的R包下的子类内部类名称
     */
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_LAYOUT   = "layout";
    public static final String TYPE_ID       = "id";


    /**
     * 获取资源Id,找不到时返回0
     *
     * @param name 资源名称
     * @param type 资源类型名称,如 {@link #TYPE_LAYOUT}
     */
    public static int getResourcesIdByName(String name, String type, Context cxt) {
        int ResourceId = 0;
        try {
            // getIdentifier returns 0 for an unknown name rather than throwing, so a missing
            // resource usually comes back as 0 without a log entry.
            ResourceId = cxt.getResources().getIdentifier(name, type, cxt.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("OverSea----->", " type:" + type + ",name:" + name + " NOT FOUND!");
        }
        return ResourceId;

    }

    /**
     * 按名称获取字符串资源,找不到时返回空字符串
     *
     * @param name 字符串资源名称
     */
    public static String getStringByName(String name, Context cxt) {
        String value = "";
        try {
            int ResourceId = cxt.getResources().getIdentifier(name, "string", cxt.getPackageName());
            // An unknown name yields id 0, and getString(0) throws Resources.NotFoundException,
            // which the catch turns into the default value.
            value = cxt.getResources().getString(ResourceId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("OverSea----->", " type:string,name:" + name + " NOT FOUND!");
        }
        return value;

    }

    /**
     * 按名称获取颜色资源,找不到时返回null
     *
     * @param name 颜色资源名称
     */
    public static ColorStateList getColorByName(String name, Context cxt) {
        ColorStateList cl = null;
        try {
            int ResourceId = cxt.getResources().getIdentifier(name, "color", cxt.getPackageName());
            // The same id-0 path ends here in a caught exception, so a missing color returns null.
            cl = cxt.getResources().getColorStateList(ResourceId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("OverSea----->", " type:color,name:" + name + " NOT FOUND!");
        }
        return cl;

    }

    public static boolean isScreenLandscape(Context context) {
        // Any orientation other than landscape, including undefined, gives false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
