/*
 * Holds a single int queue flag from the init data; this class applies no rule to its value.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

/**
 * 游戏排队配置，open_state 为 1 时开启
 */
public class GameQueueUpConfig {

    private int open_state;

    public int getOpen_state() {
        return open_state;
    }

    public void setOpen_state(int open_state) {
        this.open_state = open_state;
    }
}
