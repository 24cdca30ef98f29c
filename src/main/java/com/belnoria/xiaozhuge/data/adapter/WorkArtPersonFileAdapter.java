/*
 * Binds personal process files into the shared file-or-folder row layout with the file icon. The
 * backup person and backup date fill the creator and time columns.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.GetPersonProcessFileResult;

import java.util.List;

import screen.ScreenUtils;

/**
 * desc   : 个人文件列表Adapter
 */

public class WorkArtPersonFileAdapter extends BaseQuickAdapter<GetPersonProcessFileResult, BaseViewHolder> {

    public WorkArtPersonFileAdapter(@Nullable List<GetPersonProcessFileResult> data) {
        super(R.layout.rv_item_file_or_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetPersonProcessFileResult item) {
        // Resource 0 clears the image marker for non-image items; unlike the cloud adapter, the
        // marker view is never set gone here.
        helper.setImageResource(R.id.iv_icon, R.drawable.wenjian1)
                .setText(R.id.tv_file_name, item.getFileName())
                .setText(R.id.tv_create_person_name, item.getBackupPerson())
                .setText(R.id.tv_create_time, item.getBackupDate())
                .setImageResource(R.id.iv_is_img, item.isImg() ? R.drawable.ic_tupian : 0);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each new row view is scaled once through ScreenUtils when it is created.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
