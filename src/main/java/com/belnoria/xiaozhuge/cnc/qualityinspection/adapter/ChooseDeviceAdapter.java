/*
 * Binds a list of device summaries to rv_item_choose_device rows. Each row shows the device name
 * and a fixed-size, rounded picture loaded through OSSGlide, with a round placeholder image.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.data.api.model.DeviceSimpleInfoResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils;

public class ChooseDeviceAdapter extends RvQuickAdapter<DeviceSimpleInfoResult, BaseViewHolder> {
    /**
     * Target width and height for every loaded picture. It is computed once per adapter instance,
     * so each bind reuses the same size.
     */
    private final int imageSize = ScreenUtils.toPx(104);

    public ChooseDeviceAdapter(@Nullable List<DeviceSimpleInfoResult> data) {
        super(R.layout.rv_item_choose_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceSimpleInfoResult item) {
        helper.setText(R.id.tv_device_name, item.getDeviceName());

        ImageView imageView = helper.getView(R.id.iv_pic);
        // Corners are rounded with a radius of ScreenUtils.toPx(10), and the picture is resized to
        // imageSize on both sides before it goes into the row's ImageView.
        OSSGlide.with(getContext())
                .load(item.getDevicePic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform
                        .getRoundedCornerTransform(ScreenUtils.toPx(10)))
                .placeholder(DeviceImageUtils.getRoundImage())
                .into(imageView);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_pic,
        };
    }
}
