/*
 * Shows one row per defect reason with a qualified and an unqualified quantity, either as two edit
 * texts (editable) or as two read-only text views. Text watchers are attached once per view holder
 * and report every edit to the OnQuantityChangedListener together with the row's current adapter
 * position. Before reporting, they record which field was edited and where its cursor was. When
 * the host then rebinds that row, convert sees the pending state and posts a delayed call that
 * puts focus and cursor back. The restore call then clears that state.
 */
package com.belnoria.xiaozhuge.module.unqualified.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.unqualified.model.BadQualifyResultEntity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;

import java.util.List;

public class BadQualifyResultAdapter extends RvQuickAdapter<BadQualifyResultEntity, BaseViewHolder> {

    private boolean editable;
    /**
     * Only the read-only text views follow this switch; the edit texts always show goodQty and
     * badQty.
     */
    private int mode;// 1：显示合格数与不良数，其他：显示标准数与不良品数

    private OnQuantityChangedListener listener;

    /**
     * Each watcher sets one of these flags and clears the other, so at most one field per row is
     * waiting for focus to be restored.
     */
    private boolean qualifiedFocusPending = false;
    private boolean unqualifiedFocusPending = false;
    /**
     * -1 means no row is waiting; restore methods reset both values to -1 once the cursor has been
     * placed.
     */
    private int focusPosition = -1;
    private int selectionPosition = -1;

    public BadQualifyResultAdapter(@Nullable List<BadQualifyResultEntity> data, boolean editable, int mode) {
        super(R.layout.rv_item_bad_qualify_result, data);
        this.editable = editable;
        this.mode = mode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, BadQualifyResultEntity badQualifyResultEntity) {
        // Editable mode shows the edit texts and hides the text views; non-editable mode does the
        // reverse.
        holder.setGone(R.id.et_qualified_qty, !editable)
                .setGone(R.id.et_unqualified_qty, !editable)
                .setGone(R.id.tv_qualified_qty, editable)
                .setGone(R.id.tv_unqualified_qty, editable)
                .setText(R.id.tv_qualified_qty, mode == 1 ? badQualifyResultEntity.getGoodQty() : badQualifyResultEntity.getStandNum())
                .setText(R.id.tv_unqualified_qty, mode == 1 ? badQualifyResultEntity.getBadQty() : badQualifyResultEntity.getDefectiveNum())
                .setText(R.id.tv_bad_reason, badQualifyResultEntity.getDefective());

        GExtendEditText etQualifiedQty = holder.getView(R.id.et_qualified_qty);

        etQualifiedQty.setTextNoListen(badQualifyResultEntity.getGoodQty());

        // Restores only on the row whose position matches the one the watcher recorded. The saved
        // cursor is copied into a local so the delayed lambda keeps it even after the field is
        // reset.
        if (qualifiedFocusPending && focusPosition == holder.getBindingAdapterPosition() && selectionPosition != -1) {
            int selection = selectionPosition;
            // The 100 ms delay lets the rebind finish before focus is requested.
            etQualifiedQty.postDelayed(() -> restoreQualifiedSelection(etQualifiedQty, selection), 100);
        }

        GExtendEditText etUnqualifiedQty = holder.getView(R.id.et_unqualified_qty);

        etUnqualifiedQty.setTextNoListen(badQualifyResultEntity.getBadQty());
        if (unqualifiedFocusPending && focusPosition == holder.getBindingAdapterPosition() && selectionPosition != -1) {
            int selection = selectionPosition;
            etUnqualifiedQty.postDelayed(() -> restoreUnqualifiedSelection(etUnqualifiedQty, selection), 100);
        }


    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected @NonNull BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Watchers are added here rather than in convert because addTextChangedListener stacks
        // listeners, and adding them on every bind of a recycled holder would report each edit
        // several times.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

        GExtendEditText qualifiedEditText = baseViewHolder.getView(R.id.et_qualified_qty);

        qualifiedEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Without a listener or in read-only mode, edits are not reported and no focus
                // state is recorded.
                if (listener == null || !editable) {
                    return;
                }

                // The position is read when the edit happens, so a recycled holder reports the row
                // it is bound to now. An unbound holder yields RecyclerView.NO_POSITION (-1),
                // which never matches a later bind.
                focusPosition = baseViewHolder.getBindingAdapterPosition();
                qualifiedFocusPending = true;
                unqualifiedFocusPending = false;
                // The cursor is captured before the listener runs, because the listener may cause
                // a rebind that replaces the text.
                selectionPosition = qualifiedEditText.getSelectionStart();
                listener.onQualifiedChanged(s.toString(), baseViewHolder.getBindingAdapterPosition());
            }
        });

        GExtendEditText unqualifiedEditText = baseViewHolder.getView(R.id.et_unqualified_qty);

        unqualifiedEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                if (listener == null || !editable) {
                    return;
                }

                focusPosition = baseViewHolder.getBindingAdapterPosition();
                qualifiedFocusPending = false;
                unqualifiedFocusPending = true;
                selectionPosition = unqualifiedEditText.getSelectionStart();

                listener.onUnqualifiedChanged(s.toString(), baseViewHolder.getBindingAdapterPosition());
            }
        });


        return baseViewHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEditable(boolean editable) {
        this.editable = editable;
        // A full rebind is needed because editable flips the visibility of both field pairs in
        // every row.
        notifyDataSetChanged();
    }

    public void setListener(OnQuantityChangedListener listener) {
        this.listener = listener;
    }


    /**
     * 恢复不良品数量光标位置
     */
    private void restoreUnqualifiedSelection(GExtendEditText etUnqualifiedQty, int selectionPosition) {
        etUnqualifiedQty.requestFocus();
        // Clamps the saved cursor to the current text. For example, a saved 5 on text "12" gives
        // selection 2, and a negative value gives 0.
        if (selectionPosition > etUnqualifiedQty.getText().length()) {
            etUnqualifiedQty.setSelection(etUnqualifiedQty.getText().length());
        } else {
            etUnqualifiedQty.setSelection(Math.max(selectionPosition, 0));
        }
        // Clearing the state stops later binds of this row from stealing focus again.
        focusPosition = -1;
        unqualifiedFocusPending = false;
        this.selectionPosition = -1;
    }

    /**
     * 恢复合格数量光标位置
     */
    private void restoreQualifiedSelection(GExtendEditText etQualifiedQty, int selectionPosition) {
        etQualifiedQty.requestFocus();
        if (selectionPosition > etQualifiedQty.getText().length()) {
            etQualifiedQty.setSelection(etQualifiedQty.getText().length());
        } else {
            etQualifiedQty.setSelection(Math.max(selectionPosition, 0));
        }

        focusPosition = -1;
        qualifiedFocusPending = false;
        this.selectionPosition = -1;
    }

    /**
     * Both callbacks get the raw field text, which may be empty or non-numeric, plus the adapter
     * position of the edited row.
     */
    public interface OnQuantityChangedListener {
        void onQualifiedChanged(String qty, int position);

        void onUnqualifiedChanged(String qty, int position);
    }
}
