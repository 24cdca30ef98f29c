/*
 * Binds the rows of a chosen-procedure list, one card per procedure with name, number, type and
 * quantity fields. Four flags set by the caller decide which fields show and which can be edited
 * when a row is bound. Their setters only store the value, so rows change on the next bind. Each
 * row's quantity box gets one text watcher when its holder is created; the watcher writes edits
 * back to that row's entity and passes the text to an optional listener.
 */
package com.belnoria.xiaozhuge.cnc.plan.adapter;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class CNC_ChosenProcedureRvAdapter
        extends RvQuickAdapter<ProcedureListEntity, BaseViewHolder> {
    /**
     * Read in convert together with deleteEnabled; both must be true for the delete link to show.
     */
    private boolean nameEditable = true;
    private boolean deleteEnabled = true;
    /**
     * Passed as the first argument to setNormalShowStyle on the name, type and quantity fields.
     */
    private boolean editMode = true;
    /**
     * When true, the quantity field is bound with its edit flag off.
     */
    private boolean qtyReadOnly = false;
    private OnQtyChangeListener listener;

    public CNC_ChosenProcedureRvAdapter(@Nullable List<ProcedureListEntity> data) {
        super(R.layout.cnc_rv_item_plan_process_order, data);
    }

    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.tv_delete,
                R.id.civ_process_name
        };
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProcedureListEntity entity) {

        // Labels are 1-based: the holder at binding position 0 gets the process_text string
        // followed by 1. For delete, three rows make getItemCount() 3 and the link shows; with two
        // rows it is hidden.
        holder.setText(R.id.process_order, ScreenUtils2.getString(R.string.process_text) + (holder.getBindingAdapterPosition() + 1))
                // 工序名称可编辑 并且 工序数量大于2整个工序可以删除
                .setGone(R.id.tv_delete, !(deleteEnabled && nameEditable && getItemCount() > 2));

        GExtendChooseItemView cnGExtendChooseItemView = holder.getView(R.id.civ_process_name);
        cnGExtendChooseItemView.setNormalShowStyle(editMode, nameEditable);
        cnGExtendChooseItemView.setText(entity.getProcedureName());

        GExtendEditItemView procedureNoEditItemView = holder.getView(R.id.eiv_process_no);
        // The number field is hidden when editMode is true and shown when it is false.
        procedureNoEditItemView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        procedureNoEditItemView.setNormalShowStyle(false);
        procedureNoEditItemView.setText(entity.getProcedureNo());

        GExtendEditItemView processTypeEditItemView = holder.getView(R.id.eiv_process_type);
        processTypeEditItemView.setNormalShowStyle(editMode, nameEditable);
        processTypeEditItemView.setText(entity.getProcedureType());

        GExtendEditItemView processQtyEditItemView = holder.getView(R.id.eiv_process_qty);
        processQtyEditItemView.setNormalShowStyle(editMode, !qtyReadOnly);
        // Binding writes the entity's quantity into the box; edits flow the other way through the
        // watcher added in onCreateDefViewHolder.
        processQtyEditItemView.getEtContent().setTextNoListen(entity.getQty());
    }

    public void setQtyReadOnly(boolean qtyReadOnly) {
        this.qtyReadOnly = qtyReadOnly;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setNameEditable(boolean nameEditable) {
        this.nameEditable = nameEditable;
    }

    public void setListener(OnQtyChangeListener listener) {
        this.listener = listener;
    }


    @NotNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NotNull ViewGroup parent, int viewType) {
        // The watcher is attached here, once per holder, so recycled holders don't collect one
        // extra watcher on each bind.
        BaseViewHolder defViewHolder = super.onCreateDefViewHolder(parent, viewType);

        GExtendEditItemView processQtyEditItemView = defViewHolder.getView(R.id.eiv_process_qty);
        EditText etContent = processQtyEditItemView.getEtContent();
        etContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The edit is stored in the row's entity, so a rebind shows it again.
                int position = defViewHolder.getBindingAdapterPosition() - getHeaderLayoutCount();
                if (position >= 0 && position < getData().size()) {
                    getData().get(position).setQty(s.toString().trim());
                }
                // The listener is read when the text changes, so one set after rows exist still
                // gets changes.
                if (listener != null) {
                    listener.onQtyChanged(s.toString().trim());
                }
            }
        });
        return defViewHolder;
    }

    /**
     * Receives the trimmed quantity text each time any row's box changes; it is not told which row
     * changed.
     */
    public interface OnQtyChangeListener {
        void onQtyChanged(String qty);
    }
}
