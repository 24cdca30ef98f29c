/*
 * Binds a mold repair record to one list row, with text for the mold, the fault and the people
 * involved, plus a rounded thumbnail loaded at a fixed size.
 */
package com.belnoria.xiaozhuge.module.moldresume.adapter;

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

public class FixRecordAdapter extends RvQuickAdapter<EndMoldFixListResult, BaseViewHolder> {
    /**
     * Thumbnail width and height in pixels, computed once from 115 dp.
     */
    private final int imageSize;

    public FixRecordAdapter(@Nullable List<EndMoldFixListResult> data) {
        super(R.layout.rv_item_mac_fix_end, data);
        imageSize = ScreenUtils2.dp(115);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EndMoldFixListResult item) {
        // Person and start time pass through getStringOrEmpty and are joined by a space. The end
        // time is added after " ~ " only when it is not empty, so repairer A with start S and end
        // E shows "A S ~ E", and with no end shows "A S".
        String fixer = ResourceUtils.getStringOrEmpty(item.getRepairMan()) + " " + ResourceUtils
                .getStringOrEmpty(item.getFixStartTime());

        if (!TextUtils.isEmpty(item.getFixEndTime())) {
            fixer = fixer + " ~ " + item.getFixEndTime();
        }

        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyMan()) + " " +
                        ResourceUtils.getStringOrEmpty(item.getReportRepairTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon())
                .setText(R.id.tv_fix, fixer);

        // Decodes at imageSize on both sides, rounds the corners by 10 dp and shows the
        // placeholder drawable while loading.
        OSSGlide.with(getContext()).load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Lists only the thumbnail view id.
        return new int[]{R.id.iv_pic};
    }
}
