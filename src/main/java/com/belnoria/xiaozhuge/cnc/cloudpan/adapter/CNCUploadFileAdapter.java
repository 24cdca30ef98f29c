/*
 * Lists the files linked to a work-file detail, with each row showing the file name underlined
 * through TextViewUtils.setUnderlineText. Each new row view is passed through
 * ScreenUtils2.adjustViewForScreen when it is created.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileDetailEntity;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;

import java.util.List;

import screen.ScreenUtils2;

public class CNCUploadFileAdapter extends BaseQuickAdapter<CNCWorkFileDetailEntity.LinkFileEntity, BaseViewHolder> {

    public CNCUploadFileAdapter(@Nullable List<CNCWorkFileDetailEntity.LinkFileEntity> data) {
        super(R.layout.rv_item_attach_file, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CNCWorkFileDetailEntity.LinkFileEntity item) {
        // The cast requires the root view of rv_item_attach_file to be a TextView; any other root
        // would throw ClassCastException when a row is bound.
        TextView textView = (TextView) holder.itemView;
        TextViewUtils.setUnderlineText(textView, item.getFileName());

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adjustViewForScreen(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
