/*
 * Binds each monitored-machine entry to a list row for choosing target devices. The row shows the
 * machine name with an optional serial, the remaining storage in kb and the remaining folder
 * slots, and it loads the machine picture. Text colour flags short resources: capacity below the
 * threshold given at construction turns red, and so does a folder count of exactly "0". Empty
 * values stay grey. The associated icon is hidden unless the entry reports an associated program.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.machinemanage.model.CNC_MonitorDeviceEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import screen.ScreenUtils2;

public class ChooseProgramIssueDeviceAdapter extends RvQuickAdapter<CNC_MonitorDeviceEntity, BaseViewHolder> {

    // 低容量的阈值
    private final float lowCapacityThreshold;
    /**
     * Computed once per adapter and used as both width and height in the Glide override, so every
     * row decodes its picture at the same pixel size.
     */
    private final int imageSize = ScreenUtils2.scaleSize(83);

    /**
     * The threshold is compared with the parsed unused capacity. For example, with a threshold of
     * 1024, "512" turns red and "2048" stays grey.
     */
    public ChooseProgramIssueDeviceAdapter(@Nullable List<CNC_MonitorDeviceEntity> data, float lowCapacityThreshold) {
        super(R.layout.rv_item_choose_program_issue_device, data);
        this.lowCapacityThreshold = lowCapacityThreshold;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseHolder, CNC_MonitorDeviceEntity item) {
        // The " | serial", " kb" and count suffixes are appended only when the value is non-empty,
        // so an empty field leaves just the label. For the folder colour, only the exact string
        // "0" is red, so "00" stays grey.
        baseHolder.setText(R.id.tv_product_name, item.getMachineName() +
                        (TextUtils.isEmpty(item.getMachineSN()) ? "" : " | " + item.getMachineSN()))
                .setText(R.id.tv_number, getContext().getString(R.string.can_use_store_text) +
                        (TextUtils.isEmpty(item.getUnusedCapacity()) ? "" : item.getUnusedCapacity() + " kb"))
                .setText(R.id.tv_folder, getContext().getString(R.string.can_use_folder_text) +
                        (!TextUtils.isEmpty(item.getUnusedCatalogue()) ? item.getUnusedCatalogue() + " " + getContext().getString(R.string.tiao_text) : ""))
                .setTextColor(R.id.tv_folder, TextUtils.isEmpty(item.getUnusedCatalogue()) ? getContext().getResources().getColor(R.color.text_color_999) : "0".equals(item.getUnusedCatalogue()) ? getContext().getResources().getColor(R.color.text_color_red) : getContext().getResources().getColor(R.color.text_color_999))
                .setTextColor(R.id.tv_number, TextUtils.isEmpty(item.getUnusedCapacity()) ? getContext().getResources().getColor(R.color.text_color_999) : Float.parseFloat(item.getUnusedCapacity()) < lowCapacityThreshold ? getContext().getResources().getColor(R.color.text_color_red) : getContext().getResources().getColor(R.color.text_color_999))
                .setGone(R.id.iv_associated, !item.isAssociateProgram());
        // Rounds the corners by 10 scaled units and shows the device placeholder drawable while
        // the picture loads.
        OSSGlide.with(getContext()).load(item.getPicUrl())
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(R.drawable.cnc_shebei_pic_yuanjiao_v1)
                .override(imageSize, imageSize)
                .into((ImageView) baseHolder.getView(R.id.iv_pic));
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
