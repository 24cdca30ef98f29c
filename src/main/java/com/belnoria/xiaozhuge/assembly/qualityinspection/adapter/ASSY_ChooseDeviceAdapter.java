/*
 * Binds a list of DeviceSimpleInfoResult items to rows of rv_item_choose_device, showing each
 * device's name and its picture. The picture is fetched through OSSGlide at a fixed square size
 * with rounded corners. The placeholder from DeviceImageUtils.getRoundImage shows until the
 * picture loads.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection.adapter;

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

public class ASSY_ChooseDeviceAdapter extends RvQuickAdapter<DeviceSimpleInfoResult, BaseViewHolder> {

    /**
     * Computed once per adapter from ScreenUtils2.scaleSize(104) and used as both width and height
     * for every row's image request, so all thumbnails are requested at the same square size.
     */
    private final int imageSize = ScreenUtils2.scaleSize(104);

    public ASSY_ChooseDeviceAdapter(@Nullable List<DeviceSimpleInfoResult> data) {
        super(R.layout.rv_item_choose_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceSimpleInfoResult item) {
        helper.setText(R.id.tv_device_name, item.getDeviceName());
        ImageView ivPic = (ImageView) helper.getView(R.id.iv_pic);
        OSSGlide.with(getContext()).load(item.getDevicePic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(DeviceImageUtils.getRoundImage())
                .into(ivPic);

    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

}
