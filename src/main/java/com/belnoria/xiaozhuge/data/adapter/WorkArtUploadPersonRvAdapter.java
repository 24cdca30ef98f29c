/*
 * One row per uploader category, showing an initial-letter avatar, the uploader names, the most
 * recent upload time and a file count. The count is formatted through the total_filter_count
 * string template.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.GetAllUploadCategoriesResult;

import java.util.List;

import screen.ScreenUtils;

/**
 * desc   : 最近上传人员列表
 */

public class WorkArtUploadPersonRvAdapter extends BaseQuickAdapter<GetAllUploadCategoriesResult, BaseViewHolder> {

    public WorkArtUploadPersonRvAdapter(@Nullable List<GetAllUploadCategoriesResult> data) {
        super(R.layout.rv_item_category_item_person, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAllUploadCategoriesResult item) {
        String names = item.getNames();
        // The avatar is the first character of the names text, so "Wang" shows "W"; null or empty
        // text shows a blank avatar instead of failing in substring.
        if (TextUtils.isEmpty(names)) {
            helper.setText(R.id.tv_person_icon, "");
        } else {
            helper.setText(R.id.tv_person_icon, names.substring(0, 1));
        }

        // The count is inserted into the total_filter_count resource with String.format; the
        // template needs one placeholder matching getProcessFileQty's type.
        helper.setText(R.id.tv_create_person_name, item.getNames())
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
