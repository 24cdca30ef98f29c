/*
 * Implements the task-draft DAO on a RoomDatabase. The constructor prepares a reusable insert
 * adapter and a shared delete statement. The insert and the delete each run inside their own
 * transaction, which commits only after the statement finishes. getByMacId binds the macId, maps
 * each cursor row into a new BadTaskDraft of nullable strings plus an int id, and returns the
 * list. Cursors, pooled queries and the shared statement are all handed back in finally blocks, so
 * they are reused even after an exception.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.BadTaskDraft;

public final class TaskChosenDaoImpl implements TaskChosenDao {
  /**
   * Runs every statement and cursor here and supplies the transaction calls.
   */
  private final RoomDatabase db;

  /**
   * Compiles the INSERT OR REPLACE statement once; each element of the list is bound to it in
   * turn.
   */
  private final EntityInsertionAdapter<BadTaskDraft> insertionAdapter;

  /**
   * One compiled delete shared by all calls. Each acquire must be matched by a release, or the
   * statement stays held.
   */
  private final SharedSQLiteStatement deleteStatement;

  public TaskChosenDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<BadTaskDraft>(db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a draft with the default id 0 is added as a new
        // row and the database can assign the key if id is an integer primary key. A non-zero id
        // overwrites the row that holds it.
        return "INSERT OR REPLACE INTO `task_chosen_for_bad_input` (`id`,`taskNo`,`pl"
            + "anNo`,`productName`,`macId`,`processName`,`processType`) VALUES (nullif(?, 0),?,?,?,"
            + "?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BadTaskDraft value) {
        // Parameter positions follow the column list: 1 id, 2 taskNo, 3 planNo, 4 productName, 5
        // macId, 6 processName, 7 processType. Reordering one side alone writes values into the
        // wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getTaskNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskNo());
        }
        if (value.getPlanNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlanNo());
        }
        if (value.getProductName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProductName());
        }
        if (value.getMacId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMacId());
        }
        if (value.getProcessName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProcessName());
        }
        // Every text column binds NULL for a null field, so nulls round-trip and getByMacId reads
        // them back as null.
        if (value.getProcessType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProcessType());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task_chosen_for_bad_input WHERE macId=?";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(List<BadTaskDraft> chosenList) {
    db.assertNotSuspendingTransaction();
    // Wraps the whole batch in one transaction. If any row throws, nothing from this call is kept.
    // Ids return in list order.
    db.beginTransaction();
    try {
      long[] _result = insertionAdapter.insertAndReturnIdsArray(chosenList);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      // Closes the transaction on both the success path and the exception path.
      db.endTransaction();
    }
  }

  @Override
  public List<BadTaskDraft> getByMacId(String macId) {
    final String _sql = "SELECT * FROM task_chosen_for_bad_input WHERE macId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null macId binds NULL; macId = NULL is never true in SQL, so the list comes back empty.
    if (macId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, macId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Indexes are looked up by column name once, and a missing column throws before any row is
      // copied.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskNo = CursorUtil.getColumnIndexOrThrow(_cursor, "taskNo");
      final int _cursorIndexOfPlanNo = CursorUtil.getColumnIndexOrThrow(_cursor, "planNo");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfMacId = CursorUtil.getColumnIndexOrThrow(_cursor, "macId");
      final int _cursorIndexOfProcessName = CursorUtil.getColumnIndexOrThrow(_cursor, "processName");
      final int _cursorIndexOfProcessType = CursorUtil.getColumnIndexOrThrow(_cursor, "processType");
      // Never null: an empty list is returned when no draft has this macId.
      final List<BadTaskDraft> _result = new ArrayList<BadTaskDraft>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BadTaskDraft _item;
        _item = new BadTaskDraft();
        final int _tmpId;
        // id is a primitive int and is read without a null check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTaskNo;
        if (_cursor.isNull(_cursorIndexOfTaskNo)) {
          _tmpTaskNo = null;
        } else {
          _tmpTaskNo = _cursor.getString(_cursorIndexOfTaskNo);
        }
        _item.setTaskNo(_tmpTaskNo);
        final String _tmpPlanNo;
        if (_cursor.isNull(_cursorIndexOfPlanNo)) {
          _tmpPlanNo = null;
        } else {
          _tmpPlanNo = _cursor.getString(_cursorIndexOfPlanNo);
        }
        _item.setPlanNo(_tmpPlanNo);
        final String _tmpProductName;
        if (_cursor.isNull(_cursorIndexOfProductName)) {
          _tmpProductName = null;
        } else {
          _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        }
        _item.setProductName(_tmpProductName);
        final String _tmpMacId;
        // Every text column keeps SQL NULL as a Java null instead of an empty string.
        if (_cursor.isNull(_cursorIndexOfMacId)) {
          _tmpMacId = null;
        } else {
          _tmpMacId = _cursor.getString(_cursorIndexOfMacId);
        }
        _item.setMacId(_tmpMacId);
        final String _tmpProcessName;
        if (_cursor.isNull(_cursorIndexOfProcessName)) {
          _tmpProcessName = null;
        } else {
          _tmpProcessName = _cursor.getString(_cursorIndexOfProcessName);
        }
        _item.setProcessName(_tmpProcessName);
        final String _tmpProcessType;
        if (_cursor.isNull(_cursorIndexOfProcessType)) {
          _tmpProcessType = null;
        } else {
          _tmpProcessType = _cursor.getString(_cursorIndexOfProcessType);
        }
        _item.setProcessType(_tmpProcessType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and then the query goes back to its pool, even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByMacId(String macId) {
    db.assertNotSuspendingTransaction();
    // Binds the shared statement fresh on every call, so it never carries a previous macId.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    if (macId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, macId);
    }
    // Returns the number of rows removed, which is 0 when macId is null or has no drafts.
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      // Releases the statement only after the transaction has ended, and on the exception path
      // too.
      deleteStatement.release(_stmt);
    }
  }

  /**
   * Empty because every column is bound and read directly as a long or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
