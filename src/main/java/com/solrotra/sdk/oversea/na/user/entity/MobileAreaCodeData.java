/*
 * Gson-mapped area code payload: a default code with its length tip, plus the full country list.
 * toString prints the payload back as JSON.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Mobile area code data from the server: the default area code with its input tip and the list of
 * all area codes.
 */
public class MobileAreaCodeData {
    private String default_area_code;
    private String default_mobile_length_input_tip;
    private List<AreaCode> area_code_country_data;

    public String getDefault_area_code() {
        return default_area_code;
    }

    public void setDefault_area_code(String default_area_code) {
        this.default_area_code = default_area_code;
    }

    public String getDefault_mobile_length_input_tip() {
        return default_mobile_length_input_tip;
    }

    public void setDefault_mobile_length_input_tip(String default_mobile_length_input_tip) {
        this.default_mobile_length_input_tip = default_mobile_length_input_tip;
    }

    /**
     * Never null, so callers can copy the list directly.
     */
    public List<AreaCode> getArea_code_country_data() {
        // Replaces a missing list with an empty one and keeps it, so later calls get the same list
        // and toString prints an empty array instead of omitting the key.
        if (area_code_country_data == null) {
            area_code_country_data = new ArrayList<>(0);
        }
        return area_code_country_data;
    }

    /**
     * A null is accepted here; the getter turns it into an empty list on the next read.
     */
    public void setArea_code_country_data(List<AreaCode> area_code_country_data) {
        this.area_code_country_data = area_code_country_data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
