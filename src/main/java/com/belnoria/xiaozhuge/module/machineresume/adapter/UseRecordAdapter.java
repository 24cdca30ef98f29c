/*
 * Draws each use record as one entry of a vertical timeline in rv_item_mold_use_record. convert
 * finds the item's position in the list and styles the first entry differently, with a blue dot
 * and the type behind a label prefix. The same position hides the connector above the first entry
 * and the one below the last.
 */
package com.belnoria.xiaozhuge.module.machineresume.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.machineresume.model.UseRecordEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UseRecordAdapter extends RvQuickAdapter<UseRecordEntity, BaseViewHolder> {
    public UseRecordAdapter(@Nullable List<UseRecordEntity> data) {
        super(R.layout.rv_item_mold_use_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UseRecordEntity item) {
        // indexOf uses equals, which UseRecordEntity does not override, so the position comes from
        // object identity; the lookup cost grows with list size.
        int index = getData().indexOf(item);
        // For three items, index 0 gets a blue dot, a hidden anchor2 and a shown v_line, while
        // index 2 gets a gray dot, a shown anchor2 and a hidden v_line; a single item shows
        // neither connector. Details, when present, follow the name after a full-width colon.
        helper.setText(R.id.tv_date, TextUtils.isEmpty(item.getTimeYM()) ? getContext().getString(R.string.un_know) : item.getTimeYM())
                .setText(R.id.tv_time, item.getTimeHM())
                .setText(R.id.tv_detail, TextUtils.isEmpty(item.getOperationDetails()) ? item.getOperationName() : item.getOperationName() + "：" + item.getOperationDetails())
                .setImageResource(R.id.iv_dot, index == 0 ? R.drawable.blue_dot : R.drawable.gray_d8_dot)
                .setVisible(R.id.anchor2, index > 0)
                .setVisible(R.id.v_line, index < getData().size() - 1)
                .setText(R.id.tv_content, index == 0 ? getContext().getString(R.string.operation_type_text) + "：" + item.getType() : ResourceUtils.getStringOrEmpty(item.getType()));
    }

    /**
     * No view ids are returned.
     */
    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
