/*
 * Implements the function-table DAO on a RoomDatabase. All writes go through one insertion
 * adapter, whose INSERT OR REPLACE statement is compiled once; insertList and insertItems each
 * wrap it in a transaction. Each read takes a pooled RoomSQLiteQuery, binds its arguments in
 * placeholder order and runs it through DBUtil.query. It then builds one FunctionItem per cursor
 * row from its functionId and copies the other columns in with setters. The two id-list queries
 * assemble their SQL at call time, because the number of placeholders depends on the list size.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.FunctionItem;

public final class FunctionDaoImpl implements FunctionDao {
  /**
   * Source of every statement, cursor and transaction in the class.
   */
  private final RoomDatabase db;

  /**
   * Shared by insertList and insertItems, so both write rows with the same SQL and binding order.
   */
  private final EntityInsertionAdapter<FunctionItem> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<FunctionItem> updateAdapter;

  public FunctionDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<FunctionItem>(db) {
      @Override
      public String createQuery() {
        // There is no nullif here: functionId is bound as given, and an item that conflicts with
        // an existing row on a key replaces that row.
        return "INSERT OR REPLACE INTO `function` (`functionId`,`drawableRes`,`type`,`enable`,`sort`,`defaultSort`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FunctionItem value) {
        // Positions follow the column list: 1 functionId, 2 drawableRes, 3 type, 4 enable, 5 sort,
        // 6 defaultSort.
        if (value.getFunctionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFunctionId());
        }
        if (value.getDrawableRes() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDrawableRes());
        }
        stmt.bindLong(3, value.getType());
        final int _tmp;
        // The boolean is stored as an integer, 1 for true and 0 for false, and every reader below
        // maps any non-zero value back to true.
        _tmp = value.isEnable() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // sort and defaultSort are primitive ints, so they are always bound and never NULL.
        stmt.bindLong(5, value.getSort());
        stmt.bindLong(6, value.getDefaultSort());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<FunctionItem>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `function` SET `functionId` = ?,`drawableRes` = ?,`type` = ?,`enab"
            + "le` = ?,`sort` = ?,`defaultSort` = ? WHERE `functionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FunctionItem value) {
        if (value.getFunctionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFunctionId());
        }
        if (value.getDrawableRes() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDrawableRes());
        }
        stmt.bindLong(3, value.getType());
        final int _tmp;
        _tmp = value.isEnable() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getSort());
        stmt.bindLong(6, value.getDefaultSort());
        if (value.getFunctionId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFunctionId());
        }
      }
    };
  }

  @Override
  public long[] insertList(List<FunctionItem> functionItems) {
    db.assertNotSuspendingTransaction();
    // Inserts the whole list in one transaction. A row that throws skips setTransactionSuccessful,
    // so endTransaction rolls back every row of this call. Three items give an id array of length
    // 3.
    db.beginTransaction();
    try {
      long[] _result = insertionAdapter.insertAndReturnIdsArray(functionItems);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs whether or not the insert threw, so the transaction never stays open.
      db.endTransaction();
    }
  }

  @Override
  public FunctionItem getById(String functionId) {
    final String _sql = "SELECT * FROM function WHERE functionId=?";
    // A pooled query with one argument slot; the finally block below must release it so it can be
    // reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null functionId binds NULL, which never equals any stored value in SQL, so the method then
    // returns null.
    if (functionId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, functionId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Each index is looked up by name once, and a column missing from the result throws before
      // any row is read.
      final int _cursorIndexOfFunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "functionId");
      final int _cursorIndexOfDrawableRes = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableRes");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfDefaultSort = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSort");
      final FunctionItem _result;
      // Only the first row is read. Further matches are ignored, and an empty cursor gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpFunctionId;
        if (_cursor.isNull(_cursorIndexOfFunctionId)) {
          _tmpFunctionId = null;
        } else {
          _tmpFunctionId = _cursor.getString(_cursorIndexOfFunctionId);
        }
        // The item is built from its functionId, and the other columns are copied in with setters.
        _result = new FunctionItem(_tmpFunctionId);
        final String _tmpDrawableRes;
        if (_cursor.isNull(_cursorIndexOfDrawableRes)) {
          _tmpDrawableRes = null;
        } else {
          _tmpDrawableRes = _cursor.getString(_cursorIndexOfDrawableRes);
        }
        _result.setDrawableRes(_tmpDrawableRes);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final boolean _tmpEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnable);
        // A stored 1, or any other non-zero value, reads as enabled, and 0 reads as disabled.
        _tmpEnable = _tmp != 0;
        _result.setEnable(_tmpEnable);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        _result.setSort(_tmpSort);
        final int _tmpDefaultSort;
        _tmpDefaultSort = _cursor.getInt(_cursorIndexOfDefaultSort);
        _result.setDefaultSort(_tmpDefaultSort);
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
  public long[] insertItems(FunctionItem... items) {
    db.assertNotSuspendingTransaction();
    // The same transaction handling as insertList. Calling it with no items commits an empty
    // transaction and returns an empty array.
    db.beginTransaction();
    try {
      long[] _result = insertionAdapter.insertAndReturnIdsArray(items);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<FunctionItem> queryByTypeOrderBySort(int type) {
    // Sorted ascending by sort: rows with sort 3, 1 and 2 come back as 1, 2, 3.
    final String _sql = "SELECT * FROM function WHERE type=? ORDER BY sort";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // type fills the only placeholder, as a long.
    _statement.bindLong(_argIndex, type);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfFunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "functionId");
      final int _cursorIndexOfDrawableRes = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableRes");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfDefaultSort = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSort");
      // Returns an empty list, never null, when no row has this type.
      final List<FunctionItem> _result = new ArrayList<FunctionItem>(_cursor.getCount());
      // moveToNext starts before the first row, so each row is visited once, in the ORDER BY
      // order.
      while (_cursor.moveToNext()) {
        final FunctionItem _item;
        final String _tmpFunctionId;
        if (_cursor.isNull(_cursorIndexOfFunctionId)) {
          _tmpFunctionId = null;
        } else {
          _tmpFunctionId = _cursor.getString(_cursorIndexOfFunctionId);
        }
        _item = new FunctionItem(_tmpFunctionId);
        final String _tmpDrawableRes;
        if (_cursor.isNull(_cursorIndexOfDrawableRes)) {
          _tmpDrawableRes = null;
        } else {
          _tmpDrawableRes = _cursor.getString(_cursorIndexOfDrawableRes);
        }
        _item.setDrawableRes(_tmpDrawableRes);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final boolean _tmpEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnable);
        // Any non-zero stored enable value maps to true.
        _tmpEnable = _tmp != 0;
        _item.setEnable(_tmpEnable);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        _item.setSort(_tmpSort);
        final int _tmpDefaultSort;
        _tmpDefaultSort = _cursor.getInt(_cursorIndexOfDefaultSort);
        _item.setDefaultSort(_tmpDefaultSort);
        _result.add(_item);
      }
      // The caller receives the list in sort order.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FunctionItem> queryFromSort(int type, int startSort) {
    // There is no upper bound and no ORDER BY. With type 1 and startSort 5, every type-1 row with
    // sort 5 or more comes back, in whatever order SQLite yields.
    final String _sql = "SELECT * FROM function WHERE type = ? AND sort>=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // The slot number has to follow the order of the ? marks in the SQL: type first, then
    // startSort.
    _argIndex = 2;
    _statement.bindLong(_argIndex, startSort);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfFunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "functionId");
      final int _cursorIndexOfDrawableRes = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableRes");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfDefaultSort = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSort");
      // The list is empty when no row reaches startSort.
      final List<FunctionItem> _result = new ArrayList<FunctionItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FunctionItem _item;
        final String _tmpFunctionId;
        if (_cursor.isNull(_cursorIndexOfFunctionId)) {
          _tmpFunctionId = null;
        } else {
          _tmpFunctionId = _cursor.getString(_cursorIndexOfFunctionId);
        }
        _item = new FunctionItem(_tmpFunctionId);
        final String _tmpDrawableRes;
        if (_cursor.isNull(_cursorIndexOfDrawableRes)) {
          _tmpDrawableRes = null;
        } else {
          _tmpDrawableRes = _cursor.getString(_cursorIndexOfDrawableRes);
        }
        _item.setDrawableRes(_tmpDrawableRes);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final boolean _tmpEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnable);
        // Any non-zero stored enable value maps to true.
        _tmpEnable = _tmp != 0;
        _item.setEnable(_tmpEnable);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        _item.setSort(_tmpSort);
        final int _tmpDefaultSort;
        _tmpDefaultSort = _cursor.getInt(_cursorIndexOfDefaultSort);
        _item.setDefaultSort(_tmpDefaultSort);
        _result.add(_item);
      }
      // Rows are in no defined order.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countByType(int type) {
    // COUNT over functionId ignores rows where that column is NULL.
    final String _sql = "SELECT COUNT(functionId) FROM function WHERE type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final long _result;
      // An aggregate query yields one row even when nothing matches, so an unknown type gives 0
      // from column 0; the else branch covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FunctionItem> queryInSortRange(int type, int startSort, int endSort) {
    // The range is inclusive: type 2 with 3 and 5 matches sort 3, 4 and 5. If startSort is above
    // endSort, no row qualifies.
    final String _sql = "SELECT * FROM function WHERE type = ? AND sort>=? AND sort<=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startSort);
    _argIndex = 3;
    // endSort fills the third placeholder; the slot order must match the SQL.
    _statement.bindLong(_argIndex, endSort);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfFunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "functionId");
      final int _cursorIndexOfDrawableRes = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableRes");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfDefaultSort = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSort");
      // Empty, not null, when the range holds no rows.
      final List<FunctionItem> _result = new ArrayList<FunctionItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FunctionItem _item;
        final String _tmpFunctionId;
        if (_cursor.isNull(_cursorIndexOfFunctionId)) {
          _tmpFunctionId = null;
        } else {
          _tmpFunctionId = _cursor.getString(_cursorIndexOfFunctionId);
        }
        _item = new FunctionItem(_tmpFunctionId);
        final String _tmpDrawableRes;
        if (_cursor.isNull(_cursorIndexOfDrawableRes)) {
          _tmpDrawableRes = null;
        } else {
          _tmpDrawableRes = _cursor.getString(_cursorIndexOfDrawableRes);
        }
        _item.setDrawableRes(_tmpDrawableRes);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final boolean _tmpEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnable);
        // Any non-zero stored enable value maps to true.
        _tmpEnable = _tmp != 0;
        _item.setEnable(_tmpEnable);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        _item.setSort(_tmpSort);
        final int _tmpDefaultSort;
        _tmpDefaultSort = _cursor.getInt(_cursorIndexOfDefaultSort);
        _item.setDefaultSort(_tmpDefaultSort);
        _result.add(_item);
      }
      // The SQL has no ORDER BY, so rows are in no defined order.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FunctionItem> queryByIdsAndEnable(List<String> ids, boolean enable) {
    // The SQL is built on each call. ids of ["a","b"] give "SELECT * FROM function WHERE
    // functionId IN (?,?) AND enable=? ORDER BY sort".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM function WHERE functionId IN (");
    // ids.size() is called before anything else, so a null list throws here.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND enable=");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY sort");
    final String _sql = _stringBuilder.toString();
    // One slot per id plus one for enable, so two ids need three slots.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order to slots 1 to n. A null element binds NULL, which matches no
    // row.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // enable takes the slot after the last id; with two ids that is slot 3.
    _argIndex = 1 + _inputSize;
    final int _tmp;
    // true is sent as 1 and false as 0, matching how the insert adapter stores the flag.
    _tmp = enable ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfFunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "functionId");
      final int _cursorIndexOfDrawableRes = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableRes");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfDefaultSort = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSort");
      // Rows for ids that are missing, or whose flag differs, are simply absent, and the list may
      // be shorter than ids.
      final List<FunctionItem> _result = new ArrayList<FunctionItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FunctionItem _item_1;
        final String _tmpFunctionId;
        if (_cursor.isNull(_cursorIndexOfFunctionId)) {
          _tmpFunctionId = null;
        } else {
          _tmpFunctionId = _cursor.getString(_cursorIndexOfFunctionId);
        }
        _item_1 = new FunctionItem(_tmpFunctionId);
        final String _tmpDrawableRes;
        if (_cursor.isNull(_cursorIndexOfDrawableRes)) {
          _tmpDrawableRes = null;
        } else {
          _tmpDrawableRes = _cursor.getString(_cursorIndexOfDrawableRes);
        }
        _item_1.setDrawableRes(_tmpDrawableRes);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final boolean _tmpEnable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEnable);
        // Any non-zero stored enable value maps to true.
        _tmpEnable = _tmp_1 != 0;
        _item_1.setEnable(_tmpEnable);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        _item_1.setSort(_tmpSort);
        final int _tmpDefaultSort;
        _tmpDefaultSort = _cursor.getInt(_cursorIndexOfDefaultSort);
        _item_1.setDefaultSort(_tmpDefaultSort);
        _result.add(_item_1);
      }
      // Results are ordered by sort, not by the order of ids.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FunctionItem> queryByType(int type) {
    // Filters by type like queryByTypeOrderBySort but without ORDER BY, so rows come in no defined
    // order.
    final String _sql = "SELECT * FROM function WHERE type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfFunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "functionId");
      final int _cursorIndexOfDrawableRes = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableRes");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfDefaultSort = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSort");
      // The list is empty when no row has this type.
      final List<FunctionItem> _result = new ArrayList<FunctionItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FunctionItem _item;
        final String _tmpFunctionId;
        if (_cursor.isNull(_cursorIndexOfFunctionId)) {
          _tmpFunctionId = null;
        } else {
          _tmpFunctionId = _cursor.getString(_cursorIndexOfFunctionId);
        }
        _item = new FunctionItem(_tmpFunctionId);
        final String _tmpDrawableRes;
        if (_cursor.isNull(_cursorIndexOfDrawableRes)) {
          _tmpDrawableRes = null;
        } else {
          _tmpDrawableRes = _cursor.getString(_cursorIndexOfDrawableRes);
        }
        _item.setDrawableRes(_tmpDrawableRes);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final boolean _tmpEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnable);
        // Any non-zero stored enable value maps to true.
        _tmpEnable = _tmp != 0;
        _item.setEnable(_tmpEnable);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        _item.setSort(_tmpSort);
        final int _tmpDefaultSort;
        _tmpDefaultSort = _cursor.getInt(_cursorIndexOfDefaultSort);
        _item.setDefaultSort(_tmpDefaultSort);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FunctionItem> queryByIdsOrderBySort(List<String> ids) {
    // The IN list is built on each call with no enable filter. ids of ["x","y","z"] give "IN
    // (?,?,?)  ORDER BY sort" with three slots.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM function WHERE functionId IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("  ORDER BY sort");
    final String _sql = _stringBuilder.toString();
    // Every argument slot belongs to an id; the query has no fixed parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order; a null element binds NULL and matches nothing.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfFunctionId = CursorUtil.getColumnIndexOrThrow(_cursor, "functionId");
      final int _cursorIndexOfDrawableRes = CursorUtil.getColumnIndexOrThrow(_cursor, "drawableRes");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfDefaultSort = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSort");
      // Duplicate ids do not duplicate rows, since each stored row is returned at most once.
      final List<FunctionItem> _result = new ArrayList<FunctionItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FunctionItem _item_1;
        final String _tmpFunctionId;
        if (_cursor.isNull(_cursorIndexOfFunctionId)) {
          _tmpFunctionId = null;
        } else {
          _tmpFunctionId = _cursor.getString(_cursorIndexOfFunctionId);
        }
        _item_1 = new FunctionItem(_tmpFunctionId);
        final String _tmpDrawableRes;
        if (_cursor.isNull(_cursorIndexOfDrawableRes)) {
          _tmpDrawableRes = null;
        } else {
          _tmpDrawableRes = _cursor.getString(_cursorIndexOfDrawableRes);
        }
        _item_1.setDrawableRes(_tmpDrawableRes);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final boolean _tmpEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnable);
        // Any non-zero stored enable value maps to true.
        _tmpEnable = _tmp != 0;
        _item_1.setEnable(_tmpEnable);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        _item_1.setSort(_tmpSort);
        final int _tmpDefaultSort;
        _tmpDefaultSort = _cursor.getInt(_cursorIndexOfDefaultSort);
        _item_1.setDefaultSort(_tmpDefaultSort);
        _result.add(_item_1);
      }
      // The list is ordered by sort, whatever order the ids were passed in.
      return _result;
    } finally {
      // Closes the cursor and then returns the query to its pool, even if mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column is bound and read directly as a long or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
