/*
 * Lists defect reasons with a count field and a weight field per row, linked through unitWeight:
 * weight = count × unitWeight / 1000 and count = weight × 1000 / unitWeight. When a holder is
 * created, each field gets the shared focus listener and a watcher subclass. The base
 * WeightCountTextWatcher writes the edited value and its derived partner into the row's entity,
 * then the subclass rewrites the opposite field from that entity. setUnitWeight recomputes every
 * row and notifies the callback with null.
 */
package com.belnoria.xiaozhuge.module.quality.adapter;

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
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;

import java.math.BigDecimal;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class ReportWeightModeBadAdapter extends RvQuickAdapter<ReportBadDataEntity, BaseViewHolder> {

    /**
     * Follows the same blur rule as a single count, chosen by field id: weight text is compared
     * with the entity's weight as a float, and a visible row is rebound only when they differ.
     */
    private final View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        EditText editText = (EditText) v;
        if (!hasFocus) {
            ReportBadDataEntity entity = (ReportBadDataEntity) editText.getTag();
            if (entity == null) {
                return;
            }

            if (editText.getId() == R.id.et_count) {
                String countStr = editText.getText() == null ? null : editText.getText().toString().trim();
                if (entity.getCount() == null && TextUtils.isEmpty(countStr)) {
                    return;
                }
                if (entity.getCount() != null && !TextUtils.isEmpty(countStr) && NumberFormatUtils.parseInt(countStr) == entity.getCount()) {
                    return;
                }
            } else if (editText.getId() == R.id.et_weight) {
                String weightStr = editText.getText() == null ? null : editText.getText().toString().trim();
                if (entity.getWeight() == null && TextUtils.isEmpty(weightStr)) {
                    return;
                }
                if (entity.getWeight() != null && !TextUtils.isEmpty(weightStr) && NumberFormatUtils.parseFloat(weightStr) == entity.getWeight()) {
                    return;
                }
            }

            int itemPosition = getData().indexOf(entity);

            int firstVisibleItemPosition = this.mLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = this.mLayoutManager.findLastVisibleItemPosition();

            if (itemPosition >= firstVisibleItemPosition && itemPosition <= lastVisibleItemPosition) {
                notifyItemChanged(itemPosition);
            }
        } else {
            //在输入框获取焦点的时候，光标要移动到最后
            String countStr = editText.getText() == null ? null : editText.getText().toString().trim();
            if (countStr != null && !countStr.isEmpty()) {
                editText.setSelection(countStr.length());
            }
        }
    };

    // /不良列表隐藏删除按钮
    private final boolean hideDelete;
    @Nullable
    private ItemChangeCallback callback;
    private AdapterView mLayoutManager;
    /**
     * May be null or non-positive; then edits are still stored, but the opposite value is not
     * derived.
     */
    private Float unitWeight;


    public ReportWeightModeBadAdapter(AdapterView layoutManager, boolean hideDelete, Float unitWeight, @Nullable List<ReportBadDataEntity> data) {
        super(R.layout.footer_add_new_report_work_bad_item_for_weight_mode_bad_add, data);
        this.mLayoutManager = layoutManager;
        this.hideDelete = hideDelete;
        this.unitWeight = unitWeight;
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_reason, R.id.iv_delete};
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportBadDataEntity item) {
        helper.setText(R.id.tv_reason, item.getBadReason())
                .setText(R.id.et_count, item.getCount() == null ? null : String.valueOf(item.getCount()))
                .setText(R.id.et_weight, item.getWeight() != null ? NumberFormatUtils.formatFloat(item.getWeight(), "#0.####") : null);

        TextView etCount = helper.getView(R.id.et_count);
        // Both fields carry the entity so the watchers and the focus listener can reach the row's
        // data.
        etCount.setTag(item);
        TextView etWeight = helper.getView(R.id.et_weight);
        etWeight.setTag(item);

        if (hideDelete) {
            return;
        }
        // The delete icon is hidden while only one row remains, unless hideDelete leaves it as it
        // is.
        helper.setGone(R.id.iv_delete, (getData().size() == 1));
    }

    public Float getUnitWeight() {
        return unitWeight;
    }

    public void setUnitWeight(Float unitWeight) {
        this.unitWeight = unitWeight;
        List<ReportBadDataEntity> data = getData();
        for (ReportBadDataEntity item : data) {
            // A non-zero weight wins and its count is recomputed. Otherwise a non-zero count gets
            // a new weight. Rows where both are zero are left alone.
            if (item.getWeightNonNull() != 0) {
                //修改数量
                updateCountFromWeight(item.getWeight(), item);
            } else if (item.getCountNonNull() != 0) {
                //修改重量
                updateWeightFromCount(item.getCount(), item);
            }
        }
        // Offsetting by the header count makes the range cover the data rows rather than the
        // headers.
        notifyItemRangeChanged(getHeaderLayoutCount(), data.size());
        if(callback !=null ){
            // Passing null signals that no single row is meant and every row may have changed.
            callback.onItemChanged(null);
        }

    }


    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);

        ExtendEditText etCount = baseViewHolder.getView(R.id.et_count);
        etCount.setOnFocusChangeListener(focusListener);
        ExtendEditText etWeight = baseViewHolder.getView(R.id.et_weight);
        etWeight.setOnFocusChangeListener(focusListener);

        // Each field gets a watcher that updates the entity and then rewrites the opposite field.
        etCount.addTextChangedListener(new CountSyncWatcher(this, etCount, etWeight));
        etWeight.addTextChangedListener(new WeightSyncWatcher(this, etWeight, etCount));

        return baseViewHolder;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        View viewNonNull = holder.getView(R.id.et_count);
        if (viewNonNull != null) {
            // Clearing both tags stops a recycled holder's listeners from writing into its
            // previous entity.
            viewNonNull.setTag(null);
        }
        View viewNonNull2 = holder.getView(R.id.et_weight);
        if (viewNonNull2 != null) {
            viewNonNull2.setTag(null);
        }
    }


    private void updateWeightFromCount(Integer count, ReportBadDataEntity entity) {
        // The count is stored even when there is no positive unitWeight; in that case the weight
        // is left as it was.
        entity.setCount(count);
        if (unitWeight == null || unitWeight <= 0) {
            return;
        }
        // 根据 数量 更新重量
        if (count == null) {
            entity.setWeight(null);
        } else {
            // E.g. count 3 with unitWeight 12.5 gives 3 × 12.5 / 1000 = 0.0375, which is kept to
            // four decimal places, rounding half up.
            float v = count * unitWeight / 1000f;
            v = new BigDecimal(v).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
            entity.setWeight(v);
        }
    }

    private void updateCountFromWeight(Float weight, ReportBadDataEntity entity) {
        entity.setWeight(weight);
        if (unitWeight == null || unitWeight <= 0) {
            return;
        }
        // 根据 重量 更新数量
        if (weight == null) {
            entity.setCount(null);
        } else {
            // Math.round turns the float quotient into an int; e.g. weight 0.1 with unitWeight
            // 12.5 gives 100 / 12.5 = 8.
            entity.setCount(Math.round(weight * 1000 / unitWeight));
        }
    }

    /**
     * A non-static inner class, so it can call its adapter's update methods and callback;
     * subclasses must construct it through an adapter instance.
     */
    class WeightCountTextWatcher extends SimpleTextWatcher {

        private final EditText editText;

        public WeightCountTextWatcher(@NonNull EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString().trim();
            if (TextUtils.isEmpty(str)) {
                ReportBadDataEntity entity = (ReportBadDataEntity) editText.getTag();
                if (entity == null) {
                    return;
                }
                // Branches on field id. Clearing a field nulls that value in the entity, and also
                // its derived value when unitWeight is positive. The callback fires only if a
                // value was present before.
                if (editText.getId() == R.id.et_count) {
                    if (entity.getCount() != null) {
                        updateWeightFromCount(null, entity);
                        if (callback != null) {
                            callback.onItemChanged(entity);
                        }
                    }
                } else if (editText.getId() == R.id.et_weight) {
                    if (entity.getWeight() != null) {
                        updateCountFromWeight(null, entity);
                        if (callback != null) {
                            callback.onItemChanged(entity);
                        }
                    }
                }
            } else {
                ReportBadDataEntity entity = (ReportBadDataEntity) editText.getTag();
                if (entity == null) {
                    return;
                }
                if (editText.getId() == R.id.et_count) {
                    int count = NumberFormatUtils.parseInt(str);
                    // Comparing with the stored count first means that writing back a value the
                    // entity already holds changes nothing and fires no callback.
                    if (count != entity.getCountNonNull()) {
                        updateWeightFromCount(count, entity);
                        if (callback != null) {
                            callback.onItemChanged(entity);
                        }
                    }
                } else if (editText.getId() == R.id.et_weight) {
                    float weight = NumberFormatUtils.parseFloat(str);
                    // The same check applies to weight; e.g. text "0.10" parses equal to a stored
                    // 0.1 and is ignored.
                    if (weight != entity.getWeightNonNull()) {
                        updateCountFromWeight(weight, entity);
                        if (callback != null) {
                            callback.onItemChanged(entity);
                        }
                    }
                }
            }
        }
    }

    public interface ItemChangeCallback {
        /**
         * Receives the changed entity, or null after setUnitWeight has recomputed all rows.
         */
        void onItemChanged(@Nullable ReportBadDataEntity entity);
    }
}
