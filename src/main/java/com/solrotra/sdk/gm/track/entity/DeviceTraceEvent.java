/*
 * Adds an int step to the shared trace fields. Its Builder sets step on the event it wraps and
 * returns that same event from build, with step 0 if never set.
 */
package com.solrotra.sdk.gm.track.entity;

/**
 * 设备/启动流程监控事件，step 为游戏上报的流程步骤
 */
public class DeviceTraceEvent extends TraceEvent {
    private int step;

    public int getStep() {
        return step;
    }

    public static class Builder extends TraceEvent.Builder<DeviceTraceEvent, Builder> {
        public Builder() {
            super(new DeviceTraceEvent());
        }

        public Builder setStep(int step) {
            event.step = step;
            return this;
        }
    }
}
