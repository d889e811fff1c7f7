/*
 * Keeps one Room database per application context and passes the BI queue's reads, inserts and
 * deletes through to NormalDataDao.
 */
package com.bi.demo.db;

import android.content.Context;

import androidx.room.Room;

import com.bi.demo.bean.NormalDataEntity;

import java.util.List;

/** The BI queue's database, one for the application. */
public class DbManager {
    private static final String DB_NAME = "bi_data.db";
    private static DbManager manager;
    private final Context context;
    private final BiDatabase database;

    private DbManager(Context context) {
        this.context = context;
        this.database = Room.databaseBuilder(context, BiDatabase.class, DB_NAME).build();
    }

    public static synchronized DbManager getManager(Context context) {
        // The application context outlives activities; the given context is used only when it has
        // none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different context builds a new manager and a new database handle for the same file.
        if (manager == null || manager.context != app) {
            manager = new DbManager(app);
        }
        return manager;
    }

    /** At most count queued rows. */
    public List<NormalDataEntity> getNormalDataList(int count) {
        return database.normalDataDao().getNormalDataEntitys(count);
    }

    /**
     * Deletes the rows one at a time, each matched by its recordTime key.
     */
    public void deleteNormalDataList(List<NormalDataEntity> list) {
        for (NormalDataEntity entity : list) {
            database.normalDataDao().delNormalDataEntity(entity);
        }
    }

    public void putNormalData(NormalDataEntity entity) {
        database.normalDataDao().putNormalDataEntity(entity);
    }
}
