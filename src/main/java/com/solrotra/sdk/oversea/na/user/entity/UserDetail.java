/*
 * Holds a user's identifiers and names, an IDCard, and three string-keyed maps of binding data,
 * with lookups that report whether any account or one keyed account is bound.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

import java.util.Map;

public class UserDetail {
    /**
     * Values may be true, false or null, and both hadBoundAccount methods treat anything but true
     * as not bound.
     */
    private Map<String, Boolean> bind_info;
    private Map<String, String> bind_v;
    private Map<String, String> bind_vinfo;
    private IDCard id_card;
    private String openid;
    private String uid;
    private String uname;
    private String vname;

    public UserDetail() {}

    public Map<String, Boolean> getBind_info() {
        return bind_info;
    }

    public Map<String, String> getBind_v() {
        return bind_v;
    }

    public Map<String, String> getBind_vinfo() {
        return bind_vinfo;
    }

    public IDCard getId_card() {
        return id_card;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getVname() {
        return vname;
    }

    /**
     * Scans the entries and returns true at the first TRUE value, and a null or empty map gives
     * false. Example: {fb=false, gp=true} returns true, and {fb=null} returns false.
     */
    public boolean hadBoundAccount() {
        if (bind_info == null || bind_info.isEmpty()) return false;
        for (Map.Entry<String, Boolean> entry : bind_info.entrySet()) {
            // A null value counts as not bound.
            boolean value = Boolean.TRUE.equals(entry.getValue());
            if (value) return true;
        }
        return false;
    }

    public void setBind_info(Map<String, Boolean> bind_info) {
        this.bind_info = bind_info;
    }

    public void setBind_v(Map<String, String> bind_v) {
        this.bind_v = bind_v;
    }

    public void setBind_vinfo(Map<String, String> bind_vinfo) {
        this.bind_vinfo = bind_vinfo;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Returns an empty string only when the map is null or empty; with a non-empty map a missing
     * key returns null, so callers must handle both cases.
     */
    public String getBind_v(String key) {
        if (bind_v == null || bind_v.isEmpty()) return "";
        return bind_v.get(key);
    }

    /**
     * A null map, an empty map, an absent key and a null value all give false, and only a stored
     * true gives true.
     */
    public boolean hadBoundAccount(String key) {
        if (bind_info == null || bind_info.isEmpty()) return false;
        Boolean had = bind_info.get(key);
        return had != null && had;
    }
}
