/*
 * Binds finished repair records (EndMoldFixListResult) into rows with mold name, number, fault
 * details, applicant with report time, repairer with repair period, a cancel mark and a rounded
 * thumbnail. The repair period string is built before binding, and the cancel icon is shown only
 * for cancelled records. Only the picture id is listed among the nested view ids.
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

public class MoldFixEndAdapter extends RvQuickAdapter<EndMoldFixListResult, BaseViewHolder> {

    private final boolean showFlag;

    /**
     * Set once in the constructor to 115dp in pixels, and used as each thumbnail's square size.
     */
    private final int imageSize;

    public MoldFixEndAdapter(@Nullable List<EndMoldFixListResult> data, boolean showFlag) {
        super(R.layout.rv_item_mac_fix_end, data);
        this.showFlag = showFlag;
        imageSize = ScreenUtils2.dp2px(115);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EndMoldFixListResult item) {
        // 维修时间
        String fixTimeStr = ResourceUtils.getStringOrEmpty(item.getRepairMan()) + " "
                + ResourceUtils.getStringOrEmpty(item.getFixStartTime());
        if (!TextUtils.isEmpty(item.getFixEndTime())) {
            fixTimeStr += " - " + item.getFixEndTime();
        }

        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setImageResource(R.id.anchor7, R.drawable.ic_mojubianhao__12_black)
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan()) + " " + ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon())
                .setText(R.id.tv_fix, fixTimeStr)
                .setGone(R.id.iv_cancel_flag, !item.isCnacel());

        // 图片
        OSSGlide.with(getContext()).load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Only the picture is listed, unlike the other mold repair adapters, which also list their
        // button views.
        return new int[]{R.id.iv_pic};
    }
}
