/*
 * Lists quality-inspection templates by name and shows a mark on the rows whose chosen flag is
 * set. The flag lives on each template item, and clearChosen resets it on all of them.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionTemplateResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChooseTemplateAdapter extends RvQuickAdapter<QualityInspectionTemplateResult, BaseViewHolder> {

    public ChooseTemplateAdapter(@Nullable List<QualityInspectionTemplateResult> data) {
        super(R.layout.rv_item_choose_template, data);
    }

    /**
     * Only changes the item flags and does not notify the adapter, so the visible marks stay until
     * the rows are bound again.
     */
    public void clearChosen() {
        List<QualityInspectionTemplateResult> data = getData();
        for (QualityInspectionTemplateResult item : data) {
            item.setChosen(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, QualityInspectionTemplateResult item) {
        helper.setText(R.id.tv_template, item.getTemplateName())
                .setVisible(R.id.iv_choose, item.isChosen());
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_pic,
        };
    }
}
