/*
 * Adds nothing to the base fields; the public no-argument constructor lets it be created directly.
 */
package com.solrotra.sdk.oversea.na.track.entity;

/**
 * 用户行为事件属性，只有基类中的公共字段
 */
public class ActionEventProperties extends BaseEventProperties {
    public ActionEventProperties() {
    }
}
