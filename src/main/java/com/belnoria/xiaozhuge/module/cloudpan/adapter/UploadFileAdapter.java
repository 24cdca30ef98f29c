/*
 * Binds a list of attachment entries to a recycler view, one row per entry, using the
 * rv_item_attach_file layout. Each row gets the entry's file name through
 * TextViewUtils.setUnderlineText, and each new row view is passed once to ScreenUtils2.adaptView
 * when it is created.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileDetailResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 上传的附件列表
 */
public class UploadFileAdapter extends BaseQuickAdapter<WorkFileDetailResult.LinkFileEntity, BaseViewHolder> {

    public UploadFileAdapter(@Nullable List<WorkFileDetailResult.LinkFileEntity> data) {
        super(R.layout.rv_item_attach_file, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkFileDetailResult.LinkFileEntity item) {
        // The cast requires the layout's root view to be a TextView; any other root throws
        // ClassCastException here.
        TextView tv = (TextView) helper.itemView;

        TextViewUtils.setUnderlineText(tv, item.getFileName());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
