/*
 * Keeps tracking events in memory and in a database table until a send returns 200, and feeds them
 * through two pipelines that each run one task at a time. Events never tried (times 0) go to a
 * send queue, and events that failed before go to a resend queue. Each pipeline starts one
 * SendTask thread, guarded by the sending or resending flag, and the task's callback clears that
 * flag and pulls the next task. A main-looper Handler re-runs refreshResendTasks every 60 seconds
 * to requeue failed events and drop those older than seven days. init must run first so the
 * database and application context are set; before that, events live only in memory.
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
import com.solrotra.sdk.oversea.na.track.cache.room.EventCacheEntity;
import com.solrotra.sdk.oversea.na.track.entity.RSEvent;
import com.solrotra.sdk.oversea.na.track.sender.EventSender;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

public class EventCache implements Handler.Callback {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static EventCache INSTANCE;

    private static final int MSG_REFRESH_TASKS = 1;
    private static final int MSG_SEND_NEXT = 2;
    private static final int MSG_RESEND_NEXT = 3;

    private static final String CACHE_PREF_KEY = "sp_lorveren_event_cache";

    /**
     * Bound to the main looper, so every handleMessage call, delayed readiness retry and periodic
     * refresh runs on the main thread, whatever thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Cached events keyed by event id; a second event with the same id replaces the first. The
     * main thread, database threads and sender callbacks all reach it, so each access locks on the
     * map itself.
     */
    private final SortedMap<String, RSEvent> eventsById = new TreeMap<>();
    /**
     * Unbounded, so put never blocks; sendNextTask drains it one task at a time.
     */
    private final LinkedBlockingQueue<SendTask> sendQueue = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<SendTask> resendQueue = new LinkedBlockingQueue<>();
    /**
     * Set just before a send thread starts and cleared only in that task's callback; while it is
     * true, sendNextTask returns without starting another task.
     */
    private boolean sending = false;
    private boolean resending = false;
    /**
     * Set only after init has finished its setup, so later init calls return at once.
     */
    private boolean initialized = false;
    private EventCacheDB database;
    private Context appContext;

    private EventCache() {

    }

    /**
     * Handles the three codes posted through handler and returns false for any other code, so that
     * message is not treated as consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_TASKS:
                refreshResendTasks();
                return true;
            case MSG_SEND_NEXT:
                sendNextTask();
                return true;
            case MSG_RESEND_NEXT:
                sendNextResend();
                return true;
        }
        return false;
    }

    /**
     * One delivery attempt for one event, run on its own thread. The pipeline that started the task
     * decides which pipeline the outcome is reported to.
     */
    private class SendTask implements Runnable {

        private RSEvent event;
        /**
         * Set to true only by sendNextResend just before the thread starts; tasks taken by
         * sendNextTask keep false.
         */
        private boolean resend = false;

        SendTask(RSEvent event) {
            this.event = event;
        }

        /**
         * Runs on a fresh thread. The pipeline is freed only when the callback below runs, since
         * that is the only place the sending or resending flag is cleared.
         */
        @Override
        public void run() {
            // first attempts get 3 retries inside the sender, resends get none
            EventSender.getInstance().send(appContext, event, event.getTimes() == 0 ? 3 : 0, new LorverenCallback() {
                @Override
                public void onResult(LorverenResult result) {
                    LogUtils.d(String.format("Event(%s) send result: %s", event.getEventId(), result.toString()));
                    // Set by the pipeline that started this task, so this reflects the pipeline the
                    // attempt came from. A first attempt that fails is still routed back through the
                    // send pipeline.
                    boolean isResend = resend;
                    // A 200 code drops the event from the map and table. Any other code bumps
                    // times and writes the event back. For example, a first attempt (times 0) that
                    // fails becomes times 1; addToQueue is true and times > 0, so addEvent puts it
                    // on the resend queue. A failed resend is saved with its new count but not
                    // queued, and waits for the next refresh.
                    if (200 == result.code) {
                        getCache().removeEvent(event.getEventId());
                    } else {
                        event.timePlus();
                        getCache().addEvent(event, !isResend);
                    }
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

        public RSEvent getEvent() {
            return event;
        }

        /**
         * Returns the enclosing cache; inside the anonymous callback a bare this would be the
         * callback object.
         */
        final EventCache getCache() {
            return EventCache.this;
        }
    }

    /**
     * Starts the next first-attempt task when none is running.
     */
    private void sendNextTask() {
        if( sending ) return;
        // While RSProperties is not ready, keeps a single MSG_SEND_NEXT pending 3000 ms ahead
        // (hasMessages stops duplicates) and leaves the queue untouched until then.
        if (!RSProperties.getInstance().isReady()){
            LogUtils.d("SDK is not ready, will try again 3 seconds later");
            if(!handler.hasMessages(MSG_SEND_NEXT)) {
                handler.sendEmptyMessageDelayed(MSG_SEND_NEXT,3000);
            }
            return;
        }
        // The emptiness check, flag set and poll share the queue lock with enqueueSend, so no task
        // is added between them.
        synchronized (sendQueue) {
            if(sendQueue.isEmpty()) return;
            sending = true;
            SendTask task = sendQueue.poll();
            (new Thread(task)).start();
        }
    }

    /**
     * Runs every 60 seconds. It rebuilds the resend queue only when the queue is empty and no resend
     * is in flight, so events already waiting are not queued twice. Expired events are dropped on the way.
     */
    private void refreshResendTasks() {
        LogUtils.d("EventCache - Updating resend task queue....");
        if(resendQueue.isEmpty() && !resending){
            List<RSEvent> events;
            synchronized (eventsById) {
                events = new ArrayList<>(eventsById.values());
            }
            // Iterates a copy taken under the map lock, because removeEvent changes the map during
            // this loop. Events with times 0 are skipped here and left to the send queue.
            for(RSEvent e : events){
                if(isExpired(e.getCreateTime())){
                    removeEvent(e.getEventId());
                    continue;
                }
                if(e.getTimes()>0){
                    enqueueResend(new SendTask(e));
                }
            }
        }
        // Runs on every pass whether or not the queue was rebuilt. The current message has already
        // left the queue, so hasMessages is false and the next refresh lands 60 s later.
        scheduleRefresh();
    }

    /**
     * The null check and creation both run under the class lock, so concurrent callers get the
     * same instance.
     */
    public static EventCache getInstance() {
        synchronized (EventCache.class){
            if(INSTANCE==null){
                INSTANCE = new EventCache();
            }
            return INSTANCE;
        }
    }

    /**
     * Restores persisted events on a background thread. Rows older than seven days, and rows whose
     * JSON cannot be read, are deleted from the table. The rest enter the map and are all placed
     * on the resend queue, whatever their times count.
     */
    private void loadCacheFromDatabase() {
        if(database == null)return;
        LogUtils.d("Load cache from Database......");
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If reading the table throws, the outer catch skips the loop, but the resend
                    // prompt below still runs.
                    List<EventCacheEntity> list = database.eventCacheDao().getAllCache();
                    Gson gson = new Gson();
                    for (EventCacheEntity cache : list){
                        try {
                            RSEvent event = gson.fromJson(cache.eventData, RSEvent.class);
                            if(isExpired(event.getCreateTime())){
                                database.eventCacheDao().deleteEventCacheByEventId(cache.eventId);
                                LogUtils.d("Event is out of date, eventId = " + cache.eventId);
                                continue;
                            }
                            synchronized (eventsById) {
                                // An event added since the start is already queued by addEvent.
                                if (eventsById.containsKey(cache.eventId)) {
                                    continue;
                                }
                                eventsById.put(cache.eventId, event);
                            }
                            enqueueResend(new SendTask(event));
                        } catch (Exception e){
                            database.eventCacheDao().deleteEventCacheByEventId(cache.eventId);
                        }
                    }
                } catch (Exception e){

                }
                // Prompts the resend pipeline from the main thread once loading ends, in addition
                // to the start each enqueueResend makes. It does nothing if a resend is in flight
                // or the queue is empty.
                handler.sendEmptyMessage(MSG_RESEND_NEXT);
            }
        })).start();
    }

    /**
     * Starts the next resend task when none is in flight. It marks the task as a resend, so the
     * callback hands control back here rather than to sendNextTask. Unlike sendNextTask, it does
     * not wait for RSProperties readiness.
     */
    private void sendNextResend() {
        if( resending ) return;
        synchronized (resendQueue) {
            if(resendQueue.isEmpty()) return;
            resending = true;
            SendTask task = resendQueue.poll();
            task.resend = true;
            (new Thread(task)).start();
        }
    }


    /**
     * Empties the map at once and the table on a background thread; errors from the table are
     * swallowed.
     */
    public synchronized void clearCache(){
        synchronized (eventsById) {
            eventsById.clear();
        }
        if(database != null) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        database.eventCacheDao().clearCache();
                    } catch (Exception e){

                    }
                }
            });
            t.start();
        }
        LogUtils.d("Clear cache.......");
    }

    /**
     * Runs once. database must be assigned before loadCacheFromDatabase, which returns early when
     * it is null. Only the application context is kept, so the long-lived singleton does not hold
     * the context the caller passed.
     */
    public void init(Context context){
        if(initialized)return;
        LogUtils.d("EventCache initialize........");
        appContext = context.getApplicationContext();
        database = EventCacheDbHolder.getInstance(appContext).getDatabase();
        loadCacheFromDatabase();
        scheduleRefresh();
        initialized = true;
    }

    /**
     * Caches the event and, when addToQueue is true, routes it by times: 0 goes to the send queue
     * and anything above 0 to the resend queue. SendTask passes false after a failed resend, so
     * that event waits for the refresh instead of retrying at once.
     */
    public synchronized void addEvent(RSEvent event, boolean addToQueue) {
        String id = event.getEventId();
        // A null or empty id gets a random UUID written back into the event, so the map, the table
        // row and a later removeEvent all use the same key.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            event.setEventId(id);
        }
        LogUtils.d(String.format("Add event(%s) to cache..........", event.getEventId()));
        // Serialized on the calling thread before the database thread starts. The stored row
        // therefore reflects the event as it is now, including a times count that timePlus has
        // just bumped.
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
                        // Upsert by id: insert when no row exists, otherwise overwrite the data of
                        // the first match.
                        List<EventCacheEntity> list = database.eventCacheDao().getEventByEventId(idForCache);
                        if(list.isEmpty()) {
                            database.eventCacheDao().addEventCache(new EventCacheEntity(idForCache, json));
                        } else {
                            EventCacheEntity entity = list.get(0);
                            entity.eventData = json;
                            database.eventCacheDao().updateEventCache(entity);
                        }
                    } catch (Exception e){
                    }
                }
            });
            t.start();
        }
        if(addToQueue) {
            if(event.getTimes() > 0) {
                enqueueResend(new SendTask(event));
            } else{
                enqueueSend(new SendTask(event));
            }
        }
    }

    /**
     * Queues the task and tries to start it at once; a task that arrives while another is in
     * flight waits for that task's callback.
     */
    private void enqueueSend(SendTask task) {
        if(task == null) return;
        synchronized (sendQueue) {
            try {
                LogUtils.d("Add task to send task queue, eventId = " + task.getEvent().getEventId());
                sendQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sendNextTask();
    }

    /**
     * Removes the event from the map at once and deletes its row on a separate thread. Called
     * after a 200 result and for expired events.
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
                        database.eventCacheDao().deleteEventCacheByEventId(eventId);
                    } catch (Exception e){
                    }
                }
            });
            t.start();
        }
        LogUtils.d("Remove from cache, eventId = " + eventId);
    }

    /**
     * 604800000 ms is 7 × 24 × 3600 × 1000. A createTime of 0 counts as expired. A createTime in
     * the future gives a negative difference and never expires.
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
     * Same pattern as enqueueSend, for the resend pipeline; sendNextResend returns at once if a
     * resend is already running.
     */
    private void enqueueResend(SendTask task) {
        if(task == null) return;
        synchronized (resendQueue) {
            try {
                LogUtils.d("Add task to resend task queue, eventId = " + task.getEvent().getEventId());
                resendQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sendNextResend();
    }

    /**
     * Posts one MSG_REFRESH_TASKS 60 000 ms ahead unless one is already pending, so calls from
     * init and from each refresh never stack timers.
     */
    private void scheduleRefresh() {
        if (handler.hasMessages(MSG_REFRESH_TASKS)) return;
        handler.sendEmptyMessageDelayed(MSG_REFRESH_TASKS, 60 * 1000);
    }


    /**
     * Has an empty body; calling it leaves the pending refresh message and both queues as they
     * are.
     */
    public void onRelease() {
    }
}
