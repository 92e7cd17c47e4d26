/*
 * View contract that receives its presenter through setPresenter.
 */
package com.solrotra.sdk.oversea.na.framework.mvp.view;

/**
 * MVP View 基类
 *
 * @param <P> 对应的 Presenter 类型
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
