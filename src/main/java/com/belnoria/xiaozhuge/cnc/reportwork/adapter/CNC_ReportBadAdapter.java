/*
 * Lists defect reasons, each with an editable count, and keeps every item's count in step with its
 * input field. convert binds the reason and count and tags the field with its item.
 * onCreateDefViewHolder gives editable rows a shared focus listener and a per-holder
 * CountTextWatcher. The watcher writes typed counts back into the tagged item, clamping them to
 * minCount, and reports each change through CountChangeListener. Losing focus rebinds a visible
 * row whose field and stored count differ. Both the view type and the listener wiring read
 * editable, so holders built before setEdit keep the layout and listeners they were created with.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.adapter;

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
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportBadDataEntity;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * 描述:不良原因 Adapter
 */

public class CNC_ReportBadAdapter extends RvQuickAdapter<CNC_ReportBadDataEntity, BaseViewHolder> {
    /**
     * Used only to read the visible position range when deciding whether a row can be redrawn on
     * blur.
     */
    private AdapterView layoutManager;
    /**
     * When true, convert leaves the delete icon's visibility as the layout sets it.
     */
    private final boolean fixedCount;
    /**
     * Floor for stored counts. Blank input or input below it is stored as this value.
     */
    private final int minCount;
    private boolean editable = true;
    /**
     * One instance is shared by every count field. The field's tag tells it which item it belongs
     * to.
     */
    private final View.OnFocusChangeListener focusChangeListener = this::onFocusChanged;
    private CountChangeListener countChangeListener;

    public CNC_ReportBadAdapter(AdapterView layoutManager, boolean fixedCount, int minCount,
                                @Nullable List<CNC_ReportBadDataEntity> data) {
        super(R.layout.footer_add_new_report_work_bad_item, data);
        this.layoutManager = layoutManager;
        this.fixedCount = fixedCount;
        this.minCount = minCount;
    }

    /**
     * On blur, this reconciles what the field shows with the stored count. On focus, it puts the
     * cursor at the end of the text.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        if (!hasFocus) {
            CNC_ReportBadDataEntity itemData = (CNC_ReportBadDataEntity)
                    editText.getTag();
            if (itemData == null) {
                return;
            }

            String count = null;
            if (editText.getText() != null) {
                count = editText.getText()
                        .toString()
                        .trim();
            }

            // count为空与null视为相同数量
            if (itemData.getCount() == null && TextUtils.isEmpty(count)) {
                return;
            }

            // count相同时，不需要重新刷新界面
            if (itemData.getCount() != null && !TextUtils.isEmpty(count)
                    && NumberFormatUtils.parseInt(count) == itemData.getCount()) {
                return;
            }

            // The row is rebound only if it is inside the visible range. Example: minCount 2 and
            // the user types "1". The watcher stores 2 but the field still shows "1". On blur, 1
            // differs from 2, so notifyItemChanged rebinds the row and it shows "2".
            int pos = getData().indexOf(itemData);
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            if (pos < firstPosition || pos > lastPosition) {
                return;
            }

            // 更新界面
            notifyItemChanged(pos);
        } else {
            // Gaining focus moves the cursor to the end of any existing text.
            String count = null;
            if (editText.getText() != null) {
                count = editText.getText()
                        .toString()
                        .trim();
            }

            if (count != null && !count.isEmpty()) {
                editText.setSelection(count.length());
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // View type 1 selects the read-only layout in onCreateDefViewHolder. It is chosen from
        // editable, not from the position.
        if (!editable) {
            return 1;
        }

        return 0;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_reason, R.id.iv_delete, R.id.iv_sub,
                R.id.iv_add, R.id.iv_restore};
    }

    @Override
    protected void convert(BaseViewHolder helper, CNC_ReportBadDataEntity item) {
        TextView etCount = helper.getView(R.id.et_count);
        // The tag is cleared before setText. The text change that setText causes then reaches the
        // watcher with no bound item, so it cannot write into the previous item or notify the
        // listener.
        etCount.setTag(null);
        helper.setText(R.id.tv_reason, item.getBadReason())
                .setText(R.id.et_count, item.getCount() == null ? null :
                        String.valueOf(item.getCount()));

        // 输入框记录当前Item数据，供输入监听使用
        // The field carries its bound item so the shared focus listener and the watcher know which
        // entity to update.
        etCount.setTag(item);

        if (editable && !fixedCount) {
            // With more than one row, the delete icon is shown. It is hidden when exactly one row
            // remains.
            helper.setGone(R.id.iv_delete, getData().size() == 1);
        }
    }

    public void setCountChangeListener(CountChangeListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutResId = getLayoutResId();
        // 不可编辑时使用不可编辑布局
        BaseViewHolder baseViewHolder = createBaseViewHolder(parent, viewType == 1 ? R.layout
                .footer_add_new_report_work_bad_item_not_edit : layoutResId);

        ScreenUtils2.setRippleEffect(baseViewHolder.itemView);

        // Read-only rows get no focus listener or watcher, so their counts are never written back.
        if (!editable) {
            return baseViewHolder;
        }

        ExtendEditText etCount = (ExtendEditText) baseViewHolder.getView(R.id.et_count);
        etCount.setOnFocusChangeListener(focusChangeListener);
        // Each holder gets its own watcher bound to its field. The item comes from the tag at the
        // moment of each change.
        etCount.addTextChangedListener(new CountTextWatcher(etCount));

        return baseViewHolder;
    }

    public void setEdit(boolean edit) {
        this.editable = edit;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        View contView = holder.getView(R.id.et_count);
        if (contView != null) {
            contView.setTag(null);
        }
    }


    /**
     * 数量输入框监听事件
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

            String countString = s.toString().trim();
            int count;

            // 判断是否为空,为空则数量恢复为最小数量
            if (TextUtils.isEmpty(countString)) {
                // 比较与原数据是否有差别，有差别则更新数据源
                CNC_ReportBadDataEntity itemData = (CNC_ReportBadDataEntity)
                        editText.getTag();
                if (itemData == null) {
                    return;
                }

                if (itemData.getCountNonNull() == minCount) {
                    return;
                }

                itemData.setCount(minCount);
                // 通知输入数量发生改变
                if (countChangeListener != null) {
                    countChangeListener.onCountChanged(itemData);
                }
                return;
            }

            count = NumberFormatUtils.parseInt(countString);
            if (count < minCount) {
                if (count == 0) {
                    String text = String.valueOf(minCount);
                    // Rewriting the text runs afterTextChanged again with the minCount text, and
                    // that second pass stores the value. Returning here avoids writing twice.
                    editText.setText(text);
                    editText.setSelection(text.length());
                    return;
                }

                // A non-zero value below the floor is stored as minCount while the field keeps the
                // typed text. The blur handler later rebinds the row to show the stored value.
                count = minCount;
            }

            // 比较与原数据是否有差别，有差别则更新数据源
            CNC_ReportBadDataEntity itemData = (CNC_ReportBadDataEntity)
                    editText.getTag();
            if (itemData == null) {
                return;
            }

            // The listener fires only when the stored count actually changes, so repeated
            // identical input produces no callback.
            if (count != itemData.getCountNonNull()) {
                itemData.setCount(count);
                // 通知输入数量发生改变
                if (countChangeListener != null) {
                    countChangeListener.onCountChanged(itemData);
                }
            }
        }
    }

    public interface CountChangeListener {

        /**
         * 数量改变监听
         *
         * @param itemData 发生改变的Item数据
         */
        void onCountChanged(CNC_ReportBadDataEntity itemData);
    }
}
