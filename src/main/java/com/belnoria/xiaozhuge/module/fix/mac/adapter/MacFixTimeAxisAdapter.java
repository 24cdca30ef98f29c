/*
 * Renders the event timeline of a repair, one MacFixTimeAxisResult per row, with the date, time
 * and event text. The dot image and the two connector views are chosen from the row's position, so
 * the line starts at the first dot and stops at the last.
 */
package com.belnoria.xiaozhuge.module.fix.mac.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixTimeAxisResult;

import java.util.List;

import screen.ScreenUtils2;

public class MacFixTimeAxisAdapter extends BaseQuickAdapter<MacFixTimeAxisResult, BaseViewHolder> {

    public MacFixTimeAxisAdapter(@Nullable List<MacFixTimeAxisResult> data) {
        super(R.layout.rv_item_mac_fix_time_axis, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MacFixTimeAxisResult item) {
        // The index comes from searching the data list for the item. With three items, index 0
        // gets the blue dot and hides anchor2, index 2 hides v_line, and index 1 shows both; a
        // single item hides both. An empty or null day shows the un_know string.
        final int pos = getData().indexOf(item);
        holder.setText(R.id.tv_date,
                TextUtils.isEmpty(item.getDay()) ? getContext().getString(R.string.un_know) : item.getDay())
                .setText(R.id.tv_time, item.getTimePoint())
                .setText(R.id.tv_content, item.getEvent())
                .setImageResource(R.id.iv_dot, pos == 0 ? R.drawable.blue_dot : R.drawable.gray_d8_dot)
                .setVisible(R.id.anchor2, pos > 0)
                .setVisible(R.id.v_line, pos < (getData().size() - 1));
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Scaling runs once per created holder, not on each bind.
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(viewHolder.itemView);
        return viewHolder;
    }

}
