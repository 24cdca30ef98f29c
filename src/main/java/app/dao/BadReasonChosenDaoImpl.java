/*
 * Implements the bad-reason DAO on a RoomDatabase with SQL written out by hand. The constructor
 * prepares one insert adapter and one shared delete statement, and every later call reuses them.
 * insert and deleteByMacId each wrap their write in a transaction that commits only if the
 * statement finishes. getByMacId binds the macId, walks the cursor and copies each row into a new
 * BadReasonChosen. Every query object, cursor and statement is handed back in a finally block, so
 * pooled objects return to the pool even when a call throws.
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

import entity.BadReasonChosen;

public final class BadReasonChosenDaoImpl implements BadReasonChosenDao {
  /**
   * Runs every statement and cursor below and supplies the begin, mark-successful and end
   * transaction calls.
   */
  private final RoomDatabase db;

  /**
   * Compiles the INSERT OR REPLACE statement once and binds one entity per row; insert uses it for
   * the whole batch.
   */
  private final EntityInsertionAdapter<BadReasonChosen> insertionAdapter;

  /**
   * Compiled once and handed out through acquire; each acquire must be matched by a release so the
   * next caller can use it.
   */
  private final SharedSQLiteStatement deleteStatement;

  public BadReasonChosenDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<BadReasonChosen>(db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an object still holding the default id 0 is
        // inserted as a new row, and the database assigns the key if id is an integer primary key.
        // Any other id replaces the row that already holds it.
        return "INSERT OR REPLACE INTO `bad_reason_chosen_for_bad_input` (`id`,`badReasonId`,`badReason`,`count`,`weight`,`macId`,`productUniqueCode`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BadReasonChosen value) {
        // Parameter positions follow the column list in createQuery: 1 id, 2 badReasonId, 3
        // badReason, 4 count, 5 weight, 6 macId, 7 productUniqueCode. Changing one side without
        // the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getBadReasonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBadReasonId());
        }
        if (value.getBadReason() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBadReason());
        }
        // count is a primitive and is always bound, never NULL.
        stmt.bindLong(4, value.getCount());
        if (value.getWeight() == null) {
          stmt.bindNull(5);
        } else {
          // The Float weight is widened to double for binding, so 2.5f is stored as 2.5 and read
          // back by getFloat as 2.5f.
          stmt.bindDouble(5, value.getWeight());
        }
        if (value.getMacId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMacId());
        }
        if (value.getProductUniqueCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProductUniqueCode());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bad_reason_chosen_for_bad_input WHERE macId=?";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(List<BadReasonChosen> chosenList) {
    db.assertNotSuspendingTransaction();
    // Runs the whole list in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call. Otherwise the ids come back in
    // list order.
    db.beginTransaction();
    try {
      long[] _result = insertionAdapter.insertAndReturnIdsArray(chosenList);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<BadReasonChosen> getByMacId(String macId) {
    final String _sql = "SELECT * FROM bad_reason_chosen_for_bad_input WHERE macId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null macId binds SQL NULL, and macId = NULL is never true, so the result is then an empty
    // list.
    if (macId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, macId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Each column index is looked up by name once before the loop, and a column missing from the
      // result throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBadReasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "badReasonId");
      final int _cursorIndexOfBadReason = CursorUtil.getColumnIndexOrThrow(_cursor, "badReason");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfMacId = CursorUtil.getColumnIndexOrThrow(_cursor, "macId");
      final int _cursorIndexOfProductUniqueCode = CursorUtil.getColumnIndexOrThrow(_cursor, "productUniq"
          + "ueCode");
      // The capacity comes from the row count. The list is returned empty, not null, when nothing
      // matches.
      final List<BadReasonChosen> _result = new ArrayList<BadReasonChosen>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BadReasonChosen _item;
        _item = new BadReasonChosen();
        final int _tmpId;
        // id and count are primitives and are read without a null check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBadReasonId;
        if (_cursor.isNull(_cursorIndexOfBadReasonId)) {
          _tmpBadReasonId = null;
        } else {
          _tmpBadReasonId = _cursor.getString(_cursorIndexOfBadReasonId);
        }
        _item.setBadReasonId(_tmpBadReasonId);
        final String _tmpBadReason;
        if (_cursor.isNull(_cursorIndexOfBadReason)) {
          _tmpBadReason = null;
        } else {
          _tmpBadReason = _cursor.getString(_cursorIndexOfBadReason);
        }
        _item.setBadReason(_tmpBadReason);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final Float _tmpWeight;
        // The null check comes first, so a NULL weight stays null instead of becoming 0.0f.
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        }
        _item.setWeight(_tmpWeight);
        final String _tmpMacId;
        if (_cursor.isNull(_cursorIndexOfMacId)) {
          _tmpMacId = null;
        } else {
          _tmpMacId = _cursor.getString(_cursorIndexOfMacId);
        }
        _item.setMacId(_tmpMacId);
        final String _tmpProductUniqueCode;
        if (_cursor.isNull(_cursorIndexOfProductUniqueCode)) {
          _tmpProductUniqueCode = null;
        } else {
          _tmpProductUniqueCode = _cursor.getString(_cursorIndexOfProductUniqueCode);
        }
        _item.setProductUniqueCode(_tmpProductUniqueCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to its pool, and both happen even
      // if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByMacId(String macId) {
    db.assertNotSuspendingTransaction();
    // Takes the shared statement. It is bound fresh on every call, so a macId left from an earlier
    // call never leaks into this one.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    if (macId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, macId);
    }
    // Returns the number of rows deleted, which is 0 for a null macId or for a macId with no rows.
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      // Returned after the transaction ends, inside finally, so a failed delete still frees the
      // statement.
      deleteStatement.release(_stmt);
    }
  }

  /**
   * Empty because every column is bound and read directly as a long, double or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
