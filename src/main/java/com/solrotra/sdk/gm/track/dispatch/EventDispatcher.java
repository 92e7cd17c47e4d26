/*
 * Keeps tracked events in an in-memory map keyed by event id and mirrors each one into a database
 * on short-lived threads. Events are sent one at a time through two queues: events whose
 * getTimes() is zero go to sendQueue, and the rest go to resendQueue. The isSending and
 * isResending flags let only one task per queue run, and each task's result callback clears its
 * flag and pulls the next task. A main-looper Handler drives delayed work by message code,
 * including a 60-second refresh that requeues unexpired pending events and drops expired ones.
 */
package com.solrotra.sdk.gm.track.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.gm.track.AppInfoStore;
import com.solrotra.sdk.gm.track.RSCallback;
import com.solrotra.sdk.gm.track.entity.RSResult;
import com.solrotra.sdk.gm.track.event.RSEvent;
import com.solrotra.sdk.gm.track.event.room.EventCacheDB;
import com.solrotra.sdk.gm.track.dispatch.cache.CachedEvent;
import com.solrotra.sdk.gm.track.util.TraceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

public class EventDispatcher implements Handler.Callback {

    public static EventDispatcher instance;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public Context context;
    /**
     * Pending events by id, always locked on its own monitor before use; being a TreeMap,
     * refreshResendQueue walks it in id order.
     */
    public final SortedMap<String, RSEvent> events = new TreeMap<>();
    public final LinkedBlockingQueue<SendTask> sendQueue = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<SendTask> resendQueue = new LinkedBlockingQueue<>();
    /**
     * True while a task from the matching queue runs; only that task's result callback sets it
     * back to false.
     */
    public boolean isSending = false;
    public boolean isResending = false;
    public EventCacheDB cacheDB;
    public boolean paused = false;
    public boolean initialized = false;

    // 一周有效期
    private static final long PERIOD_TIME = 7 * 24 * 60 * 60 * 1000;

    /**
     * Delay between refreshResendQueue runs, posted as message 1.
     */
    private static final int PERIOD_RESEND_EVENT = 60 * 1000;

    public static EventDispatcher getInstance() {
        synchronized (EventDispatcher.class) {
            if (instance == null) {
                instance = new EventDispatcher();
            }
            return instance;
        }
    }

