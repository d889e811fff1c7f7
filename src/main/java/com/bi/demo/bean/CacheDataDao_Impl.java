/*
 * Implements CacheDataDao on a Room database for cache_data_table, whose rows hold a cacheId
 * string and a data string. The constructor builds three statement adapters once, for insert,
 * delete and update, and each binds an entity's fields to the SQL placeholders, using SQL NULL for
 * null fields. Each write method runs its adapter inside its own transaction, which commits only
 * if the adapter returns normally. The read method runs a parameterized SELECT and maps at most
 * one row back to an entity.
 */
package com.bi.demo.bean;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

@SuppressWarnings("unchecked")
public final class CacheDataDao_Impl implements CacheDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CacheDataEntity> __insertionAdapterOfCacheDataEntity;

  private final EntityDeletionOrUpdateAdapter<CacheDataEntity> __deletionAdapterOfCacheDataEntity;

  private final EntityDeletionOrUpdateAdapter<CacheDataEntity> __updateAdapterOfCacheDataEntity;

  public CacheDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheDataEntity = new EntityInsertionAdapter<CacheDataEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips an insert that violates a table constraint instead of failing, so the
        // other entities in the same call are still written.
        return "INSERT OR IGNORE INTO `cache_data_table` (`cacheId`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheDataEntity value) {
        if (value.getCacheId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCacheId());
        }
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
      }
    };
    this.__deletionAdapterOfCacheDataEntity = new EntityDeletionOrUpdateAdapter<CacheDataEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on cacheId alone; the entity's data field plays no part in a delete.
        return "DELETE FROM `cache_data_table` WHERE `cacheId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheDataEntity value) {
        if (value.getCacheId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCacheId());
        }
      }
    };
    this.__updateAdapterOfCacheDataEntity = new EntityDeletionOrUpdateAdapter<CacheDataEntity>(__db) {
      @Override
      public String createQuery() {
        // The same cacheId fills both the SET and the WHERE placeholder, so an update rewrites
        // data for the row with that id and never moves it to another id; OR ABORT fails the
        // statement on a constraint violation.
        return "UPDATE OR ABORT `cache_data_table` SET `cacheId` = ?,`data` = ? WHERE `cacheId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheDataEntity value) {
        if (value.getCacheId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCacheId());
        }
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        if (value.getCacheId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCacheId());
        }
      }
    };
  }

  @Override
  public List<Long> putCacheDataEnity(final CacheDataEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls back the whole batch of entities.
    try {
      List<Long> _result = __insertionAdapterOfCacheDataEntity.insertAndReturnIdsList(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delCacheDataEnity(final CacheDataEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCacheDataEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateCacheDataEnity(final CacheDataEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, so 0 means no row had this cacheId.
      int _total = __updateAdapterOfCacheDataEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CacheDataEntity getCacheDataEnity(final String cacheId) {
    // Returns null when no row matches; a null cacheId is bound as NULL, and because = never
    // matches NULL in SQL, that lookup finds nothing.
    final String _sql = "SELECT `cache_data_table`.`cacheId` AS `cacheId`, `cache_data_table`.`data` AS `data` FROM cache_data_table where cacheId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cacheId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cacheId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheId");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final CacheDataEntity _result;
      // Only the first matching row is read, even if more match.
      if(_cursor.moveToFirst()) {
        _result = new CacheDataEntity();
        final String _tmpCacheId;
        if (_cursor.isNull(_cursorIndexOfCacheId)) {
          _tmpCacheId = null;
        } else {
          _tmpCacheId = _cursor.getString(_cursorIndexOfCacheId);
        }
        _result.setCacheId(_tmpCacheId);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _result.setData(_tmpData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
