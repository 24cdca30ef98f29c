/*
 * Supports the defect list of the box-mode work report, with code that matches
 * ASSY_ReportBadAdapter line for line. Each row shows a defect reason and a count field; the count
 * is stored in the row's ASSY_ReportBadDataEntity and announced through BadDataListener. The item
 * travels with the count view as its tag, so the focus listener and text watcher, both created
 * once per holder, act on whatever item is tagged to that view. Typing is held at or above
 * minCount, leaving the field redraws a visible row whose text and stored count disagree, and the
 * editable flag chooses the layout and whether input is watched.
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
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * 拼箱报工输入不良适配器
 */
public class ASSY_ReportBoxModeBadAdapter extends RvQuickAdapter<ASSY_ReportBadDataEntity, BaseViewHolder> {
    /**
     * Shared by all count fields of this adapter; it reads the field's tag to learn which item it
     * serves.
     */
    private final View.OnFocusChangeListener focusListener = this::onCountFocusChanged;
    /**
     * Reports which positions are on screen, limiting focus-loss refreshes to visible rows.
     */
    private AdapterView layoutHelper;
    private BadDataListener listener;
    /**
     * Consulted only when view types are resolved and holders are built; calling setEdit alone
     * leaves existing rows as they are until the list is rebound.
     */
    private boolean editable = true;
    private final boolean noDelete;
    /**
     * Floor for every stored count, also written into the item when its field is emptied.
     */
    private final int minCount;

    public ASSY_ReportBoxModeBadAdapter(AdapterView helper, boolean noDelete, int minCount,
                                        @Nullable List<ASSY_ReportBadDataEntity> data) {
        super(R.layout.footer_add_new_report_work_bad_item, data);
        this.layoutHelper = helper;
        this.noDelete = noDelete;
        this.minCount = minCount;
    }

    /**
     * Leaving a field does nothing when both the item count and the text are empty, or when the
     * parsed text equals the count. Otherwise, for example when the count is 1 and the text is
     * empty, the row is rebound so the field shows 1 again.
     */
    private void onCountFocusChanged(View view, boolean hasFocus) {
        EditText etCount = (EditText) view;

        if (!hasFocus) {
            //离开焦点时通过更新ui来通知
            ASSY_ReportBadDataEntity dataItem = (ASSY_ReportBadDataEntity) etCount.getTag();
            if (dataItem == null) {
                return;
            }
            String inputCountStr = etCount.getText() == null ? null : etCount.getText().toString().trim();
            if (dataItem.getCount() == null && TextUtils.isEmpty(inputCountStr)) {
                //之前就是null并且什么也没输，直接退出
                return;
            }

            if (dataItem.getCount() != null && !TextUtils.isEmpty(inputCountStr) && NumberFormatUtils.parseInt(inputCountStr) == dataItem.getCount()) {
                //说明与原来的相等，也不用刷新界面
                return;
            }

            // The item's index is tested against the visible range; rebinding through
            // notifyItemChanged writes the stored count back into the field.
            int index = getData().indexOf(dataItem);
            //获取可见项
            int firstPosition = layoutHelper.findFirstVisibleItemPosition();
            int lastPosition = layoutHelper.findLastVisibleItemPosition();
            if (index >= firstPosition && index <= lastPosition) {
                //表示项在可视区域
                notifyItemChanged(index);
            }
        } else {
            // On focus gain, non-empty text gets its cursor placed after the last character.
            String inputCountStr = etCount.getText() == null ? null : etCount.getText().toString().trim();
            if (!(inputCountStr == null || inputCountStr.isEmpty())) {
                etCount.setSelection(inputCountStr.length());
            }
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The editable layout is type 0 and the read-only layout is type 1, and every row uses the
        // same one.
        return editable ? 0 : 1;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_reason, R.id.iv_delete, R.id.iv_sub, R.id.iv_add, R.id.iv_restore};
    }

