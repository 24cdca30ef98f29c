/*
 * Shows folder entries in the shared file-or-folder row layout, always with the folder icon, the
 * folder's creation time, an empty creator field and the image marker hidden.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.WorkArtCloudFolderResult;

import java.util.List;

import screen.ScreenUtils;

/**
 * desc   : 我的文件夹列表Adapter
 */

public class WorkArtCloudFolderAdapter extends BaseQuickAdapter<WorkArtCloudFolderResult, BaseViewHolder> {

    public WorkArtCloudFolderAdapter(@Nullable List<WorkArtCloudFolderResult> data) {
        super(R.layout.rv_item_file_or_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkArtCloudFolderResult item) {
        // The creator text is set to "" explicitly because the layout is shared with file rows,
        // and a recycled view would otherwise keep old text.
        helper.setImageResource(R.id.iv_icon, R.drawable.wenjian2)
                .setText(R.id.tv_file_name, item.getFolderName())
                .setText(R.id.tv_create_person_name, "")
                .setText(R.id.tv_create_time, item.getCreateTime())
                .setGone(R.id.iv_is_img, true);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Each new row view is scaled once through ScreenUtils when it is created.
        ScreenUtils.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
