/*
 * Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerConversionListener, which is not served
 * here. The SDK passes none (null) to AppsFlyerLib.init, so no member is needed.
 */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
