/*
 * Shows finished mold repairs as read-only cards with the applicant and report time, the repairer
 * and repair period, fault details and a rounded picture. No selection flags or emergency badge
 * are involved, so each row depends only on its own item.
 */
package com.belnoria.xiaozhuge.module.fix.mold.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fix.mold.model.EndMoldFixListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class SimpleMoldFixAdapter extends RvQuickAdapter<EndMoldFixListResult, BaseViewHolder> {
    private final int imageSize;

    public SimpleMoldFixAdapter(@Nullable List<EndMoldFixListResult> data) {
        super(R.layout.rv_item_mac_simple_fix, data);
        // The size is computed once from 115 and reused as the square override for every picture
        // load.
        imageSize = ScreenUtils2.dp2px(115);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EndMoldFixListResult item) {
        // The repair text starts as repairer and start time joined by a space. It gains " - " and
        // the end time only when an end time is present: repairer "M", start "S" and end "E" give
        // "M S - E", while a null or empty end leaves "M S".
        String fix = ResourceUtils.getStringOrEmpty(item.getRepairMan()) + " "
                + ResourceUtils.getStringOrEmpty(item.getFixStartTime());

        if (!TextUtils.isEmpty(item.getFixEndTime())) {
            fix += " - " + item.getFixEndTime();
        }

        // The report line uses the applicant rather than a reporter, with each part passed through
        // getStringOrEmpty.
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setImageResource(R.id.anchor7, R.drawable.ic_mojubianhao__12_black)
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan())
                        + " " + ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon())
                .setText(R.id.tv_fix, fix);

        OSSGlide.with(getContext())
                .load(item.getPicUrl()).override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        // Only the picture id is returned, as a fresh single-element array.
        return new int[]{
                R.id.iv_pic
        };
    }
}
