/*
 * Binds a list of defect-reason rows, each with a count and a weight, and keeps the two in step
 * through a per-unit weight. Typing into either field updates the row's ReportBadDataEntity,
 * derives the other value, writes it back into the sibling field and notifies
 * OnDataChangeListener. Each row's two edit fields carry their entity as a view tag, set in
 * convert and cleared on recycle, and every watcher and focus handler reads the entity from that
 * tag. editMode chooses between an editable and a read-only layout, and only editable holders get
 * watchers. Changing the unit weight recomputes every row and rebinds the list.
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
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils;

/**
 * 不良原因
 */
public class ReportWeightModeBadAdapter extends RvQuickAdapter<ReportBadDataEntity, BaseViewHolder> {
    /**
     * Read when view types are computed and when holders are created; the default true gives the
     * editable layout.
     */
    private boolean editMode = true;
    /**
     * Used only to find the visible position range before rebinding a row on focus loss.
     */
    private AdapterView layoutManager;
    /**
     * When true, convert leaves the delete icon's visibility as the layout sets it.
     */
    private final boolean noDelete;
    /**
     * Conversion factor: weight = count × unitWeight / 1000. Null or a value not above zero turns
     * off conversion in both directions.
     */
    private Float unitWeight;
    private OnDataChangeListener listener;

    public ReportWeightModeBadAdapter(AdapterView layoutManager, boolean noDelete, Float unitWeight,
                                      @Nullable List<ReportBadDataEntity> data) {
        super(R.layout.footer_add_new_report_work_bad_item_for_weight_mode, data);
        this.layoutManager = layoutManager;
        this.noDelete = noDelete;
        this.unitWeight = unitWeight;
    }

    private final View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        EditText editText = (EditText) v;

