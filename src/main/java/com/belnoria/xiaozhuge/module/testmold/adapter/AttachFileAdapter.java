/*
 * Binds each attached-file entry to a row whose root view is itself a TextView, showing the file
 * name underlined through TextViewUtils.
 */
package com.belnoria.xiaozhuge.module.testmold.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AttachFileAdapter extends RvQuickAdapter<TrialMoldDetailEntity.AttachFileEntity, BaseViewHolder> {
    public AttachFileAdapter(List<TrialMoldDetailEntity.AttachFileEntity> data) {
        super(R.layout.rv_item_attach_file, data);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // No child view ids are supplied for these rows.
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, TrialMoldDetailEntity.AttachFileEntity item) {
        // The cast requires rv_item_attach_file to have a TextView as its root; any other root
        // type throws ClassCastException on every bind.
        TextViewUtils.setUnderlineText((TextView) helper.itemView, item.getFileName());
    }
}
