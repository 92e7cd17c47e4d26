/*
 * A row of event_cache: a generated id plus the event id and the event JSON, both required.
 */
package com.solrotra.sdk.oversea.na.track.cache.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 埋点事件缓存（V1 事件）：事件ID + 事件 JSON
 */
@Entity(tableName = "event_cache")
public class EventCacheEntity {
    /**
     * An Integer rather than an int, so a new entity leaves id null and Room generates it on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer id;

    @NonNull
    public String eventId;

    @NonNull
    public String eventData;

    public EventCacheEntity(@NonNull String eventId, @NonNull String eventData) {
        this.eventId = eventId;
        this.eventData = eventData;
    }
}
