/*
 * Shows a task list as a flat RecyclerView of group nodes and task rows, choosing one of three
 * full-span providers per item by getItemType: type 1 for a group with sub items, type 0 for a
 * node bound as a standalone white task row, and type 2 for a gray-tinted child row. Both task-row
 * providers share bindChildContent, which fills the product name, urgency and suspension markers,
 * optional finish and defect counts, status and material badges, product image and up to six
 * icon-and-text detail lines. The visibility flags set through the public setters are read only
 * while binding, so they affect rows bound after the change. setChosenIndex marks one child row as
 * chosen and redraws the whole list, and setFooterVisible adds or removes a single spacer footer.
 */
package com.belnoria.xiaozhuge.cnc.task.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.TaskListDynamicEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import app.span.SpannedText.EasySpanBuilder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class TaskListAdapter extends RvNodeAdapter<BaseViewHolder> {

    /**
     * When false, task rows hide their checkbox; group rows also hide their state area unless this
     * flag and stateVisible are both true.
     */
    private boolean checkVisible = true;

    // 是否显示完成/不良的 个数
    private boolean showFinishQty = false;

    /**
     * Read only by the group provider, and only together with checkVisible.
     */
    private boolean stateVisible = true;

    /**
     * When false, task rows hide iv_product, though the image is still requested from OSSGlide.
     */
    private boolean productImageVisible = true;

    /**
     * When false, task rows hide the tv_more link.
     */
    private boolean moreVisible = true;

    // 底部margin
    private final int bottomMargin = ScreenUtils2.toPx(21);

    /**
     * The spacer footer currently attached, or null; setFooterVisible uses it to attach at most
     * one footer and to remove that same view later.
     */
    private View footerView;

    /**
     * Width and height the product image is loaded at, passed to override.
     */
    private static final int IMAGE_SIZE = ScreenUtils2.toPx(100);

    public TaskListAdapter(List<BaseNode> data) {
        super(data);

        // 没有子项的分组
        addFullSpanNodeProvider(new BaseNodeProvider() {

            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                TaskListDynamicEntity.ChildrenEntity data = (TaskListDynamicEntity.ChildrenEntity) node;
                helper.setBackgroundResource(R.id.root, R.color.bg_color_white);

                //初始首尾样式
                ViewGroup.LayoutParams layoutParams = helper.getView(R.id.root).getLayoutParams();
                // Only MarginLayoutParams carry bottomMargin; with any other layout params the row
                // gets no gap.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMargin;
                }
                bindChildContent(helper, data, false);
            }

            @Override
            public int getLayoutId() {
                // Checked against the current session, so assembly users get the assembly row
                // layout and everyone else the CNC layout; the child-row provider uses the same
                // rule.
                return UserSession.isAssembly() ? R.layout.rv_item_task_child_for_assembly : R.layout.rv_item_task_child_for_cnc;
            }

            @Override
            public int getItemViewType() {
                return 0;
            }
        });

        // 父节点
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                // Binds a group header: its name, the state area, an expand arrow chosen by
                // isExpanded, and the group checkbox from the group's own isChosen.
                TaskListDynamicEntity.GroupEntity data = (TaskListDynamicEntity.GroupEntity) node;
                helper.setText(R.id.tv_product_name, data.getName());

                // 隐藏状态
                helper.setGone(R.id.ll_state, !(checkVisible && stateVisible));

                if (data.isExpanded()) {
                    helper.setImageResource(R.id.iv_expand, R.drawable.sanjiao2);
                } else {
                    helper.setImageResource(R.id.iv_expand, R.drawable.sanjiao1);
                }

                ((Checkable) helper.getView(R.id.cb_choosed)).setChecked(data.isChosen());
            }

            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_task_group_for_cnc;
            }
        });

        // 中间
        addFullSpanNodeProvider(new BaseNodeProvider() {

            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode baseNode) {
                // Binds a child task row on a gray tint with dottedLess true, which hides
                // tv_line_padding, then hides the separator under the last child of its group.
                TaskListDynamicEntity.ChildrenEntity data = (TaskListDynamicEntity.ChildrenEntity) baseNode;

                helper.setBackgroundResource(R.id.root, R.color.bg_color_gray_white_tint);

                bindChildContent(helper, data, true);

                // 是否显示中间的分隔线
                int parentPos = findParentNode(data);

                TaskListDynamicEntity.GroupEntity parentNode = (TaskListDynamicEntity.GroupEntity) getData().get(parentPos);

                int indexInParent = parentNode.getChildren().indexOf(data);

                helper.setGone(R.id.tv_cut_line, (indexInParent == parentNode.getChildren().size() - 1));

            }

            @Override
            public int getLayoutId() {
                return UserSession.isAssembly() ? R.layout.rv_item_task_child_for_assembly : R.layout.rv_item_task_child_for_cnc;
            }

            @Override
            public int getItemViewType() {
                return 2;
            }
        });
    }


    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode item = data.get(position);
        if (item instanceof TaskListDynamicEntity.GroupEntity) {
            return ((TaskListDynamicEntity.GroupEntity) item).hasSubItem() ? 1 : 0;
        }
        // 具体的子item
        return 2;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Hands the ids of the more link and the product image to the base adapter's
        // getNestViewIds hook.
        return new int[]{R.id.tv_more, R.id.iv_product};
    }


    /**
     * @param pos 要选中的item所在位置
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setChosenIndex(int pos) {
        // pos is an index into the flat data list, not into a group. Only ChildrenEntity nodes are
        // touched: the one at pos is set chosen and every other one cleared, so at most one child
        // stays chosen, while groups keep their own flag. A pos that points at a group or lies
        // outside the list clears every child. The full notifyDataSetChanged then redraws all rows
        // and their checkboxes.
        List<BaseNode> data = getData();
        for (int i = 0; i < data.size(); i++) {
            BaseNode node = data.get(i);
            if (node instanceof TaskListDynamicEntity.ChildrenEntity) {
                ((TaskListDynamicEntity.ChildrenEntity) node).setChosen(i == pos);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Fills a task row. dottedLess is true for grouped child rows and false for standalone rows;
     * it toggles tv_line_padding and picks the placeholder icon. Each toggled view is set both
     * shown and hidden through setGone, so a recycled holder does not keep an earlier row's
     * visibility.
     */
    private void bindChildContent(BaseViewHolder helper, TaskListDynamicEntity.ChildrenEntity data, boolean dottedLess) {
        helper.setText(R.id.tv_product_name, ResourceUtils.getStringOrEmpty(data.getProductName()))
                .setGone(R.id.tv_line_padding, !dottedLess)
                .setGone(R.id.cb_choosed, !checkVisible)
                .setGone(R.id.iv_haste, !data.isUrgent())
                .setGone(R.id.tv_hand_up, !data.isWhetherToSuspend())
                .setGone(R.id.tv_state_desc, data.isWhetherToSuspend())
                .setGone(R.id.tv_more, !moreVisible)
                .setGone(R.id.iv_product, !productImageVisible);
        ((Checkable) helper.getView(R.id.cb_choosed)).setChecked(data.isChosen());
        // The reason line's text is built first, then hidden when getHangUpReason is null or
        // empty.
        helper
                .setText(R.id.tv_hand_up_reason, ResourceUtils.getString(R.string.suspend_reason) + "：" +
                        data.getHangUpReason())
                .setGone(R.id.tv_hand_up_reason, TextUtils.isEmpty(data.getHangUpReason()));


        TextView tvFinishQty = helper.getView(R.id.tv_finish_qty);
        LinearLayout llFinishBad = helper.getView(R.id.ll_finish_bad);
        // 是否显示完成/不良的 个数
        if (showFinishQty) {
            // Builds "first/defective/reportQualifiedCount". For non-assembly users the first
            // number is finishQty minus defectiveNumShow; for assembly users it is finishQty as
            // is. Example: finishQty 10 and defectiveNumShow 2 give "8/2/…" for CNC and "10/2/…"
            // for assembly. The red text color is applied after the defective count is appended.
            int finishQty = data.getFinishQty();
            int defectiveNumShow = data.getDefectiveNumShow();
            String reportQualifiedCount = data.getReportQualifiedCount();
            app.span.SpannedText.SpanConfig formattedSpanBuilder = EasySpanBuilder.create()
                    .append(String.valueOf(!UserSession.isAssembly() ? finishQty - defectiveNumShow :
                            finishQty)).append("/")
                    .append(String.valueOf(defectiveNumShow))
                    .setTextColor(ResourceUtils.getColor(R.color.text_color_red))
                    .append("/")
                    .append(reportQualifiedCount);
            formattedSpanBuilder.applyTo(tvFinishQty);
            llFinishBad.setVisibility(View.VISIBLE);
        } else {
            llFinishBad.setVisibility(View.GONE);
        }


        // 状态描述
        setStatusText(helper.getView(R.id.tv_state_desc), data.getStatusCode());

        // 查看更多
        TextViewUtils.setUnderlineText(helper.getView(R.id.tv_more));

        // 物料状态
        TextView tvBackupMaterial = helper.getView(R.id.tv_backup_material);
        // "0" shows the not-prepared badge on yellow and "1" the prepared badge on gray; any other
        // value, including null, hides the badge.
        String materialReceiveStatus = data.getMaterialReceiveStatus();
        // 未备料
        if ("0".equals(materialReceiveStatus)) {
            tvBackupMaterial.setVisibility(View.VISIBLE);
            tvBackupMaterial.setText(ResourceUtils.getString(R.string.un_prepare_material_label));
            tvBackupMaterial.setBackgroundResource(R.drawable.bg_round_rectangle_5px_yellow);
        } else if ("1".equals(materialReceiveStatus)) {  // 已备料
            tvBackupMaterial.setVisibility(View.VISIBLE);
            tvBackupMaterial.setText(ResourceUtils.getString(R.string.prepared_material_label));
            tvBackupMaterial.setBackgroundResource(R.drawable.bg_round_rectangle_5px_gray);
        } else {
            tvBackupMaterial.setVisibility(View.GONE);
        }

        ImageView ivProductImage = helper.getView(R.id.iv_product);
        // The placeholder icon depends on dottedLess and the corners are rounded by
        // ScreenUtils2.toPx(10); the load runs even when iv_product is hidden.
        String productPic = data.getProductPic();

        //加载图片
        OSSGlide.with(getContext())
                .load(productPic)
                .override(IMAGE_SIZE, IMAGE_SIZE)
                .placeholder(DeviceImageUtils.getWhiteSmallIcon(dottedLess))
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toPx(10)))
                .into(ivProductImage);

        // Six fixed slots: getContentAt returns null past the end of the list, so unused slots
        // hide, and entries after the sixth are not shown. Example: three entries fill slots 1 to
        // 3 and hide slots 4 to 6.
        List<TaskListDynamicEntity.TaskListContentEntity> content = data.getTaskListContent();
        bindDynamicItem(getContentAt(content, 0), helper.getView(R.id.iv_dynamic_1), helper.getView(R.id.tv_dynamic_1));
        bindDynamicItem(getContentAt(content, 1), helper.getView(R.id.iv_dynamic_2), helper.getView(R.id.tv_dynamic_2));
        bindDynamicItem(getContentAt(content, 2), helper.getView(R.id.iv_dynamic_3), helper.getView(R.id.tv_dynamic_3));
        bindDynamicItem(getContentAt(content, 3), helper.getView(R.id.iv_dynamic_4), helper.getView(R.id.tv_dynamic_4));
        bindDynamicItem(getContentAt(content, 4), helper.getView(R.id.iv_dynamic_5), helper.getView(R.id.tv_dynamic_5));
        bindDynamicItem(getContentAt(content, 5), helper.getView(R.id.iv_dynamic_6), helper.getView(R.id.tv_dynamic_6));

    }

    /**
     * Returns null for a null or empty list and for any pos outside 0 to size minus 1, so callers
     * need no bounds check.
     */
    private TaskListDynamicEntity.TaskListContentEntity getContentAt(List<TaskListDynamicEntity.TaskListContentEntity> content, int pos) {
        if (content != null && content.size() != 0 && pos >= 0 && pos < content.size()) {
            return content.get(pos);
        }
        return null;
    }

    /**
     * A null entity hides both the icon and the text; otherwise both are shown, the icon chosen
     * from getIconType and the text from getContent.
     */
    private void bindDynamicItem(TaskListDynamicEntity.TaskListContentEntity entity, ImageView imageView, TextView
            textView) {
        if (entity == null) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            setDynamicIcon(imageView, entity.getIconType());
            textView.setText(entity.getContent());
        }
    }

    /**
     * Maps an icon key to a drawable, and a null key gets the gray note icon. A key not listed
     * here leaves the ImageView's current drawable in place, which on a recycled holder is the
     * previous row's icon.
     */
    private void setDynamicIcon(ImageView view, String iconType) {
        if (iconType == null) {
            view.setImageResource(R.drawable.ic_beizu_gray);
            return;
        }
        switch (iconType) {
            case "rule":
                view.setImageResource(R.drawable.ic_xinhaoguige_12_black);
                break;
            case "weight":
                view.setImageResource(R.drawable.ic_canpinzhongliang_12_black);
                break;
            case "programName":
                view.setImageResource(R.drawable.ic_chenxu_12_black);
                break;
            case "matName":
                view.setImageResource(R.drawable.ic_cailiao_12_black);
                break;
            case "matNo":
                view.setImageResource(R.drawable.ic_cailiaobianhao_12_black);
                break;
            case "tonerName":
                view.setImageResource(R.drawable.ic_sefen_12_black);
                break;
            case "tonerNo":
                view.setImageResource(R.drawable.ic_sefenbianhao_12_black);
                break;
            case "taskQty":
                view.setImageResource(R.drawable.ic_shuliang_12_black);
                break;
            case "taskStartTime":
                view.setImageResource(R.drawable.ic_shijian_12_black);
                break;
            case "cutMan":
                view.setImageResource(R.drawable.ic_renyuan_12_black);
                break;
            case "workCenter":
                view.setImageResource(R.drawable.ic_gongzuozhongxin_black);
                break;
            case "workOrderType":
                view.setImageResource(R.drawable.ic_gongxu_12_black);
                break;
            case "customerName":
                view.setImageResource(R.drawable.ic_kehu_12_black);
                break;
            case "macName":
                view.setImageResource(R.drawable.ic_jitai_12_black);
                break;
            case "orderNo":
                view.setImageResource(R.drawable.ic_dindanhao_12_black);
                break;
            case "planNo":
                view.setImageResource(R.drawable.ic_jihuadan_12_black);
                break;
            // There is no break here, but the case falls into an empty default, so nothing else
            // runs.
            case "taskNote":
                view.setImageResource(R.drawable.ic_beizu_12_black);
            default:

        }
    }

    /**
     * Showing creates a spacer view sized by ScreenUtils2.toPx(280), but only when none is
     * attached; hiding removes it and clears the field. Repeating either call does nothing, so at
     * most one footer is ever attached.
     */
    public void setFooterVisible(Context context, boolean show) {
        if (show) {
            if (footerView == null) {
                footerView = ViewFactory.createSpaceView(context, ScreenUtils2.toPx(280));
                addFooterView(footerView);
            }
        } else if (footerView != null) {
            removeFooterView(footerView);
            footerView = null;
        }

    }


    /**
     * Like the setters below, this only stores the flag; rows already on screen change only when
     * they are bound again, for example after notifyDataSetChanged.
     */
    public void setCheckVisible(boolean checkVisible) {
        this.checkVisible = checkVisible;
    }

    public void setMoreVisible(boolean moreVisible) {
        this.moreVisible = moreVisible;
    }

    public void setShowFinishQty(boolean showFinishQty) {
        this.showFinishQty = showFinishQty;
    }

    public void setStateVisible(boolean stateVisible) {
        this.stateVisible = stateVisible;
    }

    public void setProductImageVisible(boolean productImageVisible) {
        this.productImageVisible = productImageVisible;
    }


    /**
     * Codes "0" to "3" each set the text, color and bordered background. Any other code, including
     * null, clears only the text and leaves the color and background from an earlier bind of the
     * holder.
     */
    private void setStatusText(TextView tv, String statusCode) {
        if ("0".equals(statusCode)) {
            tv.setText(ResourceUtils.getString(R.string.task_status_wait_check));
            tv.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(statusCode)) {
            tv.setText(ResourceUtils.getString(R.string.task_status_check_done));
            tv.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(statusCode)) {
            tv.setText(ResourceUtils.getString(R.string.produce_now));
            tv.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            tv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(statusCode)) {
            tv.setText(ResourceUtils.getString(R.string.produce_done));
            tv.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            tv.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            tv.setText(null);
        }
    }
}
