/*
 * Supplies the Room database for three tables: it lazily builds three DAO objects, wires a schema
 * delegate into the SQLite open helper, and names the tables that change tracking watches. Control
 * enters through createOpenHelper, whose RoomOpenHelper receives the open helper's callbacks and
 * in turn calls the delegate to create, drop, validate or open the schema. onOpen stores the
 * opened database in mDatabase and only then starts the invalidation tracker, so change tracking
 * depends on that step. The three DAO accessors lock on this instance, while clearAllTables works
 * through the open helper's writable database.
 */
package com.belnoria.xiaozhuge.common.utils.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dao.BadReasonChosenDao;
import app.dao.BadReasonChosenDaoImpl;
import app.dao.FunctionDao;
import app.dao.FunctionDaoImpl;
import app.dao.TaskChosenDao;
import app.dao.TaskChosenDaoImpl;

/**
 * Room database implementation for the three tables. The table list must stay in step across
 * createAllTables, dropAllTables, onValidateSchema and the invalidation tracker.
 */
public final class Database_Impl extends Database {
  /**
   * Cached DAO, volatile so that a thread reading it as non-null outside the lock also sees the
   * fully built object that was assigned under the lock.
   */
  private volatile FunctionDao _functionDao;

  /**
   * Cached and published the same way as _functionDao, set at most once by taskChosenDao().
   */
  private volatile TaskChosenDao _taskChosenDao;

  /**
   * Cached and published the same way as _functionDao, set at most once by badReasonChosenDao().
   */
  private volatile BadReasonChosenDao _badReasonChosenDao;

  /**
   * Double-checked locking: the fast path returns the cached DAO without locking, and only early
   * callers enter the lock, where the second null check stops two racing threads from each
   * building an instance, so at most one BadReasonChosenDaoImpl exists per database object.
   */
  @Override
  public BadReasonChosenDao badReasonChosenDao() {
    if (_badReasonChosenDao != null) {
      return _badReasonChosenDao;
    } else {
      synchronized(this) {
        if(_badReasonChosenDao == null) {
          _badReasonChosenDao = new BadReasonChosenDaoImpl(this);
        }
        return _badReasonChosenDao;
      }
    }
  }

  /**
   * Same double-checked pattern as badReasonChosenDao, yielding a single TaskChosenDaoImpl per
   * database object.
   */
  @Override
  public TaskChosenDao taskChosenDao() {
    if (_taskChosenDao != null) {
      return _taskChosenDao;
    } else {
      synchronized(this) {
        if(_taskChosenDao == null) {
          _taskChosenDao = new TaskChosenDaoImpl(this);
        }
        return _taskChosenDao;
      }
    }
  }

