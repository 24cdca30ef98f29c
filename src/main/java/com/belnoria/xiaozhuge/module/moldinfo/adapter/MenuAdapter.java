/*
 * Binds each TitleEntity to one report-menu row, showing its title and setting a checkable view
 * from the entity's enabled flag.
 */
package com.belnoria.xiaozhuge.module.moldinfo.adapter;

import android.widget.Checkable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.moldinfo.model.TitleEntity;

import java.util.List;

public class MenuAdapter extends RvQuickAdapter<TitleEntity, BaseViewHolder> {
    /**
     * The list may be null and goes straight to the superclass together with the row layout.
     */
    public MenuAdapter(@Nullable List<? extends TitleEntity> dataList) {
        super(R.layout.rv_item_report_menu, dataList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TitleEntity item) {
        // The drag handle is hidden on every row.
        helper.setText(R.id.tv_name, item.getTitle());
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isEnable());
        helper
                .setGone(R.id.iv_drag, true);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }
}
