/*
 * Plain holder for one device's identifier and platform type string, with no-argument
 * construction, getters, setters and a toString that prints both fields.
 */
package com.solrotra.sdk.oversea.na.user.entity;

public class AuthDeviceData {
    private String device_id;
    private String pf_type;

    public AuthDeviceData() {
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getPf_type() {
        return pf_type;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setPf_type(String pf_type) {
        this.pf_type = pf_type;
    }

    /**
     * Prints pf_type before device_id, and unset fields appear as null.
     */
    @Override
    public String toString() {
        return "AuthDeviceData{" +
                "pf_type='" + pf_type + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }
}
