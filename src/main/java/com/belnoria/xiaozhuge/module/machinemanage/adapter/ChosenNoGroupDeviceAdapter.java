/*
 * Shows devices that belong to no group as rows with name, number, a rounded picture and an
 * optional check box, and narrows them by a search string. The adapter keeps only the rows it
 * displays, so the caller must pass the full list to filter on each call. updateList replaces the
 * rows outright. The showChosen flag is fixed at construction and decides for every row whether
 * the check box is shown.
 */
package com.belnoria.xiaozhuge.module.machinemanage.adapter;

import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListMachineOutOfGroupEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

/**
 * <pre>
 *     desc   : 选择未分组设备
 * </pre>
 */
public class ChosenNoGroupDeviceAdapter
    extends RvQuickAdapter<ListMachineOutOfGroupEntity, BaseViewHolder> {
  /**
   * Square target size in pixels for the picture, computed once from 83 dp and passed to override
   * for both width and height.
   */
  private final int imageSize;
  private final boolean showChosen;

  public ChosenNoGroupDeviceAdapter(boolean showChosen) {
    super(R.layout.rv_item_device_no_group);
    this.showChosen = showChosen;
    imageSize = ScreenUtils2.dp2px(83);
  }

  public void updateList(List<ListMachineOutOfGroupEntity> rows) {
    setList(rows);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder viewHolder, ListMachineOutOfGroupEntity item) {
    viewHolder
        .setGone(R.id.cb_chosen, !showChosen);
    ((Checkable) viewHolder.getView(R.id.cb_chosen)).setChecked(item.isChosen());
    viewHolder
        .setText(R.id.tv_name, item.getEquipmentName())
        .setText(R.id.tv_number, item.getEquipmentNum());

    OSSGlide.with(getContext())
        .load(item.getPicAddress())
        .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp2px(10)))
        .placeholder(DeviceImageUtils.getRoundImage())
        .override(imageSize, imageSize)
        .into((ImageView) viewHolder.getView(R.id.iv_pic));
  }

  /**
   * Keeps, in their original order, the entries whose name or number StringUtils.containsAny
   * matches against filterStr; a null data list clears the adapter instead.
   */
  public void filter(List<ListMachineOutOfGroupEntity> data, String filterStr) {
    if (data != null) {
      List<ListMachineOutOfGroupEntity> result = new ArrayList<>();
      for (ListMachineOutOfGroupEntity entity : data) {
        if (StringUtils.containsAny(filterStr, entity.getEquipmentName(),
            entity.getEquipmentNum())) {
          result.add(entity);
        }
      }
      setList(result);
    } else {
      setList(null);
    }
  }

  @Nullable
  @Override
  public int[] getNestViewIds() {
    return new int[0];
  }
}
