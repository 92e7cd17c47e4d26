/*
 * Holds the logged-in account's token, raw uinfo, decoded UserDetail and integer login flags as
 * received. getUinfoJSONObject decodes uinfo with SDKUtils.decodeSpecial on every call and parses
 * the result. Any failure falls back to an empty object, so callers never get null. isVisitor
 * turns its integer flag into a boolean, while the other flags are returned as ints.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import org.json.JSONObject;

/**
 * The logged-in account. uinfo is kept exactly as the server sent it (still encoded); userDetail is
 * its decoded form. toString() gives the JSON that is cached and read back with Gson.
 */
public class AccountInfo {
    /**
     * The explicit no-argument constructor lets Gson run these initialisers, so keys missing from
     * cached JSON stay empty strings instead of null.
     */
    private String access_token = "";
    private String uinfo = "";
    private UserDetail userDetail;
    /**
     * user_login_type of the login reply; 0 means the first login of this user in this game.
     */
    private int firstLogin;
    private int isVisitor;
    private int isPasswordSet;

    public AccountInfo() {}

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUinfo() {
        return uinfo;
    }

    public void setUinfo(String uinfo) {
        this.uinfo = uinfo;
    }

    /**
     * A new, mutable copy of the decoded uinfo; an empty object when uinfo is empty or cannot be
     * decoded.
     */
    public JSONObject getUinfoJSONObject() {
        // isEmpty is true for null as well as "", so a missing uinfo never reaches the decoder.
        if (TextUtils.isEmpty(uinfo)) {
            return new JSONObject();
        }
        try {
            String decoded = SDKUtils.decodeSpecial(uinfo);
            if (TextUtils.isEmpty(decoded)) {
                return new JSONObject();
            }
            return new JSONObject(decoded);
        } catch (Exception e) {
            LogUtils.e("Decode uinfo failed: " + e.getMessage());
            return new JSONObject();
        }
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean isVisitor() {
        // Any non-zero value counts as a visitor, not just 1.
        return isVisitor != 0;
    }

    public void setIsVisitor(int isVisitor) {
        this.isVisitor = isVisitor;
    }

    public int getIsPasswordSet() {
        return isPasswordSet;
    }

    public void setIsPasswordSet(int isPasswordSet) {
        this.isPasswordSet = isPasswordSet;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
