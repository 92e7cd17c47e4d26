/*
 * Static entry point for a tracking SDK. initialize sets up the SdkInitializer singleton, either
 * from a bundled assets config file plus a report URL or from a ready InitConfig. traceEvent then
 * turns device, role or error events into protobuf messages, prefixes and encodes the bytes, and
 * queues them on the EventDispatcher singleton. traceEvent depends on initialize having marked the
 * initializer as initialized; before that it only logs an error and drops the event.
 * getSdkDeviceId reads a stored device id from AppInfoStore.
 */
package com.solrotra.sdk.gm.track;

import android.content.Context;

import com.solrotra.sdk.gm.track.device.DeviceUtils2;
import com.solrotra.sdk.gm.track.dispatch.EventDispatcher;
import com.solrotra.sdk.gm.track.entity.DeviceTraceEvent;
import com.solrotra.sdk.gm.track.entity.ErrorTraceEvent;
import com.solrotra.sdk.gm.track.entity.InitConfig;
import com.solrotra.sdk.gm.track.entity.RoleTraceEvent;
import com.solrotra.sdk.gm.track.entity.TraceEvent;
import com.solrotra.sdk.gm.track.event.RSEvent;
import com.solrotra.sdk.gm.track.protobuf.CommonTrace;
import com.solrotra.sdk.gm.track.protobuf.DeviceTrace;
import com.solrotra.sdk.gm.track.protobuf.ErrorTrace;
import com.solrotra.sdk.gm.track.protobuf.RoleTrace;
import com.solrotra.sdk.gm.track.util.HashUtils;
import com.solrotra.sdk.gm.track.util.TraceLogger;

import java.io.IOException;
import java.util.Properties;

/**
 * Holds only static methods; the private constructor blocks instances.
 */
public class LorverenGMTrack {

    /**
     * Loads cch_id, app_id, app_key and Debug_Switch from the assets file and builds an InitConfig
     * with the given report URL. Debug_Switch defaults to false when absent, and any other missing
     * key reaches the builder as null.
     */
    public static void initialize(Context context, String dataReportUrl, RSCallback<String> callback) {
        SdkInitializer instance = SdkInitializer.getInstance();
        try {
            // Read the channel and app settings from the SDK config bundled in assets
            Properties properties = new Properties();
            properties.load(context.getResources().getAssets().open("rsdk/lorveren_na_config.ini"));
            String cchId = properties.getProperty("cch_id");
            String appId = properties.getProperty("app_id");
            String appKey = properties.getProperty("app_key");
            boolean debug = Boolean.parseBoolean(properties.getProperty("Debug_Switch", "false"));
            instance.init(context,
                    new InitConfig.Builder().setAppId(appId).setCchId(cchId).setAppKey(appKey)
                    .setDebug(debug).setTrackUrl(dataReportUrl).build(), callback);
        } catch (IOException e) {
            // An unreadable or absent config file surfaces as IllegalStateException instead of
            // IOException, so callers handle no checked exception.
            throw new IllegalStateException("Config file 'rsdk/lorveren_na_config.ini' not found, You can use this initialize interface only when you already integration Lorveren Game SDK");
        }
    }

    /**
     * Variant for apps without the bundled config: the caller supplies every setting, and the
     * callback goes straight to the initializer.
     */
    public static void initialize(Context context, InitConfig initConfig, RSCallback<String> callback) {
        SdkInitializer.getInstance().init(context, initConfig, callback);
    }

