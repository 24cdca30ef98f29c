/*
 * Shows work reports as a two-level expandable list: group nodes of type
 * MultiReportRecordOfProduceResult, each followed by its record nodes. The constructor registers
 * one provider for each level. Group rows show an expand arrow and a title built from the machine,
 * the product and the plan number; record rows show the counts, the people, the time and a colored
 * check status. getItemType sends each node to the provider whose view type matches.
 */
package com.belnoria.xiaozhuge.module.reportwork.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.reportwork.model.MultiReportRecordOfProduceResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @desc: 生产工人报工列表多类型 Adapter
 **/
public class ReportWorkListAdapter
        extends RvNodeAdapter<BaseViewHolder> {

    public ReportWorkListAdapter(@Nullable List<BaseNode> data) {
        super(data);
        // 注册一级子元素类型 (mutil item)
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                MultiReportRecordOfProduceResult item = (MultiReportRecordOfProduceResult) node;
                // The arrow image shows the group's current expanded state, and is set again on
                // every bind.
                if (item.isExpanded()) {
                    helper.setImageResource(R.id.iv_expand, R.drawable.sanjiao2);
                } else {
                    helper.setImageResource(R.id.iv_expand, R.drawable.sanjiao1);
                }

                // The machine and product parts are each added with a "/" only when not empty.
                // Example: machine "M1", no product and plan "P9" give "M1/P9"; if machine and
                // product are both empty, the title is the plan number alone.
                String title = "";
                if (!TextUtils.isEmpty(item.getMacName())) {
                    title += item.getMacName() + "/";
                }

                if (!TextUtils.isEmpty(item.getProductName())) {
                    title += item.getProductName() + "/";
                }

                title += ResourceUtils.getStringOrEmpty(item.getPlanNo());

                helper.setText(R.id.tv_title, title);
            }

            @Override
            public int getItemViewType() {
                // This view type must match the 0 that getItemType returns for group nodes.
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_report_work_group;
            }
        });

        // 注册二级子元素类型 (mutil item)
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                MultiReportRecordOfProduceResult.GroupEntity item = (MultiReportRecordOfProduceResult.GroupEntity) node;

                // Empty counts and personnel show "-" through formatValue; reporter and time are
                // shown as they are.
                helper.setText(R.id.tv_qualified_number, formatValue(ReportWorkListAdapter.this, item.getReportQualifiedQty()))
                        .setText(R.id.tv_bad_number, formatValue(ReportWorkListAdapter.this, item.getQtyDefectiveProducts()))
                        .setText(R.id.tv_produce_person, formatValue(ReportWorkListAdapter.this, item.getProductionPersonnel()))
                        .setText(R.id.tv_report_person, item.getReportPerson())
                        .setText(R.id.tv_time, item.getReportingTime());

                // Status "1" is done (green) and "0" is waiting (yellow). Any other value, null
                // included, shows the not-passed label in gray.
                if ("1".equals(item.getCheckStatus())) {
                    TextView viewNonNull = helper.getView(R.id.tv_wait_check);
                    viewNonNull.setText(getContext().getString(R.string.task_status_check_done));
                    viewNonNull.setTextColor(getContext().getResources().getColor(R.color.text_color_green));
                } else if ("0".equals(item.getCheckStatus())) {
                    TextView viewNonNull = helper.getView(R.id.tv_wait_check);
                    viewNonNull.setText(getContext().getString(R.string.wait_check_label));
                    viewNonNull.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
                } else {
                    TextView viewNonNull = helper.getView(R.id.tv_wait_check);
                    viewNonNull.setText(getContext().getString(R.string.check_not_pass_label));
                    viewNonNull.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
                }
            }

            @Override
            public int getItemViewType() {
                // Matches the 1 that getItemType returns for every node that is not a group.
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_report_work;
            }
        });
    }

    private String valueOrDash(String v) {
        return TextUtils.isEmpty(v) ? "-" : v;
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        // Any node that is not a MultiReportRecordOfProduceResult is treated as a record row and
        // cast to GroupEntity by the second provider.
        return data.get(position) instanceof MultiReportRecordOfProduceResult ? 0 : 1;
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Returns null rather than an empty array, so no nested view ids are declared.
        return null;
    }

    /**
     * Static bridge that lets the anonymous providers call the instance's valueOrDash.
     */
    static String formatValue(ReportWorkListAdapter adapter, String s) {
        return adapter.valueOrDash(s);
    }
}
