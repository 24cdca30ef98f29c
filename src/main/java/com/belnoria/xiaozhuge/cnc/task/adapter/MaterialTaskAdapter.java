/*
 * Binds group and child task nodes of a material list into cards. Each card shows the product
 * name, a selection checkbox, optional finished/defective/qualified counts, a receive-state badge,
 * a rounded product image and up to six icon-and-text lines. Both node kinds are read through the
 * same getters, and any other node type is bound with empty defaults. The showCheckbox and
 * showQuantity flags set by callers are read on every bind. UserSession.isAssembly() picks the
 * layout once at construction and is checked again on each bind to decide how the finished count
 * is computed.
 */
package com.belnoria.xiaozhuge.cnc.task.adapter;

import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import screen.ScreenUtils2;
import app.span.SpannedText;

public class MaterialTaskAdapter extends RvQuickAdapter<BaseNode, BaseViewHolder> {

  /**
   * Target pixel size for the image request, computed once when the class loads by passing 100
   * through ScreenUtils2.scaleSize.
   */
  private static final int IMAGE_SIZE = ScreenUtils2.scaleSize(100);
  /**
   * By default the checkbox is shown and the quantity row is hidden.
   */
  private boolean showCheckbox = true;
  private boolean showQuantity = false;

  /**
   * The layout is fixed here, so a later change of the session's assembly mode does not swap the
   * layout of an existing adapter.
   */
  public MaterialTaskAdapter(@Nullable List<? extends BaseNode> data) {
    super(UserSession.isAssembly() ? R.layout.rv_item_ling_liao_task_assembly :
        R.layout.rv_item_ling_liao_task_cnc, data);
  }

  @Override
  public @Nullable int[] getNestViewIds() {
    return new int[]{R.id.iv_product, R.id.ll_see_record};
  }

  /**
   * Only stores the flag and does not refresh anything, so rows already on screen keep their old
   * state until they are bound again.
   */
  public void setCheckboxVisible(boolean showCheckbox) {
    this.showCheckbox = showCheckbox;
  }

