/*
 * Binds each timeline entry to a row showing its day, time point and event. The dot and the
 * connector pieces are chosen from the entry's index in the list, so the rows read as one vertical
 * axis: the first entry gets a blue dot and the last entry drops the trailing line.
 */
package com.belnoria.xiaozhuge.module.fix.mold.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixTimeAxisResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * @Describe 模具流程时间轴适配器
 */

public class MoldFixTimeAxisAdapter extends BaseQuickAdapter<MoldFixTimeAxisResult, BaseViewHolder> {
    public MoldFixTimeAxisAdapter(@Nullable List<MoldFixTimeAxisResult> data) {
        super(R.layout.rv_item_mac_fix_time_axis, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoldFixTimeAxisResult item) {
        // The index comes from indexOf, which matches by equals and returns the first equal entry.
        // This one index drives all three position-based choices below.
        int position = getData().indexOf(item);
        // With three entries, index 0 gets a blue dot, no upper anchor and a line. Index 1 gets a
        // gray dot, the anchor and a line. Index 2 gets a gray dot and the anchor but no line. A
        // lone entry shows neither anchor nor line, and a null or empty day shows the unknown
        // text.
        helper.setText(R.id.tv_date, TextUtils.isEmpty(item.getDay()) ?
                getContext().getString(R.string.un_know) : item.getDay())
                .setText(R.id.tv_time, item.getTimePoint())
                .setText(R.id.tv_content, item.getEvent())
                .setImageResource(R.id.iv_dot, position == 0 ? R.drawable.blue_dot : R.drawable.gray_d8_dot)
                .setVisible(R.id.anchor2, position > 0)
                .setVisible(R.id.v_line, position < getData().size() - 1);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // This runs once per created holder, not on each bind, so each row view passes through
        // ScreenUtils2.adaptView a single time before it is reused.
        ScreenUtils2.adaptView(holder.itemView);
        return holder;
    }
}
