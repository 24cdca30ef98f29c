/*
 * Binds a flat list of task groups and their children to a RecyclerView with three row kinds. A
 * group without children is type 0, a group header with children is type 1, and a child row is
 * type 2. getItemType chooses the kind from the node class and hasSubItem. Types 0 and 2 share one
 * row layout, and each of those rows holds a nested RecyclerView. Its MachineTaskContentAdapter is
 * attached once in onCreateDefViewHolder and refilled on every bind. The display flags are read
 * only while rows are bound. findGroupIndex and hasUnchosenChildren walk the same data list to
 * relate a position to its group and to check the children's chosen state.
 */
package com.belnoria.xiaozhuge.module.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import app.span.SpannedText;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MachineTaskAdapter extends RvNodeAdapter<BaseViewHolder> {

    /**
     * Width and height for every product thumbnail request, scaled once when the class loads; both
     * row kinds that show images use it.
     */
    private static final int OVERRIDE_SIZE = ScreenUtils2.getScaledSize(100);

    private int viewMode = 0; // 显示模式
    private boolean checkboxVisible = true; // 为 true 时显示复选框
    private boolean showFinishBad = false; // 是否显示完成/不良数量
    private boolean showStateLayout = true; // 与 checkboxVisible 同为 true 时显示状态布局
    private boolean showMoreButton = true; // 是否显示更多按钮
    /**
     * The spacer footer currently attached, or null when none is attached; setFooterVisible checks
     * it so the footer is never added twice, and removes this same instance.
     */
    private View footerView;
    /**
     * Bottom margin applied only to standalone group rows (type 0); child rows never touch the
     * margin, and their holders come from a separate view type.
     */
    private final int bottomMargin = ScreenUtils2.getScaledSize(21);

    /**
     * Each provider is matched to rows by the number its getItemViewType returns, so these three
     * numbers must stay in step with getItemType. Full-span providers make each row take the whole
     * width when the list uses a grid.
     */
    public MachineTaskAdapter(List<BaseNode> data) {
        super(data);
        // 装载无子项的一级节点布局
        addFullSpanNodeProvider(new BaseNodeProvider() {

            @Override
            public int getLayoutId() {
                // Shares the child layout with type 2. A white background, a hidden padding line
                // and an always hidden cut line are what set a standalone group apart from a
                // child row.
                return R.layout.rv_item_mac_det_task_child;
            }

            @Override
            public int getItemViewType() {
                // Must match the value getItemType returns for a group with no children.
                return 0;
            }

            @Override
            public void convert(@NotNull BaseViewHolder rootHolder, BaseNode node) {
                // The cast holds because getItemType sends only GroupsEntity nodes without
                // children to type 0.
                GetAllMacTaskListDynamicEntity.GroupsEntity group = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;
                // tv_not_accomplished shows only when isFinish() is exactly "0"; null or any other
                // value hides it. The state badge is hidden while the task is suspended, so the
                // suspend mark takes its place. With a null reason the text becomes the label
                // followed by "null", but isEmpty(null) is true, so that view is gone.
                rootHolder.setText(R.id.tv_product_name, ResourceUtils.getStringOrEmpty(group.getName()))
                        .setBackgroundResource(R.id.root, R.color.bg_color_white)
                        .setGone(R.id.tv_line_padding, true)
                        .setGone(R.id.cb_choosed, !checkboxVisible)
                        .setGone(R.id.iv_haste, !group.isPurge())
                        .setGone(R.id.tv_hand_up, !group.isWhetherToSuspend())
                        .setGone(R.id.tv_cut_line, true)
                        .setGone(R.id.tv_not_accomplished, !(group.isFinish() != null && "0".equals(group.isFinish())))
                        .setGone(R.id.tv_state_desc, group.isWhetherToSuspend())
                        .setText(R.id.tv_hand_up_reason, ResourceUtils.getString(R.string.suspend_reason) + "：" + group.getHangUpReason())
                        .setGone(R.id.tv_hand_up_reason, TextUtils.isEmpty(group.getHangUpReason()));

                // The margin is set only when the parent gave MarginLayoutParams; with any other
                // params type the row keeps its default spacing.
                ViewGroup.LayoutParams rootLp = rootHolder.getView(R.id.root).getLayoutParams();
                if (rootLp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) rootLp).bottomMargin = bottomMargin;
                }
                LinearLayout llFinishBad = rootHolder.getView(R.id.ll_finish_bad);
                TextView tvFinishQty = rootHolder.getView(R.id.tv_finish_qty);
                // The quantities text is good, then defective, then qualified: with finish 100 and
                // defective 5 it starts "95/5/". The whole block is hidden when the flag is off,
                // so its old text does no harm.
                if (showFinishBad) {
                    SpannedText.EasySpanBuilder.create().append(String.valueOf(group.getFinishQty() - group.getDefectiveQty())).append("/")
                            .append(String.valueOf(group.getDefectiveQty())).setTextColor(ResourceUtils.getColor(R.color.text_color_red))
                            .append("/").append(group.getReportQualifiedCount()).applyTo(tvFinishQty);

                    llFinishBad.setVisibility(View.VISIBLE);
                } else {
                    llFinishBad.setVisibility(View.GONE);
                }

                TextView tvStateDesc = rootHolder.getView(R.id.tv_state_desc);
                // The text, colour and background of the state badge come from the status code;
                // see updateTaskStatus.
                updateTaskStatus(tvStateDesc, group.getTaskStatus());

                TextView tvUnderLine = rootHolder.getView(R.id.tv_more);
                // The null check covers a layout without tv_more. When present, its visibility
                // follows showMoreButton on every bind.
                if (tvUnderLine != null) {
                    tvUnderLine.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);
                }
                TextViewUtils.setUnderlineText(tvUnderLine);

                ((Checkable) rootHolder.getView(R.id.cb_choosed)).setChecked(group.isChosen());

                // The adapter is normally attached in onCreateDefViewHolder. setList swaps in this
                // group's content lines, so a recycled row never shows another group's lines.
                MachineTaskContentAdapter contentAdapter = (MachineTaskContentAdapter)
                        ((RecyclerView) rootHolder.getView(R.id.rv_content)).getAdapter();
                if (contentAdapter != null) {
                    contentAdapter.setList(group.getTaskListContent());
                }

                ImageView ivProduct = rootHolder.getView(R.id.iv_product);

                // The thumbnail is loaded at OVERRIDE_SIZE with corners rounded to a scaled 10.
                // The placeholder here differs from the one used for child rows.
                OSSGlide.with(getContext())
                        .load(group.getProductPic())
                        .override(OVERRIDE_SIZE, OVERRIDE_SIZE)
                        .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                        .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                        .into(ivProduct);

                TextView tvBackupMaterial = rootHolder.getView(R.id.tv_backup_material);
                String materialReceiveStatus = group.getMaterialReceiveStatus();
                // Each of the three branches sets visibility. Because of that, a recycled row
                // never keeps a badge from an earlier item: "0" gives the yellow unprepared badge,
                // "1" the gray prepared badge, and null or any other value hides it.
                if ("0".equals(materialReceiveStatus)) {
                    // 未领料
                    tvBackupMaterial.setVisibility(View.VISIBLE);
                    tvBackupMaterial.setText(ResourceUtils.getString(R.string.un_prepare_material_label));
                    tvBackupMaterial.setBackgroundResource(R.drawable.bg_round_rectangle_5px_yellow);
                } else if ("1".equals(materialReceiveStatus)) {
                    // 已领料
                    tvBackupMaterial.setVisibility(View.VISIBLE);
                    tvBackupMaterial.setText(ResourceUtils.getString(R.string.prepared_material_label));
                    tvBackupMaterial.setBackgroundResource(R.drawable.bg_round_rectangle_5px_gray);
                } else {
                    tvBackupMaterial.setVisibility(View.GONE);
                }
            }
        });

        //装载有子项的一级节点布局
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                // Header rows have no nested content list, so onCreateDefViewHolder skips type 1.
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_mac_det_task_group;
            }

            @Override
            public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode node) {
                GetAllMacTaskListDynamicEntity.GroupsEntity group = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;

                baseViewHolder.setText(R.id.tv_product_name, group.getName());
                // The state area is shown only when the checkbox flag and showStateLayout are
                // both true.
                baseViewHolder.setGone(R.id.ll_state, !(checkboxVisible && showStateLayout));
                // The arrow is reset on every bind from isExpanded, so it follows expand and
                // collapse once the row is rebound.
                if (group.isExpanded()) {
                    baseViewHolder.setImageResource(R.id.iv_expand, R.drawable.sanjiao2);
                } else {
                    baseViewHolder.setImageResource(R.id.iv_expand, R.drawable.sanjiao1);
                }
                ((Checkable) baseViewHolder.getView(R.id.cb_choosed)).setChecked(group.isChosen());
            }
        });

        //装载二级节点布局
        addFullSpanNodeProvider(new BaseNodeProvider() {

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_mac_det_task_child;
            }

            @Override
            public int getItemViewType() {
                return 2;
            }

            @Override
            public void convert(@NotNull BaseViewHolder rootHolder, BaseNode node) {
                // Despite the variable name, this node is a child; getItemType sends every node
                // that is not a GroupsEntity here.
                GetAllMacTaskListDynamicEntity.ChildrenEntity group = (GetAllMacTaskListDynamicEntity.ChildrenEntity) node;
                // The gray tint and the visible padding line set a child apart from a standalone
                // group. The cut line is decided below, from the child's place in its parent.
                rootHolder.setText(R.id.tv_product_name, ResourceUtils.getStringOrEmpty(group.getName()))
                        .setBackgroundResource(R.id.root, R.color.bg_color_gray_white_tint)
                        .setGone(R.id.tv_line_padding, false)
                        .setGone(R.id.cb_choosed, !checkboxVisible)
                        .setGone(R.id.iv_haste, !group.isPurge())
                        .setGone(R.id.tv_hand_up, !group.isWhetherToSuspend())
                        .setGone(R.id.tv_not_accomplished, !(group.isFinish() != null && "0".equals(group.isFinish())))
                        .setGone(R.id.tv_state_desc, group.isWhetherToSuspend())
                        .setText(R.id.tv_hand_up_reason, ResourceUtils.getString(R.string.suspend_reason) + "：" + group.getHangUpReason())
                        .setGone(R.id.tv_hand_up_reason, TextUtils.isEmpty(group.getHangUpReason()));


                LinearLayout llFinishBad = rootHolder.getView(R.id.ll_finish_bad);
                TextView tvFinishQty = rootHolder.getView(R.id.tv_finish_qty);
                if (showFinishBad) {
                    SpannedText.EasySpanBuilder.create().append(String.valueOf(group.getFinishQty() - group.getDefectiveQty())).append("/")
                            .append(String.valueOf(group.getDefectiveQty())).setTextColor(ResourceUtils.getColor(R.color.text_color_red))
                            .append("/").append(group.getReportQualifiedCount()).applyTo(tvFinishQty);

                    llFinishBad.setVisibility(View.VISIBLE);
                } else {
                    llFinishBad.setVisibility(View.GONE);
                }

                // findParentNode gives the parent's index in the flat data list, and the cast
                // expects a GroupsEntity there. For a group with three children, only the child at
                // index 2 gets no cut line.
                int parentIndex = MachineTaskAdapter.this.findParentNode(group);
                GetAllMacTaskListDynamicEntity.GroupsEntity parentNode = (GetAllMacTaskListDynamicEntity
                        .GroupsEntity) MachineTaskAdapter.this.getData().get(parentIndex);
                // The cut line is hidden only under the last child of its group. The position comes
                // from indexOf on the parent's children list.
                rootHolder.setGone(R.id.tv_cut_line,
                        parentNode.getChildren().indexOf(group) == parentNode.getChildren().size() - 1);

                TextView tvStateDesc = rootHolder.getView(R.id.tv_state_desc);
                updateTaskStatus(tvStateDesc, group.getTaskStatus());

                TextView tvUnderLine = rootHolder.getView(R.id.tv_more);
                if (tvUnderLine != null) {
                    tvUnderLine.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);
                }
                TextViewUtils.setUnderlineText(tvUnderLine);

                ((Checkable) rootHolder.getView(R.id.cb_choosed)).setChecked(group.isChosen());

                MachineTaskContentAdapter contentAdapter = (MachineTaskContentAdapter)
                        ((RecyclerView) rootHolder.getView(R.id.rv_content)).getAdapter();
                if (contentAdapter != null) {
                    contentAdapter.setList(group.getTaskListContent());
                }

                ImageView ivProduct = rootHolder.getView(R.id.iv_product);

                // A child has the same thumbnail setup as a standalone group, apart from the white
                // placeholder.
                OSSGlide.with(getContext())
                        .load(group.getProductPic())
                        .override(OVERRIDE_SIZE, OVERRIDE_SIZE)
                        .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledSize(10)))
                        .placeholder(R.drawable.ic_suliao_yuanjiao_white_70)
                        .into(ivProduct);

                TextView tvBackupMaterial = rootHolder.getView(R.id.tv_backup_material);
                String materialReceiveStatus = group.getMaterialReceiveStatus();
                if ("0".equals(materialReceiveStatus)) {
                    // 未领料
                    tvBackupMaterial.setVisibility(View.VISIBLE);
                    tvBackupMaterial.setText(ResourceUtils.getString(R.string.un_prepare_material_label));
                    tvBackupMaterial.setBackgroundResource(R.drawable.bg_round_rectangle_5px_yellow);
                } else if ("1".equals(materialReceiveStatus)) {
                    // 已领料
                    tvBackupMaterial.setVisibility(View.VISIBLE);
                    tvBackupMaterial.setText(ResourceUtils.getString(R.string.prepared_material_label));
                    tvBackupMaterial.setBackgroundResource(R.drawable.bg_round_rectangle_5px_gray);
                } else {
                    tvBackupMaterial.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 更新任务状态显示
     */
    private void updateTaskStatus(TextView tvStateDesc, String taskStatus) {
        // "0" gives a yellow dashed border, "1" a solid yellow border, "2" a green border and
        // green text, and "3" a black border. Any other value, null included, only clears the
        // text: the colour and background are left as they were.
        if ("0".equals(taskStatus)) {
            tvStateDesc.setText(ResourceUtils.getString(R.string.task_status_wait_check));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tvStateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border_and_dashgap);
        } else if ("1".equals(taskStatus)) {
            tvStateDesc.setText(ResourceUtils.getString(R.string.task_status_check_done));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tvStateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("2".equals(taskStatus)) {
            tvStateDesc.setText(ResourceUtils.getString(R.string.produce_now));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
            tvStateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("3".equals(taskStatus)) {
            tvStateDesc.setText(ResourceUtils.getString(R.string.produce_done));
            tvStateDesc.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
            tvStateDesc.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            tvStateDesc.setText(null);
        }
    }

    /**
     * A GroupsEntity with children maps to 1 and one without maps to 0. Every other node type maps
     * to 2, which the child provider then casts to ChildrenEntity.
     */
    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        //根据数据判断不同的localData类型，显示不同的布局
        BaseNode node = data.get(position);
        if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            if (((GetAllMacTaskListDynamicEntity.GroupsEntity) node).hasSubItem()) {
                //分组一级标题
                return 1;
            } else {
                //分组一级常规
                return 0;
            }
        } else {
            //分组二级常规
            return 2;
        }
    }

    @Override
    public int @NotNull [] getNestViewIds() {
        return new int[]{R.id.ll_state, R.id.tv_more, R.id.iv_product};
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type except the header (1) gets a MachineTaskContentAdapter with no data. It
        // is attached only if rv_content exists and has no adapter yet, so convert can simply call
        // setList.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        if (viewType != 1) {
            RecyclerView recyclerView = holder.getView(R.id.rv_content);
            if (recyclerView != null && recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(new MachineTaskContentAdapter(null));
            }
        }
        return holder;
    }


    /**
     * 通过child的position找到group的index
     */
    public int findGroupIndex(int position) {
        // Walks backward from a child to the nearest earlier GroupsEntity. With data [G, C, C,
        // G2], position 2 gives 0, while position 3 is a group and comes back unchanged. If no
        // group lies above, the original position is returned. An out-of-range position throws
        // from get.
        List<BaseNode> data = getData();
        if (data.get(position) instanceof GetAllMacTaskListDynamicEntity.ChildrenEntity) {
            for (int i = position; i >= 0; i--) {
                if (data.get(i) instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
                    return i;
                }
            }
        }
        return position;
    }

    /**
     * group 下的child存在 没有被选中的
     */
    public boolean hasUnchosenChildren(int groupIndex) {
        // Returns false only for a group that has children, all of them chosen. With children
        // [chosen, unchosen] it returns true. A group with no children, or a node that is not a
        // group, also gives true.
        BaseNode node = getData().get(groupIndex);
        if (node instanceof GetAllMacTaskListDynamicEntity.GroupsEntity) {
            GetAllMacTaskListDynamicEntity.GroupsEntity groupsEntity = (GetAllMacTaskListDynamicEntity.GroupsEntity) node;
            if (groupsEntity.hasSubItem()) {
                for (GetAllMacTaskListDynamicEntity.ChildrenEntity childrenEntity : groupsEntity.getChildren()) {
                    if (!childrenEntity.isChosen()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Showing creates a spacer 280 scaled units tall on first use only. Hiding removes it and
     * clears the field, so the next show builds a new view. The context is used only when creating
     * it.
     */
    public void setFooterVisible(Context context, boolean visible) {
        if (visible) {
            if (footerView == null) {
                footerView = ViewFactory.createSpaceView(context, ScreenUtils2.getScaledSize(280));
                addFooterView(footerView);

            }
        } else {
            if (footerView != null) {
                removeFooterView(footerView);
                footerView = null;
            }
        }
    }

    /**
     * 设置为 true 时显示复选框
     */
    public void setCheckboxVisible(boolean checkboxVisible) {
        // No rebind is triggered here, so rows already bound keep their old checkbox and
        // state-area visibility until they are bound again. The same holds for the other setters.
        this.checkboxVisible = checkboxVisible;
    }

    /**
     * 是否显示完成/不良数量
     */
    public void setShowFinishBad(boolean showFinishBad) {
        this.showFinishBad = showFinishBad;
    }

    /**
     * 与 checkboxVisible 同为 true 时显示状态布局
     */
    public void setShowStateLayout(boolean showStateLayout) {
        this.showStateLayout = showStateLayout;
    }

    /**
     * 设置显示模式
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

}
