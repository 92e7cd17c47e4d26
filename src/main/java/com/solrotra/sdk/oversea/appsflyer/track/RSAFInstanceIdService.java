/*
 * Firebase messaging service that logs AppsFlyer uninstall-tracking messages and hands each new
 * push token to the SDK core.
 */
package com.solrotra.sdk.oversea.appsflyer.track;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;

public class RSAFInstanceIdService extends FirebaseMessagingService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Only messages whose data carries the uninstall-tracking key are logged; all others get
        // only the superclass handling.
        if (message.getData().containsKey("af-uinstall-tracking")) {
            LogUtils.d("AppsFile -- RSAFInstanceIdService -- onMessageReceived : " + message.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtils.d("AppsFile -- RSInstanceIdService onTokenRefresh -- " + token);
        // The refreshed token goes to the SDK core with the application context, not the service
        // itself.
        LorverenSdkCore.getInstance().onFirebaseTokenRefresh(getApplicationContext(), token);
    }
}
