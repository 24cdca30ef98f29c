/*
 * Maps DataCacheBean objects to rows of the `data_cache` table through Room. Each row has a text
 * `key`, blob `content` and three long timestamps. The constructor builds one adapter each for
 * insert, delete and update, each holding its SQL, plus one shared DELETE-all statement. Each
 * write method wraps its adapter or statement in its own transaction on the calling thread, and
 * commits only if the work finishes without throwing. The two read methods bind their argument to
 * a pooled query, map cursor columns back into beans by name, and release the cursor and query in
 * `finally`.
 */
package com.belnoria.xiaozhuge.data.api.cache;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class IDataCacheDao_Impl implements IDataCacheDao {
  /**
   * Every adapter, shared statement and query in this class runs against this database.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE replaces any row it conflicts with instead of failing, so writing the same
   * entry again overwrites it.
   */
  private final EntityInsertionAdapter<DataCacheBean> __insertionAdapterOfDataCacheBean;

  /**
   * Matches on `key` alone; the bean's other fields play no part in the delete.
   */
  private final EntityDeletionOrUpdateAdapter<DataCacheBean> __deletionAdapterOfDataCacheBean;

  /**
   * The key is bound twice, as the new value at position 1 and as the WHERE argument at position
   * 6, so this adapter cannot move a row to a different key.
   */
  private final EntityDeletionOrUpdateAdapter<DataCacheBean> __updateAdapterOfDataCacheBean;

  /**
   * One statement object is reused across deleteAll calls; every acquire must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IDataCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataCacheBean = new EntityInsertionAdapter<DataCacheBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `data_cache` (`key`,`content`,`expires`,`lastAccess`,`updateTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataCacheBean value) {
        // A null key binds SQL NULL, and `key = NULL` is never true in SQL, so such a bean is
        // never found again by key.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getContent());
        }
        // The three timestamps are primitive longs, so they need no null branch.
        stmt.bindLong(3, value.getExpires());
        stmt.bindLong(4, value.getLastAccess());
        stmt.bindLong(5, value.getUpdateTime());
      }
    };
    this.__deletionAdapterOfDataCacheBean = new EntityDeletionOrUpdateAdapter<DataCacheBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `data_cache` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataCacheBean value) {
        // With a null key this delete matches no row and adds 0 to the total.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfDataCacheBean = new EntityDeletionOrUpdateAdapter<DataCacheBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `data_cache` SET `key` = ?,`content` = ?,`expires` = ?,`lastAccess` = ?,`updateTime` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataCacheBean value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getContent());
        }
        stmt.bindLong(3, value.getExpires());
        stmt.bindLong(4, value.getLastAccess());
        stmt.bindLong(5, value.getUpdateTime());
        if (value.getKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getKey());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM data_cache";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DataCacheBean... dataCaches) {
    // Room's guard against calling this blocking method inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All beans go in one transaction, so if any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every earlier insert in the batch.
      __insertionAdapterOfDataCacheBean.insert(dataCaches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DataCacheBean... dataCaches) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple sums the rows each bean affected; for example, three beans whose keys match
      // 1, 1 and 0 rows give 2.
      _total += __deletionAdapterOfDataCacheBean.handleMultiple(dataCaches);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final DataCacheBean... dataCaches) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The update count works the same way: a bean with no row for its key adds 0 rather than
      // failing.
      _total += __updateAdapterOfDataCacheBean.handleMultiple(dataCaches);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in `finally` after
    // endTransaction, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public DataCacheBean queryById(final String key) {
    final String _sql = "SELECT * FROM data_cache WHERE `key` = ?";
    // The 1 is the number of `?` arguments in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied (`false`), and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before reading, and the lookup throws if a column is
      // missing.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final DataCacheBean _result;
      // Only the first row is read; if no key matches, the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        // The key goes through the constructor and the remaining columns through setters.
        _result = new DataCacheBean(_tmpKey);
        _result.setContent(_cursor.getBlob(_cursorIndexOfContent));
        _result.setExpires(_cursor.getLong(_cursorIndexOfExpires));
        _result.setLastAccess(_cursor.getLong(_cursorIndexOfLastAccess));
        _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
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
  public List<DataCacheBean> queryByLRU(final long lastAccess) {
    // The bound is inclusive and rows come oldest `lastAccess` first, with `updateTime` breaking
    // ties. For example, with bound 6, rows a(5,9), b(5,3) and c(7,1) return b, then a.
    final String _sql = "SELECT * FROM data_cache WHERE lastAccess <= ? order by lastAccess,updateTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lastAccess);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "expires");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // The list is presized to the row count; if no row matches, the result is an empty list,
      // never null.
      final List<DataCacheBean> _result = new ArrayList<DataCacheBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DataCacheBean _item;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item = new DataCacheBean(_tmpKey);
        _item.setContent(_cursor.getBlob(_cursorIndexOfContent));
        _item.setExpires(_cursor.getLong(_cursorIndexOfExpires));
        _item.setLastAccess(_cursor.getLong(_cursorIndexOfLastAccess));
        _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
