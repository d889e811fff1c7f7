/*
 * Implements NormalDataDao on a Room database for normal_data_table, whose rows hold recordTime,
 * data and action strings; deletes, updates and single lookups all match on recordTime. Writes go
 * through three statement adapters built once in the constructor, each run inside its own
 * transaction that commits only when the adapter returns normally. Reads run a parameterized
 * SELECT, copy each column into a new entity with SQL NULL mapped to Java null, and close the
 * cursor and release the statement in a finally block. The single lookup returns null when nothing
 * matches, while the two list reads return an empty list.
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

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NormalDataDao_Impl implements NormalDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NormalDataEntity> __insertionAdapterOfNormalDataEntity;

  private final EntityDeletionOrUpdateAdapter<NormalDataEntity> __deletionAdapterOfNormalDataEntity;

  private final EntityDeletionOrUpdateAdapter<NormalDataEntity> __updateAdapterOfNormalDataEntity;

  public NormalDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNormalDataEntity = new EntityInsertionAdapter<NormalDataEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips any row that violates a table constraint instead of failing, so in a
        // call with several entities the remaining rows are still inserted.
        return "INSERT OR IGNORE INTO `normal_data_table` (`recordTime`,`data`,`action`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NormalDataEntity value) {
        // Binding order must match the column list above: recordTime first, then data, then
        // action.
        if (value.getRecordTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordTime());
        }
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        if (value.getAction() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAction());
        }
      }
    };
    this.__deletionAdapterOfNormalDataEntity = new EntityDeletionOrUpdateAdapter<NormalDataEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on recordTime only, so an entity needs just that field set to be
        // deleted.
        return "DELETE FROM `normal_data_table` WHERE `recordTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NormalDataEntity value) {
        if (value.getRecordTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordTime());
        }
      }
    };
    this.__updateAdapterOfNormalDataEntity = new EntityDeletionOrUpdateAdapter<NormalDataEntity>(__db) {
      @Override
      public String createQuery() {
        // recordTime fills both the SET and the WHERE placeholder, so an update keeps the row's
        // key and replaces its data and action; with no matching row nothing changes and the
        // returned count is 0.
        return "UPDATE OR ABORT `normal_data_table` SET `recordTime` = ?,`data` = ?,`action` = ? WHERE `recordTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NormalDataEntity value) {
        if (value.getRecordTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecordTime());
        }
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        if (value.getAction() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAction());
        }
        if (value.getRecordTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRecordTime());
        }
      }
    };
  }

  @Override
  public List<Long> putNormalDataEntity(final NormalDataEntity... entitys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnIdsList returns one row id per entity, in argument order; the surrounding
      // transaction rolls the whole batch back if any statement throws.
      List<Long> _result = __insertionAdapterOfNormalDataEntity.insertAndReturnIdsList(entitys);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delNormalDataEntity(final NormalDataEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Any exception skips setTransactionSuccessful, so endTransaction rolls the delete back.
      __deletionAdapterOfNormalDataEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateNormalDataEntity(final NormalDataEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfNormalDataEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NormalDataEntity getNormalDataEntity(final String recordTime) {
    // Looks up one row by recordTime; returns null if none matches, and a null argument also finds
    // nothing because = never matches NULL.
    final String _sql = "SELECT `normal_data_table`.`recordTime` AS `recordTime`, `normal_data_table`.`data` AS `data`, `normal_data_table`.`action` AS `action` FROM normal_data_table where recordTime=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recordTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once before any row is read; getColumnIndexOrThrow
      // throws if a column is absent from the result.
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final NormalDataEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new NormalDataEntity();
        final String _tmpRecordTime;
        if (_cursor.isNull(_cursorIndexOfRecordTime)) {
          _tmpRecordTime = null;
        } else {
          _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        }
        _result.setRecordTime(_tmpRecordTime);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _result.setData(_tmpData);
        final String _tmpAction;
        if (_cursor.isNull(_cursorIndexOfAction)) {
          _tmpAction = null;
        } else {
          _tmpAction = _cursor.getString(_cursorIndexOfAction);
        }
        _result.setAction(_tmpAction);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NormalDataEntity> getAllNormalDataEntity() {
    // Reads the whole table with no ORDER BY, so the order of the returned rows is not fixed by
    // this query.
    final String _sql = "SELECT `normal_data_table`.`recordTime` AS `recordTime`, `normal_data_table`.`data` AS `data`, `normal_data_table`.`action` AS `action` FROM normal_data_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      // The list is sized from the cursor's row count up front; an empty table gives an empty
      // list, never null.
      final List<NormalDataEntity> _result = new ArrayList<NormalDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NormalDataEntity _item;
        _item = new NormalDataEntity();
        final String _tmpRecordTime;
        if (_cursor.isNull(_cursorIndexOfRecordTime)) {
          _tmpRecordTime = null;
        } else {
          _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        }
        _item.setRecordTime(_tmpRecordTime);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item.setData(_tmpData);
        final String _tmpAction;
        if (_cursor.isNull(_cursorIndexOfAction)) {
          _tmpAction = null;
        } else {
          _tmpAction = _cursor.getString(_cursorIndexOfAction);
        }
        _item.setAction(_tmpAction);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NormalDataEntity> getNormalDataEntitys(final int count) {
    // Returns at most count rows, again with no ORDER BY, so which rows form the batch is left to
    // SQLite. A count of 0 reads none, and SQLite treats a negative LIMIT as no limit, so a
    // negative count reads the whole table.
    final String _sql = "SELECT `normal_data_table`.`recordTime` AS `recordTime`, `normal_data_table`.`data` AS `data`, `normal_data_table`.`action` AS `action` FROM normal_data_table LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count goes into the LIMIT placeholder as a bound long rather than being spliced into the SQL
    // text.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final List<NormalDataEntity> _result = new ArrayList<NormalDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NormalDataEntity _item;
        _item = new NormalDataEntity();
        final String _tmpRecordTime;
        if (_cursor.isNull(_cursorIndexOfRecordTime)) {
          _tmpRecordTime = null;
        } else {
          _tmpRecordTime = _cursor.getString(_cursorIndexOfRecordTime);
        }
        _item.setRecordTime(_tmpRecordTime);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item.setData(_tmpData);
        final String _tmpAction;
        if (_cursor.isNull(_cursorIndexOfAction)) {
          _tmpAction = null;
        } else {
          _tmpAction = _cursor.getString(_cursorIndexOfAction);
        }
        _item.setAction(_tmpAction);
        _result.add(_item);
      }
      // Returns an empty list, not null, when the table is empty.
      return _result;
    } finally {
      // The finally block runs on success and on a mapping error alike, so the pooled statement is
      // always handed back.
      _cursor.close();
      _statement.release();
    }
  }
}