        // On focus loss, rebinds the row only when the typed text no longer matches the entity, so
        // convert rewrites the field from the stored value. If "0.050" parses to the stored 0.05,
        // the handler returns without a rebind.
        if (!hasFocus) {
            ReportBadDataEntity bad = (ReportBadDataEntity) editText.getTag();
            if (bad == null) {
                return;
            }
            if (editText.getId() == R.id.et_count) {
                String text = (editText.getText() == null) ? null : editText.getText().toString().trim();
                if (bad.getCount() == null && TextUtils.isEmpty(text)) {
                    return;
                }
                if (bad.getCount() != null && !TextUtils.isEmpty(text)
                        && NumberFormatUtils.parseInt(text) == bad.getCount()) {
                    return;
                }

            } else if (editText.getId() == R.id.et_weight) {

                String text = (editText.getText() == null) ? null : editText.getText().toString().trim();
                if (bad.getWeight() == null && TextUtils.isEmpty(text)) {
                    return;
                }
                if (bad.getWeight() != null && !TextUtils.isEmpty(text)
                        && NumberFormatUtils.parseFloat(text) == bad.getWeight()) {
                    return;
                }
            }

            // indexOf gives -1 when the entity is no longer in the data, and the range check
            // rejects that too. Rows outside the visible range are skipped.
            int index = getData().indexOf(bad);
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            if (index < firstItemPosition || index > lastItemPosition) {
                return;
            }
            notifyItemChanged(index);

        } else {
            // On focus gain, moves the cursor to the end of the existing text.
            String text = (editText.getText() == null) ? null : editText.getText().toString().trim();
            if (text != null && !text.isEmpty()) {
                editText.setSelection(text.length());
            }
        }

    };

    @Override
    protected int getDefItemViewType(int position) {
        // 0 selects the editable layout and 1 the read-only one in onCreateDefViewHolder.
        return editMode ? 0 : 1;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Ids of the reason row and the delete icon, handed to the base adapter.
        return new int[]{R.id.ll_reason, R.id.iv_delete};
    }


    @Override
    protected void convert(BaseViewHolder helper, ReportBadDataEntity item) {
        // Weight is shown with up to four decimals, matching the four-place rounding in
        // updateWeightByCount. A null value clears its field.
        helper.setText(R.id.tv_reason, item.getBadReason())
                .setText(R.id.et_count,
                        item.getCount() == null ? null : String.valueOf(item.getCount()))
                .setText(R.id.et_weight, item.getWeight() == null ? null :
                        NumberFormatUtils.formatFloat(item.getWeight(), "#0.####"));

        TextView editText = helper.getView(R.id.et_count);
        TextView editText2 = helper.getView(R.id.et_weight);
        // The tags are set after the texts, so watchers fired by these setText calls still see the
        // view's previous tag (null after recycling), not this item.
        editText.setTag(item);
        editText2.setTag(item);
        if (editMode && !noDelete) {
            // The delete icon is hidden while only one row remains, so the last entry is never
            // offered for removal.
            helper.setGone(R.id.iv_delete, getData().size() == 1);
        }
    }

    public Float getUnitWeight() {
        return unitWeight;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = getLayoutResId();
        if (viewType == 1) {
            layoutId = R.layout.footer_add_new_report_work_bad_item_not_edit_for_weight_mode;
        }
        // Read-only holders return before any focus handler or watcher is attached.
        BaseViewHolder holder = createBaseViewHolder(parent, layoutId);
        ScreenUtils.adaptView(holder.itemView);
        if (!editMode) {
            return holder;
        }

        ExtendEditText editText = holder.getView(R.id.et_count);
        editText.setOnFocusChangeListener(focusListener);

        ExtendEditText editText2 = holder.getView(R.id.et_weight);
        editText2.setOnFocusChangeListener(focusListener);
        // The count field's watcher updates the entity from the count and then echoes the derived
        // weight into the weight field. The weight field's watcher does the reverse.
        editText.addTextChangedListener(new WeightEchoWatcher(editText, editText2));
        editText2.addTextChangedListener(new CountEchoWatcher(editText2, editText));
        return holder;
    }

    /**
     * Rows with a nonzero weight keep that weight and get a new count. Otherwise, rows with a
     * nonzero count keep it and get a new weight. The listener then receives null to signal the
     * factor change.
     */
    public void setUnitWeight(Float unitWeight) {
        this.unitWeight = unitWeight;
        List<ReportBadDataEntity> data = getData();
        for (ReportBadDataEntity bad : data) {
            if (bad.getWeightNonNull() != 0) {
                updateCountByWeight(bad.getWeight(), bad);
            } else {
                if (bad.getCountNonNull() != 0) {
                    updateWeightByCount(bad.getCount(), bad);
                }
            }
        }
        // The range starts after the header rows because adapter positions are offset by them.
        notifyItemRangeChanged(getHeaderLayoutCount(), data.size());

        if (listener != null) {
            listener.onDataChanged(null);
        }
    }

    /**
     * Only stores the flag; nothing is refreshed here.
     */
    public void setEdit(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the tags makes the watchers and the focus handler ignore this view until
        // convert tags it again.
        View editText1 = holder.getView(R.id.et_count);
        if (editText1 != null) {
            editText1.setTag(null);
        }

        View editText2 = holder.getView(R.id.et_weight);
        if (editText2 != null) {
            editText2.setTag(null);
        }
    }


    /**
     * Shared base of both echo watchers. It turns the edited field's text into entity updates and
     * notifies the listener only when the stored value actually changes.
     */
    private class InputChangeWatcher extends SimpleTextWatcher {
        private final EditText editText;

        public InputChangeWatcher(@NonNull EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString().trim();
            // Empty text clears this field's value and, when a positive unit weight is set, the
            // derived value as well. Nothing happens if the value was already null.
            if (TextUtils.isEmpty(text)) {
                ReportBadDataEntity bad = (ReportBadDataEntity) editText.getTag();
                if (bad == null) {
                    return;
                }
                if (editText.getId() == R.id.et_count) {
                    if (bad.getCount() != null) {
                        updateWeightByCount(null, bad);
                        if (listener != null) {
                            listener.onDataChanged(bad);
                        }
                    }

                } else if (editText.getId() == R.id.et_weight) {

                    if (bad.getWeight() != null) {
                        updateCountByWeight(null, bad);
                        if (listener != null) {
                            listener.onDataChanged(bad);
                        }
                    }
                }

                return;
            }

            ReportBadDataEntity bad = (ReportBadDataEntity) editText.getTag();
            if (bad == null) {
                return;
            }
            if (editText.getId() == R.id.et_count) {

                int count = NumberFormatUtils.parseInt(text);
                // Comparing with getCountNonNull skips the update when the text only restates the
                // stored count, for example after convert writes it back.
                if (count != bad.getCountNonNull()) {
                    updateWeightByCount(count, bad);
                    if (listener != null) {
                        listener.onDataChanged(bad);
                    }
                }

            } else if (editText.getId() == R.id.et_weight) {

                float weight = NumberFormatUtils.parseFloat(text);
                if (weight != bad.getWeightNonNull()) {
                    updateCountByWeight(weight, bad);
                    if (listener != null) {
                        listener.onDataChanged(bad);
                    }
                }
            }
        }
    }

    /**
     * Attached to the count field. After the base update, it rewrites the weight field from the
     * entity so it shows the freshly derived weight.
     */
    class WeightEchoWatcher extends InputChangeWatcher {
        final ExtendEditText otherEditText;

        WeightEchoWatcher(EditText editText, ExtendEditText otherEditText) {
            super(editText);
            this.otherEditText = otherEditText;
        }


        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);

            ReportBadDataEntity entity = (ReportBadDataEntity) otherEditText.getTag();
            if (entity == null) {
                return;
            }

            String txt = otherEditText.getText().toString().trim();
            // If the field is empty and the entity's weight is null, the field stays empty.
            if (TextUtils.isEmpty(txt)) {
                if (entity.getWeight() != null) {
                    otherEditText.setTextNoListen(String.valueOf(entity.getWeight()));
                }

                return;
            } else {
                float weight = NumberFormatUtils.parseFloat(txt);
                // The sibling field is rewritten through setTextNoListen only when its parsed
                // value differs from the entity. It uses String.valueOf rather than convert's
                // four-decimal pattern.
                if (entity.getWeight() == null || weight != entity.getWeight()) {
                    otherEditText.setTextNoListen(entity.getWeight() == null ? null : String.valueOf(entity.getWeight()));
                }
            }

        }
    }

    /**
     * Attached to the weight field. It mirrors WeightEchoWatcher, rewriting the count field with
     * the derived count.
     */
    class CountEchoWatcher extends InputChangeWatcher {
        final ExtendEditText otherEditText;

        CountEchoWatcher(EditText editText, ExtendEditText otherEditText) {
            super(editText);
            this.otherEditText = otherEditText;
        }


        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);

            ReportBadDataEntity entity = (ReportBadDataEntity) otherEditText.getTag();
            if (entity == null) {
                return;
            }

            String txt = otherEditText.getText().toString().trim();
            if (TextUtils.isEmpty(txt)) {
                if (entity.getCount() != null) {
                    otherEditText.setTextNoListen(String.valueOf(entity.getCount()));
                }

                return;
            } else {
                int weight = NumberFormatUtils.parseInt(txt);
                if (entity.getCount() == null || weight != entity.getCount()) {
                    otherEditText.setTextNoListen(entity.getCount() == null ? null : String.valueOf(entity.getCount()));
                }
            }

        }
    }


    /**
     * Always stores the count, but leaves the weight untouched without a positive unit weight. For
     * example, count 3 with unitWeight 12.5 gives 3 × 12.5 / 1000 = 0.0375, which survives the
     * four-place rounding unchanged.
     */
    private void updateWeightByCount(Integer count, ReportBadDataEntity entity) {
        entity.setCount(count);
        if (unitWeight == null || unitWeight <= 0) {
            return;
        }

        if (count == null) {
            entity.setWeight(null);
            return;
        }

        // Count 7 with unitWeight 1.23456 gives 0.00864192, which rounds half-up to 0.0086.
        float weight = count * unitWeight / 1000f;
        //保留小数点后四位，四舍五入
        entity.setWeight(new BigDecimal(weight).setScale(4, RoundingMode.HALF_UP).floatValue());
    }

    /**
     * Mirror of updateWeightByCount. Weight 0.05 with unitWeight 12.5 gives 0.05 × 1000 / 12.5 =
     * 4, and a weight of 0.056 gives 4.48, which rounds to 4.
     */
    private void updateCountByWeight(Float weight, ReportBadDataEntity entity) {
        entity.setWeight(weight);
        //单重为空或不大于0时，无法由重量换算数量
        if (unitWeight == null || unitWeight <= 0) {
            return;
        }

        if (weight == null) {
            entity.setCount(null);
            return;
        }

        int count = Math.round(weight * 1000 / unitWeight);
        entity.setCount(count);
    }

    /**
     * Called after any change to a row's count or weight, and called with null from setUnitWeight.
     */
    public interface OnDataChangeListener {
        /**
         * @param bad 数量或重量发生变化的数据，null表示单重发生改变
         */
        void onDataChanged(@Nullable ReportBadDataEntity bad);
    }


}
