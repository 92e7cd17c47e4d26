/*
 * Wraps a list of AuthDeviceData entries; the setter stores the caller's list as given, and the
 * field stays null until it is set.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import java.util.List;

public class AuthDeviceListData {
    private List<AuthDeviceData> device_list;

    public List<AuthDeviceData> getDevice_list() {
        return device_list;
    }

    public void setDevice_list(List<AuthDeviceData> device_list) {
        this.device_list = device_list;
    }

    /**
     * The list's own toString prints each entry through AuthDeviceData.toString, or null if the
     * list is unset.
     */
    @Override
    public String toString() {
        return "AuthDeviceListData{" +
                "device_list=" + device_list +
                '}';
    }
}
