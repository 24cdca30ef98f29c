/*
 * Declares the Room database "xiaozhuge.db" at schema version 9 and exposes one process-wide
 * instance through getDatabase. DatabaseHolder builds that instance the first time it is used, and
 * initialize only forces that construction early; GFApplication's context must already exist by
 * then. Upgrades run the registered migrations in sequence: 3 or 4 jumps to 5, then each step goes
 * up by one to 9. A start version with no path falls back to dropping and recreating all tables.
 * Each migration helper catches and logs errors from its main statements rather than letting the
 * first failure stop the upgrade.
 */
package com.belnoria.xiaozhuge.common.utils.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.belnoria.xiaozhuge.GFApplication;
import com.belnoria.xiaozhuge.common.utils.LogUtils;

import app.dao.BadReasonChosenDao;
import app.dao.FunctionDao;
import app.dao.TaskChosenDao;
import entity.BadReasonChosen;
import entity.BadTaskDraft;
import entity.FunctionItem;

/**
 * Raising version needs a matching Migration registered in DatabaseHolder; otherwise
 * fallbackToDestructiveMigration wipes the stored rows on upgrade.
 */
@androidx.room.Database(entities = {FunctionItem.class, BadReasonChosen.class, BadTaskDraft.class}, version = 9)
public abstract class Database extends RoomDatabase {

    public static Database getDatabase() {
        return DatabaseHolder.getInstance();
    }

    public static void initialize() {
        getDatabase();
    }

    /**
     * 不良原因选择记录表
     */
    public abstract BadReasonChosenDao badReasonChosenDao();

    /**
     * 任务记录表
     */
    public abstract TaskChosenDao taskChosenDao();

    public abstract FunctionDao functionDao();

    private static class DatabaseHolder {
        /**
         * The JVM initialises INSTANCE once, on the first getInstance call, with no explicit
         * locking. allowMainThreadQueries lets DAO calls run on the UI thread instead of throwing.
         * fallbackToDestructiveMigration recreates the schema empty when no registered path
         * reaches version 9, for example from version 2.
         */
        private static final Database INSTANCE = Room.databaseBuilder(GFApplication.getContext(), Database.class, "xiaozhuge.db")
                .addMigrations(Migrations.MIGRATION_3_5)
                .addMigrations(Migrations.MIGRATION_4_5)
                .addMigrations(Migrations.MIGRATION_5_6)
                .addMigrations(Migrations.MIGRATION_6_7)
                .addMigrations(Migrations.MIGRATION_7_8)
                .addMigrations(Migrations.MIGRATION_8_9)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();

        static Database getInstance() {
            return INSTANCE;
        }
    }

    private static class Migrations {

