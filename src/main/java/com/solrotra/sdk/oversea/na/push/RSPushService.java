/*
 * Bound service that shows local notifications after a delay and keeps pending events in
 * SharedPreferences as a Gson-encoded map from the event id string to RSPushEvent. onCreate loads
 * that map and schedules each entry, so events outlive the service instance. Each event becomes
 * one delayed main-looper message whose obj is the interned id string. handleMessage looks the
 * event up, shows it unless the app is in the foreground and the event does not allow that, then
 * removes it. addEvent and cancelEvent go through saveEvent and removeEvent, which update the map
 * and the cache under the map's lock.
 */
package com.solrotra.sdk.oversea.na.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.push.entity.RSPushEvent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 普通 Push 服务，在本地定时展示通知，不传递任何服务端数据
 */
public class RSPushService extends Service implements Handler.Callback {
    /**
     * Manifest meta-data keys used by Firebase Messaging, read here for the default icon, color
     * and channel.
     */
    private static final String DEFAULT_ICON_KEY     = "com.google.firebase.messaging.default_notification_icon";
    private static final String DEFAULT_COLOR_KEY    = "com.google.firebase.messaging.default_notification_color";
    private static final String DEFAULT_CHANNEL_KEY  = "com.google.firebase.messaging.default_notification_channel_id";

    private static final String SP_NAME         = "sp_client_push_cache";           // SharedPreferences 缓存文件名
    private static final String CACHE_DATA_KEY  = "client_push_cache_data";   // 缓存数据 Key

    private static final int MSG_PUSH_EVENT = 1;

    private RSPushService.PushBinder binder = new PushBinder();
    private NotificationManager notificationManager;
    private SPHelper spHelper;

    /**
     * Keyed by String.valueOf(eventId); saveEvent, removeEvent and loadCache change it while
     * holding its monitor.
     */
    private final Map<String, RSPushEvent> pushEvents = new HashMap<>(0);

