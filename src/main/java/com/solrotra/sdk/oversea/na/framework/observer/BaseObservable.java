/*
 * Keeps a lock-guarded list of observers that never holds null or duplicate entries; subclasses
 * notify them by iterating under the same lock.
 */
package com.solrotra.sdk.oversea.na.framework.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 被观察者基类。子类遍历 observers 时需 synchronized (observers)。
 *
 * @param <T> 观察者类型
 */
public class BaseObservable<T> {

    /**
     * The list is its own monitor, so the contains-then-add in registerObserver is atomic and two
     * threads can't add the same observer twice.
     */
    protected final List<T> observers = new ArrayList<>();

    /**
     * 注册观察者，null 或已注册的观察者被忽略
     */
    public void registerObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void unregisterObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public boolean containsObserver(T observer) {
        synchronized (observers) {
            return observers.contains(observer);
        }
    }

    public void unregisterAll() {
        synchronized (observers) {
            observers.clear();
        }
    }
}
