/*
 * Shows a mixed list of program files and folders and picks a layout per item type. Type 0 gets
 * the file row with name, machine, creator and time. Type 1 gets the folder row with name and
 * child count. The type comes from ProgramCloudPanEntity.getItemType, which the constructor's
 * registrations must match.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.ProgramCloudPanEntity;

public class ProgramCloudPanAdapter extends RvMultiItemQuickAdapter<ProgramCloudPanEntity, BaseViewHolder> {


    public ProgramCloudPanAdapter() {
        // The ids 0 and 1 must equal ProgramCloudPanEntity.FILE_TYPE and FOLDER_TYPE, or items
        // will find no registered layout.
        addItemType(0, R.layout.rv_item_program_cloud_pan);
        addItemType(1, R.layout.rv_item_program_cloud_pan_folder);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseHolder, ProgramCloudPanEntity item) {

        if (item.getItemType() == 0) {
            baseHolder.setText(R.id.tv_program_name, item.getFileName())
                    .setText(R.id.tv_mac_name, item.getMachineName())
                    .setText(R.id.tv_backup_person, item.getCreatePerson())
                    .setText(R.id.tv_backup_time, item.getCreateTime());
        } else if (1 == item.getItemType()) {
            baseHolder.setText(R.id.tv_folder_name, item.getFileName())
                    .setGone(R.id.tv_child_num, (TextUtils.isEmpty(item.getFileNum()) || "0".equals(item.getFileNum())))
                    .setText(R.id.tv_child_num, item.getFileNum());
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
