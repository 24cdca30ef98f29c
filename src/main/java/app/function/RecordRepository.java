/*
 * Static helpers over the function DAO of the shared Database: counts, single lookups, list
 * queries by group, type or keys, saves and reordering. Reordering reads the affected items in a
 * sort-position range, rewrites their positions in memory, then saves them back through saveAll,
 * all inside the database's runInTransaction. The key-based list queries return null for a null or
 * empty key list instead of querying.
 */
package app.function;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.common.utils.db.Database;

import java.util.List;

import entity.FunctionItem;

public class RecordRepository {
    static public long countRecords(int gVisibility){
        return Database.getDatabase().functionDao().countByType(gVisibility);
    }
    
    @Nullable
    static public FunctionItem findByCode(@NonNull String code){
        return Database.getDatabase().functionDao().getById(code);
    }

    @Nullable
    static public List<FunctionItem> listByGroup(int groupId){
        return Database.getDatabase().functionDao().queryByTypeOrderBySort(groupId);
    }

    @Nullable
    static public List<FunctionItem> listByType(int t){
        return Database.getDatabase().functionDao().queryByType(t);
    }

    @Nullable
    static public List<FunctionItem> listByKeys(List<String> keys){
        // Returns null, not an empty list, when there are no keys to query.
        if (keys == null || keys.size() == 0){ return null; }
        return Database.getDatabase().functionDao().queryByIdsOrderBySort(keys);
    }

    @Nullable
    static public List<FunctionItem> listByKeysWithFlag(List<String> keys,boolean withFlag){
        if (keys == null || keys.size() == 0){ return null; }
        return Database.getDatabase().functionDao().queryByIdsAndEnable(keys,withFlag);
    }

    /**
     * Moves the item at posFrom to posTo and slides every other returned item one step toward the
     * gap it left. The range is always queried with the smaller position first. Example: if the
     * query returns positions 2 to 5 with posFrom=2 and posTo=5, item 2 becomes 5 while 3, 4, 5
     * become 2, 3, 4. With posFrom=5 and posTo=2, item 5 becomes 2 and 2, 3, 4 become 3, 4, 5.
     */
    private static Boolean shiftPositions(int posFrom, int posTo, int groupId) throws Exception {
        List<FunctionItem> items = null;

        if (posFrom < posTo) {
            items = Database.getDatabase().functionDao().queryInSortRange(groupId,posFrom,posTo);
        } else {
            items = Database.getDatabase().functionDao().queryInSortRange(groupId,posTo,posFrom);
        }

        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                if (item.getPosition() == posFrom) {
                    item.setPosition(posTo);
                } else {
                    item.setPosition(item.getPosition() + ((posFrom < posTo) ? -1 : 1));
                }
            }
            return saveAll(items);
        }
        // A null or empty range counts as success.
        return true;
    }

    /**
     * Raises by one the position of each item queryFromSort returns, opening a slot. Unlike
     * shiftPositions, it takes no group id.
     */
    private static Boolean incrementPositions(Database db, int posFrom,int posTo) throws Exception {
        List<FunctionItem> items = db.functionDao().queryFromSort( posFrom,posTo);

        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                item.setPosition(item.getPosition() + 1);
            }
            return saveAll(items);
        }
        return true;
    }

    static public boolean moveItem(int groupId, int posFrom, int posTo) {
        // Equal positions need no change, so the database is not touched.
        if (posFrom == posTo) {
            return true;
        }

        Database db = Database.getDatabase();
        return db.runInTransaction(() -> {
            return shiftPositions(posFrom,posTo,groupId);
        });
    }

    static public boolean makeRoomAt(int posFrom, int posTo) {
        Database db = Database.getDatabase();
        return db.runInTransaction(() -> {
            return incrementPositions(db,posFrom,posTo);
        });
    }

    static public boolean saveAll(List<FunctionItem> records) {
        // Null or empty input is treated as a successful no-op.
        if (records == null || records.size() == 0){ return true; }

        long[] rowIdArray = Database.getDatabase().functionDao().insertList(records);
        // Success means insertList returned one row id per record.
        return rowIdArray != null && rowIdArray.length == records.size();
    }

    static public boolean saveItem(FunctionItem item){
        if (item == null){ return false;}
        long[] ids = Database.getDatabase().functionDao().insertItems(item);
        // Success requires exactly one returned id, and that id must not be -1.
        return ids != null && ids.length == 1 && ids[0] != -1L;
    }
}
