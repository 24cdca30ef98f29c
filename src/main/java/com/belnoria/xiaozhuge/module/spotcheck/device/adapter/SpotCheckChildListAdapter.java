/*
 * Shows the devices of one spot-check task as checkable rows, using the same row layout as the
 * mergeable-task list. The check type and template name arrive once through the constructor and
 * are written onto every row. The device name, number and chosen state come from each entity. Each
 * created row is scaled to the screen before it is bound.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.adapter;

import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskDetailResult;

import java.util.List;

import screen.ScreenUtils;

public class SpotCheckChildListAdapter extends BaseQuickAdapter<SpotCheckTaskDetailResult.DevicesEntity, BaseViewHolder> {
    /**
     * Shared by all rows and split on every bind, so it must not be null. A value "A班B" shows as
     * "A".
     */
    private final String checkType;

    /**
     * Written unchanged into the template field of every row.
     */
    private final String templateName;

    public SpotCheckChildListAdapter(@Nullable List<SpotCheckTaskDetailResult.DevicesEntity> data, String checkType, String templateName) {
        super(R.layout.rv_itme_device_spot_check_wait, data);
        this.checkType = checkType;
        this.templateName = templateName;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpotCheckTaskDetailResult.DevicesEntity item) {
        // Only the text before the first "班" of the shared check type is shown. The checkbox is
        // bound and always shown here.
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_check_type, checkType.split("班")[0])
                .setImageResource(R.id.anchor, R.drawable.ic_shebeibianhao_black)
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_template, templateName);
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChosen());
        helper
                .setGone(R.id.cb_check, false);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder defaultViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Runs once for each new holder, so recycled rows are not scaled twice.
        ScreenUtils.scaleView(defaultViewHolder.itemView);
        return defaultViewHolder;
    }
}
