/*
 * Same operations as the V1 DAO, run against event_cache_v2.
 */
package com.solrotra.sdk.oversea.na.track.cache.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * V2 事件缓存表操作，只能在工作线程调用
 */
@Dao
public interface EventCacheV2Dao {
    /**
     * Reads the whole table into one list; without an ORDER BY, row order is whatever SQLite
     * returns.
     */
    @Query("SELECT * FROM event_cache_v2")
    List<EventCacheV2Entity> getAllCache();

    @Query("SELECT * FROM event_cache_v2 WHERE eventId = :eventId")
    List<EventCacheV2Entity> getEventByEventId(String eventId);

    @Insert
    void addEventCache(EventCacheV2Entity entity);

    @Update
    void updateEventCache(EventCacheV2Entity entity);

    /**
     * Removes every row with that eventId, not just one, since eventId is not unique.
     */
    @Query("DELETE FROM event_cache_v2 WHERE eventId = :eventId")
    void deleteEventCacheByEventId(String eventId);

    @Query("DELETE FROM event_cache_v2")
    void clearCache();
}
