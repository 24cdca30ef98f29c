/*
 * Renders stop reason settings as a node tree with two full-span row kinds. Group nodes use view
 * type 0 with a layout that gets no data bound. Every other node uses view type 1 and shows its
 * name. getItemType picks the type by checking whether a node is an ASSY_StopReasonSettingEntity,
 * and the two types must match the values the providers return.
 */
package com.belnoria.xiaozhuge.assembly.stop.adapter;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonSettingEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonSettingEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ASSY_StopReasonSetttingRvAdapter extends RvNodeAdapter<BaseViewHolder> {

    public ASSY_StopReasonSetttingRvAdapter(List<BaseNode> data) {
        super(data);

        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode item) {

            }

            // Must stay equal to the value getItemType returns for group nodes.
            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_stop_reason_setting_group;
            }
        });

        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                // The cast means every node that is not an ASSY_StopReasonSettingEntity must be a
                // StopReasonSettingEntity.ChildEntity; any other node type throws a
                // ClassCastException here.
                StopReasonSettingEntity.ChildEntity item = (StopReasonSettingEntity.ChildEntity) node;
                helper.setText(R.id.tv_name, item.getName());
            }

            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_options_setting;
            }
        });
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        // Nodes of any other class fall into type 1, the child provider.
        return data.get(position) instanceof ASSY_StopReasonSettingEntity ? 0 : 1;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // An empty array is returned, so no nested view ids are reported for either row kind.
        return new int[0];
    }
}
