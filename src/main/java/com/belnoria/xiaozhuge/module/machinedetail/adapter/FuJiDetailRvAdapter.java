/*
 * Renders auxiliary details as a two-level expandable list, with group rows built from
 * AuxiliaryInfoEntity and child rows from SubtermEntity. getItemType gives each node in the flat
 * data list type 1 or 2. Each of the two providers registered in the constructor claims one of
 * those types through getItemViewType and casts the node to its own class in convert. Tapping a
 * group row calls the adapter's expand or collapse at that position.
 */
package com.belnoria.xiaozhuge.module.machinedetail.adapter;

import android.view.View;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetDetailsTheAuxiliariesEntity.AuxiliaryInfoEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetDetailsTheAuxiliariesEntity.SubtermEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FuJiDetailRvAdapter extends RvNodeAdapter<BaseViewHolder> {

    public FuJiDetailRvAdapter(List<BaseNode> list) {
        super(list);

        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode baseNode) {
                // This cast holds because getItemType gives type 1 only to AuxiliaryInfoEntity
                // nodes.
                AuxiliaryInfoEntity item = (AuxiliaryInfoEntity) baseNode;
                // The arrow follows the expanded flag: R.drawable.xia when expanded and
                // R.drawable.shang when collapsed.
                helper.setText(R.id.tv_group_name, item.getGroupName())
                        .setImageResource(R.id.iv_expand, item.isExpanded() ? R.drawable.xia : R.drawable.shang);
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_fuji_expand_group;
            }

            @Override
            public int getItemViewType() {
                // Must equal the group value that getItemType returns (1), or group rows find no
                // provider.
                return 1;
            }

            public boolean getItemCouldClick() {
                return true;
            }

            @Override
            public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode baseNode, int position) {
                AuxiliaryInfoEntity data = (AuxiliaryInfoEntity) baseNode;
                super.onClick(helper, view, data, position);
                AuxiliaryInfoEntity node = data;
                // The flag is read before toggling, so an expanded group collapses and a collapsed
                // one expands.
                if (node.isExpanded()) {
                    collapse(position);
                } else {
                    expand(position);
                }
            }
        });

        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                SubtermEntity item = (SubtermEntity) node;
                helper.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_content, item.getContent());
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_fuji_expand_child;
            }

            @Override
            public int getItemViewType() {
                // Type 2 is getItemType's fallback, so every node that is not a group is cast to
                // SubtermEntity here.
                return 2;
            }
        });
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        // For data [group, subterm, subterm] this yields types 1, 2, 2.
        if (data.get(position) instanceof AuxiliaryInfoEntity) {
            return 1;
        }
        return 2;
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }
}
