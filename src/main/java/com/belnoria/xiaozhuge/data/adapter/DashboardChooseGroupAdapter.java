/*
 * Lists machine groups by name, colouring the chosen group's name with the primary colour and
 * every other name with the 333 grey. It declares no nested view ids.
 */
package com.belnoria.xiaozhuge.data.adapter;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DashboardChooseGroupAdapter extends RvQuickAdapter<ListGroupsEntity, BaseViewHolder> {

    public DashboardChooseGroupAdapter() {
        super(R.layout.rv_item_choose_mac_group);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, ListGroupsEntity listGroupsEntity) {

        // Both branches set a colour, so a recycled row that showed a chosen group loses the
        // highlight when it is bound to an unchosen one.
        baseViewHolder.setText(R.id.tv_mac_name,listGroupsEntity.getGroupName())
                .setTextColorRes(R.id.tv_mac_name,listGroupsEntity.isChosen() ? R.color.colorPrimary : R.color.text_color_333);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