    /**
     * Main-looper handler with this service as its callback, so scheduled events are handled on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    class PushBinder extends Binder {
        RSPushService getService() {
            // Return this service instance so clients can call public methods
            return RSPushService.this;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj == null) {
            return false;
        }
        if (msg.what == MSG_PUSH_EVENT) {
            String key = (String) obj;
            if (pushEvents.containsKey(key)) {
                RSPushEvent pushEvent = pushEvents.get(key);
                // When the app is in the foreground and the event is not allowed there, the event
                // stays in the map and cache but gets no new message; it is scheduled again only
                // by the next onCreate or a new addEvent with the same id.
                if (!AppUtils.isAppForeground(this) || pushEvent.isShowRunOnForeground()) {
                    showNotification(this, "", pushEvent.getChannelId(), pushEvent.getEventId(), pushEvent.getTitle(), pushEvent.getMsg());
                    // Removed after showing, so a later onCreate does not show it again from the
                    // cache.
                    removeEvent(key);
                }
            }
            return true;
        }
        return false;
    }

    private void scheduleEvent(RSPushEvent pushEvent) {
        // 移除旧事件（消息以字符串形式的事件 ID 作为 obj）
        String key = String.valueOf(pushEvent.getEventId()).intern();
        // removeMessages matches obj by identity, so the key is the interned string: the same id
        // always gives the same object. Removing first keeps one pending message per id.
        if (handler.hasMessages(MSG_PUSH_EVENT, key)) {
            handler.removeMessages(MSG_PUSH_EVENT, key);
        }
        // 如果事件已经过期，则移除
        if (pushEvent.isOutOfDate()) {
            // An expired event is dropped from the map and cache instead of being scheduled.
            removeEvent(String.valueOf(pushEvent.getEventId()));
        } else {
            Message message = handler.obtainMessage(MSG_PUSH_EVENT, key);
            handler.sendMessageDelayed(message, pushEvent.getCurrentDelayTime());
        }
    }

    public void showNotification(Context context, String tag, String channelId, int id, String title, String content) {
        // notificationManager is set in onCreate; if getSystemService returned null there, nothing
        // is shown.
        if (notificationManager == null) {
            return;
        }

        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Tapping opens the package's launch activity; with request code 0 and
        // FLAG_UPDATE_CURRENT, all these notifications share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,
                launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = 0;
        int color = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            // metaData is null when the manifest declares none.
            if (metaData != null && metaData.containsKey(DEFAULT_ICON_KEY)) {
                // Icon and color are resource ids; 0 means the manifest set none.
                icon = metaData.getInt(DEFAULT_ICON_KEY, 0);
            }
            if (metaData != null && metaData.containsKey(DEFAULT_COLOR_KEY)) {
                color = metaData.getInt(DEFAULT_COLOR_KEY, 0);
            }
            // The manifest channel is used only when the caller passed no channel.
            if (TextUtils.isEmpty(channelId) && metaData != null && metaData.containsKey(DEFAULT_CHANNEL_KEY)) {
                channelId = metaData.getString(DEFAULT_CHANNEL_KEY, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("Get application meta data white exception: " + e.getLocalizedMessage());
        }
        if (icon == 0) {
            // Falls back to the application's own icon.
            icon = context.getApplicationInfo().icon;
        }
        if (TextUtils.isEmpty(channelId)) {
            // Example: an empty channelId and no manifest channel give "Default", which on Android
            // O and later is created below with that id as its name.
            channelId = "Default";
        }

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelId,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true);
        if (color != 0) {
            // color holds a color resource id and is resolved to an ARGB value here.
            builder.setColor(context.getResources().getColor(color));
        }
        // tag and id identify the notification; a later notify with the same pair replaces it.
        notificationManager.notify(tag, id, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before loadCache, which returns early when it is null.
        this.spHelper = SPHelper.newInstance(this, SP_NAME);
        String channelId = "";

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey(DEFAULT_CHANNEL_KEY)) {
                channelId = metaData.getString(DEFAULT_CHANNEL_KEY, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("Get application meta data white exception: " + e.getLocalizedMessage());
        }

        if (TextUtils.isEmpty(channelId)) {
            channelId = "Default";
        }

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the manifest channel, or "Default", is created up front if it does
            // not exist yet.
            notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelId,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Order matters: preferences and the notification manager are ready first, then the cache
        // fills the map, then each cached event is scheduled and expired ones are dropped.
        loadCache();
        scheduleAllEvents();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void scheduleAllEvents() {
        // Iterates a copy because scheduleEvent can remove expired entries from pushEvents, which
        // would break iteration of the map itself.
        Map<String, RSPushEvent> copy = new HashMap<>(pushEvents);
        for (Map.Entry<String, RSPushEvent> entry : copy.entrySet()) {
            scheduleEvent(entry.getValue());
        }
    }

    public void addEvent(int eventId, String channelId, String title, String message, int delayTime, boolean showRunOnForeground) {
        // An event with an existing id replaces the old one, and scheduleEvent drops the old
        // pending message.
        RSPushEvent pushEvent = new RSPushEvent(eventId, channelId, title, message, delayTime, showRunOnForeground);
        saveEvent(pushEvent);
    }

    public void cancelEvent(int eventId) {
        if (notificationManager != null) {
            // Cancels an already shown notification with this id and no tag, then drops the
            // pending event.
            notificationManager.cancel(eventId);
        }
        removeEvent(String.valueOf(eventId));
    }

    private void saveEvent(RSPushEvent pushEvent) {
        synchronized (pushEvents) {
            pushEvents.put(String.valueOf(pushEvent.getEventId()), pushEvent);
            if (spHelper != null) {
                // The whole map is rewritten to the cache on every change.
                spHelper.put(CACHE_DATA_KEY, new Gson().toJson(pushEvents));
            }
        }
        // Scheduling happens outside the lock, after the cache is written.
        scheduleEvent(pushEvent);
    }

    private void removeEvent(String key) {
        // Interned so it is the same object that scheduleEvent stored as obj, since the handler
        // matches obj by identity.
        if (handler.hasMessages(MSG_PUSH_EVENT, key.intern())) {
            handler.removeMessages(MSG_PUSH_EVENT, key.intern());
        }
        synchronized (pushEvents) {
            pushEvents.remove(key);
            if (spHelper != null) {
                spHelper.put(CACHE_DATA_KEY, new Gson().toJson(pushEvents));
            }
        }
    }

    private void loadCache() {
        if (spHelper == null) {
            return;
        }
        String json = spHelper.getString(CACHE_DATA_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Type type = new TypeToken<Map<String, RSPushEvent>>(){}.getType();
        Map<String, RSPushEvent> data = new Gson().fromJson(json, type);
        synchronized (pushEvents) {
            // Stored events are merged into the map; scheduling is left to the caller.
            pushEvents.putAll(data);
        }
    }
}
