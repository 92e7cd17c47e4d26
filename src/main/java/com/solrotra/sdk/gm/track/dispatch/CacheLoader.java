/*
 * Restores stored events into the dispatcher: each database row is decoded from JSON, and expired
 * or unreadable rows are deleted. The remaining events are put in the in-memory map and queued for
 * resending. It reads dispatcher.cacheDB without a null check, so that database must be set before
 * run is called.
 */
package com.solrotra.sdk.gm.track.dispatch;

import com.google.gson.Gson;
import com.solrotra.sdk.gm.track.event.RSEvent;
import com.solrotra.sdk.gm.track.dispatch.cache.CachedEvent;
import com.solrotra.sdk.gm.track.util.TraceLogger;

import java.util.List;

public class CacheLoader implements Runnable {
    public final EventDispatcher dispatcher;

    public CacheLoader(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // 加载缓存数据
        List<CachedEvent> templates = dispatcher.cacheDB.eventDao().queryAll();
        Gson gson = new Gson();
        // 转成事件
        for (CachedEvent template : templates) {
            try {
                // Gson returns null for empty content, so getCreateTime() below then throws and
                // the catch deletes the row, as with any other decode failure.
                RSEvent event = gson.fromJson(template.content, RSEvent.class);
                if (dispatcher.isExpired(event.getCreateTime())) {
                    dispatcher.cacheDB.eventDao().deleteByEventId(template.eventId);
                    TraceLogger.log("Event is out of date, eventId = " + template.eventId);
                    continue;
                }
                synchronized (dispatcher.events) {
                    // An event added since the start is already queued by addEvent.
                    if (dispatcher.events.containsKey(template.eventId)) {
                        continue;
                    }
                    dispatcher.events.put(template.eventId, event);
                }
                dispatcher.enqueueResend(dispatcher.new SendTask(event));
            } catch (Exception ex) {
                // 删除解析失败的数据
                dispatcher.cacheDB.eventDao().deleteByEventId(template.eventId);
            }
        }
        // Message 3 makes the main-thread handler call sendNextResend, so resending is started
        // once loading ends even if nothing was queued here.
        dispatcher.handler.sendEmptyMessage(3);
    }
}
