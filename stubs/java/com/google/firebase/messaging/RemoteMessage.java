/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging), which is not served
 * here. Only what the SDK calls: getData() and getNotification() with the notification's tag, title
 * and body. Built like Firebase builds it, from the message Bundle: "gcm.n.title", "gcm.n.body" and
 * "gcm.n.tag" (or "gcm.n.e" = "1") make a notification message; the other keys, except Firebase's
 * own ("google.*", "gcm.*", "from", "message_type", "collapse_key"), are the data payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (!(value instanceof String)) {
                    continue;
                }
                if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                        || key.equals("message_type") || key.equals("collapse_key")) {
                    continue;
                }
                map.put(key, (String) value);
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    public Notification getNotification() {
        if (notification == null && isNotification()) {
            notification = new Notification(bundle.getString("gcm.n.tag"),
                    bundle.getString("gcm.n.title"), bundle.getString("gcm.n.body"));
        }
        return notification;
    }

    private boolean isNotification() {
        return "1".equals(bundle.getString("gcm.n.e")) || bundle.getString("gcm.n.title") != null
                || bundle.getString("gcm.n.body") != null || bundle.getString("gcm.n.tag") != null;
    }

    /**
     * Holds only tag, title and body, whereas Firebase's Notification also carries icon, color,
     * image, click action and more.
     */
    public static class Notification {
        private final String tag;
        private final String title;
        private final String body;

        Notification(String tag, String title, String body) {
            this.tag = tag;
            this.title = title;
            this.body = body;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
