/*
 * Describes one error report: where it happened, scene and sub-scene, its classification and alarm
 * level, and its message, trace, tag and code. Values are set only through the nested Builder,
 * which changes the one instance it created. build therefore returns that object, and later setter
 * calls still change it. Unset ints read as 0, the type as PROGRAM_ERROR and the level as
 * ErrNoAlarm.
 */
package com.solrotra.sdk.gm.track.entity;

/**
 * 错误监控事件。字符串字段进入 protobuf (proto3 setter 不接受 null)，所以 getter 从不返回 null。
 */
public class ErrorTraceEvent extends TraceEvent {

    /**
     * 错误分类，上报时使用其 name()
     */
    public enum ErrorType {
        /**
         * Each constant's name() is the text sent, so renaming a constant changes the reported
         * value.
         */
        PROGRAM_ERROR,
        NET_REQ_ERROR,
        NET_REQ_TIMEOUT,
        RESPDATA_CODE_INVALID,
        RESPDATA_ERROR,
        PARAMETER_ERROR,
        LOAD_VIEW_ERROR,
        RESP_PLATFORM_ERROR
    }

    /**
     * 告警级别，与 ErrorTrace.alarmType 一一对应
     */
    public enum AlarmLevel {
        ErrNoAlarm,
        ErrAlarmRatio,
        ErrAlarmCompare,
        ErrAlarmEmail,
        ErrAlarmSms,
        ErrAlarmPhone
    }

    private int sceneId;
    private String sceneName;
    private int subSceneId;
    private String subSceneName;
    /**
     * This default stays when the builder never sets a type or passes null.
     */
    private ErrorType errorType = ErrorType.PROGRAM_ERROR;
    private String errorMessage;
    private String errorTrace;
    private AlarmLevel alarmLevel = AlarmLevel.ErrNoAlarm;
    private String errorTag;
    private int errorCode;

    /**
     * Applied at read time, so the stored fields may stay null while callers see "" instead.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return nonNull(sceneName);
    }

    public int getSubSceneId() {
        return subSceneId;
    }

    public String getSubSceneName() {
        return nonNull(subSceneName);
    }

    /**
     * Never null: the default stands and setErrorType ignores null.
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return nonNull(errorMessage);
    }

    public String getErrorTrace() {
        return nonNull(errorTrace);
    }

    public AlarmLevel getAlarmLevel() {
        // May return null, because setAlarmLevel stores null as given.
        return alarmLevel;
    }

    public String getErrorTag() {
        return nonNull(errorTag);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Each Builder wraps the fresh event made in its constructor, so two build calls on one
     * builder return the same instance.
     */
    public static class Builder extends TraceEvent.Builder<ErrorTraceEvent, Builder> {
        public Builder() {
            super(new ErrorTraceEvent());
        }

        public Builder setSceneId(int sceneId) {
            event.sceneId = sceneId;
            return this;
        }

        public Builder setSceneName(String sceneName) {
            event.sceneName = sceneName;
            return this;
        }

        public Builder setSubSceneId(int subSceneId) {
            event.subSceneId = subSceneId;
            return this;
        }

        public Builder setSubSceneName(String subSceneName) {
            event.subSceneName = subSceneName;
            return this;
        }

        /**
         * A null type keeps the default PROGRAM_ERROR, since the type's name() is sent.
         */
        public Builder setErrorType(ErrorType errorType) {
            if (errorType != null) {
                event.errorType = errorType;
            }
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            event.errorMessage = errorMessage;
            return this;
        }

        public Builder setErrorTrace(String errorTrace) {
            event.errorTrace = errorTrace;
            return this;
        }

        /**
         * Stores null as given, unlike setErrorType, so getAlarmLevel can return null after
         * setAlarmLevel(null).
         */
        public Builder setAlarmLevel(AlarmLevel alarmLevel) {
            event.alarmLevel = alarmLevel;
            return this;
        }

        public Builder setErrorTag(String errorTag) {
            event.errorTag = errorTag;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            event.errorCode = errorCode;
            return this;
        }
    }
}
