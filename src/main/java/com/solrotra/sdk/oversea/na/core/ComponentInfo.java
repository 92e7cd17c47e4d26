/*
 * Mutable holder for one component's module, channel, value and description, read and written only
 * through plain accessors. All four fields start as null until their setters run.
 */
package com.solrotra.sdk.oversea.na.core;

/**
 * 组件信息：模块、渠道、值与描述
 */
public final class ComponentInfo {

    private String module;

    private String channel;

    private String value;

    private String desc;

    public String getChannel() {
        return channel;
    }

    public String getDesc() {
        return desc;
    }

    public String getModule() {
        return module;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Labels the output "RSComponent", and a null field prints as the text null inside its
        // quotes.
        return "RSComponent{" +
                "module='" + module + '\'' +
                ", channel='" + channel + '\'' +
                ", value='" + value + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
