/*
 * Lists quality inspection templates as rows that show the template name, with a check mark drawn
 * for items whose chosen flag is set. The host marks selections on the items and can reset them
 * all with clearChosen before marking a new one.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.adapter;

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
     * 清除已选中的数据
     */
    @SuppressWarnings("WeakerAccess")
    public void clearChosen() {
        // Changes only the items' flags. Visible check marks update when rows are rebound, since
        // convert reads isChosen.
        for (QualityInspectionTemplateResult item : getData()) {

            item.setChosen(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, QualityInspectionTemplateResult item) {
        helper.setText(R.id.tv_template, item.getTemplateName())
                .setVisible(R.id.iv_choose, item.isChosen());
    }

    @Override
    public
    @NotNull
    int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
