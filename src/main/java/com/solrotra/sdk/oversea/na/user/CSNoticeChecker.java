/*
 * Polls the server for new customer-service notices every ten minutes on the main looper and
 * tracks whether one is pending. startNoticeCheck arms polling and runs a query. Each answered
 * query schedules a MSG_CHECK message, and handling that message runs the next query, so the chain
 * lasts only while stopped is false and the user is logged in. A 200 answer sets the pending flag,
 * tells observers on the UI thread and fires a global SDK_NEW_MESSAGE callback. clearNotice and
 * clearNewMsgState reset the flag.
 */
package com.solrotra.sdk.oversea.na.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.framework.observer.BaseObservable;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import java.util.HashMap;
import java.util.Map;

public class CSNoticeChecker extends BaseObservable<CSNoticeObserver> implements Handler.Callback {
    private static final int MSG_CHECK = 1;
    /**
     * Bound to the main looper with this class as its callback, so MSG_CHECK runs queryNewMsg on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private boolean requesting = false;
    private boolean hasNewMsg = false;
    private boolean stopped = true;

    private final Map<String, Boolean> flags = new HashMap<>();

    public boolean hasNewMessage() {
        return hasNewMsg;
    }

    /**
     * Only sets the flag. A pending MSG_CHECK still fires, but queryNewMsg then returns without
     * rescheduling, which ends the polling chain.
     */
    public void stopChecks() {
        stopped = true;
    }

    public void clearNewMsgState() {
        // Dropping the pending check ends polling until startNoticeCheck runs again, since only a
        // query result schedules the next one.
        if (handler.hasMessages(MSG_CHECK)) {
            handler.removeMessages(MSG_CHECK);
        }
        hasNewMsg = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK:
                queryNewMsg();
                return true;
            default:
                return false;
        }
    }

    public void setHasNewMsg() {
        hasNewMsg = true;
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                notifyObservers(true);
            }
        });
        InternalAPI.globalCallback(StatusCode.SDK_NEW_MESSAGE, "Has new message.", null);
    }

    public void startNoticeCheck(boolean force) {
        // Until core init has succeeded this does nothing, and stopped is left unchanged.
        if (!LorverenSdkCore.getInstance().isInitSuccess()) {
            return;
        }
        stopped = false;
        //是否重复执行,如果消息队列中有CHECK消息且force为false,则不执行
        if (!force && handler.hasMessages(MSG_CHECK)) {
            return;
        }
        queryNewMsg();
    }

    private void notifyObservers(boolean hasNewMsg) {
        synchronized (observers) {
            // Walking from the end lets an observer remove itself during its callback without the
            // loop skipping the others.
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onNoticeStateUpdate(hasNewMsg);
            }
        }
    }

    private void queryNewMsg() {
        if (stopped) {//已经停止了
            return;
        }
        if (!LorverenSdkUser.getInstance().hadLogin()) {//未登录
            return;
        }
        // Stops overlapping requests, so a forced start during a query does not send a second one.
        if (requesting) {//正在查询中
            return;
        }
        requesting = true;
        //查询是否有新消息,返回200时标记有新消息,之后重新安排下一次查询
        UserApiUtils.getCsNoticeNum(new LorverenCallback() {
            @Override
            public void onResult(LorverenResult result) {
                requesting = false;
                if (200 == result.code) {
                    setHasNewMsg();
                }
                if (handler.hasMessages(MSG_CHECK)) {
                    handler.removeMessages(MSG_CHECK);
                }
                //600000毫秒->10分钟
                handler.sendEmptyMessageDelayed(MSG_CHECK, 60 * 10 * 1000L);
            }
        });
    }

    public void clearNotice() {
        hasNewMsg = false;
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                notifyObservers(false);
            }
        });
    }

}
