/*
 * Presenter lifecycle contract: start work in subscribe, release in unSubscribe.
 */
package com.solrotra.sdk.oversea.na.framework.mvp.presenter;

/**
 * MVP Presenter 基类：subscribe 开始工作，unSubscribe 在界面销毁时释放资源
 */
public interface BasePresenter {

    void subscribe();

    void unSubscribe();
}
