/*
 * Shows recently uploaded files in the shared file-or-folder row layout, always with the file
 * icon. The backup person and backup date are used for the creator and time columns.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.WorkArtRecentUploadResult;

import java.util.List;

import screen.ScreenUtils;

/**
 * desc   : 最近上传列表Adapter
 */

public class WorkArtRecentUploadAdapter extends BaseQuickAdapter<WorkArtRecentUploadResult, BaseViewHolder> {

    public WorkArtRecentUploadAdapter(@Nullable List<WorkArtRecentUploadResult> data) {
        super(R.layout.rv_item_file_or_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkArtRecentUploadResult item) {
        // Passing 0 as the marker resource clears the image on non-image rows, so recycled views
        // don't keep a previous row's picture icon.
        helper.setImageResource(R.id.iv_icon, R.drawable.wenjian1)
                .setText(R.id.tv_file_name, item.getFileName())
                .setText(R.id.tv_create_person_name, item.getBackupPerson())
                .setText(R.id.tv_create_time, item.getBackupDate())
                .setImageResource(R.id.iv_is_img, item.isImg() ? R.drawable.ic_tupian : 0);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new row view is scaled once through ScreenUtils when it is created.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
