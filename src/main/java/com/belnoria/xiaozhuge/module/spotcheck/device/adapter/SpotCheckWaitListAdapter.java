/*
 * Binds waiting spot-check tasks to rows with device details, a chosen checkbox and a rounded
 * device picture. A single edit flag decides for every row whether the checkbox is visible.
 * setEdit only stores the flag, so rows already on screen keep their old state until they are
 * bound again. Pictures load the same way as in the finished-task list: fixed scaled size, rounded
 * corners and a placeholder.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.adapter;

import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils;

public class SpotCheckWaitListAdapter extends RvQuickAdapter<SpotCheckTaskListResult, BaseViewHolder> {
    private final int imageSize = ScreenUtils.scaleSize(115);

    /**
     * While true, the row checkbox is shown, because setGone gets !edit.
     */
    private boolean edit;

    public SpotCheckWaitListAdapter(@Nullable List<SpotCheckTaskListResult> data) {
        super(R.layout.rv_itme_device_spot_check_wait_new, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpotCheckTaskListResult item) {
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_check_type, item.getCheckType().split("班")[0])
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, item.getTemplateName());
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_check, !edit);

        OSSGlide.with(getContext())
                .load(item.getDevicePic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.scaleSize(10)))
                .placeholder(R.drawable.shebei_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Takes effect only when each row is next passed through convert.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }


    @NotNull
    @Override
    public int[] getNestViewIds() {
        // The picture view is the only id returned, and a new array is built on each call.
        return new int[]{R.id.iv_pic};
    }
}
