/*
 * Room access to the queued rows of normal_data_table, keyed by recordTime.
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
public interface NormalDataDao {
    /**
     * A row whose recordTime is already stored is skipped, not replaced.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    List<Long> putNormalDataEntity(NormalDataEntity... entitys);

    @Delete
    void delNormalDataEntity(NormalDataEntity entity);

    @Update
    int updateNormalDataEntity(NormalDataEntity entity);

    @Query("SELECT * FROM normal_data_table where recordTime=:recordTime")
    NormalDataEntity getNormalDataEntity(String recordTime);

    @Query("SELECT * FROM normal_data_table")
    List<NormalDataEntity> getAllNormalDataEntity();

    /**
     * There is no ORDER BY, so SQLite decides which count rows come back; a negative count returns
     * all rows.
     */
    @Query("SELECT * FROM normal_data_table LIMIT :count")
    List<NormalDataEntity> getNormalDataEntitys(int count);
}
