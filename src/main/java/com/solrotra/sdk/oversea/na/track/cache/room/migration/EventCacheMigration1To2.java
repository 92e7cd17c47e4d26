/*
 * Room migration for the event cache from schema version 1 to 2, registered by the database
 * holder.
 */
package com.solrotra.sdk.oversea.na.track.cache.room.migration;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class EventCacheMigration1To2 extends Migration {
    public EventCacheMigration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Adds one table and touches nothing else.
        database.execSQL("CREATE TABLE event_cache_v2(id INTEGER PRIMARY KEY, eventId TEXT NOT NULL, eventData TEXT NOT NULL)");
    }
}
