/*
 * Keeps one shared Room database for the event cache, built on the first getInstance call with the
 * version 1 to 2 migration registered.
 */
package com.solrotra.sdk.oversea.na.track.cache.room;

import android.content.Context;

import androidx.room.Room;

import com.solrotra.sdk.oversea.na.track.cache.room.migration.EventCacheMigration1To2;

public final class EventCacheDbHolder {
    private final EventCacheDB database;
    private static EventCacheDbHolder instance;

    private EventCacheDbHolder(Context context) {
        database = Room.databaseBuilder(context, EventCacheDB.class, "lorveren_sdk_event_cache.db")
                .addMigrations(new EventCacheMigration1To2())
                .build();
    }

    public static EventCacheDbHolder getInstance(Context context) {
        // The class lock stops two first callers from each building a database; later calls get
        // the same holder and their Context is not used.
        synchronized (EventCacheDbHolder.class) {
            if (EventCacheDbHolder.instance == null) {
                EventCacheDbHolder.instance = new EventCacheDbHolder(context);
            }

            return EventCacheDbHolder.instance;
        }
    }

    public EventCacheDB getDatabase() {
        return database;
    }
}