    /**
     * Gives the event a random UUID when it has none, stores it in memory at once and in the
     * database on a new thread (updating the row for that id if one exists, inserting otherwise).
     * When send is true it is then queued by getTimes(). Calling again with the same id replaces
     * both the map entry and the stored JSON.
     */
    public synchronized void addEvent(RSEvent event, boolean send) {
        String eventId = event.getEventId();
        if (TextUtils.isEmpty(eventId)) {
            eventId = UUID.randomUUID().toString();
            event.setEventId(eventId);
        }

        TraceLogger.log(String.format("Add event(%s) to cache..........", event.getEventId()));

        // The JSON is taken now, so the background write stores the event as it was at this call.
        final String json = new Gson().toJson(event);

        // 内存保存
        synchronized (events) {
            events.put(eventId, event);
        }
        // 持久化保存
        if (cacheDB != null) {
            final String id = eventId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<CachedEvent> cachedEvents = cacheDB.eventDao().queryByEventId(id);
                    if (cachedEvents.isEmpty()) {
                        cacheDB.eventDao().insert(new CachedEvent(id, json));
                    } else {
                        final CachedEvent cachedEvent = cachedEvents.get(0);
                        cachedEvent.content = json;
                        cacheDB.eventDao().update(cachedEvent);
                    }
                }
            }).start();
        }
        // 发送
        if (send) {
            if (event.getTimes() > 0) {
                enqueueResend(new SendTask(event));
            } else {
                SendTask task = new SendTask(event);
                synchronized (sendQueue) {
                    try {
                        TraceLogger.log("Add task to send task queue, eventId = "+task.event.getEventId());
                        sendQueue.put(task);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                sendNext();
            }
        }
    }

    /**
     * Drops the memory copy at once and deletes the row on a background thread; without cacheDB
     * only memory changes.
     */
    public synchronized void removeEvent(String eventId) {
        synchronized (events) {
            events.remove(eventId);
        }
        // 从缓存中删除
        if (cacheDB != null) {
            final String id = eventId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cacheDB.eventDao().deleteByEventId(id);
                }
            }).start();
        }
        TraceLogger.log("Remove from cache, eventId = " + eventId);
    }

    // 1: 刷新重发队列  2: 发送  3: 重发
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                refreshResendQueue();
                return true;
            case 2:
                sendNext();
                return true;
            case 3:
                sendNextResend();
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts at most one new-event task; while one is in flight it returns, and that task's
     * callback calls it again.
     */
    public final void sendNext() {
        if (isSending) {
            return;
        }
        AppInfoStore store = AppInfoStore.instance;
        boolean sdkReady;
        synchronized (store) {
            synchronized (store.values) {
                sdkReady = store.getBoolean("sdkReady", false);
            }
        }
        if (!sdkReady) {
            TraceLogger.log("SDK is not ready, will try again 3 seconds later");
            // The hasMessages check stops repeated calls from stacking several delayed retries.
            if (!handler.hasMessages(2)) {
                handler.sendEmptyMessageDelayed(2, 3000);
            }
            return;
        }
        synchronized (sendQueue) {
            if (!sendQueue.isEmpty()) {
                isSending = true;
                SendTask task = sendQueue.poll();
                new Thread(task).start();
            }
        }
    }

    public final void refreshResendQueue() {
        TraceLogger.log("Updating resend task queue....");
        // Rebuilds only when nothing is queued or running, so queued tasks are not duplicated;
        // events with getTimes() of zero are skipped.
        if (resendQueue.isEmpty() && !isResending) {
            List<RSEvent> cacheEvents;
            synchronized (events) {
                cacheEvents = new ArrayList<>(events.values());
            }
            // Iterates a copy because removeEvent changes events inside this loop.
            for (RSEvent event : cacheEvents) {
                if (isExpired(event.getCreateTime())) {
                    removeEvent(event.getEventId());
                } else {
                    if (event.getTimes() > 0) {
                        enqueueResend(new SendTask(event));
                    }
                }
            }
        }

        // 定期执行
        if (!handler.hasMessages(1)) {
            // Reposts itself, so once started the refresh repeats every 60 seconds.
            handler.sendEmptyMessageDelayed(1, PERIOD_RESEND_EVENT);
        }
    }

    /**
     * Example: created eight days ago gives 691,200,000 ms elapsed, above 604,800,000, so expired;
     * exactly seven days is not.
     */
    public final boolean isExpired(long createTime) {
        try {
            return System.currentTimeMillis() - createTime > PERIOD_TIME;
        } catch (Exception ex) {
            return true;
        }
    }

    public final void enqueueResend(SendTask task) {
        if (task == null) {
            return;
        }
        synchronized (resendQueue) {
            try {
                TraceLogger.log("Add task to resend task queue, eventId = "+task.event.getEventId());
                resendQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sendNextResend();
    }

    public final void sendNextResend() {
        if (isResending) {
            return;
        }
        synchronized (resendQueue) {
            if (!resendQueue.isEmpty()) {
                isResending = true;
                SendTask task = resendQueue.poll();
                // Marks the task so its callback resets isResending and re-adds a failed event
                // with send disabled.
                task.resend = true;
                new Thread(task).start();
            }
        }
    }

    /**
     * Sends one event through the shared EventHttpSender, created lazily under its class lock; the
     * result removes the event on success or records another attempt on failure, then frees the
     * queue flag and starts the next task.
     */
    public class SendTask implements Runnable {
        public RSEvent event;
        public boolean resend = false;
        public SendTask(RSEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            final SendTask task = this;
            EventHttpSender sender;
            synchronized (EventHttpSender.class) {
                if (EventHttpSender.instance == null) {
                    EventHttpSender.instance = new EventHttpSender();
                }
                sender = EventHttpSender.instance;
            }
            // 新事件最多重试3次，重发事件不重试
            sender.send(context, task.event, 0, task.event.getTimes() == 0 ? 3 : 0, new RSCallback<String>() {
                @Override
                public void onResult(RSResult<String> result) {
                    TraceLogger.log(String.format("Event(%s) send result: %s", task.event.getEventId(), result.toString()));
                    // Set by the queue this task came from.
                    final boolean isResend = task.resend;
                    if (result.isSuccess()) {
                        EventDispatcher.this.removeEvent(task.event.getEventId());
                    } else {
                        task.event.timePlus();
                        // A new-send task re-adds with send true, so addEvent routes it by
                        // getTimes(); a resend task is only re-stored and waits for
                        // refreshResendQueue.
                        EventDispatcher.this.addEvent(task.event, !isResend);
                    }
                    if (isResend) {
                        isResending = false;
                        sendNextResend();
                    } else {
                        isSending = false;
                        sendNext();
                    }
                }
            });
        }
    }
}
