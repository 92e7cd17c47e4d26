/*
 * Room entity for one cached event row. eventId is the non-null primary key, so an insert under
 * EventDao's REPLACE strategy overwrites the content stored for an existing id.
 */
package com.solrotra.sdk.gm.track.dispatch.cache;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 缓存数据库中的一行：事件ID + 事件的 JSON。以事件ID为主键，update 按主键匹配。
 */
@Entity(tableName = "gm_event_cache")
public class CachedEvent {
    @PrimaryKey
    @NonNull
    public String eventId;

    public String content;

    public CachedEvent(@NonNull String eventId, String content) {
        this.eventId = eventId;
        this.content = content;
    }
}
