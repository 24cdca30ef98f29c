/*
 * Lists the files bound to a task in rv_item_params_of_task, which adds a product-name column to
 * the usual file fields. Each row has the file icon, the backup person and date, and an image
 * marker for image files.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.cloudpan.model.UploadFileOfTaskResult;

import java.util.List;

import screen.ScreenUtils;

/**
 * desc   : 发布任务绑定工艺资料详细信息列表Adapter
 */

public class WorkArtUploadOfTaskAdapter extends BaseQuickAdapter<UploadFileOfTaskResult,
        BaseViewHolder> {

    public WorkArtUploadOfTaskAdapter(@Nullable List<UploadFileOfTaskResult> data) {
        super(R.layout.rv_item_params_of_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadFileOfTaskResult item) {
        // The marker resource 0 clears the image for non-image files, so a recycled row never
        // shows a stale picture icon.
        helper.setImageResource(R.id.iv_icon, R.drawable.wenjian1)
                .setText(R.id.tv_file_name, item.getFileName())
                .setText(R.id.tv_create_person_name, item.getBackupPerson())
                .setText(R.id.tv_create_time, item.getBackupDate())
                .setText(R.id.tv_product_name, item.getProductName())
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
