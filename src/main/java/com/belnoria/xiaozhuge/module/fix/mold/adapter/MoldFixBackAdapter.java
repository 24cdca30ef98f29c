/*
 * Binds MoldFixBackResult records into list rows showing the mold name, number, fault details,
 * applicant with time, and a rounded 115dp thumbnail. The re-edit and delete views are drawn at
 * 30% opacity unless the matching setter turned them on. The setters change only the flags, so
 * each row picks up the current flag values when it is bound.
 */
package com.belnoria.xiaozhuge.module.fix.mold.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixBackResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MoldFixBackAdapter extends RvQuickAdapter<MoldFixBackResult, BaseViewHolder> {

    private boolean reeditEnabled = false; // 再次编辑按钮是否可用
    private boolean deleteEnabled = false; // 删除按钮是否可用

    /**
     * Computed once per adapter; each thumbnail is loaded at this square pixel size.
     */
    private final int imageSize = ScreenUtils2.dp2px(115);

    public MoldFixBackAdapter(@Nullable List<MoldFixBackResult> data) {
        super(R.layout.rv_item_mac_fix_back, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldFixBackResult item) {
        // Applicant and apply time are each passed through getStringOrEmpty and joined with one
        // space.
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setImageResource(R.id.anchor7, R.drawable.ic_mojubianhao__12_black)
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyPerson()) + " " + ResourceUtils.getStringOrEmpty(item.getApplyTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon());

        // 控制编辑、删除图标显示
        helper.getView(R.id.tv_delete).setAlpha(deleteEnabled ? 1f : 0.3f);
        // Only the transparency changes; the views themselves stay enabled, so dimming does not
        // block their clicks.
        helper.getView(R.id.tv_reedit).setAlpha(reeditEnabled ? 1f : 0.3f);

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
        // Lists the picture, re-edit and delete view ids, in that order.
        return new int[]{R.id.iv_pic, R.id.tv_reedit, R.id.tv_delete};
    }

    // 设置再次编辑按钮是否可用
    public void setReeditEnabled(boolean reeditEnabled) {
        // Affects rows bound after the call; rows already on screen keep their opacity until they
        // are bound again.
        this.reeditEnabled = reeditEnabled;
    }

    // 设置删除按钮是否可用
    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }
}
