/*
 * Singleton facade for push features with two paths: local scheduled notifications go through a
 * bound RSPushService, while LiveOps calls go to the RSAbsPush component that ComponentFactory
 * returns for LIVEOPS/PUSH, and do nothing when it returns null. init stores the application
 * context and starts binding. Calls that arrive before the service connects are queued as
 * Runnables and replayed in order from onServiceConnected. On disconnect the binding state is
 * cleared and binding is requested again. reportFirebaseToken starts a token request whose
 * callbacks call it again with a higher attempt count.
 */
package com.solrotra.sdk.oversea.na.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.ArrayList;
import java.util.List;

public class LorverenSdkPush {
    private static volatile LorverenSdkPush instance;

    private Context appContext;
    private RSPushService pushService = null;   // 绑定的常规 Push 服务
    private boolean isBound = false;            // 是否已绑定常规推送服务
    private final List<Runnable> pendingCalls = new ArrayList<>();  // 绑定前的调用，绑定后补发

    private LorverenSdkPush() {}


    /**
     * Creates the instance under the class lock on first use; every later call still takes the
     * lock before returning it.
     */
    public static LorverenSdkPush getInstance() {
        synchronized(LorverenSdkPush.class) {
            if (instance == null) {
                instance = new LorverenSdkPush();
            }
        }
        return instance;
    }

    /**
     * 启用或停用 Push 服务
     * */
    public void enableService(Context context, boolean enable) {
        // Looked up on every call. The result is cast to RSAbsPush, so the registered component
        // must extend it.
        RSAbsPush service = (RSAbsPush) ComponentFactory.getComponent("LIVEOPS", "PUSH");
        if (service != null) {
            service.enableLiveOpsService(context, enable);
        }
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so later binds and unbinds do
        // not depend on an Activity's lifetime.
        appContext = context.getApplicationContext();
        bindPushService();
    }

