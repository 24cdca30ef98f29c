/*
 * Shows operation records as a vertical timeline. Each row carries a date, a time, a title joined
 * from content and remark, and the operator, plus a dot and connector lines whose look depends on
 * the row's position in the list. Each new view holder is passed to ScreenUtils2.autoSize right
 * after the base adapter creates it.
 */
package com.belnoria.xiaozhuge.cnc.task.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.HomeTaskDetailOptRecordEntity;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.List;

import screen.ScreenUtils2;

public class HomeTaskDetailOperatorAdapter extends BaseQuickAdapter<HomeTaskDetailOptRecordEntity,
    BaseViewHolder> {

  public HomeTaskDetailOperatorAdapter(List<HomeTaskDetailOptRecordEntity> data) {
    super(R.layout.rv_item_mac_det_task_det_operator, data);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, HomeTaskDetailOptRecordEntity item) {
    String divider = "，";
    // The comma is dropped when either part is empty, so content "A" with an empty remark gives
    // "A", not "A，".
    if (TextUtils.isEmpty(item.getOperationContent()) || TextUtils.isEmpty(item.getRemark())) {
      divider = "";
    }
    // Position drives the timeline. Row 0 gets the blue dot and no top line, and the row at size-1
    // hides its bottom line, so a one-row list shows neither line.
    int index = helper.getAbsoluteAdapterPosition();
    // A missing year-month falls back to the unknown-string resource, while the time is set as
    // given.
    helper.setText(R.id.tv_date, TextUtils.isEmpty(item.getTimeYM()) ?
        getContext().getString(R.string.un_know) : item.getTimeYM())
        .setText(R.id.tv_time, item.getTimeHM())
        .setText(R.id.tv_title,
            StringUtils.concatAll(item.getOperationContent(), divider, item.getRemark()))
        .setText(R.id.tv_content, item.getOperationPerson())
        .setImageResource(R.id.iv_dot, index == 0 ? R.drawable.blue_dot : R.drawable.gray_d8_dot)
        .setVisible(R.id.v_line_top, index > 0)
        .setVisible(R.id.v_line_bottom, index < getData().size() - 1);
  }

  @NonNull
  @Override
  protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
    BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
    ScreenUtils2.autoSize(viewHolder.itemView);
    return viewHolder;
  }
}
