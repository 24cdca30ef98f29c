/*
 * Binds the preparation detail list in two row types: task rows (type 0), where the user picks
 * receive-by-quantity or receive-by-scan and edits the received and recycled numbers, and scan
 * rows (type 1), which show the bound count. Typed text flows through per-row watchers into the
 * item and fires the optional changeListener. The radio buttons set receiveWay and the isHand
 * flag, then rebind the row, so convert resets or restores the numbers for the chosen mode. The
 * unit string is set from outside through setUnit and used by both row types. getValidatedDataJson
 * rejects the list if any row lacks a received number, and otherwise returns the rows as JSON.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.RvMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareInfoAddEntity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.List;


public class MaterialReceiveForPrepareInfoAdapter extends RvMultiItemQuickAdapter<MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity, BaseViewHolder> {
    public MaterialReceiveForPrepareInfoAdapter() {
        // Type 0 is the editable task row; type 1 is the scan summary row.
        addItemType(0, R.layout.rv_item_material_rc_prepare_info_add);
        addItemType(1, R.layout.rv_item_material_rc_prepare_info_add_scan);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_binding, R.id.iv_scan};
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder,
                           MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity item) {
        // Only type-0 rows have radio buttons and inputs.
        if (item.getItemType() == 0) {
            final int position = holder.getBindingAdapterPosition();

            // unit comes from setUnit. If it was never set, string concatenation prints "null"
            // after each number. The recycle line and the return input are shown only when
            // getRecycleStat() is "1".
            holder.setText(R.id.tv_name_and_no, StringUtils.concatWithSeparator(item.getProductName(), item.getPartNum(), " | "))
                    .setText(R.id.tv_task_no, item.getTaskNo())
                    .setText(R.id.tv_mac_no, item.getMachineName())
                    .setText(R.id.tv_receive_num, ResourceUtils.getString(R.string.material_receive_label)
                            + " " + item.getApplyReceiveNum() + " " + unit)
                    .setText(R.id.tv_return_num, " (" + String.format(ResourceUtils.getString(R.string.include_material_format_label), item.getRecycleNum())
                            + " " + unit + ")")
                    .setGone(R.id.tv_return_num, !("1".equals(item.getRecycleStat())))
                    .setGone(R.id.ll_return, !("1".equals(item.getRecycleStat())))
                    .setText(R.id.tv_unit_1, unit)
                    .setText(R.id.tv_unit_2, unit);

            RadioButton rbByQuantity = holder.getView(R.id.rb_0);
            RadioButton rbByScan = holder.getView(R.id.rb_1);
            EditText etPrepareNum = holder.getView(R.id.et_prepare_no);
            EditText etReturnNum = holder.getView(R.id.et_return_no);
            // The previous watcher is kept in the view's plain tag, so it can be detached before
            // this bind's setText calls. Otherwise those calls would write into another item.
            SimpleTextWatcher prepareWatcher = (SimpleTextWatcher) etPrepareNum.getTag();
            if (prepareWatcher != null) {
                etPrepareNum.removeTextChangedListener(prepareWatcher);
            }
            prepareWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Unlike the list adapter, every change is stored, including empty text, and
                    // the listener fires even for the setText calls made during binding.
                    item.setActualReceiveNum(etPrepareNum.getText().toString());
                    if (changeListener != null) {
                        changeListener.onChange();
                    }
                    // The received number turns red when it is below the requested one; for
                    // example, "2" against "5".
                    if (!TextUtils.isEmpty(item.getActualReceiveNum()) && !TextUtils.isEmpty(item.getApplyReceiveNum()) && NumberFormatUtils.parseFloat(item.getActualReceiveNum()) < Float.parseFloat(item.getApplyReceiveNum())) {
                        holder.setTextColor(R.id.et_prepare_no, ResourceUtils.getColor(R.color.bg_color_red));
                    } else {
                        holder.setTextColor(R.id.et_prepare_no, ResourceUtils.getColor(R.color.text_color_333));
                    }
                }
            };
            // The watcher is attached before the mode-specific setText calls below, so each of
            // those calls also runs it and writes into the item.
            etPrepareNum.addTextChangedListener(prepareWatcher);
            etPrepareNum.setTag(prepareWatcher);
            SimpleTextWatcher returnWatcher = (SimpleTextWatcher) etReturnNum.getTag();
            if (returnWatcher != null) {
                etReturnNum.removeTextChangedListener(returnWatcher);
            }
            returnWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    item.setActualRecycleNum(etReturnNum.getText().toString());
                    if (changeListener != null) {
                        changeListener.onChange();
                    }
                    // Same rule for recycling: the actual recycled number turns red when it is
                    // below the expected recycle number.
                    if (!TextUtils.isEmpty(item.getActualRecycleNum()) && !TextUtils.isEmpty(item.getRecycleNum()) && NumberFormatUtils.parseFloat(item.getActualRecycleNum()) < Float.parseFloat(item.getRecycleNum())) {
                        holder.setTextColor(R.id.et_return_no, ResourceUtils.getColor(R.color.bg_color_red));
                    } else {
                        holder.setTextColor(R.id.et_return_no, ResourceUtils.getColor(R.color.text_color_333));
                    }
                }
            };
            etReturnNum.addTextChangedListener(returnWatcher);
            etReturnNum.setTag(returnWatcher);

            // Any exception in the mode handling is printed, and the rest of this block, including
            // the radio click listeners, is skipped for this bind.
            try {
                if ("1".equals(item.getReceiveWay())) {
                    /**
                     * 扫码领取
                     * 领取数，回收数 可编辑
                     */
                    rbByScan.setChecked(true);
                    rbByQuantity.setChecked(false);

                    // In scan mode isHand is cleared after the reset, so later rebinds keep the
                    // typed numbers. setText("") first runs the watcher, which stores "", and the
                    // next lines then set both numbers to null.
                    if (item.isHand()) {
                        /**
                         * 是手动选择的扫码，赋值为空
                         */
                        holder.setText(R.id.et_prepare_no, "");
                        // The item is reset to null and isHand is cleared, so the next rebind
                        // takes the restore branch and keeps what the user typed.
                        holder.setText(R.id.et_return_no, "");
                        item.setActualReceiveNum(null);
                        item.setActualRecycleNum(null);
                        item.setHand(false);
                    } else {
                        /**
                         * 不是手动选择的，赋值原始值
                         */
                        if (!TextUtils.isEmpty(item.getActualReceiveNum())) {
                            holder.setText(R.id.et_prepare_no, item.getActualReceiveNum());
                        } else {
                            // The stored value here is null or "". setText("") makes the watcher
                            // store "", so the saved value is put back; a null number stays null.
                            String receiveNum = item.getActualReceiveNum();
                            holder.setText(R.id.et_prepare_no, "");
                            item.setActualReceiveNum(receiveNum);
                        }
                        if (!TextUtils.isEmpty(item.getActualRecycleNum())) {
                            holder.setText(R.id.et_return_no, item.getActualRecycleNum());
                        } else {
                            String recycleNum = item.getActualRecycleNum();
                            holder.setText(R.id.et_return_no, "");
                            item.setActualRecycleNum(recycleNum);
                        }
                    }
                    etPrepareNum.setEnabled(true);
                    etReturnNum.setEnabled(true);
                } else {
                    /**
                     * 按数量领取
                     */
                    rbByQuantity.setChecked(true);
                    rbByScan.setChecked(false);

                    // isHand is not cleared in this mode, so every later rebind copies the
                    // requested and recycle numbers in again. The inputs are disabled below, so no
                    // typed value is lost.
                    if (item.isHand()) {
                        /**
                         * 是手动选择的数量，设置为申请领取数和回收数
                         */
                        holder.setText(R.id.et_prepare_no, item.getApplyReceiveNum());
                        // The preceding setText already stored this through the watcher; this sets
                        // the same value again directly.
                        item.setActualReceiveNum(item.getApplyReceiveNum());
                        holder.setText(R.id.et_return_no, item.getRecycleNum());
                        item.setActualRecycleNum(item.getRecycleNum());
                    } else {
                        /**
                         * 不是手动选择的数量，给实际领取数和实际回收数赋值
                         */
                        holder.setText(R.id.et_prepare_no, item.getActualReceiveNum());
                        holder.setText(R.id.et_return_no, item.getActualRecycleNum());
                    }
                    // In quantity mode the numbers are fixed to the copied values and cannot be
                    // typed.
                    etPrepareNum.setEnabled(false);
                    etReturnNum.setEnabled(false);
                    // Any receiveWay other than "1", including null, is stored as "0", so the item
                    // always carries an explicit mode.
                    if (!"0".equals(item.getReceiveWay())) {
                        item.setReceiveWay("0");
                    }
                }
                // The listeners capture the position from this bind and use it to rebind the row
                // after the mode changes.
                rbByQuantity.setOnClickListener(view -> selectReceiveByQuantity(item, position, view));
                rbByScan.setOnClickListener(view -> selectReceiveByScan(item, position, view));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item.getItemType() == 1) {

            // Scan row: "please scan" shows while getBindingNum() is below 1, and the bound-count
            // block shows once it reaches 1. For example, 0 shows the prompt and 3 shows "3".
            holder.setText(R.id.tv_product_name_and_no, StringUtils.concatWithSeparator(item.getProductName(), item.getPartNum(), " | "))
                    .setText(R.id.tv_plan_no, item.getPlanNo())
                    .setText(R.id.tv_mac_name, item.getMachineName())
                    .setText(R.id.tv_receive_qty, item.getApplyReceiveNum() + " " + unit)
                    .setText(R.id.tv_prepare_qty, item.getActualReceiveNum() + " " + unit)
                    .setGone(R.id.tv_please_scan, !(item.getBindingNum() < 1))
                    .setGone(R.id.ll_binding_qty, !(item.getBindingNum() >= 1))
                    .setText(R.id.tv_binding_qty, String.valueOf(item.getBindingNum()));

        }
    }

    /**
     * Marking the change as manual makes the rebind copy the requested and recycle numbers into
     * the fields.
     */
    private void selectReceiveByQuantity(MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity taskInfoForMaterialVOSEntity, int position, View view) {
        taskInfoForMaterialVOSEntity.setReceiveWay("0");
        taskInfoForMaterialVOSEntity.setHand(true);
        notifyItemChanged(position);
    }

    /**
     * Marking the change as manual makes the rebind clear both numbers so they can be entered for
     * scanning.
     */
    private void selectReceiveByScan(MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity taskInfoForMaterialVOSEntity, int position, View view) {
        taskInfoForMaterialVOSEntity.setReceiveWay("1");
        taskInfoForMaterialVOSEntity.setHand(true);
        notifyItemChanged(position);
    }


    /**
     * Returns null after a toast at the first row, of either type, whose received number is null
     * or empty. A row just switched to scan mode fails here until a number is typed.
     */
    public String getValidatedDataJson() {
        final List<MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity> data = getData();
        for (MaterialReceiveForPrepareInfoAddEntity.TaskInfoForMaterialVOSEntity entity : data) {
            if (TextUtils.isEmpty(entity.getActualReceiveNum())) {
                ToastUtils.showNormalToast(ResourceUtils.getString(R.string.please_input_prepare_num_text));
                return null;
            }
        }

        return new Gson().toJson(data);
    }

    /**
     * Optional; the watchers check it for null before calling onChange.
     */
    private OnChangeListener changeListener;

    public interface OnChangeListener {
        void onChange();
    }

    public void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Shared by all rows and read at bind time, so it should be set before the data is shown.
     */
    private String unit;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Runs the task once the list has laid out the rows just set (posted to its RecyclerView);
     * with no RecyclerView attached it runs at once.
     */
    public void runAfterLayout(Runnable task) {
        RecyclerView recyclerView = getRecyclerViewOrNull();
        if (recyclerView == null) {
            task.run();
        } else {
            recyclerView.post(task);
        }
    }
}
