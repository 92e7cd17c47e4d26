/*
 * Describes one menu entry: icons, display type, location, url, sort order, tag, a visible name
 * and a tips flag, with a toString that renders it as JSON through Gson.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

public class MenuItemData {
    /**
     * Fixed tag strings that a menu item's tag can be compared against; no code in this class
     * makes that comparison.
     */
    public static final String TAG_GIFT = "gift_display";
    public static final String TAG_SERVICE = "kefu_display";
    public static final String TAG_AUTH_DISPLAY = "auth_display";

    private String ext_icon;
    private String display_type;
    private String ext_a_icon;
    private String location;
    private String url;
    private int order;
    private String tag;

    private String show_name;
    /**
     * Stays off unless setShowTips(true) is called; unlike the other fields it is not snake_case,
     * so its key in the Gson output is showTips.
     */
    private boolean showTips = false;

    public MenuItemData() {}

    /**
     * Sets only the display name; every other field keeps its default, so strings stay null, order
     * is 0 and showTips is false.
     */
    public MenuItemData(String name) {
        show_name = name;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public String getExt_a_icon() {
        return ext_a_icon;
    }

    public String getExt_icon() {
        return ext_icon;
    }

    public String getLocation() {
        return location;
    }

    public int getOrder() {
        return order;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public void setExt_a_icon(String ext_a_icon) {
        this.ext_a_icon = ext_a_icon;
    }

    public void setExt_icon(String ext_icon) {
        this.ext_icon = ext_icon;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Builds a new Gson instance on every call and uses the Java field names as keys; with
        // Gson's default settings, null string fields are left out.
        return new Gson().toJson(this);
    }
}
