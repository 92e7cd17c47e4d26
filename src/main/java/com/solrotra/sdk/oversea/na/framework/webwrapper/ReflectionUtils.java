/*
 * Calls methods by name through reflection and returns null instead of throwing. The short
 * invoke() form derives the parameter types from the arguments' runtime classes, mapping wrapper
 * classes to primitives, and looks the method up on the target's own class.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import java.lang.reflect.Method;

/**
 * 反射工具类
 *
 */
public class ReflectionUtils {
    /**
     * Method lookup matches parameter types exactly, so a Boolean argument must be searched as
     * boolean; e.g. Long becomes long, and every other class is returned unchanged.
     */
    public static Class<?> rawType(Class<?> clazz) {
        if (clazz.equals(Boolean.class)) {
            clazz = boolean.class;
        }
        if (clazz.equals(Integer.class)) {
            clazz = int.class;
        }
        if (clazz.equals(Float.class)) {
            clazz = float.class;
        }
        if (clazz.equals(Double.class)) {
            clazz = double.class;
        }
        if (clazz.equals(Short.class)) {
            clazz = short.class;
        }
        if (clazz.equals(Long.class)) {
            clazz = long.class;
        }
        if (clazz.equals(Byte.class)) {
            clazz = byte.class;
        }
        if (clazz.equals(Character.class)) {
            clazz = char.class;
        }

        return clazz;
    }

    /**
     * A null array gives null types, which getDeclaredMethod treats as no parameters; each element
     * must be non-null because its class is read.
     */
    private static Class<?>[] getTypeClass(Object[] targetContent) {
        Class<?>[] paramClass = null;
        if (targetContent != null) {
            paramClass = new Class<?>[targetContent.length];
            for (int i = 0, j = paramClass.length; i < j; i++) {
                paramClass[i] = rawType(targetContent[i].getClass());
            }
        }
        return paramClass;
    }

    public static Object invoke(Object target, String methodName, Object[] args) {
        // Only methods declared directly on the target's runtime class are found, not inherited
        // ones.
        return invoke(target, target.getClass(), methodName, getTypeClass(args), args);
    }

    /**
     * Returns null for any failure, including a missing method or an exception thrown by the
     * method, and also for void methods.
     */
    public static Object invoke(Object target, Class<?> clazz, String methodName, Class<?>[] paramClass, Object[] paramObjects) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, paramClass);
            method.setAccessible(true);
            return method.invoke(target, paramObjects);
        } catch (Throwable e) {
            return null;
        }
    }
}
