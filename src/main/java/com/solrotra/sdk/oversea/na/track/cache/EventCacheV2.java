/*
 * Keeps RSEventV2 events in memory and in their own database table until EventSenderV2 reports a
 * 200. Delivery runs through two queues that each run one task at a time. An event's times count
 * decides its queue at every step: when it is added, when it is restored from the table, and when
 * its send task reports back. A main-looper Handler posts a refresh every 60 seconds; the refresh
 * requeues failed events and removes those older than seven days. init must run before the
 * database is used; until then, addEvent keeps events only in memory.
 */
package com.solrotra.sdk.oversea.na.track.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.LorverenCallback;
import com.solrotra.sdk.oversea.na.api.LorverenResult;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheDB;
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheDbHolder;
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheV2Entity;
import com.solrotra.sdk.oversea.na.track.entity.RSEventV2;
import com.solrotra.sdk.oversea.na.track.sender.EventSenderV2;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

public class EventCacheV2 implements Handler.Callback {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static EventCacheV2 INSTANCE;

    private static final int MSG_REFRESH_TASKS = 1;
    private static final int MSG_SEND_NEXT = 2;
    private static final int MSG_RESEND_NEXT = 3;

    /**
     * Bound to the main looper, so every message in handleMessage, whether a readiness retry,
     * resend prompt or refresh, runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Events keyed by id, so re-adding an id overwrites the entry. Database threads, sender
     * callbacks and the main thread all touch it, so each access locks on the map.
     */
    private final SortedMap<String, RSEventV2> eventsById = new TreeMap<>();
    /**
     * Unbounded queue of first attempts, taken one at a time by sendNextTask.
     */
    private final LinkedBlockingQueue<SendTaskV2> sendQueue = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<SendTaskV2> resendQueue = new LinkedBlockingQueue<>();
    /**
     * Guards the send pipeline: set when a task thread starts, cleared only in that task's
     * callback.
     */
    private boolean sending = false;
    private boolean resending = false;
    /**
     * Becomes true only after init has set up the database and started loading, so a second init
     * call returns at once.
     */
    private boolean initialized = false;
    private EventCacheDB database;
    private Context appContext;

    private EventCacheV2() {

    }

