package com.belnoria.xiaozhuge.cnc.program.adapter;

import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.program.model.CNC_ProgramCloudEntity;

import java.util.List;

import screen.ScreenUtils2;

/**
 * Binds cloud-disk entries to a file-or-folder row: type "1" gets the folder icon and hides
 * iv_is_img, and any other type gets the file icon. The selection checkbox shows only while
 * selectable is true and reflects each entry's chosen flag. Each new row view is scaled once when
 * its holder is created, not on every bind.
 */
public class CNC_ProgramCloudAdapter extends BaseQuickAdapter<CNC_ProgramCloudEntity, BaseViewHolder> {
    /**
     * False by default, which keeps the checkbox hidden in every row.
     */
    private boolean selectable;

    public CNC_ProgramCloudAdapter(@Nullable List<CNC_ProgramCloudEntity> data) {
        super(R.layout.rv_item_file_or_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CNC_ProgramCloudEntity item) {
        boolean isFolder = "1".equals(item.getType());
        helper.setGone(R.id.cb_chosen, !selectable);
        ((Checkable) helper.getView(R.id.cb_chosen)).setChecked(item.isChosen());
        helper
                .setImageResource(R.id.iv_icon, isFolder ? R.drawable.wenjian2 : R.drawable.wenjian1)
                .setText(R.id.tv_file_name, item.getName())
                .setText(R.id.tv_create_person_name, item.getCreateUseName())
                .setText(R.id.tv_create_time, item.getLastUpdateTime())
                .setGone(R.id.iv_is_img, isFolder);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scaled here, once per created holder, so recycled rows are not scaled a second time.
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
