/*
 * Renders key/value rows, with a second value line that is shown only when it is non-empty. Every
 * created holder has its view tree scaled through ScreenUtils2 before any binding happens.
 */
package com.belnoria.xiaozhuge.cnc.programcloudpan.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.programcloudpan.model.KeyValueEntity;

import java.util.List;

import screen.ScreenUtils2;

public class KeyValueAdapter extends BaseQuickAdapter<KeyValueEntity, BaseViewHolder> {

    public KeyValueAdapter() {
        // The default layout is rv_item_key_value, and the adapter starts with a null data list.
        super(R.layout.rv_item_key_value, null);
    }

    public KeyValueAdapter(@LayoutRes int layoutResId, List<KeyValueEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseHolder, KeyValueEntity item) {
        baseHolder.setText(R.id.tv_key, item.getKey())
                .setText(R.id.tv_value, item.getValue())
                .setGone(R.id.tv_value2, TextUtils.isEmpty(item.getValue2()))
                .setText(R.id.tv_value2, item.getValue2());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Scaling happens once at creation, not in convert, so recycled rows are not scaled a
        // second time.
        ScreenUtils2.scaleView(holder.itemView);
        return holder;
    }
}