  public void setShowQuantity(boolean showQuantity) {
    this.showQuantity = showQuantity;
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, BaseNode item) {
    // Defaults apply when the node is neither a group nor a child. The name then shows as empty,
    // the counts as zero with "0" qualified, the box unchecked, and no content lines.
    String productName = null, receiveState = null, productPic = null;
    int finishQty = 0, defectiveNum = 0;
    List<TaskListDynamicEntity.TaskListContentEntity> taskListContent = null;
    String reportQualifiedCount = "0";
    boolean isChosen = false;

    if (item instanceof TaskListDynamicEntity.GroupEntity) {
      TaskListDynamicEntity.GroupEntity entity = (TaskListDynamicEntity.GroupEntity) item;
      productName = entity.getProductName();
      isChosen = entity.isChosen();
      receiveState = entity.getMaterialReceiveState();
      taskListContent = entity.getTaskListContent();
      productPic = entity.getProductPic();
      finishQty = entity.getFinishQty();
      defectiveNum = entity.getDefectiveNumShow();
      reportQualifiedCount = entity.getReportQualifiedCount();
    } else if (item instanceof TaskListDynamicEntity.ChildrenEntity) {
      TaskListDynamicEntity.ChildrenEntity entity = (TaskListDynamicEntity.ChildrenEntity) item;
      productName = entity.getProductName();
      isChosen = entity.isChosen();
      receiveState = entity.getMaterialReceiveState();
      taskListContent = entity.getTaskListContent();
      productPic = entity.getProductPic();
      finishQty = entity.getFinishQty();
      defectiveNum = entity.getDefectiveNumShow();
      reportQualifiedCount = entity.getReportQualifiedCount();
    }

    // The checked state is set on every bind so a recycled row never shows the previous item's
    // selection.
    helper.setText(R.id.tv_product_name, ResourceUtils.getStringOrEmpty(productName))
        .setGone(R.id.cb_choosed, !showCheckbox);
    ((Checkable) helper.getView(R.id.cb_choosed)).setChecked(isChosen);

    LinearLayout llFinishBad = helper.getView(R.id.ll_finish_bad);
    TextView tvFinishQty = helper.getView(R.id.tv_finish_qty);

    // Example: with finishQty 10 and defectiveNum 2, the text reads "8/2/q" in CNC mode and
    // "10/2/q" in assembly mode, where q is the reported qualified count string.
    if (showQuantity) {
      SpannedText.EasySpanBuilder.create()
          .append(String.valueOf(UserSession.isAssembly() ? finishQty : finishQty - defectiveNum))
          .append("/")
          .append(String.valueOf(defectiveNum))
          .setTextColor(ResourceUtils.getColor(R.color.text_color_red))
          .append("/")
          .append(reportQualifiedCount)
          .applyTo(tvFinishQty);
      llFinishBad.setVisibility(View.VISIBLE);
    } else {
      llFinishBad.setVisibility(View.GONE);
    }

    TextView tvStateDesc = helper.getView(R.id.tv_state_desc);
    LinearLayout llSeeRecord = helper.getView(R.id.ll_see_record);
    View vLine = helper.getView(R.id.v_line);
    // Badge, record link and divider are all driven from the single receive-state string.
    bindReceiveState(llSeeRecord, tvStateDesc, vLine, receiveState);

    ImageView ivProduct = helper.getView(R.id.iv_product);
    // A null or failing picture leaves the placeholder. The corner radius is scaled from 10 the
    // same way as the image size.
    OSSGlide.with(getContext()).load(productPic)
        .override(IMAGE_SIZE, IMAGE_SIZE)
        .placeholder(R.drawable.ic_suliao_yuanjiao_44)
        .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
        .into(ivProduct);

    // Slots 1 to 6 map to list indices 0 to 5. A list of three hides slots 4 to 6, and entries
    // past the sixth are never shown.
    TaskListDynamicEntity.TaskListContentEntity item0 = getContentItem(taskListContent, 0);
    bindDynamicItem(item0, helper.getView(R.id.iv_dynamic_1), helper.getView(R.id.tv_dynamic_1));

    TaskListDynamicEntity.TaskListContentEntity item1 = getContentItem(taskListContent, 1);
    bindDynamicItem(item1, helper.getView(R.id.iv_dynamic_2), helper.getView(R.id.tv_dynamic_2));

    TaskListDynamicEntity.TaskListContentEntity item2 = getContentItem(taskListContent, 2);
    bindDynamicItem(item2, helper.getView(R.id.iv_dynamic_3), helper.getView(R.id.tv_dynamic_3));

    TaskListDynamicEntity.TaskListContentEntity item3 = getContentItem(taskListContent, 3);
    bindDynamicItem(item3, helper.getView(R.id.iv_dynamic_4), helper.getView(R.id.tv_dynamic_4));

    TaskListDynamicEntity.TaskListContentEntity item4 = getContentItem(taskListContent, 4);
    bindDynamicItem(item4, helper.getView(R.id.iv_dynamic_5), helper.getView(R.id.tv_dynamic_5));

    TaskListDynamicEntity.TaskListContentEntity item5 = getContentItem(taskListContent, 5);
    bindDynamicItem(item5, helper.getView(R.id.iv_dynamic_6), helper.getView(R.id.tv_dynamic_6));
  }

  /**
   * Returns null for a null or empty list and for any index outside 0..size-1, including
   * negatives, so callers need no bounds checks.
   */
  private TaskListDynamicEntity.TaskListContentEntity getContentItem(
      List<TaskListDynamicEntity.TaskListContentEntity> contents, int index) {
    if (contents == null || contents.size() == 0) {
      return null;
    }
    if (index >= 0 && index < contents.size()) {
      return contents.get(index);
    }
    return null;
  }

  /**
   * Visibility is set explicitly in both branches because a recycled row may have hidden these
   * views for an earlier item.
   */
  private void bindDynamicItem(TaskListDynamicEntity.TaskListContentEntity item,
      ImageView icon, TextView text) {
    if (item == null) {
      icon.setVisibility(View.GONE);
      text.setVisibility(View.GONE);
      return;
    }
    icon.setVisibility(View.VISIBLE);
    text.setVisibility(View.VISIBLE);
    setIconByType(icon, item.getIconType());
    text.setText(item.getContent());
  }

