/*
 * Room database with the two event cache tables and one DAO for each; with exportSchema false, no
 * schema file is written at build time.
 */
package com.solrotra.sdk.oversea.na.track.cache.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * 埋点事件缓存数据库 (lorveren_sdk_event_cache.db)。版本 2 增加了 V2 事件表，见 EventCacheMigration1To2。
 */
@Database(entities = {EventCacheEntity.class, EventCacheV2Entity.class}, version = 2, exportSchema = false)
public abstract class EventCacheDB extends RoomDatabase {
    public abstract EventCacheDao eventCacheDao();

    public abstract EventCacheV2Dao eventCacheV2Dao();
}
