/*
 * Shows the devices of one group with name, number and a rounded picture, reusing the row layout
 * of the no-group device list. The showChoose flag, fixed at construction, hides or shows each
 * row's check box. No checked state is bound here.
 */
package com.belnoria.xiaozhuge.module.machinemanage.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListGroupsDetailEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import screen.ScreenUtils2;

/**
 * <pre>
 *     desc   : 分组详情中的设备
 * </pre>
 */
public class GroupDetailsDeviceAdapter
    extends RvQuickAdapter<ListGroupsDetailEntity.GroupDetialListEntity, BaseViewHolder> {
  private final int imageSize;
  private final boolean showChoose;

  public GroupDetailsDeviceAdapter(boolean showChoose) {
    super(R.layout.rv_item_device_no_group);
    this.showChoose = showChoose;
    // Picture size in pixels from 83 dp, computed once and used for both sides of the Glide
    // override.
    imageSize = ScreenUtils2.dp2px(83);
  }


  @Override
  protected void convert(@NonNull BaseViewHolder viewHolder,
                         ListGroupsDetailEntity.GroupDetialListEntity item) {
    // Name and number come from getMacName and getMacNo on the group-detail entity rather than
    // from equipment fields.
    viewHolder
        .setGone(R.id.cb_chosen, !showChoose)
        .setText(R.id.tv_name, item.getMacName())
        .setText(R.id.tv_number, item.getMacNo());

    OSSGlide.with(getContext())
        .load(item.getPicAddress())
        .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
        .placeholder(DeviceImageUtils.getRoundImage())
        .override(imageSize, imageSize)
        .into((ImageView) viewHolder.getView(R.id.iv_pic));
  }

  @Nullable
  @Override
  public int[] getNestViewIds() {
    return new int[0];
  }
}
