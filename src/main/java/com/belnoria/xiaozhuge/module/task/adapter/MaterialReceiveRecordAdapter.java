/*
 * Fills one row per receive record: the shared name, the prepared quantity with a plus sign, the
 * applicant, the receive time, a label for type 1 only, and an optional line about included
 * recycled material. The name is not taken from the record; it comes from setName and applies to
 * all rows, so it must be set before the rows bind for it to show.
 */
package com.belnoria.xiaozhuge.module.task.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.task.model.MaterialRecordEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MaterialReceiveRecordAdapter extends RvQuickAdapter<MaterialRecordEntity, BaseViewHolder> {

    /**
     * Holds one name for the whole list; until setName is called, each row's name view gets null
     * and shows nothing.
     */
    private String name;

    public MaterialReceiveRecordAdapter(@Nullable List<? extends MaterialRecordEntity> data) {
        super(R.layout.rv_item_material_receive_record, data);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialRecordEntity item) {
        String preparedNum = item.getPreparedNum();
        // A quantity of "5" is shown as "+5"; a null or empty quantity is passed through without
        // the sign.
        if (!TextUtils.isEmpty(preparedNum)) {
            preparedNum = "+" + preparedNum;
        }
        helper.setText(R.id.tv_name, name)
                .setText(R.id.tv_received, preparedNum)
                .setText(R.id.tv_person, item.getApplyUserName())
                .setText(R.id.tv_time, item.getReceiveTime())
                .setGone(R.id.tv_label, item.getType() != 1);//标签

        String recycleNum = item.getRecycleNum();
        // Any recycle state other than "1", null included, clears the line so a recycled row keeps
        // no old text; for "1" the format gets the recycle number, or an empty string when it is
        // null.
        if (!"1".equals(item.getRecycleStat())) {
            helper.setText(R.id.tv_include, "");
        } else {
            helper.setText(R.id.tv_include,
                    String.format(ResourceUtils.getString(R.string.include_material_format_label),
                            ResourceUtils.getStringOrEmpty(recycleNum)));
        }

    }

    public void setName(String name) {
        this.name = name;
    }
}
