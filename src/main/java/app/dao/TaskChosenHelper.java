/*
 * Static shortcuts for the task-draft table that fetch the DAO from Database.getDatabase() on each
 * call. replaceForMac deletes and then inserts inside one runInTransaction, so either both take
 * effect or, if the insert throws, the delete is rolled back too.
 */
package app.dao;

import com.belnoria.xiaozhuge.common.utils.db.Database;

import java.util.List;

import entity.BadTaskDraft;

public class TaskChosenHelper {

    public static void deleteByMacId(String macId) {
        Database.getDatabase().taskChosenDao().deleteByMacId(macId);
    }

    /**
     * 查询坏件录入时选中的任务
     *
     * @param macId 设备id
     */
    public static List<BadTaskDraft> queryByMacId(String macId) {
        return Database.getDatabase().taskChosenDao().getByMacId(macId);
    }

    private static void deleteAndInsert(Database database, String macId, List<BadTaskDraft> list) {
        TaskChosenDao dao = database.taskChosenDao();
        dao.deleteByMacId(macId);
        // For a null or empty list the delete above still stands, and the device is left with no
        // drafts.
        if (list == null || list.size() == 0) {
            return;
        }
        // Each draft keeps its own macId field, so only drafts carrying the argument's macId are
        // returned by queryByMacId later.
        dao.insert(list);
    }

    public static void replaceForMac(List<BadTaskDraft> list, String macId) {
        Database database = Database.getDatabase();
        database.runInTransaction(() -> deleteAndInsert(database, macId, list));
    }
}