    /** internal msg handler */
    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for the three codes this class posts and false for any other code.
        switch (msg.what) {
            case MSG_REFRESH_TASKS:
                // message for refresh tasks
                refreshResendTasks();
                return true;
            case MSG_SEND_NEXT:
                // message for send event
                sendNextTask();
                return true;
            case MSG_RESEND_NEXT:
                // message for resend tasks
                sendNextResend();
                return true;
        }
        return false;
    }

    /**
     * the task for send event
     */
    private class SendTaskV2 implements Runnable {

        /**
         * Holds the same object that sits in eventsById, so timePlus in the callback also changes
         * the cached event.
         */
        private RSEventV2 event;

        SendTaskV2(RSEventV2 event) {
            this.event = event;
        }

        @Override
        public void run() {
            // Runs on a new thread and passes 3 to the sender for an event never tried (times 0)
            // and 0 for a retry.
            EventSenderV2.getInstance().send(appContext, event, event.getTimes() == 0 ? 3 : 0, new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    LogUtils.d(String.format("EventCacheV2 - Event(%s) send result: %s", event.getEventId(), result.toString()));
                    // Read before timePlus below, so it reflects the count the attempt started
                    // with. Times 0 means the send pipeline launched this task and anything above
                    // 0 means the resend pipeline did, matching how addEvent and
                    // loadCacheFromDatabase route events.
                    boolean isResend = event.getTimes() > 0;
                    // Success removes the event from the map and table. On failure, a resend with
                    // times 2 becomes times 3 and is stored through addEvent(event, false) without
                    // being queued. The next refresh, at most 60 s later, requeues it because
                    // times > 0. A failed first attempt becomes times 1 and goes straight to the
                    // resend queue.
                    if (200 == result.code) {
                        getCache().removeEvent(event.getEventId());
                    } else {
                        event.timePlus();
                        getCache().addEvent(event, !isResend);
                    }
                    // Clears the flag of the pipeline that launched this task and pulls that
                    // pipeline's next task.
                    if (isResend) {
                        resending = false;
                        sendNextResend();
                    } else {
                        sending = false;
                        sendNextTask();
                    }
                }
            });
        }

        public RSEventV2 getEvent() {
            return event;
        }

        /**
         * Returns the outer cache; this inside the anonymous callback would name the callback.
         */
        final EventCacheV2 getCache() {
            return EventCacheV2.this;
        }
    }

    /**
     * send next event
     */
    private void sendNextTask() {
        if( sending ) return;
        // Until RSProperties is ready, keeps one MSG_SEND_NEXT pending 3000 ms ahead and leaves
        // the tasks queued.
        if (!RSProperties.getInstance().isReady()){
            LogUtils.d("SDK is not ready, will try again 3 seconds later");
            if(!handler.hasMessages(MSG_SEND_NEXT)) {
                handler.sendEmptyMessageDelayed(MSG_SEND_NEXT,3000);
            }
            return;
        }
        // The check, flag set and poll run under the same lock enqueueSend uses when adding.
        synchronized (sendQueue) {
            if(sendQueue.isEmpty()) return;
            sending = true;
            SendTaskV2 task = sendQueue.poll();
            new Thread(task).start();
        }
    }

    /**
     * clean expired event and resend event
     */
    private void refreshResendTasks() {
        LogUtils.d("EventCacheV2 - Updating resend task queue....");
        // Rebuilds the queue only when it is empty and no resend is in flight, so waiting events
        // are not queued twice. Expired events are removed first.
        if(resendQueue.isEmpty() && !resending){
            // Copies the values under the map lock, because removeEvent edits the map inside this
            // loop. Events with times 0 are skipped, since they belong to the send pipeline.
            List<RSEventV2> events;
            synchronized (eventsById) {
                events = new ArrayList<>(eventsById.values());
            }
            for(RSEventV2 e : events){
                if(isExpired(e.getCreateTime())){
                    removeEvent(e.getEventId());
                    continue;
                }
                if(e.getTimes()>0){
                    enqueueResend(new SendTaskV2(e));
                }
            }
        }
        // Always reschedules. The message being handled has already left the queue, so the next
        // refresh is posted 60 s from now.
        scheduleRefresh();
    }

    /**
     * Both the null check and the construction happen under the class lock.
     */
    public static EventCacheV2 getInstance() {
        synchronized (EventCacheV2.class){
            if(INSTANCE==null){
                INSTANCE = new EventCacheV2();
            }
            return INSTANCE;
        }
    }

    /**
     * Restores persisted events on a background thread and routes each of them to the pipeline
     * matching its times count.
     */
    private void loadCacheFromDatabase() {
        if(database == null)return;
        LogUtils.d("EventCacheV2 - Load cache from Database......");
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // If reading the table throws, the loop is skipped, but the resend prompt below is
                // still posted.
                try {
                    List<EventCacheV2Entity> list = database.eventCacheV2Dao().getAllCache();
                    Gson gson = new Gson();
                    for (EventCacheV2Entity cache : list){
                        try {
                            RSEventV2 event = gson.fromJson(cache.eventData, RSEventV2.class);
                            if(isExpired(event.getCreateTime())){
                                database.eventCacheV2Dao().deleteEventCacheByEventId(cache.eventId);
                                LogUtils.d("EventCacheV2 - Event is out of date, eventId = " + cache.eventId);
                                continue;
                            }
                            synchronized (eventsById) {
                                // An event added since the start is already queued by addEvent.
                                if (eventsById.containsKey(cache.eventId)) {
                                    continue;
                                }
                                eventsById.put(cache.eventId, event);
                            }
                            // A restored event never tried goes to the send queue, where it waits
                            // for RSProperties readiness; one that failed before goes to the
                            // resend queue.
                            if(event.getTimes() > 0) {
                                enqueueResend(new SendTaskV2(event));
                            } else {
                                enqueueSend(new SendTaskV2(event));
                            }
                        } catch (Exception e){
                            // Any exception for this row, such as unparsable JSON or a null parse
                            // result, deletes just that row.
                            database.eventCacheV2Dao().deleteEventCacheByEventId(cache.eventId);
                        }
                    }
                } catch (Exception e){
                }
                // Prompts the resend pipeline from the main thread after loading; it does nothing
                // if a resend is running or the queue is empty.
                handler.sendEmptyMessage(MSG_RESEND_NEXT);
            }
        })).start();
    }

    /**
     * Starts one resend thread at a time; this pipeline does not check RSProperties readiness.
     */
    private void sendNextResend() {
        if( resending ) return;
        synchronized (resendQueue) {
            if(resendQueue.isEmpty()) return;
            resending = true;
            SendTaskV2 task = resendQueue.poll();
            (new Thread(task)).start();
        }
    }


    /**
     * Clears the map immediately and the table on a background thread, swallowing table errors.
     */
    public synchronized void clearCache(){
        synchronized (eventsById) {
            eventsById.clear();
        }
        if(database != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        database.eventCacheV2Dao().clearCache();
                    } catch (Exception e){

                    }
                }
            }).start();
        }
        LogUtils.d("EventCacheV2 - Clear cache.......");
    }

    /**
     * Runs once. database is set before loadCacheFromDatabase, which returns early on null, and
     * only the application context is kept by the singleton.
     */
    public void init(Context context){
        if(initialized)return;
        LogUtils.d("EventCacheV2 - initialize........");
        appContext = context.getApplicationContext();
        database = EventCacheDbHolder.getInstance(appContext).getDatabase();
        loadCacheFromDatabase();
        scheduleRefresh();
        initialized = true;
    }

    /**
     * Stores the event and, if addToQueue, routes it by times: 0 to the send queue, above 0 to the
     * resend queue.
     */
    public synchronized void addEvent(RSEventV2 event, boolean addToQueue) {
        String id = event.getEventId();
        // A null or empty id is replaced by a random UUID stored back in the event, so the map
        // key, row id and later removals match.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            event.setEventId(id);
        }
        LogUtils.d(String.format("EventCacheV2 - Add event(%s) to cache..........", event.getEventId()));
        // Serialized before the background thread starts, so the row captures the current state,
        // including a times count just raised by timePlus.
        String json = new Gson().toJson(event);
        synchronized (eventsById) {
            eventsById.put(id, event);
        }
        if(database != null) {
            final String idForCache = id;
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Inserts a new row when the id is absent; otherwise rewrites the data of
                        // the first matching row.
                        List<EventCacheV2Entity> list = database.eventCacheV2Dao().getEventByEventId(idForCache);
                        if(list.isEmpty()) {
                            database.eventCacheV2Dao().addEventCache(new EventCacheV2Entity(idForCache, json));
                        } else {
                            EventCacheV2Entity entity = list.get(0);
                            entity.eventData = json;
                            database.eventCacheV2Dao().updateEventCache(entity);
                        }
                    } catch (Exception e){
                    }
                }
            });
            t.start();
        }
        if(addToQueue) {
            if(event.getTimes() > 0) {
                enqueueResend(new SendTaskV2(event));
            } else{
                enqueueSend(new SendTaskV2(event));
            }
        }
    }

    /**
     * Queues the task and tries to start it at once; if a send is running, the task waits for that
     * task's callback.
     */
    private void enqueueSend(SendTaskV2 task) {
        if(task == null) return;
        synchronized (sendQueue) {
            try {
                LogUtils.d("EventCacheV2 - Add task to send task queue, eventId = " + task.getEvent().getEventId());
                sendQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sendNextTask();
    }

    /**
     * Drops the event from the map immediately and deletes its row on a separate thread.
     */
    public synchronized void removeEvent(final String eventId) {
        synchronized (eventsById) {
            eventsById.remove(eventId);
        }
        if(database != null) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        database.eventCacheV2Dao().deleteEventCacheByEventId(eventId);
                    } catch (Exception e){
                    }
                }
            });
            t.start();
        }
        LogUtils.d("EventCacheV2 - Remove from cache, eventId = " + eventId);
    }

    /**
     * 604800000 ms = 7 × 24 × 3600 × 1000. A createTime of 0 is expired; a future createTime
     * yields a negative difference and never expires.
     */
    private boolean isExpired(long time){
        try {
            // older than seven days
            if(System.currentTimeMillis() - time > 604800000L){
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Adds to the resend queue and tries to start it; a resend already in flight makes the start a
     * no-op.
     */
    private void enqueueResend(SendTaskV2 task) {
        if(task == null) return;
        synchronized (resendQueue) {
            try {
                LogUtils.d("EventCacheV2 - Add task to resend task queue, eventId = " + task.getEvent().getEventId());
                resendQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sendNextResend();
    }

    /**
     * At most one refresh is pending at a time; the delay is 60 × 1000 = 60 000 ms.
     */
    private void scheduleRefresh() {
        if (handler.hasMessages(MSG_REFRESH_TASKS)) return;
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TASKS, 60 * 1000);
    }


    /**
     * Has an empty body, so the pending refresh and queued tasks are left as they are.
     */
    public void onRelease() {
    }
}
