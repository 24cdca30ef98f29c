/*
 * Binds pending mold spot-check tasks to rows with the mold, check type, number, template,
 * optional device name, a chosen checkbox and a rounded mold picture loaded through OSSGlide. An
 * edit flag held by the adapter decides whether the checkbox is visible, while each item's
 * isChosen() decides its checked state. The number icon is set once per created holder, and
 * everything else is refilled in convert on each bind.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.adapter;

import android.widget.ImageView;
import android.widget.Checkable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskListResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 模具巡检 待完成
 */
public class SpotCheckWaitListAdapter extends RvQuickAdapter<MoldSpotCheckTaskListResult, BaseViewHolder> {

    private final int imageSize;
    /**
     * False until setEdit(true) is called, so checkboxes start hidden; it is read only in convert.
     */
    private boolean edit;

    public SpotCheckWaitListAdapter(@Nullable List<MoldSpotCheckTaskListResult> data) {
        super(R.layout.rv_itme_mold_spot_check_wait_new, data);
        imageSize = ScreenUtils2.getScaledSize(115);
    }

    /**
     * 设置是否可编辑
     *
     * @param edit boolean
     */
    public void setEdit(boolean edit) {
        // Only stores the flag. Rows already on screen keep their checkbox visibility until they
        // are bound again, for example after a notify call.
        this.edit = edit;
    }

    public boolean getEdit() {
        return edit;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldSpotCheckTaskListResult item) {
        helper.setText(R.id.tv_mac_name, item.getMoldName())
                .setText(R.id.tv_check_type, item.getCheckType().split("班")[0])
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, item.getTemplateName())
                .setGone(R.id.iv_device_name, TextUtils.isEmpty(item.getDeviceName()))
                .setGone(R.id.tv_device_name, TextUtils.isEmpty(item.getDeviceName()))
                .setText(R.id.tv_device_name, item.getDeviceName());
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChosen()); // 已选
        // Visibility is set from edit on every bind, so a recycled row always matches the current
        // flag rather than the state left by its previous item.
        helper
                .setGone(R.id.cb_check, !edit); // 可编辑

        OSSGlide.with(getContext())
                .load(item.getMoldPic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        holder.setImageResource(R.id.anchor, R.drawable.mojubianhao_v1);
        return holder;
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
