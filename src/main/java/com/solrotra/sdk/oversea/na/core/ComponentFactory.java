/*
 * Turns registry entries into live component objects. LorverenSdkCore returns a ComponentInfo,
 * whose value is loaded as a class and built with its no-argument constructor, even a private one.
 * The result is cached per ComponentInfo under a lock, so concurrent callers share one instance.
 */
package com.solrotra.sdk.oversea.na.core;

import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 渠道组件工厂：按 (渠道, 模块) 在 LorverenSdkCore 的组件注册表中查找 ComponentInfo，
 * 以 ComponentInfo.value 作为实现类全名反射创建实例。
 * 每个已注册组件只创建一个实例，三个方法返回的是同一个实例；
 * 注册表重新加载（如 dispose 后重新初始化）后会创建新的实例。未注册或创建失败时返回 null。
 */
public class ComponentFactory {

    // <组件信息, 组件实例>，ComponentInfo 按对象本身区分
    private static final Map<ComponentInfo, Object> instances = new WeakHashMap<>();

    /**
     * 获取渠道组件（USER/PAY/SHARE/TRACK 等模块使用）
     */
    public static Object createComponent(String channel, String module) {
        return getComponentInstance(channel, module);
    }

    /**
     * 获取渠道组件
     */
    public static Object getComponent(String channel, String module) {
        return getComponentInstance(channel, module);
    }

    /**
     * 获取渠道组件实例，同一个已注册组件总是返回同一个实例
     */
    public static Object getComponentInstance(String channel, String module) {
        ComponentInfo info = LorverenSdkCore.getInstance().getComponent(channel, module);
        // An entry with a null or empty class name is treated the same as an unregistered one.
        if (info == null || TextUtils.isEmpty(info.getValue())) {
            return null;
        }
        synchronized (instances) {
            Object instance = instances.get(info);
            if (instance == null) {
                instance = newInstance(info.getValue());
                // Failed creations are not cached, so every later call retries the reflection and
                // logs the error again.
                if (instance != null) {
                    instances.put(info, instance);
                }
            }
            return instance;
        }
    }

    private static Object newInstance(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception | LinkageError e) {
            LogUtils.e("rs_sdk_na", "Create component '" + className + "' error: " + e);
            return null;
        }
    }
}
