/*
 * Room DAO for event_cache rows; lookups and deletes go by eventId, not by the generated id.
 */
package com.solrotra.sdk.oversea.na.track.cache.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * V1 事件缓存表操作，只能在工作线程调用
 */
@Dao
public interface EventCacheDao {
    @Query("SELECT * FROM event_cache")
    List<EventCacheEntity> getAllCache();

    /**
     * eventId has no unique constraint, so the result may hold several rows or be empty.
     */
    @Query("SELECT * FROM event_cache WHERE eventId = :eventId")
    List<EventCacheEntity> getEventByEventId(String eventId);

    @Insert
    void addEventCache(EventCacheEntity entity);

    @Update
    void updateEventCache(EventCacheEntity entity);

    @Query("DELETE FROM event_cache WHERE eventId = :eventId")
    void deleteEventCacheByEventId(String eventId);

    @Query("DELETE FROM event_cache")
    void clearCache();
}
