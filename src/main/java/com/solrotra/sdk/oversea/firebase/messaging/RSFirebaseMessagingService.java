/*
 * Handles Firebase Cloud Messaging callbacks. It initializes the push module when the service is
 * created, shows a local notification for messages with a notification payload, and passes
 * refreshed tokens to the SDK core.
 */
package com.solrotra.sdk.oversea.firebase.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.push.LorverenSdkPush;

/**
 * 功 能：Firebase推送服务
 */

public class RSFirebaseMessagingService extends FirebaseMessagingService {
    public RSFirebaseMessagingService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LorverenSdkPush.getInstance().init(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data-only messages have no notification payload, so nothing is shown for them.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            // Passes, in order, the tag, an empty string, the timestamp narrowed to int (keeping
            // its low 32 bits), the title and the body.
            LorverenSdkPush.getInstance().showNotification(this, notification.getTag(), "", (int) SDKUtils.getTimeStamp(), notification.getTitle(), notification.getBody());
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        LogUtils.d("RSInstanceIdService onTokenRefresh -- " + newToken);
        // The application context is passed rather than the service itself.
        LorverenSdkCore.getInstance().onFirebaseTokenRefresh(getApplicationContext(), newToken);
    }
}