  /**
   * A null type gets the gray default icon. A type not listed below leaves the image view's
   * current drawable unchanged.
   */
  private void setIconByType(ImageView icon, String iconType) {
    if (iconType == null) {
      icon.setImageResource(R.drawable.ic_beizu_gray);
      return;
    }
    // Matching uses String.equals, so the type keys are case-sensitive.
    switch (iconType) {
      case "taskNote":
        icon.setImageResource(R.drawable.ic_beizu_12_black);
        break;
      case "workOrderType":
        icon.setImageResource(R.drawable.ic_gongxu_12_black);
        break;
      case "rule":
        icon.setImageResource(R.drawable.ic_xinhaoguige_12_black);
        break;
      case "taskStartTime":
        icon.setImageResource(R.drawable.ic_shijian_12_black);
        break;
      case "weight":
        icon.setImageResource(R.drawable.ic_canpinzhongliang_12_black);
        break;
      case "planNo":
        icon.setImageResource(R.drawable.ic_jihuadan_12_black);
        break;
      case "tonerNo":
        icon.setImageResource(R.drawable.ic_sefenbianhao_12_black);
        break;
      case "orderNo":
        icon.setImageResource(R.drawable.ic_dindanhao_12_black);
        break;
      case "cutMan":
        icon.setImageResource(R.drawable.ic_renyuan_12_black);
        break;
      case "tonerName":
        icon.setImageResource(R.drawable.ic_sefen_12_black);
        break;
      case "taskQty":
        icon.setImageResource(R.drawable.ic_shuliang_12_black);
        break;
      case "matNo":
        icon.setImageResource(R.drawable.ic_cailiaobianhao_12_black);
        break;
      case "macName":
        icon.setImageResource(R.drawable.ic_jitai_12_black);
        break;
      case "matName":
        icon.setImageResource(R.drawable.ic_cailiao_12_black);
        break;
      case "customerName":
        icon.setImageResource(R.drawable.ic_kehu_12_black);
        break;
      case "programName":
        icon.setImageResource(R.drawable.ic_chenxu_12_black);
        break;
      default:
        break;
    }
  }

  /**
   * Every branch sets visibility for the badge, the record link and the divider, so recycled rows
   * carry nothing over. The divider uses INVISIBLE rather than GONE, which keeps its layout space
   * when hidden.
   */
  private void bindReceiveState(LinearLayout llSeeRecord, TextView tvStateDesc, View vLine,
      String receiveState) {
    // 领料状态：0 未领料，1、3 部分领料，2 领料完成
    if ("0".equals(receiveState)) {
      tvStateDesc.setText(ResourceUtils.getString(R.string.not_ling_liao_label));
      tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
      tvStateDesc.setBackgroundResource(
          R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
      tvStateDesc.setVisibility(View.VISIBLE);
      llSeeRecord.setVisibility(View.GONE);
      vLine.setVisibility(View.INVISIBLE);
    } else if ("1".equals(receiveState) || "3".equals(receiveState)) {
      tvStateDesc.setText(ResourceUtils.getString(R.string.some_ling_liao_label));
      tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
      tvStateDesc.setBackgroundResource(
          R.drawable.bg_round_rectangle_5px_trans_with_green_border);
      tvStateDesc.setVisibility(View.VISIBLE);
      llSeeRecord.setVisibility(View.VISIBLE);
      vLine.setVisibility(View.VISIBLE);
    } else if ("2".equals(receiveState)) {
      tvStateDesc.setText(ResourceUtils.getString(R.string.ling_liao_done_label));
      tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
      tvStateDesc.setBackgroundResource(
          R.drawable.bg_round_rectangle_5px_trans_with_black_border);
      tvStateDesc.setVisibility(View.VISIBLE);
      llSeeRecord.setVisibility(View.VISIBLE);
      vLine.setVisibility(View.VISIBLE);
    } else {
      tvStateDesc.setVisibility(View.GONE);
      llSeeRecord.setVisibility(View.GONE);
      vLine.setVisibility(View.INVISIBLE);
    }
  }
}
