/*
 * Declares the reads and writes on the bad_reason_chosen_for_bad_input table. Each one is keyed by
 * macId: a batch insert that overwrites conflicting rows, a lookup and a delete.
 */
package app.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.BadReasonChosen;

@Dao
public interface BadReasonChosenDao {
    /**
     * A row that collides on a key is replaced, not rejected, and the result holds one row id for
     * each element.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(List<BadReasonChosen> list);

    @Nullable
    @Query("SELECT * FROM bad_reason_chosen_for_bad_input WHERE macId=:macId")
    List<BadReasonChosen> getByMacId(String macId);

    @Query("DELETE FROM bad_reason_chosen_for_bad_input WHERE macId=:macId")
    int deleteByMacId(String macId);
}
