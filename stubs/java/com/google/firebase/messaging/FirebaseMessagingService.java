/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging), which is
 * not served here. Only what the SDK overrides: onMessageReceived and onNewToken, both empty as in
 * Firebase. In the app FCM starts the service and calls them; here a test builds the service and
 * calls them itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
