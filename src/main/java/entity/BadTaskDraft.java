/*
 * Turns a task chosen on the bad-input screen into a Room row for one machine, and turns the row
 * back into a task. from copies five task fields and adds the macId; fromEntity and fromTaskEntity
 * both hand straight to it. toEntity builds a task from the same five fields, and toTaskChosen
 * hands to it.
 */
package entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.belnoria.xiaozhuge.data.api.model.TaskChosenEntity;

/**
 * A task chosen on the bad-input screen, kept per machine (macId) so that the screen shows it
 * again when reopened.
 */
@Entity(tableName = "task_chosen_for_bad_input")
public class BadTaskDraft {

    /**
     * from leaves this at 0, so with autoGenerate Room gives the row a new id when it is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String taskNo;
    private String planNo;
    private String productName;
    /**
     * Comes only from the caller of from; toEntity does not pass it on, because the built task has
     * no field for it.
     */
    private String macId;
    private String processName;
    private String processType;

    /**
     * Copies taskNo, planNo, productName, processName and processType; the id stays 0 and any
     * other task fields are dropped.
     */
    public static BadTaskDraft from(TaskChosenEntity task, String macId) {
        BadTaskDraft draft = new BadTaskDraft();
        draft.taskNo = task.getTaskNo();
        draft.planNo = task.getPlanNo();
        draft.productName = task.getProductName();
        draft.processName = task.getProcessName();
        draft.processType = task.getProcessType();
        draft.macId = macId;
        return draft;
    }

    /**
     * Same result as from.
     */
    public static BadTaskDraft fromEntity(TaskChosenEntity task, String macId) {
        return from(task, macId);
    }

    /**
     * Same result as from.
     */
    public static BadTaskDraft fromTaskEntity(TaskChosenEntity task, String macId) {
        return from(task, macId);
    }

    /** The task for the screen again (the fields kept; the others stay unset). */
    public TaskChosenEntity toEntity() {
        return new TaskChosenEntity(taskNo, planNo, productName, processName, processType);
    }

    /**
     * Same result as toEntity.
     */
    public TaskChosenEntity toTaskChosen() {
        return toEntity();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }
}
