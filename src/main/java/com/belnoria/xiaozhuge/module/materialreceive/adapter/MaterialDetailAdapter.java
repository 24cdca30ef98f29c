/*
 * Binds read-only material rows of a receive record: a "name | number" line, the already-received
 * and still-receivable quantities each joined with the unit, and an optional recycle line. Each
 * text fills a localized format string with one joined value.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialRecordEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MaterialDetailAdapter extends RvQuickAdapter<MaterialRecordEntity.MaterialInfoVOSEntity, BaseViewHolder> {

    public MaterialDetailAdapter(@Nullable List<? extends MaterialRecordEntity.MaterialInfoVOSEntity> data) {
        super(R.layout.rv_item_material_detail, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialRecordEntity.MaterialInfoVOSEntity item) {
        // Name and number are joined with " | ", while each quantity is joined to its unit with a
        // single space.
        String wlInfo = StringUtils.concatWithSeparator(item.getMaterialName(), item.getMaterialNo(), " | ");
        String ylNum = StringUtils.concatWithSeparator(item.getAlreadyNum(), item.getUnit(), " ");
        String klNum = StringUtils.concatWithSeparator(item.getNotReceiveNum(), item.getUnit(), " ");

        helper.setText(R.id.tv_name, wlInfo)
                .setText(R.id.tv_received, String.format(ResourceUtils.getString(R.string.yi_ling_format_label), ylNum))
                .setText(R.id.tv_could_received, String.format(ResourceUtils.getString(R.string.could_ling_liao_format_label), klNum));

        TextView tvRecycle = helper.getView(R.id.tv_recycle);
        // The recycle line is blanked rather than hidden when recycle status is "0" or there is no
        // recycle number, so a reused holder never keeps an earlier row's text. Any other status
        // with a number, such as "1" and "3", shows the formatted line.
        if ("0".equals(item.getRecycleStat()) || TextUtils.isEmpty(item.getRecycleNum())) {
            tvRecycle.setText(null);
        } else {
            String hsNum = StringUtils.concatWithSeparator(item.getRecycleNum(), item.getUnit(), " ");
            tvRecycle.setText(String.format(ResourceUtils.getString(R.string.recycle_material_format_label), hsNum));
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }
}
