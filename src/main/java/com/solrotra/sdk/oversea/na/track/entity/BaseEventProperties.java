/*
 * Holds the common properties of a tracking event and turns them into JSON with Gson, which uses
 * the field names as keys, so the snake_case names are the JSON keys. Subclasses add fields, and
 * because Gson reflects on the runtime class, their fields are written too.
 */
package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;

public class BaseEventProperties {
    /** 版本 */
    private String ver = "1.0";
    /** 场景ID */
    private String scene_id;
    /** 子场景ID */
    private String child_scene_id;
    /** 设备信息 */
    private String device_info;
    /** 用户信息 */
    private String user_info;
    /** 服务器ID */
    private String server_id;
    /** 设备ID */
    private String device_id;
    /** 行为ID */
    private String action_id;
    /** 消息 */
    private String message;

    public String getAction_id() {
        return action_id;
    }

    public String getChild_scene_id() {
        return child_scene_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_info() {
        return device_info;
    }

    public String getMessage() {
        return message;
    }

    public String getScene_id() {
        return scene_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getUser_info() {
        return user_info;
    }

    public String getVer() {
        return ver;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public void setChild_scene_id(String child_scene_id) {
        this.child_scene_id = child_scene_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_info(String device_info) {
        this.device_info = device_info;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * A Gson with default settings leaves out null fields, so properties never set do not appear,
     * while ver is present as "1.0" unless changed. Example: with only setScene_id("s1") called,
     * the result is {"ver":"1.0","scene_id":"s1"}.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // Printing the object or joining it into a string therefore gives its JSON form.
        return toJson();
    }
}
