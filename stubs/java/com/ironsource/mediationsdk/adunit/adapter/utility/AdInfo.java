/*
 * Stand-in for IronSource/LevelPlay's com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
 * (the data about the ad that an ad callback refers to). The SDK only passes it along; here it
 * carries the ad unit and the network that served the ad.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Keeps only the ad unit and network; the real AdInfo also reports revenue, country, instance name
 * and more.
 */
public class AdInfo {
    private final String adUnit;
    private final String adNetwork;

    public AdInfo(String adUnit, String adNetwork) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    @Override
    public String toString() {
        return "AdInfo{adUnit=" + adUnit + ", adNetwork=" + adNetwork + "}";
    }
}