        /**
         * Goes straight from 3 to 5: it rebuilds the function table and moves the two old entity
         * tables to their new table names.
         */
        static final Migration MIGRATION_3_5 = new Migration(3, 5) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                migrateFunctionTable(database, 3);
                migrateBadReasonTable(database);
                migrateTaskChosenTable(database);
            }
        };

        /**
         * Same work as the 3 to 5 step, except that defaultSort is copied from its own existing
         * column.
         */
        static final Migration MIGRATION_4_5 = new Migration(4, 5) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                migrateFunctionTable(database, 4);
                migrateBadReasonTable(database);
                migrateTaskChosenTable(database);
            }
        };

        static final Migration MIGRATION_5_6 = new Migration(5, 6) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                addWeightColumn(database);
            }
        };

        static final Migration MIGRATION_6_7 = new Migration(6, 7) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                addProcessColumns(database);
            }
        };

        /**
         * Repeats the 6 to 7 step. For a database upgraded from 6 the columns already exist, so
         * the ALTER inside addProcessColumns throws, is caught and logged, and the table is left
         * as it is.
         */
        static final Migration MIGRATION_7_8 = new Migration(7, 8) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                addProcessColumns(database);
            }
        };

        static final Migration MIGRATION_8_9 = new Migration(8, 9) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                addProductUniqueCodeColumn(database);
            }
        };


        /**
         * Creates function_temp with the target schema, copies rows into it when an old function
         * table exists, drops the old table and renames the copy. If any step throws, the fallback
         * drops function and creates it empty with the same schema, so the table has the expected
         * shape but earlier rows are lost.
         */
        private static void migrateFunctionTable(SupportSQLiteDatabase database, int oldVersion) {
            try {
                String newFunctionSql = "CREATE TABLE IF NOT EXISTS `function_temp` (`functionId` TEXT NOT NULL, `drawableRes` TEXT, `type` INTEGER NOT " +
                        "NULL, `enable` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `defaultSort` INTEGER NOT NULL, PRIMARY KEY(`functionId`))";
                database.execSQL(newFunctionSql);

                // A missing old table is not an error; the new table is simply left empty.
                if (tableExists(database, "function")) {
                    String sql;
                    // version 3 has no defaultSort column, so sort is copied into it
                    if (oldVersion == 3) {
                        sql = "INSERT INTO function_temp(functionId,drawableRes,type,enable,sort,defaultSort) SELECT " +
                                "functionId,drawableRes,type,enable,sort,sort " +
                                "FROM function";
                    } else {
                        sql = "INSERT INTO function_temp(functionId,drawableRes,type,enable,sort,defaultSort) SELECT " +
                                "functionId,drawableRes,type,enable,sort,defaultSort " +
                                "FROM function";
                    }
                    database.execSQL(sql);
                }

                database.execSQL("DROP TABLE IF EXISTS function");
                database.execSQL("ALTER TABLE function_temp RENAME TO function");
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
                //降级
                database.execSQL("DROP TABLE IF EXISTS function");
                String newFunctionSql = "CREATE TABLE IF NOT EXISTS `function` (`functionId` TEXT NOT NULL, `drawableRes` TEXT, `type` INTEGER NOT " +
                        "NULL, `enable` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `defaultSort` INTEGER NOT NULL, PRIMARY KEY(`functionId`))";
                database.execSQL(newFunctionSql);
            }
        }

        private static void migrateTaskChosenTable(SupportSQLiteDatabase database) {
            try {
                String newFunctionSql = "CREATE TABLE IF NOT EXISTS `task_chosen_for_bad_input` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskNo` " +
                        "TEXT, " +
                        "`planNo` TEXT, `productName` TEXT, `macId` TEXT)";
                database.execSQL(newFunctionSql);

                // Rows from the old table keep their ids, and its factoryId column is written into
                // macId.
                if (tableExists(database, "BadTaskChosenEntity")) {
                    String sql = "INSERT INTO task_chosen_for_bad_input(`id`,taskNo,planNo,productName,macId) SELECT " +
                            "`id`,taskNo,planNo,productName,factoryId " +
                            "FROM " + "BadTaskChosenEntity";
                    database.execSQL(sql);
                }

                database.execSQL("DROP TABLE IF EXISTS " + "BadTaskChosenEntity");
            } catch (Exception e) {
                //降级
                LogUtils.logExceptionDefault(e);
                // After a failure the old table is dropped and the new one is made to exist, so
                // the upgrade goes on but old rows may not have been carried over.
                database.execSQL("DROP TABLE IF EXISTS " + "BadTaskChosenEntity");
                String newFunctionSql = "CREATE TABLE IF NOT EXISTS `task_chosen_for_bad_input` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskNo` " +
                        "TEXT, " +
                        "`planNo` TEXT, `productName` TEXT, `macId` TEXT)";
                database.execSQL(newFunctionSql);
            }
        }

        private static void migrateBadReasonTable(SupportSQLiteDatabase database) {
            try {
                String newTableSql = "CREATE TABLE IF NOT EXISTS `bad_reason_chosen_for_bad_input` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `badReasonId` TEXT, " +
                        "`badReason` TEXT, `count` INTEGER NOT NULL, `macId` TEXT)";
                database.execSQL(newTableSql);

                // As with the task table, ids are kept and factoryId is written into macId.
                if (tableExists(database, "BadReasonChosenEntity")) {
                    String sql = "INSERT INTO bad_reason_chosen_for_bad_input" +
                            "(`id`,badReasonId,badReason,count,macId) SELECT `id`,badReasonId,badReason,count,factoryId " +
                            "FROM " + "BadReasonChosenEntity";
                    database.execSQL(sql);
                }

                database.execSQL("DROP TABLE IF EXISTS " + "BadReasonChosenEntity");
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
                database.execSQL("DROP TABLE IF EXISTS " + "BadReasonChosenEntity");
                String newTableSql = "CREATE TABLE IF NOT EXISTS `bad_reason_chosen_for_bad_input` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`badReasonId` TEXT, " +
                        "`badReason` TEXT, `count` INTEGER NOT NULL, `macId` TEXT)";
                database.execSQL(newTableSql);
            }
        }

        private static void addWeightColumn(SupportSQLiteDatabase database) {
            try {
                // Adds a nullable REAL column, so existing rows get a NULL weight; a failure is
                // logged and ignored.
                String sql = "ALTER TABLE `bad_reason_chosen_for_bad_input` ADD `weight` REAL";
                database.execSQL(sql);
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        private static void addProductUniqueCodeColumn(SupportSQLiteDatabase database) {
            try {
                String sql = "ALTER TABLE `bad_reason_chosen_for_bad_input` ADD `productUniqueCode` TEXT";
                database.execSQL(sql);
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        /**
         * processName is added before processType; if the first ALTER throws, processType is never
         * attempted.
         */
        private static void addProcessColumns(SupportSQLiteDatabase database) {
            try {
                String sql = "ALTER TABLE `task_chosen_for_bad_input` ADD `processName` TEXT";
                database.execSQL(sql);

                sql = "ALTER TABLE `task_chosen_for_bad_input` ADD `processType` TEXT";
                database.execSQL(sql);
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        static boolean tableExists(SupportSQLiteDatabase database, String tableName) {
            // Counts the sqlite_master rows of type table with exactly that name. A count above
            // zero means the table exists, and an empty cursor counts as absent;
            // try-with-resources closes the cursor.
            String sql = "SELECT COUNT(name) FROM sqlite_master WHERE type=\"table\" AND name=\"" + tableName + "\"";
            try (Cursor cursor = database.query(sql)) {
                if (cursor.moveToFirst()) {
                    long count = cursor.getLong(0);
                    return count > 0;
                }

                return false;
            }
        }
    }
}
