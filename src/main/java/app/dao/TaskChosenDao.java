/*
 * Declares the operations on the task_chosen_for_bad_input table, all keyed by macId. They are a
 * replacing batch insert of BadTaskDraft rows, a lookup and a delete that returns how many rows it
 * removed.
 */
package app.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.BadTaskDraft;

@Dao
public interface TaskChosenDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insert(List<BadTaskDraft> list);

    @Nullable
    @Query("SELECT * FROM task_chosen_for_bad_input WHERE macId=:macId")
    List<BadTaskDraft> getByMacId(String macId);

    @Query("DELETE FROM task_chosen_for_bad_input WHERE macId=:macId")
    int deleteByMacId(String macId);
}
