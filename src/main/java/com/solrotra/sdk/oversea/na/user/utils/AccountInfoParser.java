/*
 * Turns the login response JSON into an AccountInfo and updates float-icon and menu state on the
 * LorverenSdkUser singleton. parseAccountInfo fills the token, raw uinfo, decoded UserDetail and
 * login flags, then hands the "float_icon" string to parseFloatIcon. parseFloatIcon sets the float
 * icon switch and the outside menu list; any "inside" key goes to parseInsideMenu, which fills the
 * separate inside list. Each item goes through parseMenuItem or Gson. A failed login parse is
 * tracked and returns null, while float-icon errors are logged and never fail the login parse.
 */
package com.solrotra.sdk.oversea.na.user.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.IconPreloader;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.track.LorverenSdkTrack;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.user.entity.UserResultInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the login response into an AccountInfo and, as a side effect, pushes float icon and menu
 * settings into LorverenSdkUser.
 */
public class AccountInfoParser {

    // 解析登录的返回数据
    public static AccountInfo parseAccountInfo(String loginRespData) {
        // An empty body is tracked as an error and returns null before any LorverenSdkUser state
        // is touched.
        if (StringUtils.isEmpty(loginRespData)) {
            // 打点：解析登录返回数据异常，且登录返回的数据为null
            LorverenSdkTrack.getInstance().trackingError("login", null, "login-fail",
                    "Parse login response data error: Login response data is null.", "respdata-error",
                    null, null, null, null);
            return null;
        }

        try {
            AccountInfo accountInfo = new AccountInfo();
            // A malformed body throws JSONException here and ends in the catch below, so the
            // caller gets null.
            JSONObject jsonObject = new JSONObject(loginRespData);
            // A missing token becomes "" rather than an exception.
            accountInfo.setAccess_token(jsonObject.optString("access_token", ""));
            String uinfo = jsonObject.optString("uinfo");
            accountInfo.setUinfo(uinfo);
            // The raw uinfo string is kept on AccountInfo, and only the decoded copy is parsed
            // into UserDetail.
            String userDetailData = SDKUtils.decodeSpecial(uinfo);
            LogUtils.d("User detail data:" + userDetailData);
            // A Gson JsonSyntaxException here is also caught below, so a bad user detail fails the
            // whole parse.
            UserDetail userDetail = new Gson().fromJson(userDetailData, UserDetail.class);
            accountInfo.setUserDetail(userDetail);
            // 用户是否首次登录本游戏
            accountInfo.setFirstLogin(jsonObject.optInt("user_login_type"));
            // 用户是否游客
            accountInfo.setIsVisitor(jsonObject.optInt("is_visitor"));
            // 用户密码是否设置
            accountInfo.setIsPasswordSet(jsonObject.optInt("is_password_set", 0));
            // The optInt calls above default to 0 when a field is missing.
            LogUtils.d("Current user is first login this game? -- " + accountInfo.getFirstLogin());
            // 开始解析侧边栏信息
            parseFloatIcon(jsonObject.optString("float_icon"));
            return accountInfo;

        } catch (Exception e) {
            // Any failure in the steps above, including Gson errors, is tracked with its message
            // and yields null.
            LogUtils.d("get account info from response. exception -> " + e.toString());
            // 打点：解析登录返回数据出错
            LorverenSdkTrack.getInstance().trackingError("login", null, "login-fail",
                    "Parse login response data error: " + e.getMessage(), "respdata-error",
                    null, null, null, null);
            return null;
        }
    }


