/*
 * Adds a role-flow step number to the shared trace fields. It is filled through its Builder's
 * setStep, and the step reads 0 when never set.
 */
package com.solrotra.sdk.gm.track.entity;

/**
 * 角色流程监控事件，step 为角色流程步骤
 */
public class RoleTraceEvent extends TraceEvent {
    private int step;

    public int getStep() {
        return step;
    }

    public static class Builder extends TraceEvent.Builder<RoleTraceEvent, Builder> {
        public Builder() {
            super(new RoleTraceEvent());
        }

        public Builder setStep(int step) {
            event.step = step;
            return this;
        }
    }
}
