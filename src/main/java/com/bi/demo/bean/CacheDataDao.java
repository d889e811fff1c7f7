/*
 * Room access to cache_data_table, keyed by cacheId.
 */
package com.bi.demo.bean;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CacheDataDao {
    /**
     * Returns one row id per entity, or -1 for an entity skipped because its cacheId is already
     * stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    List<Long> putCacheDataEnity(CacheDataEntity... entity);

    @Delete
    void delCacheDataEnity(CacheDataEntity entity);

    @Update
    int updateCacheDataEnity(CacheDataEntity entity);

    /**
     * Null when no row has this cacheId.
     */
    @Query("SELECT * FROM cache_data_table where cacheId=:cacheId")
    CacheDataEntity getCacheDataEnity(String cacheId);
}
