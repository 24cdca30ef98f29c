/*
 * Renders an expandable two-level list in which ASSY_MultiReportRecordOfProduceEntity nodes become
 * group header rows and every other node is bound as a child GroupEntity report row. getItemType
 * picks the row kind with an instanceof check: 0 for the group class and 1 for anything else. The
 * constructor registers one provider for each of those two view types. Each provider casts its
 * node without checking, so the number a provider returns from getItemViewType must match what
 * getItemType returns for that class. Otherwise a node reaches the wrong provider and the cast
 * throws ClassCastException.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_MultiReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ASSY_ReportWorkListAdapter extends RvNodeAdapter<BaseViewHolder> {

    public ASSY_ReportWorkListAdapter(@Nullable List<BaseNode> data) {
        super(data);

        // Group header provider: shows the expand arrow and a slash-joined title for the group
        // node.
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
            public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
                ASSY_MultiReportRecordOfProduceEntity o = (ASSY_MultiReportRecordOfProduceEntity) baseNode;
                // The arrow drawable is chosen from the node's expanded flag on every bind, so it
                // follows toggling only when the row is rebound.
                if (o.isExpanded()) {
                    baseViewHolder.setImageResource(R.id.iv_expand, R.drawable.sanjiao2);
                } else {
                    baseViewHolder.setImageResource(R.id.iv_expand, R.drawable.sanjiao1);
                }

                // Each segment is appended with a trailing slash only when it is non-empty, and
                // TextUtils.isEmpty treats null as empty. For example, mac "M1", an empty product
                // and process "P" with plan "A" give "M1/P/A". The plan number always comes last
                // with no slash after it.
                String title = "";
                if (!TextUtils.isEmpty(o.getMacName())) {
                    title = title.concat(o.getMacName() + "/");
                }
                if (!TextUtils.isEmpty(o.getProductName())) {
                    title = title.concat(o.getProductName() + "/");
                }
                if (!TextUtils.isEmpty(o.getProcessType())) {
                    title = title.concat(o.getProcessType() + "/");
                }
                title = title.concat(ResourceUtils.getStringOrEmpty(o.getPlanNo()));
                baseViewHolder.setText(R.id.tv_title, title);
            }
        });

        // Child row provider: binds one report record under its group.
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_report_work;
            }

            @Override
            public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode node) {
                // Unchecked cast; it holds only while getItemType returns 1 solely for GroupEntity
                // nodes.
                ASSY_MultiReportRecordOfProduceEntity.GroupEntity item = (ASSY_MultiReportRecordOfProduceEntity.GroupEntity) node;

                // Quantities and production personnel fall back to "-" when null or empty, while
                // report person and time are passed through as they are.
                baseViewHolder.setText(R.id.tv_qualified_number, valueOrDash(item.getReportQualifiedQty()))
                        .setText(R.id.tv_bad_number, valueOrDash(item.getQtyDefectiveProducts()))
                        .setText(R.id.tv_produce_person, valueOrDash(item.getProductionPersonnel()))
                        .setText(R.id.tv_report_person, item.getReportPerson())
                        .setText(R.id.tv_time, item.getReportingTime());

                // The literal is the receiver of equals so a null status does not throw. "1" shows
                // the done label in green and "0" shows the waiting label in yellow. Any other
                // value, including null, shows the not-passed label in grey.
                if ("1".equals(item.getCheckStatus())) {
                    TextView tvWaitCheck = baseViewHolder.getView(R.id.tv_wait_check);
                    tvWaitCheck.setText(getContext().getString(R.string.task_status_check_done));
                    tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_green));
                } else if ("0".equals(item.getCheckStatus())) {
                    TextView tvWaitCheck = baseViewHolder.getView(R.id.tv_wait_check);
                    tvWaitCheck.setText(getContext().getString(R.string.wait_check_label));
                    tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_yellow));
                } else {
                    TextView tvWaitCheck = baseViewHolder.getView(R.id.tv_wait_check);
                    tvWaitCheck.setText(getContext().getString(R.string.check_not_pass_label));
                    tvWaitCheck.setTextColor(getContext().getResources().getColor(R.color.text_color_666));
                }

            }

            // Returns "-" for null or "" and the string itself otherwise, so a blank "0"-free cell
            // never appears empty.
            private String valueOrDash(String str) {
                return TextUtils.isEmpty(str) ? "-" : str;
            }
        });

    }

    /**
     * Returns null, so no nested view ids are declared for this adapter.
     */
    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }

    /**
     * Only the node's class decides the type: the group entity maps to 0 and every other BaseNode
     * maps to 1.
     */
    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> list, int i) {
        BaseNode baseNode = list.get(i);
        if (baseNode instanceof ASSY_MultiReportRecordOfProduceEntity) {
            return 0;
        } else {
            return 1;
        }
    }
}
