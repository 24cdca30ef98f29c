/*
 * Shows a plain list of strings, each written into tv_type. The caller supplies the row layout,
 * which must contain that view.
 */
package com.belnoria.xiaozhuge.data.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;

import java.util.List;

/**
 * 机器类型适配器
 */
public class MachineTypeChooseRvAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MachineTypeChooseRvAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        // The layout id passed here is used for every row.
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_type, item);
    }
}
