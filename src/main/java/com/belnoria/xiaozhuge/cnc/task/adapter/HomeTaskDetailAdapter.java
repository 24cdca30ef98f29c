/*
 * Binds each task detail entry as a title and value row from a fixed item layout. The value is
 * drawn as blue underlined text when the entry's link flag is 1, and as plain dark text otherwise.
 */
package com.belnoria.xiaozhuge.cnc.task.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeTaskDetailAdapter extends RvQuickAdapter<HomeTaskDetailEntity.DataEntity, BaseViewHolder> {

  public HomeTaskDetailAdapter(@Nullable List<HomeTaskDetailEntity.DataEntity> data) {
    super(R.layout.rv_item_mac_det_task_det_detail, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, HomeTaskDetailEntity.DataEntity item) {
    helper.setText(R.id.tv_title, item.getTitle());
    TextView tvContent = helper.getView(R.id.tv_content);
    // Only the exact flag 1 counts as a link, so 0 or any other code takes the plain branch. Both
    // branches set the colour because a recycled holder would otherwise keep the colour of the row
    // it last showed.
    if (item.getIsLink() == 1) {
      tvContent.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
      TextViewUtils.setUnderlineText(tvContent, item.getValue());
    } else {
      tvContent.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
      TextViewUtils.setText(tvContent, item.getValue());
    }
  }

  @Override
  public @NotNull int[] getNestViewIds() {
    return new int[]{R.id.tv_content};
  }
}
