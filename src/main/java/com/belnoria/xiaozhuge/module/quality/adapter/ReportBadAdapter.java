/*
 * Lists defect reasons with an editable count per row and keeps stored counts at or above
 * minCount. When a holder is created, each count field gets the shared focus listener and its own
 * text watcher. convert tags the field with the row's entity so both can find the current data.
 * The watcher writes parsed counts into the entity and notifies the callback. On losing focus, a
 * row whose text no longer matches the entity is rebound so the field shows the stored count.
 */
package com.belnoria.xiaozhuge.module.quality.adapter;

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
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class ReportBadAdapter extends RvQuickAdapter<ReportBadDataEntity, BaseViewHolder> {

    /**
     * On blur it returns early when text and entity agree, meaning both are empty or both are
     * equal as ints; otherwise it rebinds the visible row. E.g. with minCount 5 the user types
     * "3": the watcher stores 5, blur sees 3 ≠ 5, and the field is redrawn as "5".
     */
    private final View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        EditText editText = (EditText) v;
        if (!hasFocus) {
            ReportBadDataEntity entity = (ReportBadDataEntity) editText.getTag();
            if (entity == null) {
                return;
            }

            String countStr = editText.getText() == null ? null : editText.getText().toString().trim();
            if (entity.getCount() == null && TextUtils.isEmpty(countStr)) {
                return;
            }
            if (entity.getCount() != null && !TextUtils.isEmpty(countStr) && NumberFormatUtils.parseInt(countStr) == entity.getCount()) {
                return;
            }

            // The row is found by the entity taken from the tag and is redrawn only when it lies
            // between the first and last visible positions.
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

    /**
     * Lowest count a row may hold: smaller counts are raised to it, and the minus icon is drawn
     * disabled at or below it.
     */
    private final int minCount;
    // /不良列表隐藏删除按钮
    private final boolean hideDelete;
    @Nullable
    private ItemChangeCallback callback;
    /**
     * Supplies the first and last visible positions used by the focus listener.
     */
    private AdapterView mLayoutManager;

    public ReportBadAdapter(AdapterView layoutManager, boolean hideDelete, int minCount, @Nullable List<ReportBadDataEntity> data) {
        super(R.layout.footer_add_new_report_work_bad_item_for_bad_add, data);
        this.mLayoutManager = layoutManager;
        this.hideDelete = hideDelete;
        this.minCount = minCount;
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_reason, R.id.iv_delete, R.id.iv_sub, R.id.iv_add, R.id.iv_restore};
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportBadDataEntity item) {
        helper.setText(R.id.tv_reason, item.getBadReason())
                .setText(R.id.et_count, item.getCount() == null ? null : String.valueOf(item.getCount()));

        if (item.getCountNonNull() <= minCount) {
            helper.setImageResource(R.id.iv_sub, R.drawable.ic_reduce_disable);
        } else {
            helper.setImageResource(R.id.iv_sub, R.drawable.ic_reduce_normal);
        }

        TextView et = helper.getView(R.id.et_count);
        // Tagging with the entity lets the shared listener and watcher act on whichever row this
        // reused field now shows.
        et.setTag(item);

        // With hideDelete set, convert leaves the delete icon alone; otherwise the icon is hidden
        // while only one row remains.
        if (hideDelete) {
            return;
        }
        helper.setGone(R.id.iv_delete, (getData().size() == 1));
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);

        ExtendEditText etCount = baseViewHolder.getView(R.id.et_count);
        ImageView ivSub = baseViewHolder.getView(R.id.iv_sub);
        // Listeners are attached once per holder, not on each bind, so they read the current
        // entity from the tag instead of capturing it.
        etCount.setOnFocusChangeListener(focusListener);
        etCount.addTextChangedListener(new CountTextWatcher(etCount));
        // Stores the minus icon under the iv_sub key so the watcher can change its image without
        // the holder.
        etCount.setTag(R.id.iv_sub, ivSub);
        return baseViewHolder;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        View viewNonNull = holder.getView(R.id.et_count);
        if (viewNonNull != null) {
            // Clearing the tag makes the listener and watcher return early for a recycled field,
            // instead of writing into the entity it last showed.
            viewNonNull.setTag(null);
        }
    }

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
            if (TextUtils.isEmpty(str)) {
                ImageView ivSub = (ImageView) editText.getTag(R.id.iv_sub);
                if (ivSub != null) {
                    ivSub.setImageResource(R.drawable.ic_reduce_disable);
                }

                ReportBadDataEntity entity = (ReportBadDataEntity) editText.getTag();
                if (entity == null) {
                    return;
                }

                // An emptied field counts as minCount: the entity gets minCount, and the callback
                // fires only if that is a change.
                if (entity.getCountNonNull() != minCount) {
                    entity.setCount(minCount);

                    if (callback != null) {
                        callback.onItemChanged(entity);
                    }
                }

            } else {
                int count = NumberFormatUtils.parseInt(str);

                ImageView ivSub = (ImageView) editText.getTag(R.id.iv_sub);
                if (ivSub != null) {
                    ivSub.setImageResource(count > minCount ? R.drawable.ic_reduce_normal : R.drawable.ic_reduce_disable);
                }

                // 当数量小于最小值
                if (count < minCount) {
                    //数量为0时，还原为最小数量
                    if (count == 0) {
                        String restoreMinCount = String.valueOf(minCount);
                        // setText runs this watcher again with minCount as the text, and that pass
                        // updates the entity, so this pass returns without touching it.
                        editText.setText(restoreMinCount);
                        editText.setSelection(restoreMinCount.length());
                        return;
                    } else {
                        // A nonzero count below minCount is stored as minCount, while the text
                        // keeps the typed value until blur rebinds the row.
                        count = minCount;
                    }
                }


                ReportBadDataEntity entity = (ReportBadDataEntity) editText.getTag();
                if (entity == null) {
                    return;
                }
                // Comparing first means that writing back the same count fires no callback.
                if (count != entity.getCountNonNull()) {
                    entity.setCount(count);

                    if (callback != null) {
                        callback.onItemChanged(entity);
                    }
                }

            }
        }
    }

    /**
     * Called with the entity after that row has taken a new count.
     */
    public interface ItemChangeCallback {
        void onItemChanged(ReportBadDataEntity entity);
    }
}
