/*
 * Shows function shortcuts with a title, an icon looked up by the item's icon name, and a badge
 * that appears only in delete mode. The badge is red for items already added and green otherwise.
 * setInDeleteMode rebinds every row, so all badges change together.
 */
package com.belnoria.xiaozhuge.data.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.List;

import entity.FunctionItem;

import org.jetbrains.annotations.NotNull;

public class FunctionRvAdapter extends RvQuickAdapter<FunctionItem, BaseViewHolder> {
    private boolean inDeleteMode = false;

    public FunctionRvAdapter(@Nullable List<FunctionItem> data) {
        super(R.layout.rv_item_function, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FunctionItem functionItem) {
        holder.setText(R.id.tv_title, functionItem.getTitle())
                .setImageResource(R.id.iv_function, ResourceUtils.getDrawableIdByName(functionItem.getIconName()));

        // Outside delete mode the badge is set gone, so a recycled row does not keep a badge from
        // before.
        if (inDeleteMode) {
            holder.setImageResource(R.id.iv_delete, functionItem.isAdded() ? R.drawable.ic_jia_red : R.drawable.ic_jia_green)
                    .setGone(R.id.iv_delete, false);
        } else {
            holder.setGone(R.id.iv_delete, true);
        }
    }

    public boolean getInDeleteMode() {
        return inDeleteMode;
    }

    public void setInDeleteMode(boolean inDeleteMode) {
        this.inDeleteMode = inDeleteMode;
        // convert reads the flag when binding, so every row is redrawn to match it.
        notifyDataSetChanged();
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }
}
