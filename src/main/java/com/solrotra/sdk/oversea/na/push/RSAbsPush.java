/*
 * Base type for the push component that LorverenSdkPush gets from ComponentFactory. init and
 * dispose must be implemented, while every other hook, including the LiveOps group, defaults to
 * doing nothing, so a subclass overrides only what it supports.
 */
package com.solrotra.sdk.oversea.na.push;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;

public abstract class RSAbsPush {
    public abstract void init(Activity activity);
    public abstract void dispose();
    public void setUserId(String userId) {}
    public void setNormalClientPushEvent(int eventId, String title,String message,int delayTime,boolean showRunOnForeground) {}
    public void cancelNormalClientPushEvent(int eventId) {};

    /******** LiveOps Definition *********
     * 如果接入 LiveOps 服务请继承以下方法
     **************************************/
    public void enableLiveOpsService(Context context, boolean enable) {}
    /**
     * LorverenSdkPush forwards its own setLiveOpsNormalClientPushEvent arguments here unchanged.
     */
    public void setLiveOpsNormalClientPushEvent(Context context, int time, String msg, int eventId, boolean show) {}
    public void requestLiveOpsPopupResources(Context context, LorverenCallback lorverenCallback) {}
    public void setLiveOpsNotificationIconStyle(Context context, String smallIcon, String largeIcon, int iconBgArgb) {}
    public void setLiveOpsNotificationOption(Context context, int importance, int lockScreenVisibility) {}
    public void setLiveOpsTargetUserDate(Context context, String userRoleKey, String userRoleTierValue) {}
}
