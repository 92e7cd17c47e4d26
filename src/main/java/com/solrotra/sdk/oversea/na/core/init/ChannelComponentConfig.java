/*
 * Holds one parsed channel file: the channel name, the version string (kept in the field named
 * module), and the components in a map sorted by module name. ChannelConfigParser fills it through
 * addComponent, and getDesc exposes it keyed by channel.
 */
package com.solrotra.sdk.oversea.na.core.init;

import com.solrotra.sdk.oversea.na.core.ComponentInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 一个渠道组件配置文件（assets/rsdk/rsdk_channel_config_*.xml）的解析结果
 */
public class ChannelComponentConfig {

    // 渠道名称，如 "GOOGLE"
    private final String channel;
    // 渠道模块版本号
    private final String module;
    // <模块名, 组件信息>
    private final SortedMap<String, ComponentInfo> components = new TreeMap<>();

    public ChannelComponentConfig(String channel, String module) {
        this.channel = channel;
        this.module = module;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * 渠道模块版本号
     */
    public String getModule() {
        return module;
    }

    void addComponent(ComponentInfo componentInfo) {
        // A second component with the same module replaces the first, so the last one in the file
        // wins.
        components.put(componentInfo.getModule(), componentInfo);
    }

    /**
     * @return 一个键值对<渠道名, <模块名, 组件信息>>
     */
    public Map<String, SortedMap<String, ComponentInfo>> getDesc() {
        Map<String, SortedMap<String, ComponentInfo>> desc = new HashMap<>();
        // The live map goes into the result, not a copy, so later addComponent calls show through
        // it.
        desc.put(channel, components);
        return desc;
    }

    @Override
    public String toString() {
        return "ChannelComponentConfig{" +
                "channel='" + channel + '\'' +
                ", module='" + module + '\'' +
                ", components=" + components +
                '}';
    }
}
