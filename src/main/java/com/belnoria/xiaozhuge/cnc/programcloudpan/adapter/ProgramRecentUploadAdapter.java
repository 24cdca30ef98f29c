/*
 * Lists recent backups using the same row layout as cloud-pan files. It maps the backup person and
 * backup date into the creator and time fields, so both lists look alike.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramListEntity;

import java.util.List;

public class ProgramRecentUploadAdapter extends RvQuickAdapter<ProgramListEntity, BaseViewHolder> {

    public ProgramRecentUploadAdapter(List<ProgramListEntity> data) {
        // Shares rv_item_program_cloud_pan with the file rows in ProgramCloudPanAdapter, so the
        // view ids set below must stay in that layout.
        super(R.layout.rv_item_program_cloud_pan, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseHolder, ProgramListEntity item) {
        baseHolder.setText(R.id.tv_program_name, item.getFileName())
                .setText(R.id.tv_mac_name, item.getMachineName())
                .setText(R.id.tv_backup_person, item.getBackupPerson())
                .setText(R.id.tv_backup_time, item.getBackupDate());
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
