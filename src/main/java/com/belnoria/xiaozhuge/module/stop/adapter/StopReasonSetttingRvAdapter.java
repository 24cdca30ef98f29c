/*
 * Shows stop reason settings as a two-level node list of StopReasonSettingEntity group rows with
 * child rows. The constructor registers one provider per view type. getItemType maps each node to
 * its type: 0 for groups and 1 for every other node.
 */
package com.belnoria.xiaozhuge.module.stop.adapter;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonSettingEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @Description: 停机原因设置
 */
public class StopReasonSetttingRvAdapter extends RvNodeAdapter<BaseViewHolder> {


    public StopReasonSetttingRvAdapter(List<BaseNode> list) {
        super(list);

        // Group rows inflate rv_item_stop_reason_setting_group and bind nothing, so whatever that
        // layout shows stays static.
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 0;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_stop_reason_setting_group;
            }

            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode item) {

            }
        });


        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public int getItemViewType() {
                return 1;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_options_setting;
            }

            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                // Every node that is not a StopReasonSettingEntity reaches this cast, so the data
                // must hold only groups and ChildEntity nodes or binding throws
                // ClassCastException.
                StopReasonSettingEntity.ChildEntity item = (StopReasonSettingEntity.ChildEntity) node;
                helper.setText(R.id.tv_name, item.getName());
            }
        });
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode item = data.get(position);
        // These numbers must match the getItemViewType values of the two providers registered in
        // the constructor.
        if (item instanceof StopReasonSettingEntity) {
            return 0;
        }
        return 1;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
