/*
 * One row per device-name category, showing the device name, its most recent upload time and its
 * file count. The count is formatted through the total_filter_count string template.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.GetAllDeviceNameCategoriesResult;

import java.util.List;

import screen.ScreenUtils;

/**
 * desc   : 最近上传设备名称列表
 */

public class WorkArtUploadDeviceRvAdapter extends BaseQuickAdapter<GetAllDeviceNameCategoriesResult,
        BaseViewHolder> {

    public WorkArtUploadDeviceRvAdapter(@Nullable List<GetAllDeviceNameCategoriesResult> data) {
        super(R.layout.rv_item_category_item_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAllDeviceNameCategoriesResult item) {
        // The count is substituted into the total_filter_count resource with String.format, so the
        // template must contain exactly one placeholder compatible with getProcessFileQty's type.
        helper.setText(R.id.tv_device_name, item.getDeviceName())
                .setText(R.id.tv_create_time, item.getRecentUploadTime())
                .setText(R.id.tv_total,
                        String.format(getContext().getResources().getString(R.string.total_filter_count),
                                item.getProcessFileQty()));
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
