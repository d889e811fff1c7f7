/*
 * Builds the SQLite helper that creates the two tables, tracks table changes for Room and hands
 * out one lazily made DAO per type. Room calls createOpenHelper and createInvalidationTracker
 * while it builds the database. onOpen then stores the open connection and starts the tracker on
 * it. Each DAO getter makes its DAO once and reuses it afterwards.
 */
package com.bi.demo.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bi.demo.bean.CacheDataDao;
import com.bi.demo.bean.CacheDataDao_Impl;
import com.bi.demo.bean.NormalDataDao;
import com.bi.demo.bean.NormalDataDao_Impl;

import java.util.HashMap;
import java.util.Set;

/** The Room implementation of BiDatabase, in the form Room generates: schema and DAO instances. */
@SuppressWarnings("unchecked")
public final class BiDatabase_Impl extends BiDatabase {
  /**
   * Volatile so that the unlocked check in normalDataDao sees a DAO that another thread has fully
   * built.
   */
  private volatile NormalDataDao _normalDataDao;

  private volatile CacheDataDao _cacheDataDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Columns and key match NormalDataEntity; IF NOT EXISTS leaves an existing table and its
        // rows alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS `normal_data_table` (`recordTime` TEXT NOT NULL, `data` TEXT, `action` TEXT, PRIMARY KEY(`recordTime`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache_data_table` (`cacheId` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`cacheId`))");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `normal_data_table`");
        db.execSQL("DROP TABLE IF EXISTS `cache_data_table`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the connection before the tracker is started on it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }
    }, "6f1b7d0a3c2e4b5f9a8d7c6e5b4a3f21", "0c9a4d3e2b1f5a6c7d8e9f0a1b2c3d4e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so the tracker watches only the two named tables.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
        "normal_data_table", "cache_data_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so a failure leaves both tables as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `normal_data_table`");
      _db.execSQL("DELETE FROM `cache_data_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public NormalDataDao normalDataDao() {
    // Fast path without the lock; the synchronized block checks again so that two threads cannot
    // each build a DAO.
    if (_normalDataDao != null) {
      return _normalDataDao;
    }
    synchronized (this) {
      if (_normalDataDao == null) {
        _normalDataDao = new NormalDataDao_Impl(this);
      }
      return _normalDataDao;
    }
  }

  @Override
  public CacheDataDao cacheDataDao() {
    if (_cacheDataDao != null) {
      return _cacheDataDao;
    }
    synchronized (this) {
      if (_cacheDataDao == null) {
        _cacheDataDao = new CacheDataDao_Impl(this);
      }
      return _cacheDataDao;
    }
  }
}
