/*
 * Binds QualityInspectionTemplateResult items to rows of rv_item_choose_template showing the
 * template name, with a check mark on chosen rows. Unlike the procedure and task pickers, no mode
 * suppresses the mark here: it follows isChosen alone.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionTemplateResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ASSY_ChooseTemplateAdapter extends RvQuickAdapter<QualityInspectionTemplateResult, BaseViewHolder> {


    public ASSY_ChooseTemplateAdapter(@Nullable List<QualityInspectionTemplateResult> data) {
        super(R.layout.rv_item_choose_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QualityInspectionTemplateResult item) {
        helper.setText(R.id.tv_template, item.getTemplateName()).setVisible(R.id.iv_choose, item.isChosen());
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    /**
     * Resets every item's flag in the data list without notifying the adapter, so the caller must
     * refresh the list for the marks to disappear.
     */
    public void clearChosen() {
        for (QualityInspectionTemplateResult result : getData()) {
            result.setChosen(false);
        }
    }
}
