/*
 * Lists device groups by name in one of two layouts, chosen at construction. In the chosen style
 * each row's background marks whether its group is chosen; the other style binds only the name.
 */
package com.belnoria.xiaozhuge.module.machinemanage.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;

import java.util.List;

public class SelectDeviceCategoryAdapter
    extends RvQuickAdapter<ListGroupsEntity, BaseViewHolder> {
  private final boolean chosenStyle;

  public SelectDeviceCategoryAdapter(@Nullable List<? extends ListGroupsEntity> data,
                                     boolean chosenStyle) {
    super(chosenStyle ? R.layout.rv_item_device_category :
        R.layout.rv_item_device_category_2, data);
    this.chosenStyle = chosenStyle;
  }

  @Override
  protected void convert(@NonNull BaseViewHolder viewHolder, ListGroupsEntity item) {
    viewHolder
        .setText(R.id.tv_group, item.getGroupName());
    // A chosen group gets a white background and any other a tinted grey one. The background is
    // set on each bind so recycled rows do not keep a stale colour.
    if (chosenStyle) {
      viewHolder.setBackgroundResource(R.id.ll_group, item.isChosen() ?
          R.color.bg_color_white : R.color.bg_color_gray_white_tint);
    }
  }

  @Nullable
  @Override
  public int[] getNestViewIds() {
    return new int[0];
  }
}
