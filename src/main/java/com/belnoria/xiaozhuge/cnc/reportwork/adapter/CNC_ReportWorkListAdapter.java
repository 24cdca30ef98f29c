/*
 * Shows report records as a two-level tree: a group row per production plan with report rows
 * beneath it. getItemType maps each node to a view type by its class. The two providers registered
 * in the constructor render type 0 as the group header with an expand arrow, and type 1 as a
 * report row with quantities, people, time and check status. The numbers returned by getItemType
 * must match each provider's getItemViewType, or nodes are bound by the wrong provider.
 */
package com.belnoria.xiaozhuge.cnc.reportwork.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_MultiReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CNC_ReportWorkListAdapter extends RvNodeAdapter<BaseViewHolder> {

    public CNC_ReportWorkListAdapter(@Nullable List<BaseNode> data) {
        super(data);

        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_report_work_group;
            }

            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                // The cast relies on getItemType sending only group entities to type 0.
                CNC_MultiReportRecordOfProduceEntity item = (CNC_MultiReportRecordOfProduceEntity) node;
                // The arrow is set again on every bind because holders are reused between expanded
                // and collapsed groups.
                if (item.isExpanded()) {
                    helper.setImageResource(R.id.iv_expand, R.drawable.sanjiao2);
                } else {
                    helper.setImageResource(R.id.iv_expand, R.drawable.sanjiao1);
                }

                // Non-empty machine, product and process names each get a trailing slash, and the
                // plan number ends the string. If all three names are empty, the title is just the
                // plan number.
                String str = "";
                if (!TextUtils.isEmpty(item.getMacName())) {
                    str = str + item.getMacName() + "/";
                }
                if (!TextUtils.isEmpty(item.getProductName())) {
                    str = str + item.getProductName() + "/";
                }
                if (!TextUtils.isEmpty(item.getProcessType())) {
                    str += item.getProcessType() + "/";
                }
                str += ResourceUtils.getStringOrEmpty(item.getPlanNo());

                helper.setText(R.id.tv_title, str);
            }
        });

        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_report_work;
            }

            private String dashIfEmpty(String str) {
                return TextUtils.isEmpty(str) ? "-" : str;
            }

            @Override
            public void convert(@NotNull BaseViewHolder helper,
                                BaseNode node) {
                // Every node that is not a group entity reaches this provider, so a child of any
                // other class fails this cast with ClassCastException.
                CNC_MultiReportRecordOfProduceEntity.GroupEntity item = (CNC_MultiReportRecordOfProduceEntity.GroupEntity) node;
                // Only the quantities and production personnel fall back to "-"; the reporter and
                // time are set as returned.
                helper.setText(R.id.tv_qualified_number, dashIfEmpty(item.getReportQualifiedQty()))
                        .setText(R.id.tv_bad_number, dashIfEmpty(item.getQtyDefectiveProducts()))
                        .setText(R.id.tv_produce_person, dashIfEmpty(item.getProductionPersonnel()))
                        .setText(R.id.tv_report_person, item.getReportPerson())
                        .setText(R.id.tv_time, item.getReportingTime());
                if ("1".equals(item.getCheckStatus())) {
                    TextView tvWaitCheck = (TextView) helper.getView(R.id.tv_wait_check);
                    tvWaitCheck.setText(getContext().getString(R.string.task_status_check_done));
                    tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_green));
                } else if ("0".equals(item.getCheckStatus())) {
                    TextView tvWaitCheck = helper.getView(R.id.tv_wait_check);
                    tvWaitCheck.setText(getContext().getString(R.string.wait_check_label));
                    tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
                } else {
                    TextView tvWaitCheck = helper.getView(R.id.tv_wait_check);
                    tvWaitCheck.setText(getContext().getString(R.string.check_not_pass_label));
                    tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
                }
            }
        });

    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode baseNode = data.get(position);
        if (baseNode instanceof CNC_MultiReportRecordOfProduceEntity) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * No nested view ids are declared for this adapter.
     */
    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }

}