    @Override
    protected void convert(BaseViewHolder helper, ASSY_ReportBadDataEntity item) {
        //设置原因
        helper.setText(R.id.tv_reason, item.getBadReason());

        //设置个数
        helper.setText(R.id.et_count, item.getCount() == null ? null : String.valueOf(item.getCount()));

        //设置tag
        TextView textView = helper.getView(R.id.et_count);
        // The count text above is set while the view still holds its previous tag, which is null
        // after recycling, so the watcher fired by that text change does not touch any item.
        textView.setTag(item);

        // Only an editable list that allows deletion manages the delete icon, hiding it when
        // exactly one row exists.
        if (editable && !noDelete) {
            //等于1个报工行不可删除，当前不是编辑状态也不能删除
            helper.setGone(R.id.iv_delete, getData().size() == 1);
        }
    }

    public void setListener(BadDataListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = getLayoutResId();

        // Type 1 uses the read-only layout instead of the adapter's default one; both are scaled
        // before use.
        BaseViewHolder viewHolder = createBaseViewHolder(parent, viewType == 1 ? R.layout.footer_add_new_report_work_bad_item_not_edit : layoutId);
        ScreenUtils2.scaleView(viewHolder.itemView);

        // A read-only holder returns early without focus or text listeners on its count view.
        if (!editable) {
            return viewHolder;
        }

        //可编辑时监听数量输入
        ExtendEditText etCount = viewHolder.getView(R.id.et_count);
        // Attaching here, once per new holder, keeps each field with exactly one watcher however
        // often it is rebound.
        etCount.setOnFocusChangeListener(focusListener);
        etCount.addTextChangedListener(new CountTextWatcher(etCount));

        return viewHolder;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        View view = holder.getView(R.id.et_count);
        if (view != null) {
            // The tag is dropped on recycling, so the field's watcher stays inert until convert
            // tags it with a new item.
            view.setTag(null);
        }
    }

    public void setEdit(boolean edit) {
        this.editable = edit;
    }

    /**
     * 数据改变监听器
     */
    public interface BadDataListener {
        /**
         * 数据已经改变
         */
        void onDataChanged(ASSY_ReportBadDataEntity item);
    }

    /**
     * Holds its own field and, on each edit, updates the item found in that field's tag.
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
            // Empty text sets the item count to minCount but leaves the field blank, notifying the
            // listener only if the count was different.
            if (TextUtils.isEmpty(countString)) {
                //内容为空，直接给当前tag的数量赋值minCount
                ASSY_ReportBadDataEntity dataItem = (ASSY_ReportBadDataEntity) editText.getTag();
                if (dataItem == null) {
                    return;
                }
                if (dataItem.getCountNonNull() != ASSY_ReportBoxModeBadAdapter.this.minCount) {
                    dataItem.setCount(minCount);
                    if (listener != null) {
                        listener.onDataChanged(dataItem);
                    }
                }
            } else {
                int curCount = NumberFormatUtils.parseInt(countString);
                // Text parsing to 0 below minCount is overwritten with minCount, and the nested
                // call made by that setText stores the value; other values under minCount are
                // raised to minCount in the item only. With minCount 2, typing 0 shows 2 and
                // stores 2.
                if (curCount < minCount) {
                    if (curCount == 0) {
                        //为0不用改变原来的值
                        String minCountString = String.valueOf(minCount);
                        editText.setText(minCountString);
                        editText.setSelection(minCountString.length());
                        return;
                    }
                    curCount = minCount;
                }

                ASSY_ReportBadDataEntity dataItem = (ASSY_ReportBadDataEntity) editText.getTag();
                if (dataItem == null) {
                    return;
                }

                // Values equal to the stored count cause no write and no callback, so a rebind
                // that sets matching text stays silent.
                if (curCount != dataItem.getCountNonNull()) {
                    dataItem.setCount(curCount);
                    if (listener != null) {
                        listener.onDataChanged(dataItem);
                    }
                }
            }
        }
    }

}
