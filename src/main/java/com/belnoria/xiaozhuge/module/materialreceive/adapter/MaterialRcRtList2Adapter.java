/*
 * Binds material groups in which each entity spans several list rows: a type-0 row with the
 * material's requested and not-yet-received totals, and a type-1 row per task with an editable
 * request quantity and a delete icon. Typing a quantity writes it into the task, recomputes the
 * group's requested total as the sum over its tasks and refreshes the group's rows. Deleting a
 * task first subtracts its figures from the group totals and then removes it. The editing flag
 * decides whether empty task quantities are prefilled from their not-received amount.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiPartItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class MaterialRcRtList2Adapter extends BaseMultiPartItemQuickAdapter<TaskOfMaterialInfoEntity.MaterialInfoVOSEntity,
        BaseViewHolder> {

    /**
     * Read on each bind; setEdit triggers no refresh, so only rows bound afterwards follow a
     * change.
     */
    private boolean editing;

    public MaterialRcRtList2Adapter(boolean editing) {
        addItemType(0, R.layout.rv_item_material_rc_rt_material_detail_list);
        addItemType(1, R.layout.rv_item_material_rc_rt_material_edit_list);
        this.editing = editing;
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, final TaskOfMaterialInfoEntity.MaterialInfoVOSEntity item1) {
        int position = helper.getBindingAdapterPosition();
        // The holder's adapter position is mapped to an index inside this entity; -1 means the
        // position is not in it, and the row is left unbound.
        final int index = item1.adapterIndexToDataIndex(position);

        if (index == -1) {
            return;
        }
        int itemType = item1.getItemType(index);
        String wlInfo;

        if (itemType == 0) {
            wlInfo = StringUtils.concatWithSeparator(item1.getMaterialName(), item1.getMaterialNo(), " | ");
            // 请领： 10
            String applyReceiveInfo =
                    ResourceUtils.getString(R.string.material_receive_label) + " " + item1.getApplyReceiveNum()
                            + " " + item1.getUnit();
            String notReceiveInfo =
                    ResourceUtils.getString(R.string.material_receive_not_num) + " " + item1.getNotReceiveNum()
                            + " " + item1.getUnit();
            helper.setText(R.id.tv_name_and_no, wlInfo)
                    .setText(R.id.tv_no_receive, notReceiveInfo)
                    .setText(R.id.tv_receive, applyReceiveInfo);


        } else if (itemType == 1) {
            final List<TaskOfMaterialInfoEntity> list = item1.getTaskInfoVos();
            // Type-1 rows read the task at index - 1, so index 1 is the first task.
            final TaskOfMaterialInfoEntity item2 = list.get(index - 1);
            wlInfo = StringUtils.concatWithSeparator(item2.getProductName(), item2.getPartNum(), " | ");
            String tips = ResourceUtils.getString(R.string.material_receive_not_num) + " " + item2.getNotReceiveNum() +
                    " " + item2.getUnit();
            helper.setText(R.id.tv_wl_name_and_no, wlInfo)
                    .setText(R.id.tv_task_no, item2.getPlanNo())
                    .setText(R.id.tv_mac_name, item2.getMachineName())
                    .setText(R.id.tv_info, tips)
                    .setText(R.id.tv_tag, ResourceUtils.getString(R.string.material_receive_label))
                    .setText(R.id.tv_unit, item2.getUnit());
            if (!editing) {
                // Outside editing mode, an empty request is filled in the model itself with the
                // task's not-received amount; for example, a not-received "5" makes the request
                // "5".
                if (TextUtils.isEmpty(item2.getApplyReceiveNum())) {
                    item2.setApplyReceiveNum(item2.getNotReceiveNum());
                }
            }
            final EditText etNum = helper.getView(R.id.et_num);
            // The watcher from an earlier bind is kept in the view tag and removed first;
            // otherwise a reused EditText would keep writing this row's text into the previous
            // task.
            Object oldWatcher = etNum.getTag(R.id.et_num);
            if (oldWatcher instanceof TextWatcher) {
                etNum.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // The flag stays true through the programmatic setText and cursor placement, so
            // afterTextChanged ignores that change.
            item2.setSetText(true);
            etNum.setText(
                    !editing && TextUtils.isEmpty(item2.getApplyReceiveNum()) ? item2.getNotReceiveNum() :
                            item2.getApplyReceiveNum());

            // A stored cursor past the end of the new text falls back to the end: index 4 with
            // text "12" becomes -1, and the cursor goes to 2.
            if (etNum.getText().length() < item2.getCurrentIndex()) {
                item2.setCurrentIndex(-1);
            }
            etNum.setSelection(item2.getCurrentIndex() == -1 ? etNum.getText().length() : item2.getCurrentIndex());
            item2.setSetText(false);
            SimpleTextWatcher watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is ignored, so clearing the field keeps the task's last request.
                    // Otherwise the total adds every task's request as a BigDecimal, with empty
                    // counting as 0: "1.5", "2.25" and "" give 3.75. The "#0.####" pattern keeps
                    // at most four decimals and drops trailing zeros, so 10.0 shows as "10".
                    if (s.length() > 0 && !item2.isSetText()) {
                        item2.setApplyReceiveNum(etNum.getText().toString());
                        BigDecimal total = new BigDecimal("0");
                        for (TaskOfMaterialInfoEntity taskOfMaterialInfoEntity : list) {
                            total = total.add(new BigDecimal(TextUtils.isEmpty(taskOfMaterialInfoEntity.getApplyReceiveNum()
                            ) ? "0" : taskOfMaterialInfoEntity.getApplyReceiveNum()));
                        }
                        DecimalFormat df = new DecimalFormat("#0.####");
                        item1.setApplyReceiveNum(df.format(total));
                        // The cursor is saved before the refresh so that the rebind can restore
                        // it.
                        item2.setCurrentIndex(etNum.getSelectionStart());
                        notifyDataChange();
                        notifyItemChanged(position);
                        // Rebinds the range from item1.getStartIndex() across getTotalCount() rows
                        // so that they read the new total.
                        notifyItemRangeChanged(item1.getStartIndex(), item1.getTotalCount());
                    }
                }
            };
            etNum.addTextChangedListener(watcher);
            etNum.setTag(R.id.et_num, watcher);


            ImageView ivDelete = helper.getView(R.id.iv_delete);
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(view -> {
                DecimalFormat df = new DecimalFormat("#0.####");
                // Both group totals drop by this task's amounts, with empty counting as 0
                // (not-received 10 minus 4 leaves "6"), before the task is removed.
                item1.setNotReceiveNum(
                        df.format(new BigDecimal(TextUtils.isEmpty(item1.getNotReceiveNum()) ? "0" :
                                item1.getNotReceiveNum()).subtract(new BigDecimal(TextUtils.isEmpty(item2.getNotReceiveNum()) ?
                                "0" : item2.getNotReceiveNum()))));
                item1.setApplyReceiveNum(df.format(
                        new BigDecimal(TextUtils.isEmpty(item1.getApplyReceiveNum()) ? "0" :
                                item1.getApplyReceiveNum()).subtract(new BigDecimal(TextUtils.isEmpty(item2.getApplyReceiveNum()) ?
                                "0" : item2.getApplyReceiveNum()))));
                item1.getTaskInfoVos().remove(index - 1);
                notifyDataChange();
                notifyItemRemoved(position);
                notifyItemRangeChanged(item1.getStartIndex(), item1.getTotalCount());
            });
            // The last remaining task cannot be deleted; both branches set the enabled state and
            // alpha because holders are reused.
            if (item1.getTaskInfoVos().size() <= 1) {
                ivDelete.setEnabled(false);
                ivDelete.setAlpha(0.4F);
            } else {
                ivDelete.setEnabled(true);
                ivDelete.setAlpha(1f);
            }
        }


    }

    public void setEdit(boolean editing) {
        this.editing = editing;
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{};
    }
}
