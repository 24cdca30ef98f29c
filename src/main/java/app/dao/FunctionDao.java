/*
 * Declares the queries on the function table: replacing inserts, a lookup by functionId, listings
 * by type with optional sort bounds, lookups by a list of ids with or without an enable filter,
 * and a count per type.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.FunctionItem;

@Dao
public interface FunctionDao {
    /**
     * A row that conflicts on a key is replaced by the new item.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertList(@NonNull List<FunctionItem> list);

    @Nullable
    @Query("SELECT * FROM function WHERE functionId=:id")
    FunctionItem getById(String id);

    @Nullable
    @Query("SELECT * FROM function WHERE type=:type ORDER BY sort")
    List<FunctionItem> queryByTypeOrderBySort(int type);

    /**
     * Only a lower bound, and there is no ORDER BY, so the row order is not defined.
     */
    @Nullable
    @Query("SELECT * FROM function WHERE type = :type AND sort>=:startSort")
    List<FunctionItem> queryFromSort(int type, int startSort);

    /**
     * COUNT over functionId skips rows where that column is NULL.
     */
    @Query("SELECT COUNT(functionId) FROM function WHERE type=:type")
    long countByType(int type);

    /**
     * Both bounds are inclusive: startSort 2 and endSort 4 match sort 2, 3 and 4. A start above
     * the end matches nothing.
     */
    @Nullable
    @Query("SELECT * FROM function WHERE type = :type AND sort>=:startSort AND sort<=:endSort")
    List<FunctionItem> queryInSortRange(int type, int startSort, int endSort);

    /**
     * Each id becomes its own placeholder in the IN list, and ids must not be null.
     */
    @Nullable
    @Query("SELECT * FROM function WHERE functionId IN (:ids) AND enable=:enable ORDER BY sort")
    List<FunctionItem> queryByIdsAndEnable(@NonNull List<String> ids, boolean enable);

    @Nullable
    @Query("SELECT * FROM function WHERE type=:type")
    List<FunctionItem> queryByType(int type);

    @Nullable
    @Query("SELECT * FROM function WHERE functionId IN (:ids)  ORDER BY sort")
    List<FunctionItem> queryByIdsOrderBySort(@NonNull List<String> ids);

    /**
     * The same replacing insert as insertList, taking items as varargs.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertItems(FunctionItem... items);

}
