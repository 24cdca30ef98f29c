/*
 * Static shortcuts for the bad-reason table that fetch the DAO from Database.getDatabase() on each
 * call. replaceForMac deletes a device's rows and inserts the new set inside one transaction. If
 * the insert throws, runInTransaction does not commit and the delete is rolled back as well.
 */
package app.dao;

import com.belnoria.xiaozhuge.common.utils.db.Database;

import java.util.List;

import entity.BadReasonChosen;

public class BadReasonChosenHelper {

    public static void deleteByMacId(String macId) {
        Database.getDatabase().badReasonChosenDao().deleteByMacId(macId);
    }

    /**
     * 查询坏件选中的不良原因
     *
     * @param macId 设备id
     */
    public static List<BadReasonChosen> queryByMacId(String macId) {
        return Database.getDatabase().badReasonChosenDao().getByMacId(macId);
    }

    private static void deleteAndInsert(Database database, String macId, List<BadReasonChosen>
            list) {
        BadReasonChosenDao dao = database.badReasonChosenDao();
        dao.deleteByMacId(macId);
        // For a null or empty list the delete above still takes effect, so the macId ends with no
        // rows.
        if (list == null || list.size() == 0) {
            return;
        }
        // Each element keeps its own macId, so only elements whose macId equals the argument are
        // found by queryByMacId later.
        dao.insert(list);
    }

    public static void replaceForMac(List<BadReasonChosen> list, String macId) {
        Database database = Database.getDatabase();
        database.runInTransaction(() -> deleteAndInsert(database, macId, list));
    }
}
