/*
 * Gson-mapped entry holding a country name, its area code and a tip text for the mobile number
 * length, all as strings with plain setters.
 */
package com.solrotra.sdk.oversea.na.user.entity;

/**
 * One country of the mobile area code list, e.g. name "Hong Kong", area_code "852".
 */
public class AreaCode {
    private String name;
    private String area_code;
    private String mobile_length_input_tip;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    /**
     * The tip is text as sent by the server, not a number; nothing here checks a number's length
     * against it.
     */
    public String getMobile_length_input_tip() {
        return mobile_length_input_tip;
    }

    public void setMobile_length_input_tip(String mobile_length_input_tip) {
        this.mobile_length_input_tip = mobile_length_input_tip;
    }
}
