/*
 * Drives an editable list of defect rows for work reporting, where each row holds a reason and
 * either a defect count or a product unique code, chosen once by the scanMode flag. Holders are
 * created with a shared focus listener and a per-field text watcher; convert puts the row's entity
 * in the input field's tag, and the watchers read that tag to write edits straight into the entity
 * and report them through ReportBadChangeListener. In count mode the value is held at or above
 * minCount and the decrease icon follows it. When a field loses focus with text that does not
 * match the entity's count, a visible row is rebound with notifyItemChanged.
 */
package com.belnoria.xiaozhuge.assembly.quality.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * 报工不良项列表
 */

public class ASSY_ReportBadAdapter extends RvQuickAdapter<ReportBadDataEntity, BaseViewHolder> {
    /**
     * Fixed at construction; picks the row layout, which input field gets wired and tagged, and
     * which watcher is attached.
     */
    private final boolean scanMode;
    private final boolean hideDeleteButton;
    /**
     * Floor for the count: typed values below it are raised to it, and the decrease icon is
     * disabled at or below it.
     */
    private final int minCount;
    /**
     * Used only for the visible position range, so a focus-lost refresh skips rows that are off
     * screen.
     */
    private AdapterView layoutManager;
    /**
     * May be null; edits are then still written into the entities but nobody is told.
     */
    private ReportBadChangeListener changeListener;

    /**
     * One instance is shared by the input field of every holder this adapter creates.
     */
    private final View.OnFocusChangeListener focusListener = (view, b) -> {
        onEditFocusChanged(view, b);
    };

    // 不良输入修改监听器
    public interface ReportBadChangeListener {
        /**
         * Receives the entity whose count or product code was just changed in place.
         */
        void onChanged(ReportBadDataEntity data);
    }

