/*
 * Binds incoming-check records to list rows, with listType choosing which optional rows appear.
 * Type 1 adds the inspection progress bar, and type 2 shows the inspector in place of the
 * supplier. Any other value shows the supplier and no progress bar.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckEntity;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class IncomingCheckListAdapter extends RvQuickAdapter<IncomingCheckEntity, BaseViewHolder> {
    /**
     * Fixed at construction; convert compares it only against 1 and 2.
     */
    private final int listType;

    public IncomingCheckListAdapter(@Nullable List<? extends IncomingCheckEntity> data,int listType) {
        super(R.layout.rv_item_incoming_check, data);
        this.listType = listType;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IncomingCheckEntity item) {
        // Name and number are joined with a bar, so name A with number 01 reads "A|01"; an empty
        // number shows the name alone.
        if (TextUtils.isEmpty(item.getMaterialNo())) {
            helper.setText(R.id.tv_material_name_and_no, item.getMaterialName());
        } else {
            helper.setText(R.id.tv_material_name_and_no, item.getMaterialName()
                    +"|"+item.getMaterialNo());
        }
        // Example for listType 2: an empty remark, a supplier and no inspector hide the whole note
        // row, because the supplier is ignored on that list.
        helper.setText(R.id.tv_check_no, item.getCheckoutNo())
                .setText(R.id.tv_check_time, item.getCheckoutTime())
                .setText(R.id.tv_note, item.getRemark())
                .setText(R.id.tv_supplier, item.getSupplier())
                .setText(R.id.tv_person, item.getPerson())
                /*只要备注和供应商,检测人中有一个不为空,就显示备注和供应商这一排
                 * 其中,只有不为已完成页面时,供应商这一项才显示,见左一表达式第二项
                 * 对于检测人这一项来说,只有为已完成页面,且检测人不为空时才显示*/
                .setGone(R.id.ll_note_and_supplier,
                        !(!TextUtils.isEmpty(item.getRemark())
                                || ((!TextUtils.isEmpty(item.getSupplier()))&&(listType != 2))
                                || ((!TextUtils.isEmpty(item.getPerson()))&&(listType == 2))))
                .setGone(R.id.ll_note, TextUtils.isEmpty(item.getRemark()))
                /*供应商项只有非已完成页面才显示*/
                .setGone(R.id.ll_supplier, !(!TextUtils.isEmpty(item.getSupplier()) && listType !=2))
                .setGone(R.id.ll_person, !(!TextUtils.isEmpty(item.getPerson()) && listType == 2))
                .setGone(R.id.ll_progress, listType != 1);
        // Only listType 1 fills the progress row. Example: 3 inspected out of 5 test items sets
        // max 5 and progress 3, and formats both numbers into the label.
        if (listType ==1) {
            ZzHorizontalProgressBar progressbar = helper.getView(R.id.progressBar);
            progressbar.setMax(item.getTotalQtyTestItems());
            progressbar.setProgress(item.getQtyInspected());
            ((TextView) helper.getView(R.id.tv_progress))
                    .setText(String.format(getContext().getString(R.string.inspection_process_format_without_term), item.getQtyInspected(), item.getTotalQtyTestItems()));
        }

    }
    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
