package com.bi.demo.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.bi.demo.bean.CacheDataDao;
import com.bi.demo.bean.CacheDataEntity;
import com.bi.demo.bean.NormalDataDao;
import com.bi.demo.bean.NormalDataEntity;

/** The BI queue: tracking rows waiting for upload, and cached values. */
@Database(entities = {NormalDataEntity.class, CacheDataEntity.class}, version = 1, exportSchema = false)
public abstract class BiDatabase extends RoomDatabase {
    public abstract NormalDataDao normalDataDao();

    public abstract CacheDataDao cacheDataDao();
}
