/*
 * Adapter for PillsManageEntity rows whose layout is given by the caller. Each new holder's view
 * goes through ScreenUtils2.adaptScreen, and convert binds no data, so rows show only what the
 * layout itself contains.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.data.api.entity.PillsManageEntity;

import java.util.List;

import screen.ScreenUtils2;

public class PillsManageRvAdapter extends BaseQuickAdapter<PillsManageEntity, BaseViewHolder> {

    public PillsManageRvAdapter(@LayoutRes int layoutResId,
                                @Nullable List<PillsManageEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);

        ScreenUtils2.adaptScreen(holder.itemView);

        return holder;
    }

    /**
     * No field of the item is set on the row here.
     */
    @Override
    protected void convert(BaseViewHolder helper, PillsManageEntity item) {

    }


}
