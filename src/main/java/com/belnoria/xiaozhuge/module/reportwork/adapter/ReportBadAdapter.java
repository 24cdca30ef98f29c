/*
 * Shows a list of defect reasons, each with an editable count, and writes each typed count back
 * into its ReportBadDataEntity. It calls OnCountChangeListener whenever a stored count actually
 * changes. convert tags each row's count field with its entity, and CountTextWatcher and the
 * shared focus listener read that tag at event time to find what to update. onViewRecycled clears
 * the tag so detached rows update nothing. Nonzero typed values below maxCount are raised to
 * maxCount, and losing focus rebinds a visible row whose text and stored count differ.
 */
package com.belnoria.xiaozhuge.module.reportwork.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils;

public class ReportBadAdapter extends RvQuickAdapter<ReportBadDataEntity, BaseViewHolder> {

    /**
     * Receives each entity right after the watcher changes its count; while null, changes are
     * stored without notice.
     */
    private OnCountChangeListener listener;
    /**
     * Read by getDefItemViewType and by onCreateDefViewHolder, so holders built while it was true
     * keep their watcher and focus listener.
     */
    private boolean editable = true;

    /**
     * Lower bound for typed counts, and the value stored when the field is emptied.
     */
    private final int maxCount;
    /**
     * Used only to get the visible range before rebinding a row on focus loss.
     */
    private AdapterView layoutManager;
    /**
     * When true, convert leaves the delete icon's visibility as the layout set it.
     */
    private final boolean fixed;

    /**
     * A single instance shared by every holder; it finds the row's entity through the view tag,
     * not through captured state.
     */
    private final View.OnFocusChangeListener focusListener = (v, hasFocus) -> onFocusChanged(v, hasFocus);

    public ReportBadAdapter(AdapterView layoutManager, boolean fixed, int maxCount, @Nullable List<ReportBadDataEntity> data) {
        super(R.layout.footer_add_new_report_work_bad_item, data);
        this.layoutManager = layoutManager;
        this.fixed = fixed;
        this.maxCount = maxCount;
    }

    /**
     * On focus loss, rebinds the row when the field text no longer matches the stored count. For
     * example, with maxCount 5, text "3" leaves count 5, so the rebind shows "5". On focus gain,
     * moves the cursor to the end of the trimmed text.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        if (!hasFocus) {
            ReportBadDataEntity entity = (ReportBadDataEntity) editText.getTag();
            if (entity == null) {
                return;
            }

            String content = null;
            if (editText.getText() != null) {
                content = editText.getText().toString().trim();
            }
            // Nothing to redraw when both the stored count and the text are empty.
            if (entity.getCount() != null || !TextUtils.isEmpty(content)) {
                // If the parsed text equals the stored count, the field already shows the entity's
                // value.
                if (entity.getCount() != null && !TextUtils.isEmpty(content)) {
                    int count = NumberFormatUtils.parseInt(content);
                    if (count == entity.getCount()) {
                        return;
                    }
                }

                int pos = getData().indexOf(entity);
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Only rows in the visible range are rebound; other rows get their text from
                // convert when they are bound again.
                if (pos >= firstVisiblePosition && pos <= lastVisiblePosition) {
                    notifyItemChanged(pos);
                }
            }

        } else {
            String content = null;
            if (editText.getText() != null) {
                content = editText.getText().toString().trim();
            }
            if (content != null && !content.isEmpty()) {
                editText.setSelection(content.length());
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Type 1 selects the read-only layout in onCreateDefViewHolder, type 0 the editable one.
        if (!editable) {
            return 1;
        }
        return 0;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_reason, R.id.iv_delete, R.id.iv_sub, R.id.iv_add, R.id.iv_restore};
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportBadDataEntity item) {
        // This setText fires the row's CountTextWatcher before setTag below, so the watcher still
        // sees the previous tag. For a new or recycled holder that tag is null and the watcher
        // returns early.
        helper.setText(R.id.tv_reason, item.getBadReason())
                .setText(R.id.et_count, item.getCount() == null ? null : String.valueOf(item.getCount()));

        TextView editText = helper.getView(R.id.et_count);
        editText.setTag(item);
        if (editable && !fixed) {
            // setGone hides the delete icon only while exactly one row exists.
            helper.setGone(R.id.iv_delete, getData().size() == 1);
        }
    }

    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = getLayoutResId();
        if (viewType == 1) {
            layoutId = R.layout.footer_add_new_report_work_bad_item_not_edit;
        }
        BaseViewHolder holder = createBaseViewHolder(parent, layoutId);
        ScreenUtils.scaleView(holder.itemView);

        // Read-only holders return before any focus listener or watcher is attached.
        if (!editable) {
            return holder;
        }

        ExtendEditText editText = holder.getView(R.id.et_count);
        editText.setOnFocusChangeListener(focusListener);
        // Each holder gets its own watcher, added once here and never removed, so rebinding never
        // stacks watchers.
        CountTextWatcher textWatcher = new CountTextWatcher(editText);
        editText.addTextChangedListener(textWatcher);
        return holder;
    }

    public void setEdit(boolean edit) {
        editable = edit;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);

        // Clearing the tag unlinks the view from its old entity, so later text or focus events on
        // it return early.
        View editText = holder.getView(R.id.et_count);
        if (editText != null) {
            editText.setTag(null);
        }
    }

    /**
     * Called with the entity after its count is stored; the watcher skips the call when the new
     * value equals the old one.
     */
    public interface OnCountChangeListener {

        void onCountChanged(ReportBadDataEntity item);
    }

    /**
     * Keeps each entity's count in step with its field. With maxCount 5: empty text stores 5; "0"
     * is rewritten to "5" in the field; "3" stores 5 while the field still shows "3"; "8" stores
     * 8.
     */
    private class CountTextWatcher extends SimpleTextWatcher {

        public EditText editText;

        CountTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == null) {
                return;
            }

            String content = s.toString().trim();
            if (TextUtils.isEmpty(content)) {
                ReportBadDataEntity entity = (ReportBadDataEntity) editText.getTag();
                if (entity == null) {
                    return;
                }

                if (entity.getCountNonNull() == maxCount) {
                    return;
                }

                entity.setCount(maxCount);
                if (listener != null) {
                    listener.onCountChanged(entity);
                }
                return;
            }

            int qualifiedAll = NumberFormatUtils.parseInt(content);
            if (qualifiedAll < maxCount) {
                if (qualifiedAll == 0) {
                    content = String.valueOf(maxCount);
                    // Rewriting the text re-enters afterTextChanged with maxCount, which stores it
                    // through the normal path, so returning here avoids a second store.
                    editText.setText(content);
                    editText.setSelection(content.length());
                    return;
                } else {
                    qualifiedAll = maxCount;
                }
            }

            ReportBadDataEntity entity = (ReportBadDataEntity) editText.getTag();
            if (entity == null) {
                return;
            }

            // Skipping an unchanged value keeps rebinds that set the same text from calling the
            // listener.
            if (qualifiedAll == entity.getCountNonNull()) {
                return;
            }

            entity.setCount(qualifiedAll);
            if (listener != null) {
                listener.onCountChanged(entity);
            }
        }
    }
}
