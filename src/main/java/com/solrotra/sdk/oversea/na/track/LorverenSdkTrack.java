/*
 * Records SDK analytics events by building parameter maps through TrackParams, wrapping them in
 * RSEvent or RSEventV2 and handing them to EventCache or EventCacheV2 for sending, while also
 * forwarding role and purchase events to every TRACK component that ComponentFactory can create. A
 * single instance, created lazily by getInstance and dropped again by dispose, holds the shared
 * state: the component map, the level list read from an asset, the stored role, the last-login
 * stamp read by a time-tick receiver, and the offset to server time. initialize must run before
 * roleCreate, roleEnterGame or roleUpgrade, since those call roleManager without a null check.
 * collectEnterGame arms the day-change check.
 */
package com.solrotra.sdk.oversea.na.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.ComponentInfo;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiRequester;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.HttpParamsUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.online.OnlineManager;
import com.solrotra.sdk.oversea.na.pay.LorverenSdkPay;
import com.solrotra.sdk.oversea.na.push.LorverenSdkPush;
import com.solrotra.sdk.oversea.na.track.cache.EventCache;
import com.solrotra.sdk.oversea.na.track.cache.EventCacheV2;
import com.solrotra.sdk.oversea.na.track.entity.ActionEventProperties;
import com.solrotra.sdk.oversea.na.track.entity.BaseEventProperties;
import com.solrotra.sdk.oversea.na.track.entity.ErrorAttachData;
import com.solrotra.sdk.oversea.na.track.entity.ErrorEventProperties;
import com.solrotra.sdk.oversea.na.track.entity.EventDeviceInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetReqInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventNetRespInfo;
import com.solrotra.sdk.oversea.na.track.entity.EventUserInfo;
import com.solrotra.sdk.oversea.na.track.entity.RSEvent;
import com.solrotra.sdk.oversea.na.track.entity.RSEventV2;
import com.solrotra.sdk.oversea.na.track.utils.TrackParams;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.RoleInfoHolder;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

public class LorverenSdkTrack extends RSAbsTrack implements Handler.Callback {

    private static final String LOG_TAG = "LorverenSdkTrack : ";
    /**
     * Role levels read from the asset by loadTrackedLevels; roleUpgrade fires an extra
     * "level_<level>" channel event only for levels listed here.
     */
    private final List<String> trackedLevels = new ArrayList<>();
    /**
     * Filled by initialize from the core's TRACK components and kept sorted by key, so
     * channelEventTracking and dispose reach the components in key order.
     */
    private final SortedMap<String, ComponentInfo> trackComponents = new TreeMap<>();
    private RoleInfoHolder roleManager;
    /**
     * Stays -1 until collectEnterGame registers the receiver; the receiver ignores every tick
     * while it is negative.
     */
    private long lastLoginMillis = -1;
    private boolean started = false;
    /**
     * Volatile and set to null by dispose, so the next getInstance call builds a fresh instance
     * with empty state.
     */
    private static volatile LorverenSdkTrack instance;
    /**
     * Bound to the main looper; DeviceCollectCallback posts its delayed retries here. Posted
     * Runnables run directly, so they never reach handleMessage.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper(), this);
    private static final int DEFAULT_TIMEOUT_MS = 40 * 1000;

    private LorverenSdkTrack() {}

    /**
     * Every call takes the class lock, not only the first, so creation and the read are both
     * serialized.
     */
    public static LorverenSdkTrack getInstance() {
        synchronized (LorverenSdkTrack.class) {
            if (instance == null) {
                instance = new LorverenSdkTrack();
            }
            return instance;
        }
    }

    /**
     * Returning false leaves any plain message to the Handler's own default handling; this
     * instance acts on none.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 其他渠道平台事件埋点
     * @param type
     */
    public void channelEventTracking(String type, Map<String, Object> values) {
        // Each call asks ComponentFactory for a component by key and module and always passes the
        // core's app context. values may be null, as in roleUpgrade's "level_" events.
        for (Map.Entry<String, ComponentInfo> entry : this.trackComponents.entrySet()) {
            RSAbsTrack component = (RSAbsTrack) ComponentFactory.createComponent(entry.getKey(), entry.getValue().getModule());
            if (component != null) {
                component.eventTracking(LorverenSdkCore.getInstance().getAppContext(), type, values);
            }
        }
    }

