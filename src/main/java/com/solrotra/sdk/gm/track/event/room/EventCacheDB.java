/*
 * Room database declaring the single CachedEvent table at schema version 1, without exporting the
 * schema; rows are reached through eventDao.
 */
package com.solrotra.sdk.gm.track.event.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.solrotra.sdk.gm.track.dispatch.cache.CachedEvent;

/**
 * 监控事件缓存数据库 (lorveren_gm_track_sdk_event_cache.db)，由 SdkInitializer 创建
 */
@Database(entities = {CachedEvent.class}, version = 1, exportSchema = false)
public abstract class EventCacheDB extends RoomDatabase {
    public abstract EventDao eventDao();
}
