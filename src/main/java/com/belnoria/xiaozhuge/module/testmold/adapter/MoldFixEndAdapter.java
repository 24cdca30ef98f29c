/*
 * Binds mold repair records into rows showing the mold, its number, the fault, who reported it and
 * when, who repaired it and over what time span, plus a rounded photo. All text is set in one
 * chained pass on the view holder, then the picture is loaded through OSSGlide into a fixed
 * square.
 */
package com.belnoria.xiaozhuge.module.testmold.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.testmold.model.MoldEndFixEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MoldFixEndAdapter extends RvQuickAdapter<MoldEndFixEntity, BaseViewHolder> {
    /**
     * Converted once per adapter instance, so every row decodes its picture at the same 115-unit
     * square size.
     */
    private final int imageSize = ScreenUtils2.toPx(115);

    public MoldFixEndAdapter(@Nullable List<MoldEndFixEntity> data) {
        super(R.layout.rv_item_mac_fix_end, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoldEndFixEntity item) {
        // The repair line starts as "repairer start"; for example repairer A with start 09:00 and
        // no end gives "A 09:00".
        String theFix = ResourceUtils.getStringOrEmpty(item.getRepairMan()) + " " + ResourceUtils.getStringOrEmpty(item
                .getFixStartTime());
        // The end time is appended only when TextUtils.isEmpty reports it non-null and non-empty,
        // so "A 09:00" becomes "A 09:00 - 11:30" when an end of 11:30 exists.
        if (!TextUtils.isEmpty(item.getFixEndTime())) {
            theFix += " - " + item.getFixEndTime();
        }

        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan()) + " " +
                        ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon())
                .setText(R.id.tv_fix, theFix);

        // The picture is resized to imageSize by imageSize with a 10-unit rounded corner, and the
        // placeholder shows until the load finishes.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toPx(10)))
                .placeholder(R.drawable.ic_default_radius_hui)
                .into(((ImageView) helper.getView(R.id.iv_pic)));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