    /**
     * The PC scan flag is reset first so a true value from an earlier login does not survive; an
     * "auth_display" entry sets it again. With no float data the method returns after that reset
     * and leaves the float icon switch and both menu lists as they were.
     */
    private static void parseFloatIcon(String floatData) {
        LorverenSdkUser.getInstance().setShowPCScanMenu(false);
        if (TextUtils.isEmpty(floatData))
            return;
        boolean isSwitchOpened = true;
        // Holds the outside menu items, despite its name; it starts empty so a failure before the
        // loop publishes an empty list.
        List<MenuItemData> insideMenuData = new ArrayList<>(0);
        try {
            JSONObject object = new JSONObject(floatData);
            // 1 开启 2关闭
            isSwitchOpened = 2 != object.optInt("display_status", 1);

            JSONObject outsides = object.optJSONObject("outsides");
            // A missing "outsides" applies the display status just parsed and clears the outside
            // menu before returning.
            if (null == outsides) {
                LorverenSdkUser.getInstance().setShowFloatIcon(isSwitchOpened);
                LorverenSdkUser.getInstance().setOutsideMenuData(insideMenuData);
                return;
            }
            // Items are appended in the order keys() returns them, and that order is what the menu
            // shows.
            Iterator<String> keys = outsides.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("inside".equals(key)) {
                    // The "inside" value is expected to be a JSON array string; it fills the
                    // inside list and adds nothing to the outside list. If it throws, the catch
                    // below skips the remaining keys.
                    parseInsideMenu(outsides.optString(key));
                    continue;
                }
                MenuItemData menuData;
                if ("auth_display".equals(key)) {
                    // "auth_display" only turns on the PC scan menu; it never becomes a menu item.
                    LorverenSdkUser.getInstance().setShowPCScanMenu(true);
                    continue;
                } else if("gift_display".equals(key)) {
                    menuData  = parseMenuItem(outsides.optString(key));
                    // A value that fails to parse is skipped without stopping the loop.
                    if(null == menuData) continue;
                    // 礼券中心菜单默认跳转的URL
                    if(TextUtils.isEmpty(menuData.getUrl()))
                        menuData.setUrl(ApiUrl.API_GIFT_CENTER);
                } else if("kefu_display".equals(key)) {
                    menuData  = parseMenuItem(outsides.optString(key));
                    if(null == menuData) continue;
                    // 客服中心菜单默认跳转的URL
                    if(TextUtils.isEmpty(menuData.getUrl()))
                        menuData.setUrl(ApiUrl.API_SERVICE_SIDE);
                } else {
                    menuData = parseMenuItem(outsides.optString(key));
                    if(null == menuData) continue;
                    // Only items from keys other than gift and kefu have their icons preloaded
                    // here.
                    IconPreloader.preload(menuData.getExt_icon());
                    IconPreloader.preload(menuData.getExt_a_icon());
                }
                // The JSON key becomes the tag, for example "kefu_display", so later code can tell
                // the items apart.
                menuData.setTag(key);
                // 外面按钮/菜单数据需要按顺序放入
                insideMenuData.add(menuData);
            }

        } catch (JSONException e) {
            LogUtils.e("Parse float icon data with exception: " + e.getMessage());
        } catch (Exception e) {
            LogUtils.e("Parse float icon data with exception: " + e.getMessage());
        }
        // Reached after success or after a caught exception; in the latter case the outside list
        // holds only the items parsed before the failure.
        LorverenSdkUser.getInstance().setShowFloatIcon(isSwitchOpened);
        LorverenSdkUser.getInstance().setOutsideMenuData(insideMenuData);
    }

    /**
     * Expects a JSON array of menu objects. Parse errors propagate to parseFloatIcon, and in that
     * case the inside list is not updated. Unlike the outside menu, gift and kefu URLs are always
     * replaced here, and icons are preloaded for every kept item.
     */
    private static void parseInsideMenu(String insideString) {
        List<MenuItemData> insideMenuData = new ArrayList<>(0);
        // getAsJsonArray throws if the value is not an array, for example an object or an empty
        // string.
        JsonArray insideArray = new JsonParser().parse(insideString).getAsJsonArray();
        for (JsonElement item : insideArray) {
            MenuItemData insideData = new Gson().fromJson(item, MenuItemData.class);
            // An "auth_display" entry only sets the PC scan flag and is dropped from the list.
            if("auth_display".equals(insideData.getDisplay_type())) {
                LorverenSdkUser.getInstance().setShowPCScanMenu(true);
                continue;
            } else if("gift_display".equals(insideData.getDisplay_type())) {
                // 礼券中心菜单默认跳转的URL
                insideData.setUrl(ApiUrl.API_GIFT_CENTER);
            } else if("kefu_display".equals(insideData.getDisplay_type())) {
                // 客服中心菜单默认跳转的URL
                insideData.setUrl(ApiUrl.API_SERVICE_SIDE);
            }
            IconPreloader.preload(insideData.getExt_icon());
            IconPreloader.preload(insideData.getExt_a_icon());
            // The tag comes from display_type, so an item without one gets a null tag.
            insideData.setTag(insideData.getDisplay_type());
            insideMenuData.add(insideData);
        }
        // Replaces the whole inside list with the newly built one.
        LorverenSdkUser.getInstance().setInsideMenuData(insideMenuData);
    }


    /**
     * Returns null on malformed JSON, and callers skip null items.
     */
    private static MenuItemData parseMenuItem(String menuItem) {
        try {
            return new Gson().fromJson(menuItem, MenuItemData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 生成登录结果的Json字符串
    public static String toResultJson(AccountInfo accountInfo) {
        // Serialization of the login result is left entirely to UserResultInfo.toString.
        return new UserResultInfo(accountInfo).toString();
    }
}
