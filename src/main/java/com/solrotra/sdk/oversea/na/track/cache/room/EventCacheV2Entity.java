/*
 * A row of event_cache_v2, with the same shape as the V1 entity.
 */
package com.solrotra.sdk.oversea.na.track.cache.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 埋点事件缓存（V2 事件）。表结构须与 EventCacheMigration1To2 建的表一致：
 * id INTEGER PRIMARY KEY (可空), eventId TEXT NOT NULL, eventData TEXT NOT NULL
 */
@Entity(tableName = "event_cache_v2")
public class EventCacheV2Entity {
    /**
     * A nullable Integer keeps the id column nullable, as in the migration's CREATE TABLE; a
     * primitive int would make Room expect NOT NULL and fail its schema check after migrating.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer id;

    @NonNull
    public String eventId;

    @NonNull
    public String eventData;

    public EventCacheV2Entity(@NonNull String eventId, @NonNull String eventData) {
        this.eventId = eventId;
        this.eventData = eventData;
    }
}