    /**
     * baseLayoutManager must report positions for this same list, since they are compared with
     * indexes from getData().
     */
    public ASSY_ReportBadAdapter(boolean scanMode, AdapterView baseLayoutManager,
                                 boolean hideDeleteButton, int minCount, @Nullable List<ReportBadDataEntity> data) {
        super(scanMode ? R.layout.footer_add_new_report_work_bad_item_for_bad_add_scan
                : R.layout.footer_add_new_report_work_bad_item_for_bad_add, data);
        this.scanMode = scanMode;
        this.layoutManager = baseLayoutManager;
        this.hideDeleteButton = hideDeleteButton;
        this.minCount = minCount;
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_reason, R.id.iv_delete, R.id.iv_sub, R.id.iv_add, R.id.iv_restore, R.id.iv_scan};
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportBadDataEntity data) {
        helper.setText(R.id.tv_reason, data.getBadReason());
        // In both branches the entity is tagged only after setText; for a new or recycled holder
        // the tag is still null then, so the watcher fired by setText writes nothing back.
        if (scanMode) {
            // 产品唯一码
            helper.setText(R.id.et_code, data.getProductUniqueCode());
            ((TextView) helper.getView(R.id.et_code)).setTag(data);
        } else {
            // 不良数量
            helper.setText(R.id.et_count, data.getCount() == null ? null : String.valueOf(data.getCount()));
            // 数量减使能(只针对数量输入模式有效)
            if (data.getCountNonNull() <= minCount) {
                // Example: with minCount 1, count 1 shows the disabled icon and count 2 the normal
                // one.
                helper.setImageResource(R.id.iv_sub, R.drawable.ic_reduce_disable);
            } else {
                helper.setImageResource(R.id.iv_sub, R.drawable.ic_reduce_normal);
            }
            ((TextView) helper.getView(R.id.et_count)).setTag(data);
        }

        if (hideDeleteButton) {
            return;
        }
        // The delete icon is hidden while the list holds exactly one row; it is set per bind, so
        // other rows only update when they are rebound.
        helper.setGone(R.id.iv_delete, getData().size() == 1);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

        // Scaling happens once per holder here, not on every bind.
        ScreenUtils2.scaleView(baseViewHolder.itemView);

        if (!scanMode) {
            ExtendEditText etCount = baseViewHolder.getView(R.id.et_count);
            ImageView iv_sub = baseViewHolder.getView(R.id.iv_sub);
            // 只有数量输入模式才需要添加
            etCount.setOnFocusChangeListener(focusListener);
            etCount.addTextChangedListener(new CountTextWatcher(etCount));
            // The decrease icon is stored on the field under the iv_sub key so CountTextWatcher
            // can switch it without the holder.
            etCount.setTag(R.id.iv_sub, iv_sub);
        } else {
            ExtendEditText etCode = baseViewHolder.getView(R.id.et_code);
            etCode.setOnFocusChangeListener(focusListener);
            etCode.addTextChangedListener(new ProductCodeTextWatcher(etCode));
        }

        return baseViewHolder;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);


        // Clearing the tag detaches the old entity, so text changes on the reused field, including
        // the one from the next bind, cannot write into it.
        View view = holder.getView(scanMode ? R.id.et_code : R.id.et_count);
        if (view != null) {
            view.setTag(null);
        }
    }

    /**
     * On focus loss, rebinds the row when the field text and the entity's count disagree; on focus
     * gain, moves the cursor after the text.
     */
    private void onEditFocusChanged(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        // 根据数据刷新视图
        if (!hasFocus) {
            ReportBadDataEntity data = (ReportBadDataEntity) editText.getTag();
            if (data == null) {
                return;
            }
            String str = editText.getText() != null ? editText.getText().toString().trim() : null;

            if (data.getCount() == null && TextUtils.isEmpty(str)) {
                return;
            }
            // 数值不同才进行重新填充
            if (data.getCount() != null && !TextUtils.isEmpty(str)) {
                // Text "5" with count 5 returns here; text "5" with count 4, or empty text with
                // count 4, falls through to a rebind.
                if (NumberFormatUtils.parseInt(str) == data.getCount()) {
                    return;
                }
            }
            // A missing entity gives -1, which returns below whenever the first visible position
            // is 0 or more.
            int position = getData().indexOf(data);
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            if (position < first || position > last) {
                return;
            }
            // Rebinding rewrites the field from the entity: with minCount 3, typing "2" stores 3
            // while the field still shows "2", and losing focus then shows "3".
            notifyItemChanged(position);
        } else {
            String str = editText.getText() != null ? editText.getText().toString().trim() : null;
            if (str == null || str.isEmpty()) {
                return;
            }
            // The length is of the trimmed text, so with leading or trailing spaces the cursor
            // stops short of the end.
            editText.setSelection(str.length());
        }
    }

    /**
     * Writes the typed count into the tagged entity, keeps the decrease icon in step and enforces
     * minCount.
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
            String str = s.toString().trim();

            // An emptied field resets the entity's count to minCount but leaves the field itself
            // empty.
            if (TextUtils.isEmpty(str)) {
                ImageView iv_sub = (ImageView) editText.getTag(R.id.iv_sub);
                if (iv_sub != null) {
                    iv_sub.setImageResource(R.drawable.ic_reduce_disable);
                }
                ReportBadDataEntity data = (ReportBadDataEntity) editText.getTag();
                if (data == null) {
                    return;
                }
                // 数量重设
                if (data.getCountNonNull() != minCount) {
                    data.setCount(minCount);
                    if (changeListener != null) {
                        changeListener.onChanged(data);
                    }
                }
            } else {
                int value = NumberFormatUtils.parseInt(str);
                ImageView iv_sub = (ImageView) editText.getTag(R.id.iv_sub);
                if (iv_sub != null) {
                    iv_sub.setImageResource(value > minCount ? R.drawable.ic_reduce_normal : R.drawable.ic_reduce_disable);
                }
                // Only a 0 is replaced in the field, by minCount; that setText re-enters this
                // watcher, which then stores minCount. Any other low value, e.g. 2 with minCount
                // 3, stores minCount while the field keeps the typed text.
                if (value < minCount) {
                    if (value == 0) {
                        String result = String.valueOf(minCount);
                        editText.setText(result);
                        editText.setSelection(result.length());
                        return;
                    }
                    value = minCount;
                }
                ReportBadDataEntity data = (ReportBadDataEntity) editText.getTag();
                if (data == null) {
                    return;
                }
                // The listener fires only on a real change, so re-entry with an equal value stays
                // silent.
                if (value != data.getCountNonNull()) {
                    data.setCount(value);
                    if (changeListener != null) {
                        changeListener.onChanged(data);
                    }
                }
            }
        }
    }

    /**
     * 产品输入的监听
     */
    private class ProductCodeTextWatcher extends SimpleTextWatcher {

        public EditText editText;

        ProductCodeTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == null) {
                return;
            }

            ReportBadDataEntity data = (ReportBadDataEntity) editText.getTag();
            if (data == null) {
                return;
            }
            String str = s.toString().trim();
            // Only a change in the trimmed text is written and reported, so padding a code with
            // spaces fires nothing.
            if (!StringUtils.equalsWithEmptyResult(str, data.getProductUniqueCode(), true)) {
                data.setProductUniqueCode(str);
                if (changeListener != null) {
                    changeListener.onChanged(data);
                }
            }
        }
    }
}