    /**
     * 设备采集
     *
     * @param context
     */
    public void collectDeviceInfo(Context context) {
        // Device parameters go to a primary and a secondary url; the event is queued in
        // EventCache, not sent at once.
        Map<String, Object> data = new HashMap<>();
        data.putAll(TrackParams.buildDeviceParams(context));
        RSEvent event = new RSEvent.Builder()
                .setTrackUrl(ApiUrl.API_DEVICE_COLLECT)
                .setTrackUrlSlaver(ApiUrl.API_DEVICE_COLLECT2)
                .addValues(data)
                .build();
        EventCache.getInstance().addEvent(event, true);
    }

    /**
     * 进入游戏上报
     */
    public void collectEnterGame() {
        // Without an app context nothing is queued and the receiver is not armed.
        Context context = LorverenSdkCore.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.putAll(TrackParams.buildTokenParams(context));
        RSEvent event = new RSEvent.Builder()
                .setTrackUrl(ApiUrl.API_ENTER_GAME)
                .addValues(data)
                .build();
        EventCache.getInstance().addEvent(event, true);

        // Registering for ACTION_TIME_TICK delivers a broadcast each minute. The stamp is set only
        // after registration succeeds, so a failed registration leaves the day check inactive on a
        // first call.
        try {
            context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            this.lastLoginMillis = System.currentTimeMillis();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void eventTracking(String eventName, Map<String, Object> values) {
        // Uses the core's app context, so it does nothing while that context is null.
        this.eventTracking(LorverenSdkCore.getInstance().getAppContext(), eventName, values);
    }

    @Deprecated
    @Override
    public void eventTracking(Context context, String eventName, Map<String, Object> values) {
        if (context == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>(TrackParams.buildRunParams(context, eventName));
        // All extra values are folded into one JSON string under "ext"; a null or empty map adds
        // no "ext" key.
        if (values != null && !values.isEmpty()) {
            Gson gson = new Gson();
            data.put("ext", gson.toJson(values));
        }
        RSEvent event = new RSEvent.Builder()
                .setTrackUrl(ApiUrl.API_RUN_LOG)
                .setTrackUrlSlaver(ApiUrl.API_RUN_LOG2)
                .addValues(data)
                .build();
        EventCache.getInstance().addEvent(event, true);
    }

    /**
     * The order matters: the level list and components come first, then the role holder, then both
     * caches, which receive the application context rather than the passed one.
     */
    public void initialize(Context context) {
        loadTrackedLevels(context);
        // Cleared before refilling, so calling initialize again replaces the components instead of
        // merging them.
        this.trackComponents.clear();
        this.trackComponents.putAll(LorverenSdkCore.getInstance().getComponentsByModule("TRACK"));
        for (Map.Entry<String, ComponentInfo> entry : this.trackComponents.entrySet()) {
            RSAbsTrack component = (RSAbsTrack) ComponentFactory.createComponent(entry.getKey(), entry.getValue().getModule());
            if (component != null) {
                component.init(context);
            }
        }
        this.roleManager = new RoleInfoHolder(context);
        EventCache.getInstance().init(context.getApplicationContext());
        EventCacheV2.getInstance().init(context.getApplicationContext());
    }

    @Override
    public void roleUpgrade(RoleInfo roleInfo) {
        // The channel event is sent first with the role fields from buildRoleParams. With a list
        // of "10" and "20" and a role level of "10", a second event "level_10" follows; matching
        // is plain string equality, so "010" would not match "10".
        channelEventTracking("Level_Up", buildRoleParams(roleInfo));
        if (!this.trackedLevels.isEmpty()) {
            String roleLevel = roleInfo.getRoleLevel();
            if (this.trackedLevels.contains(roleLevel)) {
                channelEventTracking("level_" + roleLevel, null);
            }
        }
        Context context = LorverenSdkCore.getInstance().getAppContext();
        // The server-side role action is queued only for a logged-in user, but the role is saved
        // and the components are notified in every case.
        if (LorverenSdkUser.getInstance().hadLogin() && context != null) {
            trackRoleAction(context, "up_level", roleInfo);
        }
        roleManager.saveRoleInfoWithLevelTime(roleInfo);
        // Unlike channelEventTracking, this loop re-reads the core's TRACK components and creates
        // each one by its channel name rather than by map key.
        for (Map.Entry<String, ComponentInfo> entry: LorverenSdkCore.getInstance().getComponentsByModule("TRACK").entrySet()) {
            RSAbsTrack component = (RSAbsTrack) ComponentFactory.createComponent(entry.getValue().getChannel(), "TRACK");
            if (component != null) {
                component.roleUpgrade(roleInfo);
            }
        }
    }

    @Override
    public void roleEnterGame(RoleInfo roleInfo) {
        // With a logged-in user, the role action is queued and the push token is reported; the
        // stored role, online state and pay module are updated either way.
        channelEventTracking("Enter_Game", buildRoleParams(roleInfo));
        Context context = LorverenSdkCore.getInstance().getAppContext();
        if (LorverenSdkUser.getInstance().hadLogin() && context != null) {
            trackRoleAction(context, "enter", roleInfo);
            LorverenSdkPush.getInstance().reportFirebaseToken(context.getApplicationContext(), roleInfo, 1);
        }
        roleManager.saveRoleInfoWithCreateTime(roleInfo);
        OnlineManager.getInstance().onRoleEnter();
        LorverenSdkPay.getInstance().onRoleEnterGame(roleInfo);
        for (Map.Entry<String, ComponentInfo> entry: LorverenSdkCore.getInstance().getComponentsByModule("TRACK").entrySet()) {
            RSAbsTrack component = (RSAbsTrack) ComponentFactory.createComponent(entry.getValue().getChannel(), "TRACK");
            if (component != null) {
                component.roleEnterGame(roleInfo);
            }
        }
    }

    @Override
    public void roleCreate(RoleInfo roleInfo) {
        channelEventTracking("Create_Role", buildRoleParams(roleInfo));
        Context context = LorverenSdkCore.getInstance().getAppContext();
        if (LorverenSdkUser.getInstance().hadLogin() && context != null) {
            trackRoleAction(context, "create", roleInfo);
        }
        // Uses plain saveRoleInfo, while enter and upgrade use the create-time and level-time
        // variants.
        roleManager.saveRoleInfo(roleInfo);
        for (Map.Entry<String, ComponentInfo> entry: LorverenSdkCore.getInstance().getComponentsByModule("TRACK").entrySet()) {
            RSAbsTrack component = (RSAbsTrack) ComponentFactory.createComponent(entry.getValue().getChannel(), "TRACK");
            if (component != null) {
                component.roleCreate(roleInfo);
            }
        }
    }

    /**
     * The role goes to TrackParams as its toString text together with the action name, and the
     * event has no secondary url.
     */
    private void trackRoleAction(Context context, String action, RoleInfo roleInfo) {
        Map<String, Object> data = new HashMap<>();
        data.putAll(TrackParams.buildRoleParams(context, action, roleInfo.toString()));
        RSEvent event = new RSEvent.Builder()
                .setTrackUrl(ApiUrl.API_ROLE_ACTION)
                .addValues(data)
                .build();
        EventCache.getInstance().addEvent(event, true);
    }

    /**
     * Clears the stored role only when initialize has created the holder; the online manager is
     * told in every case.
     */
    public void logout() {
        OnlineManager.getInstance().onLogout(true);
        if (roleManager != null) {
            roleManager.clearRoleInfo();
        }
    }

    /**
     * Returns null before initialize or after the holder has been cleared.
     */
    public RoleInfo getCurrentRoleInfo() {
        return roleManager == null ? null : roleManager.getRoleInfo();
    }

    /**
     * Reads the whole asset into one string, dropping the line breaks, and parses it as a JSON
     * array. If the asset is missing, the string stays empty, JSONArray throws and the list is
     * left empty.
     */
    private void loadTrackedLevels(Context context) {
        BufferedReader reader;
        InputStream in;
        StringBuilder json = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            in = assetManager.open(SDKConstants.REPORT_LEVEL_CONFIG);
            reader = new BufferedReader(new InputStreamReader(in));
            for (String line = ""; (line = reader.readLine()) != null;) {
                json.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared after reading, so a failed read still empties any list kept from an earlier
        // call.
        this.trackedLevels.clear();
        try {
            JSONArray jsonArray = new JSONArray(json.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString turns each element into a string, so a number 10 in the asset becomes
                // "10" and can match getRoleLevel.
                this.trackedLevels.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispose() {
        // Any exception from unregistering is swallowed, for example when collectEnterGame never
        // registered the receiver.
        if (this.timeTickReceiver != null) {
            try {
                Context context = LorverenSdkCore.getInstance().getAppContext();
                if (context != null) {
                    context.unregisterReceiver(this.timeTickReceiver);
                }
            } catch (Exception e) {}
        }
        EventCache.getInstance().onRelease();
        for (Map.Entry<String, ComponentInfo> entry : this.trackComponents.entrySet()) {
            RSAbsTrack component = (RSAbsTrack) ComponentFactory.createComponent(entry.getKey(), entry.getValue().getModule());
            if (component != null) {
                component.dispose();
            }
        }
        // Only the singleton reference is reset; the time-tick receiver was already unregistered
        // above.
        instance = null;
    }

    @Deprecated
    void retryCollectDevice(final Context context, final int times, final String url) {
        ApiRequester.getInstance().request(url, TrackParams.buildDeviceParams(context), new DeviceCollectCallback(this, times, context, url));
    }

    /**
     * Called by the time-tick receiver when the day changes; it queues the auth parameters to
     * API_TOW_DAY_LOGIN.
     */
    private void trackTwoDayLogin() {
        Context context = LorverenSdkCore.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.putAll(TrackParams.buildAuthParams(context));
        RSEvent event = new RSEvent.Builder()
                .setTrackUrl(ApiUrl.API_TOW_DAY_LOGIN)
                .addValues(data)
                .build();
        EventCache.getInstance().addEvent(event, true);
    }

    /**
     * Created together with the instance; as a static nested class the receiver reaches the
     * tracker only through getInstance.
     */
    private TimeTickReceiver timeTickReceiver = new TimeTickReceiver();

    private static final class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                // Ticks before collectEnterGame, or on a fresh instance after dispose, return
                // here.
                if (LorverenSdkTrack.getInstance().lastLoginMillis < 0) {
                    return;
                }
                if (LorverenSdkUser.getInstance().hadLogin()) {
                    // The days are compared by DAY_OF_YEAR in the default time zone. A stamp on
                    // day 100 and a tick on day 101 differ, so the event is reported and the stamp
                    // reset, which allows at most one report per day change. Day 365 against day 1
                    // also differs.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(LorverenSdkTrack.getInstance().lastLoginMillis);
                    int day1 = calendar.get(Calendar.DAY_OF_YEAR);
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int day2 = calendar.get(Calendar.DAY_OF_YEAR);
                    if ((day2 - day1) != 0) {
                        LorverenSdkTrack.getInstance().trackTwoDayLogin();
                        LorverenSdkTrack.getInstance().lastLoginMillis = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    /**
     * Keys used for the channel events Create_Role, Enter_Game and Level_Up.
     */
    private Map<String, Object> buildRoleParams(RoleInfo roleInfo) {
        Map<String, Object> data = new HashMap<>();
        data.put("role_ID", roleInfo.getRoleId());
        data.put("role_Name", roleInfo.getRoleName());
        data.put("role_Level", roleInfo.getRoleLevel());
        data.put("server_ID", roleInfo.getServerId());
        data.put("server_Name", roleInfo.getServerName());
        return data;
    }

    /**
     * 返回服务器的时间戳，单位s
     * @return
     */
    public long getTimeStamp() {
        // The server offset is used only when it exceeds 1000 ms either way. With an offset of
        // 5000 and a local time of 1,000,000 ms, the result is 1,005,000 / 1000 = 1005 s,
        // truncated by integer division.
        if (Math.abs(serverTimeOffset) > TIME_TOLERANCE_MS) {
            return (System.currentTimeMillis() + serverTimeOffset) / 1000;
        } else {
            return SDKUtils.getTimeStamp();
        }
    }

    /**
     * Server time minus local time in ms; it stays 0, which falls within the tolerance, until a
     * positive server time arrives.
     */
    private long serverTimeOffset = 0;

    public void setServerTimeMillis(long serverTime) {
        // 服务器时间与本地时间的差值
        if (serverTime > 0) {
            // With a server time of 10,000 and a local time of 7,000, the offset is 3,000. Zero or
            // negative inputs leave the old offset in place.
            this.serverTimeOffset = serverTime - System.currentTimeMillis();
            LogUtils.d(String.format(Locale.getDefault(), "Update time from server: %d, dt: %d", serverTime, this.serverTimeOffset));
        }
    }

    /**
     * Values for the RSEventV2 type field, telling action events from error events.
     */
    private static final String ACTION_TRACKING_TYPE = "action-tracking";
    private static final String ERROR_TYPE = "error";
    // 容许的误差时间
    private static final int TIME_TOLERANCE_MS = 1000;

    /**
     *
     * @param sceneId 用于标示具体的业务模块或者角色Id
     * @param subSceneId 用于标识Scene_id的子业务模块
     * @param actionId User点击和交互行为
     * @param message 附加消息
     *
     * */
    public void trackingAction(String sceneId, String subSceneId, String actionId, String message) {
        // Logs and drops the event while the core lacks a context, app id or cch id.
        Context context = LorverenSdkCore.getInstance().getAppContext();
        String appId = LorverenSdkCore.getInstance().getAppID();
        String cchId = LorverenSdkCore.getInstance().getCCHID();

        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(cchId)) {
            LogUtils.e("SDK 未初始化，必要参数未初始化（appContext, appId，cchId）");
            return;
        }

        BaseEventProperties properties = new ActionEventProperties();
        properties.setScene_id(sceneId);
        // An empty sub-scene falls back to the scene id, so child_scene_id is never left empty for
        // a non-empty scene.
        properties.setChild_scene_id(StringUtils.isEmpty(subSceneId) ? sceneId : subSceneId);
        properties.setAction_id(actionId);
        if (!StringUtils.isEmpty(message)) {
            properties.setMessage(message);
        }

        properties.setDevice_id(LorverenSdkCore.getInstance().getSDKDeviceId());
        properties.setDevice_info(EventDeviceInfo.getInstance(context).toJson());

        AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
        // User info is added only when both the account and its detail exist; otherwise the field
        // stays unset.
        if (accountInfo != null) {
            UserDetail userDetail = accountInfo.getUserDetail();
            if (userDetail != null) {
                // The role is null when initialize() never ran.
                properties.setUser_info(new EventUserInfo(userDetail, getCurrentRoleInfo()).toJson());
            }
        }

        // The server id comes from the stored role on its own path, so it can be set even without
        // user info.
        if (roleManager != null) {
            RoleInfo roleInfo = roleManager.getRoleInfo();
            if (roleInfo != null) {
                properties.setServer_id(roleInfo.getServerId());
            }
        }
        RSEventV2<BaseEventProperties> build = new RSEventV2.Builder<BaseEventProperties>()
                .setTrackUrl(ApiUrl.API_DATA_COLLECT_V2)
                .setSession_id(LorverenSdkCore.getInstance().getSessionId())
                .setCaller_ver(AppUtils.getAppVersionName(context))
                .setType(ACTION_TRACKING_TYPE)
                .setApp_id(appId)
                .setCch_id(cchId)
                .setProperties(properties)
                .build();

        // V2 events go to EventCacheV2 under API_DATA_COLLECT_V2 with session id, app version, app
        // id and cch id.
        EventCacheV2.getInstance().addEvent(build, true);
    }

    /**
     * 错误事件上报
     * @param sceneId
     * @param subSceneId
     * @param actionId
     * @param message
     * @param apiUri
     * @param reqInfo
     * @param respInfo
     */
    public void trackingError(String sceneId,
                              String subSceneId,
                              String actionId,
                              String message,
                              String eventType,
                              String apiUri,
                              EventNetReqInfo reqInfo,
                              EventNetRespInfo respInfo,
                              ErrorAttachData attachData) {
        Context context = LorverenSdkCore.getInstance().getAppContext();
        String appId = LorverenSdkCore.getInstance().getAppID();
        String cchId = LorverenSdkCore.getInstance().getCCHID();

        // Has the same precondition as trackingAction; the event is dropped while the core is not
        // initialized.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(cchId)) {
            LogUtils.e("SDK 未初始化，必要参数未初始化（appContext, appId，cchId）");
            return;
        }

        ErrorEventProperties properties = new ErrorEventProperties();
        // eventType becomes the category that separates kinds of error under the shared "error"
        // type.
        properties.setCategory(eventType);
        properties.setScene_id(sceneId);
        properties.setChild_scene_id(StringUtils.isEmpty(subSceneId) ? sceneId : subSceneId);
        properties.setAction_id(actionId);
        if (!StringUtils.isEmpty(message)) {
            properties.setMessage(message);
        }

        properties.setDevice_id(LorverenSdkCore.getInstance().getSDKDeviceId());
        properties.setDevice_info(EventDeviceInfo.getInstance(context).toJson());

        AccountInfo accountInfo = LorverenSdkUser.getInstance().getAccountInfo();
        if (accountInfo != null) {
            UserDetail userDetail = accountInfo.getUserDetail();
            if (userDetail != null) {
                // Same as in trackingAction: the role is null when initialize() never ran.
                properties.setUser_info(new EventUserInfo(userDetail, getCurrentRoleInfo()).toJson());
            }
        }
        if (roleManager != null) {
            RoleInfo roleInfo = roleManager.getRoleInfo();
            if (roleInfo != null) {
                properties.setServer_id(roleInfo.getServerId());
            }
        }
        // The url, request, response and attachment are each added only when present, so callers
        // may pass null for any of them.
        if (!TextUtils.isEmpty(apiUri)) {
            properties.setApi_uri(apiUri);
        }
        if (reqInfo != null) {
            properties.setNet_req(reqInfo.toJson());
        }
        if (respInfo != null) {
            properties.setNet_resp(respInfo.toJson());
        }
        if (attachData != null) {
            properties.setAttach_data(attachData.toJson());
        }

        RSEventV2<ErrorEventProperties> build = new RSEventV2.Builder<ErrorEventProperties>()
                .setTrackUrl(ApiUrl.API_DATA_COLLECT_V2)
                .setSession_id(LorverenSdkCore.getInstance().getSessionId())
                .setCaller_ver(AppUtils.getAppVersionName(context))
                .setType(ERROR_TYPE)
                .setApp_id(appId)
                .setCch_id(cchId)
                .setProperties(properties)
                .build();

        EventCacheV2.getInstance().addEvent(build, true);
    }

    public void trackSdkDot(String actionId) {
        // Sends an action under the fixed scene "sdkDot"; with a null sub-scene the child scene
        // also becomes "sdkDot", and no message is set.
        trackingAction("sdkDot", null, actionId, null);
    }

    @Override
    public String getAppsFlyerUID(Context context) {
        // Returns "" when the APPSFLYER track component is unsupported, cannot be created, or
        // reports a null or empty uid, so callers never get null.
        if (!LorverenSdkCore.getInstance().isComponentSupported("APPSFLYER", "TRACK")) {
            return "";
        }
        String uid = "";
        RSAbsTrack component = (RSAbsTrack) ComponentFactory.createComponent("APPSFLYER", "TRACK");
        if (component != null) {
            uid = component.getAppsFlyerUID(context);
        }
        return TextUtils.isEmpty(uid) ? "" : uid;
    }

    @Deprecated
    public void collectError(String traceTag, String errorMsg) {
        Context context = LorverenSdkCore.getInstance().getAppContext();
        String version = "-";
        if (context != null) {
            version = AppUtils.getAppVersionName(context);
        }
        // Prefixes the message with both versions, for example "[SDK v4.5.13 & App v-]：msg" when
        // there is no context.
        errorMsg = String.format("[SDK v%s & App v%s]：%s", "4.5.13", version, errorMsg);
        Map<String, Object> data = new HashMap<>();
        data.putAll(TrackParams.buildErrorParams(traceTag, errorMsg));
        RSEvent event = new RSEvent.Builder()
                .setTrackUrl(ApiUrl.API_ERROR_LOG)
                .addValues(data)
                .build();
        EventCache.getInstance().addEvent(event, true);
    }

    /**
     * Repackages an HTTP POST failure for trackingError: statusMsg becomes the message, errorType
     * the category, and requestUrl the api uri, with no attachment.
     */
    public void trackApiHttpPostError(String sceneId,
                                      String subSceneId,
                                      String actionId,
                                      String errorType,
                                      String requestUrl,
                                      HashMap<String , String> postParams,
                                      boolean hastManager,
                                      int timeoutMills,
                                      int repeatRequestCount,
                                      int statusCode,
                                      String statusMsg,
                                      String response) {
        EventNetReqInfo.Option options = new EventNetReqInfo.Option(timeoutMills, repeatRequestCount);
        // A null params map yields an empty body; otherwise the params pass through
        // HttpParamsUtils.buildParams with no leading map and the hastManager flag, then go to
        // JSON through Gson.
        String postData = postParams == null ? "" : new Gson().toJson(HttpParamsUtils.buildParams(null, postParams, hastManager));
        EventNetReqInfo reqInfo = EventNetReqInfo.NewHttpPostReqInfo(options, postData);
        EventNetRespInfo respInfo = new EventNetRespInfo(statusCode, response);
        trackingError(sceneId, subSceneId, actionId, statusMsg, errorType, requestUrl, reqInfo, respInfo, null);
    }

    public void trackingPurchase(String price, String currency) {
        // Sent only to the channel components as "rs_purchase"; an empty price or currency sends
        // nothing.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(currency)) return;
        Map<String, Object> map = new HashMap<>();
        map.put("rs_revenue", price);
        map.put("rs_currency", currency);
        channelEventTracking("rs_purchase", map);
    }
}
