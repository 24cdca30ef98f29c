/*
 * Binds each DeviceSimpleInfoResult to a row of rv_item_choose_device. The device name goes into
 * tv_device_name, and the device picture is loaded through OSSGlide as a rounded square, with a
 * round placeholder shown while the request is pending. The layout is handed to the superclass
 * once in the constructor, and convert runs for every row that is bound.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.adapter;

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

import screen.ScreenUtils2;

public class ChooseDeviceAdapter extends RvQuickAdapter<DeviceSimpleInfoResult, BaseViewHolder> {
    /**
     * Computed once per adapter instance from 104 dp and reused as both the width and height of
     * every loaded picture.
     */
    private final int imageSize = ScreenUtils2.dp(104);

    public ChooseDeviceAdapter(@Nullable List<DeviceSimpleInfoResult> data) {
        super(R.layout.rv_item_choose_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceSimpleInfoResult item) {
        helper.setText(R.id.tv_device_name, item.getDeviceName());

        ImageView imageView = helper.getView(R.id.iv_pic);
        // Requests the image at imageSize by imageSize, rounds its corners by 10 dp and shows the
        // round device image as placeholder until the load completes.
        OSSGlide.with(getContext()).load(item.getDevicePic()).override(imageSize, imageSize).bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp(10))).placeholder(DeviceImageUtils.getRoundImage()).into(imageView);
    }

    @Override
    public
    @NotNull
    int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }
}
