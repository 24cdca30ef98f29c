/*
 * Shows the people for an inspection task as tiles styled by their selected flag and joins the
 * pids of the selected people into one string.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.InspectPersonsResult;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * 巡检任务 选择人员适配器
 */
public class PersonSelectAdapter extends RvBaseAdapter<InspectPersonsResult> {
    public PersonSelectAdapter(Context context, List<InspectPersonsResult> data) {
        super(context, data);
    }

    @Override
    protected void fillData(ViewHolder holder, InspectPersonsResult data, int position) {
        // The selected flag sets both the text color and the background, so a tile shows its state
        // on every bind.
        boolean selected = data.isSelected();
        holder.setText(R.id.tv_person_name, data.getName())
                .setTextColorRes(R.id.tv_person_name, selected ? R.color.text_color_white : R.color.text_color_333)
                .setBackgroundResource(R.id.tv_person_name, selected ? R.drawable.bg_rect_light_blue_radius_200dp : R.drawable.bg_rect_stroke_gray_radius_200dp);
    }

    /**
     * Pids follow the data order and are joined with commas; for example, selected pids 7 and 9
     * give "7,9". The result is null when the data is null or no one is selected.
     */
    public String getSelectedPids() {
        if (data == null) {
            return null;
        }

        StringBuilder pids = null;
        for (InspectPersonsResult item : data) {
            if (item.isSelected()) {
                if (pids == null) {
                    pids = new StringBuilder();
                    pids.append(item.getPid());
                } else {
                    pids.append(",");
                    pids.append(item.getPid());
                }
            }
        }

        return pids == null ? null : pids.toString();
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.rv_item_select_person;
    }
}