  /**
   * Same double-checked pattern as badReasonChosenDao, yielding a single FunctionDaoImpl per
   * database object.
   */
  @Override
  public FunctionDao functionDao() {
    if (_functionDao != null) {
      return _functionDao;
    } else {
      synchronized(this) {
        if(_functionDao == null) {
          _functionDao = new FunctionDaoImpl(this);
        }
        return _functionDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here has a shadow table or is backed by a view; the
    // three names passed below are the only tables whose writes the tracker reports.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "function", "bad_reason_chosen_for_bad_input", "task_chosen_for_bad_input");
  }

  @Override
  public void clearAllTables() {
    // The main-thread check runs before the writable database is opened, so a rejected call does
    // no disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three DELETEs share one transaction: if any throws, setTransactionSuccessful is
      // skipped and endTransaction rolls all of them back, so no table is left cleared while
      // another still holds rows.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `function`");
      _db.execSQL("DELETE FROM `bad_reason_chosen_for_bad_input`");
      _db.execSQL("DELETE FROM `task_chosen_for_bad_input`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so it also follows a failed delete. The FULL checkpoint copies
      // write-ahead-log pages into the main file before VACUUM rebuilds it; SQLite refuses VACUUM
      // inside a transaction, so the inTransaction guard skips it when this call was nested inside
      // an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(9) declares schema version 9, the number the open helper compares with the file's
    // stored version when choosing between creating and upgrading.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The types and NOT NULL flags here must match the TableInfo expectations in
        // onValidateSchema exactly, or validation fails after a migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `function` (`functionId` TEXT NOT NULL, `drawableRes` TEXT, `type` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `defaultSort` INTEGER NOT NULL, PRIMARY KEY(`functionId`))");
        // AUTOINCREMENT makes SQLite hand out ids above any id already used, so an id from a
        // deleted row is not given to a later row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bad_reason_chosen_for_bad_input` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `badReasonId` TEXT, `badReason` TEXT, `count` INTEGER NOT NULL, `weight` REAL, `macId` TEXT, `productUniqueCode` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `task_chosen_for_bad_input` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskNo` TEXT, `planNo` TEXT, `productName` TEXT, `macId` TEXT, `processName` TEXT, `processType` TEXT)");
        // room_master_table holds one row whose identity string, written next, must equal the
        // first string passed to RoomOpenHelper after this delegate; on open the two are compared
        // to detect a database whose schema no longer matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one row even if table creation runs
        // again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '230625411955af77d82db36579208084')");
      }

      // Runs on a destructive migration: the three entity tables are dropped while
      // room_master_table is kept, and only after the drops does each registered callback get
      // onDestructiveMigration with the same database.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `function`");
        _db.execSQL("DROP TABLE IF EXISTS `bad_reason_chosen_for_bad_input`");
        _db.execSQL("DROP TABLE IF EXISTS `task_chosen_for_bad_input`");
        // mCallbacks may be null, so each callback loop in this delegate is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised against it, and callbacks are
        // told last, when tracking is already in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Called before any migration step runs; it removes full-text-search sync triggers from
        // the database.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFunction = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, declared type, NOT NULL flag, primary-key position (1 for the
        // single key column, 0 for the rest), default value (none) and the origin marker.
        _columnsFunction.put("functionId", new TableInfo.Column("functionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFunction.put("drawableRes", new TableInfo.Column("drawableRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFunction.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFunction.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFunction.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFunction.put("defaultSort", new TableInfo.Column("defaultSort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: this table is expected to carry no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFunction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFunction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFunction = new TableInfo("function", _columnsFunction, _foreignKeysFunction, _indicesFunction);
        final TableInfo _existingFunction = TableInfo.read(_db, "function");
        if (!_infoFunction.equals(_existingFunction)) {
          return new RoomOpenHelper.ValidationResult(false, "function(com.belnoria.xiaozhuge.common.utils.db.entity.FunctionEntity).\n"
                  + " Expected:\n" + _infoFunction + "\n"
                  + " Found:\n" + _existingFunction);
        }
        final HashMap<String, TableInfo.Column> _columnsBadReasonChosenForBadInput = new HashMap<String, TableInfo.Column>(7);
        _columnsBadReasonChosenForBadInput.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadReasonChosenForBadInput.put("badReasonId", new TableInfo.Column("badReasonId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadReasonChosenForBadInput.put("badReason", new TableInfo.Column("badReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadReasonChosenForBadInput.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadReasonChosenForBadInput.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadReasonChosenForBadInput.put("macId", new TableInfo.Column("macId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadReasonChosenForBadInput.put("productUniqueCode", new TableInfo.Column("productUniqueCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBadReasonChosenForBadInput = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBadReasonChosenForBadInput = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBadReasonChosenForBadInput = new TableInfo("bad_reason_chosen_for_bad_input", _columnsBadReasonChosenForBadInput, _foreignKeysBadReasonChosenForBadInput, _indicesBadReasonChosenForBadInput);
        final TableInfo _existingBadReasonChosenForBadInput = TableInfo.read(_db, "bad_reason_chosen_for_bad_input");
        if (!_infoBadReasonChosenForBadInput.equals(_existingBadReasonChosenForBadInput)) {
          return new RoomOpenHelper.ValidationResult(false, "bad_reason_chosen_for_bad_input(com.belnoria.xiaozhuge.common.utils.db.entity.BadReasonChosenEntity).\n"
                  + " Expected:\n" + _infoBadReasonChosenForBadInput + "\n"
                  + " Found:\n" + _existingBadReasonChosenForBadInput);
        }
        final HashMap<String, TableInfo.Column> _columnsTaskChosenForBadInput = new HashMap<String, TableInfo.Column>(7);
        _columnsTaskChosenForBadInput.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChosenForBadInput.put("taskNo", new TableInfo.Column("taskNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChosenForBadInput.put("planNo", new TableInfo.Column("planNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChosenForBadInput.put("productName", new TableInfo.Column("productName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChosenForBadInput.put("macId", new TableInfo.Column("macId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChosenForBadInput.put("processName", new TableInfo.Column("processName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChosenForBadInput.put("processType", new TableInfo.Column("processType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskChosenForBadInput = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskChosenForBadInput = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskChosenForBadInput = new TableInfo("task_chosen_for_bad_input", _columnsTaskChosenForBadInput, _foreignKeysTaskChosenForBadInput, _indicesTaskChosenForBadInput);
        final TableInfo _existingTaskChosenForBadInput = TableInfo.read(_db, "task_chosen_for_bad_input");
        if (!_infoTaskChosenForBadInput.equals(_existingTaskChosenForBadInput)) {
          return new RoomOpenHelper.ValidationResult(false, "task_chosen_for_bad_input(com.belnoria.xiaozhuge.common.utils.db.entity.BadTaskChosenEntity).\n"
                  + " Expected:\n" + _infoTaskChosenForBadInput + "\n"
                  + " Found:\n" + _existingTaskChosenForBadInput);
        }
        // Reached only when all three tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "230625411955af77d82db36579208084", "7c459a587c64ced1d6110ca551470a7c");
    // The RoomOpenHelper becomes the SQLite helper's callback, which is how createAllTables,
    // onValidateSchema and onOpen above get invoked; the factory taken from the configuration
    // builds the concrete helper for the configured database name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing, so the
    // database can match them against the converters supplied at setup.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FunctionDao.class, FunctionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TaskChosenDao.class, TaskChosenDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BadReasonChosenDao.class, BadReasonChosenDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