    /**
     * 监控事件上报
     */
    public static void traceEvent(Context context, TraceEvent event) {
        SdkInitializer instance = SdkInitializer.getInstance();
        // Events sent before initialize has set the flag are logged and dropped, not queued, so
        // early events are lost.
        if (!instance.initialized) {
            TraceLogger.e("Trace Event error: SDK not initialize!!!!!!!");
            return;
        }

        // Subclass checks pick the protobuf message, and each branch adds the shared CommonInfo
        // built by the initializer. Any other event type throws, and a null event reaches the last
        // branch and fails with NullPointerException on getClass.
        if (event instanceof DeviceTraceEvent) {
            DeviceTraceEvent deviceEvent = (DeviceTraceEvent) event;
            CommonTrace.CommonInfo commonInfo = instance.buildCommonInfo(deviceEvent);
            DeviceTrace.DeviceError device = DeviceTrace.DeviceError.newBuilder()
                    .setCommonInfo(commonInfo)
                    .setStep(deviceEvent.getStep())
                    .build();
            byte[] bytes = device.toByteArray();

            RSEvent.Builder builder = new RSEvent.Builder();
            builder.name = "DeviceTrace";
            // The bytes of "01" are combined with the serialized message, and HashUtils encodes
            // the result into the event data; all three branches use this same layout.
            builder.data = HashUtils.encode(DeviceUtils2.combine("01".getBytes(), bytes));
            RSEvent rsEvent = builder.build();
            EventDispatcher.getInstance().addEvent(rsEvent, true);

        } else if (event instanceof RoleTraceEvent) {
            RoleTraceEvent roleEvent = (RoleTraceEvent) event;
            CommonTrace.CommonInfo commonInfo = instance.buildCommonInfo(roleEvent);
            RoleTrace.RoleEror rError = RoleTrace.RoleEror.newBuilder()
                    .setCommonInfo(commonInfo)
                    .setStep(roleEvent.getStep())
                    .build();
            byte[] bytes = rError.toByteArray();

            RSEvent.Builder builder = new RSEvent.Builder();
            builder.name = "RoleTrace";
            builder.data = HashUtils.encode(DeviceUtils2.combine("01".getBytes(), bytes));
            RSEvent rsEvent = builder.build();
            EventDispatcher.getInstance().addEvent(rsEvent, true);

        } else if (event instanceof ErrorTraceEvent) {
            ErrorTraceEvent errorEvent = (ErrorTraceEvent) event;
            CommonTrace.CommonInfo commonInfo = instance.buildCommonInfo(errorEvent);
            // The error type is sent as its enum constant name, so a null error type fails here
            // with NullPointerException.
            ErrorTrace.EventError.Builder ebuilder = ErrorTrace.EventError.newBuilder()
                    .setCommonInfo(commonInfo)
                    .setSceneId(errorEvent.getSceneId())
                    .setScene(errorEvent.getSceneName())
                    .setSubSceneId(errorEvent.getSubSceneId())
                    .setSubScene(errorEvent.getSubSceneName())
                    .setErrType(errorEvent.getErrorType().name())
                    .setErrMessage(errorEvent.getErrorMessage())
                    .setErrTrace(errorEvent.getErrorTrace());

            ErrorTraceEvent.AlarmLevel alarmLevel = errorEvent.getAlarmLevel();
            // Alarm levels map by name onto the protobuf enum, for example ErrAlarmSms becomes
            // alarmType.ErrAlarmSms. A null level, ErrNoAlarm, or any level not listed keeps the
            // ErrNoAlarm default.
            ErrorTrace.alarmType type = ErrorTrace.alarmType.ErrNoAlarm;
            if (alarmLevel != null && ErrorTraceEvent.AlarmLevel.ErrNoAlarm != alarmLevel) {
                if (ErrorTraceEvent.AlarmLevel.ErrAlarmRatio == alarmLevel) {
                    type = ErrorTrace.alarmType.ErrAlarmRatio;
                } else if (ErrorTraceEvent.AlarmLevel.ErrAlarmCompare == alarmLevel) {
                    type = ErrorTrace.alarmType.ErrAlarmCompare;
                } else if (ErrorTraceEvent.AlarmLevel.ErrAlarmEmail == alarmLevel) {
                    type = ErrorTrace.alarmType.ErrAlarmEmail;
                } else if (ErrorTraceEvent.AlarmLevel.ErrAlarmSms == alarmLevel) {
                    type = ErrorTrace.alarmType.ErrAlarmSms;
                } else if (ErrorTraceEvent.AlarmLevel.ErrAlarmPhone == alarmLevel) {
                    type = ErrorTrace.alarmType.ErrAlarmPhone;
                }
            }
            ErrorTrace.EventError error = ebuilder.setAlarmLevel(type)
                    .setErrTag(errorEvent.getErrorTag())
                    .setErrCode(errorEvent.getErrorCode())
                    .build();
            byte[] bytes = error.toByteArray();
            RSEvent.Builder builder = new RSEvent.Builder();
            builder.name = "ErrorTrace";
            builder.data = HashUtils.encode(DeviceUtils2.combine("01".getBytes(), bytes));
            RSEvent rsEvent = builder.build();
            EventDispatcher.getInstance().addEvent(rsEvent, true);
        } else {
            throw new IllegalStateException("Unsupported event type: " + event.getClass().getSimpleName());
        }
    }

    /**
     * 获取SDK的设备唯一标识Did
     */
    public static String getSdkDeviceId() {
        // null is passed as the fallback value for a missing deviceId entry.
        return AppInfoStore.instance.getString("deviceId", null);
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private LorverenGMTrack() {
    }
}
