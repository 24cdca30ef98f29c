/*
 * Shows each service entry's name, content and icon in rv_item_service_icon rows, using the
 * entity's id directly as the icon's drawable resource.
 */
package com.belnoria.xiaozhuge.data.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.ServiceIconEntity;

import java.util.List;

public class ServiceIconAdapter extends RvQuickAdapter<ServiceIconEntity, BaseViewHolder> {

    public ServiceIconAdapter(List<ServiceIconEntity> data) {
        super(R.layout.rv_item_service_icon, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ServiceIconEntity item) {
        // setImageResource takes a resource id, so getId must return a drawable resource id for
        // the icon to load.
        helper.setText(R.id.tv_service_name, item.getName())
                .setText(R.id.tv_service_content, item.getContent())
                .setImageResource(R.id.iv_service, item.getId());
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[0];
    }
}
