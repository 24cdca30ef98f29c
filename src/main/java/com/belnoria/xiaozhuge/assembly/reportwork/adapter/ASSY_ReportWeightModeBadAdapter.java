/*
 * Edits defect entries for weight-based reporting, where each row holds a reason, a piece count
 * and a weight equal to count times unit weight over 1000. In edit mode, each count and weight
 * field gets the shared focus listener and a text watcher. The watcher writes the typed value into
 * the entity tagged on the field, recomputes the other value and notifies the
 * OnDataChangedListener. Its subclass then rewrites the sibling field. convert restores both
 * fields from the entity and re-tags them, onViewRecycled clears the tags, and setUnitWeight
 * recomputes every row.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.adapter;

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
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;

import java.math.BigDecimal;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * <pre>
 *     desc   : 汇报类型为重量时的，报工不合格
 *  </pre>
 */
public class ASSY_ReportWeightModeBadAdapter
        extends RvQuickAdapter<ASSY_ReportBadDataEntity, BaseViewHolder> {

    /**
     * A null or non-positive unit weight turns conversion off, so each value is stored only as
     * typed.
     */
    private Float unitWeight; // 单重(克)，重量 = 数量 * 单重 / 1000

    /**
     * One listener instance serves every count and weight field of every row; it finds the row
     * through the entity stored as the view tag.
     */
    private final View.OnFocusChangeListener focusListener = this::handleFocusChange;

    // 是否为编辑模式
    private boolean editMode = true;

    /**
     * When true, convert never changes the delete icon's visibility.
     */
    private final boolean hideDelete;

    private OnDataChangedListener changeListener;

    /**
     * Used only to read the visible range, so a refresh on focus loss is limited to rows on
     * screen.
     */
    private AdapterView layoutManager;

    public ASSY_ReportWeightModeBadAdapter(AdapterView layoutManager, boolean hideDelete,
            Float unitWeight, @Nullable List<ASSY_ReportBadDataEntity> data) {
        super(R.layout.footer_add_new_report_work_bad_item_for_weight_mode, data);
        this.layoutManager = layoutManager;
        this.hideDelete = hideDelete;
        this.unitWeight = unitWeight;
    }

    // 失去焦点时，输入与数据不一致则刷新该项；获得焦点时光标移到末尾
    private void handleFocusChange(View v, boolean focus) {
        EditText et = (EditText) v;
        if (!focus) {
            // No tag means the field's holder was recycled and has no bound entity, so there is
            // nothing to refresh.
            ASSY_ReportBadDataEntity item = (ASSY_ReportBadDataEntity) et.getTag();
            if (item == null) {
                return;
            }

            if (et.getId() == R.id.et_count) {
                String value = et.getText() != null ? et.getText().toString().trim() : null;
                // An empty field with a null count, or text parsing to the stored count, already
                // matches the model, so no refresh is needed; the weight branch below applies the
                // same test.
                if (item.getCount() == null && TextUtils.isEmpty(value)) {
                    return;
                }

                if (item.getCount() != null && !TextUtils.isEmpty(value) && NumberFormatUtils.parseInt(value) == item.getCount()) {
                    return;
                }
            } else if (et.getId() == R.id.et_weight) {
                String value = et.getText() != null ? et.getText().toString().trim() : null;
                if (item.getWeight() == null && TextUtils.isEmpty(value)) {
                    return;
                }

                if (item.getWeight() != null && !TextUtils.isEmpty(value) && NumberFormatUtils.parseFloat(value) == item.getWeight()) {
                    return;
                }
            }

            // Otherwise the row is re-bound so convert rewrites both fields from the entity, for
            // example showing the four-decimal weight. Rows outside the visible range are skipped.
            int position = getData().indexOf(item);
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (position >= firstVisibleItemPosition && position <= lastVisibleItemPosition) {
                notifyItemChanged(position);
            }
        } else {
            String text = et.getText() != null ? et.getText().toString().trim() : null;
            if (text != null && !text.isEmpty()) {
                et.setSelection(text.length());
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // View type 0 is the editable row and 1 is the read-only row; the whole list switches
        // together with editMode.
        return editMode ? 0 : 1;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[] { R.id.ll_reason, R.id.iv_delete };
    }

    @Override
    protected void convert(BaseViewHolder helper, ASSY_ReportBadDataEntity item) {
        // Weight is shown with up to four decimals, and a null count or weight leaves its field
        // empty.
        helper.setText(R.id.tv_reason, item.getBadReason())
                .setText(R.id.et_count, item.getCount() == null ? null : String.valueOf(item.getCount()))
                .setText(R.id.et_weight, item.getWeight() != null ? NumberFormatUtils.formatFloat(item.getWeight(), "#0.####") : null);

        ((TextView) helper.getView(R.id.et_count)).setTag(item);
        ((TextView) helper.getView(R.id.et_weight)).setTag(item);

        // With only one row left, the delete icon is hidden, so the last entry cannot be removed
        // from the row.
        if (editMode && !hideDelete) {
            helper.setGone(R.id.iv_delete, getData().size() == 1);
        }
    }

    // 获取单重
    public Float getUnitWeight() {
        return unitWeight;
    }

    public void setListener(OnDataChangedListener listener) {
        this.changeListener = listener;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 swaps in the read-only layout, and read-only holders return before any listener
        // is attached.
        int layoutId = getLayoutResId();
        if (viewType == 1) {
            layoutId = R.layout.footer_add_new_report_work_bad_item_not_edit_for_weight_mode;
        }
        BaseViewHolder holder = createBaseViewHolder(parent, layoutId);
        ScreenUtils2.scaleView(holder.itemView);

        if (!editMode) {
            return holder;
        }

        ExtendEditText etCount = holder.getView(R.id.et_count);
        etCount.setOnFocusChangeListener(focusListener);
        ExtendEditText etWeight = holder.getView(R.id.et_weight);
        etWeight.setOnFocusChangeListener(focusListener);

        // The watchers are crossed: the count field gets a WeightTextWatcher, which refreshes the
        // weight field after a count edit, and the weight field gets a CountTextWatcher.
        etCount.addTextChangedListener(new WeightTextWatcher(this, etCount, etWeight));
        etWeight.addTextChangedListener(new CountTextWatcher(this, etWeight, etCount));

        return holder;
    }

    /**
     * Stores the count, then derives the weight as count times unit weight over 1000, rounded
     * half-up to four places; for example, 40 pieces at 25 give 1.0. A missing or non-positive
     * unit weight leaves the weight untouched, and a null count clears it.
     */
    private void updateWeightFromCount(Integer count, ASSY_ReportBadDataEntity item) {
        item.setCount(count);
        if (unitWeight == null || unitWeight <= 0) {
            return;
        }

        if (count == null) {
            item.setWeight(null);
            return;
        }

        float weight = count * unitWeight / 1000;
        item.setWeight(new BigDecimal(weight).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue());
    }

    /**
     * Stores the weight, then derives the count as the nearest whole number to 1000 times weight
     * over unit weight; for example, 0.5 at 25 gives 20. The unit-weight and null rules match the
     * count direction.
     */
    private void updateCountFromWeight(Float weight, ASSY_ReportBadDataEntity item) {
        item.setWeight(weight);
        if (unitWeight == null || unitWeight <= 0) {
            return;
        }

        if (weight == null) {
            item.setCount(null);
            return;
        }

        item.setCount(Math.round(1000 * weight / unitWeight));
    }

    public void setUnitWeight(Float unitWeight) {
        this.unitWeight = unitWeight;
        // A row with a nonzero weight keeps its weight and gets a new count; otherwise, a nonzero
        // count gets a new weight. Positions are offset by the header count, and the listener
        // receives null because many rows may have changed.
        List<ASSY_ReportBadDataEntity> data = getData();
        for (ASSY_ReportBadDataEntity item : data) {
            if (item.getWeightNonNull() != 0) {
                updateCountFromWeight(item.getWeight(), item);
            } else if (item.getCountNonNull() != 0) {
                updateWeightFromCount(item.getCount(), item);
            }
        }
        notifyItemRangeChanged(getHeaderLayoutCount(), data.size());

        if (changeListener != null) {
            changeListener.onChanged(null);
        }
    }

    /**
     * The flag is read when view types are chosen, holders are created and rows are bound, so it
     * affects only rows handled afterwards.
     */
    public void setEdit(boolean edit) {
        this.editMode = edit;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the tags stops a recycled field's listeners from updating an entity that no
        // longer belongs to that row.
        View viewCount = holder.getView(R.id.et_count);
        if (viewCount != null) {
            viewCount.setTag(null);
        }
        View viewWeight = holder.getView(R.id.et_weight);
        if (viewWeight != null) {
            viewWeight.setTag(null);
        }
    }


    /**
     * The class is inner, not static, so it reaches the adapter's conversion methods and listener;
     * subclasses create it through the qualified call adapter.super(editText).
     */
    class BadInputWatcher extends SimpleTextWatcher {

        private final EditText editText; // 数量或重量输入框

        public BadInputWatcher(@NonNull EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing a field nulls the stored value, and also the other value when a positive
            // unit weight exists. It notifies only if the field previously held a value.
            String text = s.toString().trim();
            if (TextUtils.isEmpty(text)) {
                ASSY_ReportBadDataEntity item = (ASSY_ReportBadDataEntity) editText.getTag();
                if (item == null) {
                    return;
                }

                if (editText.getId() == R.id.et_count) {
                    if (item.getCount() != null) {
                        updateWeightFromCount(null, item);
                        if (changeListener != null) {
                            changeListener.onChanged(item);
                        }
                    }
                } else if (editText.getId() == R.id.et_weight) {
                    if (item.getWeight() != null) {
                        updateCountFromWeight(null, item);
                        if (changeListener != null) {
                            changeListener.onChanged(item);
                        }
                    }
                }
            } else {
                ASSY_ReportBadDataEntity item = (ASSY_ReportBadDataEntity) editText.getTag();
                if (item == null) {
                    return;
                }

                if (editText.getId() == R.id.et_count) {
                    // A typed value is applied only when it differs from the stored one, with null
                    // counted as zero, so re-entering the same number fires no change.
                    int count = NumberFormatUtils.parseInt(text);
                    if (count != item.getCountNonNull()) {
                        updateWeightFromCount(count, item);
                        if (changeListener != null) {
                            changeListener.onChanged(item);
                        }
                    }
                } else if (editText.getId() == R.id.et_weight) {
                    float weight = NumberFormatUtils.parseFloat(text);
                    if (weight != item.getWeightNonNull()) {
                        updateCountFromWeight(weight, item);
                        if (changeListener != null) {
                            changeListener.onChanged(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * 数据发送变化监听器
     */
    public interface OnDataChangedListener {
        /**
         * Receives the changed entity, or null when setUnitWeight has recomputed the whole list.
         */
        void onChanged(@Nullable ASSY_ReportBadDataEntity badData);
    }
}