    public void setNormalClientPushEvent(int eventId, String channelId, String title, String msg, int delayTime, boolean showRunOnForeground) {
        // Until the service is bound, the call starts binding and is kept, to be made again once
        // the service connects. Calling it before init fails because appContext is null.
        if (!isBound || pushService == null) {
            // 如果没有绑定，尝试直接绑定服务
            addPendingCall(() -> setNormalClientPushEvent(eventId, channelId, title, msg, delayTime, showRunOnForeground));
            Intent intent = new Intent(appContext, RSPushService.class);
            // Each unbound call sends another bindService request, so several calls made before
            // the connection each bind once more.
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try {
            // Exceptions from the service are swallowed, so a failed schedule is not reported to
            // the caller.
            pushService.addEvent(eventId, channelId, title, msg, delayTime, showRunOnForeground);
        } catch (Exception ignored) {
        }
    }



    /**
     * Same rule as setNormalClientPushEvent: before the service is bound, the cancel waits for it.
     */
    public void cancelNormalClientPushEvent(int eventId) {
        if (!isBound || pushService == null) {
            // 如果没有绑定，尝试直接绑定服务
            addPendingCall(() -> cancelNormalClientPushEvent(eventId));
            Intent intent = new Intent(this.appContext, RSPushService.class);
            appContext.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        // Not wrapped in try, unlike the add and show paths, so exceptions from the service reach
        // the caller.
        pushService.cancelEvent(eventId);
    }


    /**
     * Unlike the other entry points, this one sets appContext from the argument, so it works
     * without init. The notification still waits until bound.
     */
    public void showNotification(Context context, String tag, String channelId, int id, String title, String msg) {
        if (!isBound || pushService == null) {
            // 如果没有绑定，尝试直接绑定服务
            this.appContext = context.getApplicationContext();
            addPendingCall(() -> showNotification(context, tag, channelId, id, title, msg));
            Intent intent = new Intent(appContext, RSPushService.class);
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try {
            // Passes the caller's context, not appContext, so the launch intent and manifest
            // metadata are read through it.
            pushService.showNotification(context, tag, channelId, id, title, msg);
        } catch (Exception ignored) {
        }
    }


    public void setTargetUserDate(Context context, String roleKey, String roleTierValue) {
        RSAbsPush service = (RSAbsPush) ComponentFactory.getComponent("LIVEOPS", "PUSH");
        if (service != null) {
            service.setLiveOpsTargetUserDate(context, roleKey, roleTierValue);
        }
    }

    public void setNotificationOption(Context context, int importance, int lockScreenVisibility) {
        RSAbsPush service = (RSAbsPush) ComponentFactory.getComponent("LIVEOPS", "PUSH");
        if (service != null) {
            service.setLiveOpsNotificationOption(context, importance, lockScreenVisibility);
        }
    }

    public void setLiveOpsNormalClientPushEvent(Context context, int time, String msg, int eventId, boolean show) {
        RSAbsPush service = (RSAbsPush) ComponentFactory.getComponent("LIVEOPS", "PUSH");
        if (service != null) {
            service.setLiveOpsNormalClientPushEvent(context, time, msg, eventId, show);
        }
    }

    public void requestPopupResources(Context context, LorverenCallback lorverenCallback) {
        RSAbsPush service = (RSAbsPush) ComponentFactory.getComponent("LIVEOPS", "PUSH");
        if (service != null) {
            service.requestLiveOpsPopupResources(context, lorverenCallback);
        }
    }

    // private methods
    private void addPendingCall(Runnable call) {
        // Locked because onServiceConnected copies and clears the list under the same monitor.
        synchronized (pendingCalls) {
            pendingCalls.add(call);
        }
    }

    private void bindPushService() {
        // Checks only pushService, not isBound, so a call made while a bind is still pending
        // issues another bind.
        if (pushService == null) {
            Intent intent = new Intent(appContext, RSPushService.class);
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void dispose() {
        // With no context, no bind was ever made, so there is nothing to unbind.
        if (appContext == null) {
            return;
        }
        try {
            if (isBound) {
                appContext.unbindService(serviceConnection);
            }
        } catch (Exception ignored) {}
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            try {
                // Set before the cast, so if the cast or getService throws, the catch sets it back
                // to false.
                isBound = true;

                // We've bound to RSPushService, cast the IBinder and get the RSPushService instance
                RSPushService.PushBinder binder = (RSPushService.PushBinder) service;
                pushService = binder.getService();
                List<Runnable> calls;
                synchronized (pendingCalls) {
                    // Copied and cleared under the lock, then run outside it. Each replayed
                    // Runnable calls the public method again, which now finds the service bound
                    // and goes straight to it.
                    calls = new ArrayList<>(pendingCalls);
                    pendingCalls.clear();
                }
                for (Runnable call : calls) {
                    call.run();
                }
            } catch (Exception e) {
                isBound = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called when the service's process stops unexpectedly; binding is requested again so
            // calls queued after this point are replayed on the next connection.
            isBound = false;
            pushService = null;
            bindPushService();
        }
    };

    public void reportFirebaseToken(Context context, RoleInfo roleInfo, int times) {
        // The callbacks pass times + 1 on each failure, so a first call with times 0 allows
        // attempts 0 through 3, four requests in all.
        if (times > 3) {
            // 重复3次以上，退出上传
            return;
        }
        if (!LorverenSdkUser.getInstance().hadLogin()) {
            // 未登录时退出上传
            return;
        }

        if (roleInfo == null) {
            // 未进入游戏时退出上传
            return;
        }

        // An empty token ends the attempt quietly, with no retry.
        String firebaseToken = SPHelper.newInstance(context, "rs_sdk_config")
                .getString("firebase_token", "");
        if (TextUtils.isEmpty(firebaseToken)) {
            return;
        }

        // Asynchronous. The callback carries context, role, token and attempt count, so it can
        // call this method again on failure.
        UserApiUtils.requestToken(new TokenUploadCallback(this, context, roleInfo, firebaseToken, times));
    }
}
