/*
 * Reads and writes the gm_event_cache table by event id. insert replaces any row with the same id,
 * while update changes only an existing row and does nothing when the id is absent.
 */
package com.solrotra.sdk.gm.track.event.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.solrotra.sdk.gm.track.dispatch.cache.CachedEvent;

import java.util.List;

/**
 * 监控事件缓存的数据库操作，只能在工作线程调用
 */
@Dao
public interface EventDao {
    @Query("SELECT * FROM gm_event_cache")
    List<CachedEvent> queryAll();

    /**
     * Answers a list that is empty when the id is absent and holds at most one row, since eventId
     * is the primary key.
     */
    @Query("SELECT * FROM gm_event_cache WHERE eventId = :eventId")
    List<CachedEvent> queryByEventId(String eventId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CachedEvent event);

    @Update
    void update(CachedEvent event);

    @Query("DELETE FROM gm_event_cache WHERE eventId = :eventId")
    void deleteByEventId(String eventId);
}
