/*
 * Lists device groups, each labelled with its name and member count, and reports a touch-down on a
 * row's sort handle to a listener. The listener is looked up at touch time, so binding works
 * whether or not one is present.
 */
package com.belnoria.xiaozhuge.module.machinemanage.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;

import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class DeviceGroupAdapter extends RvQuickAdapter<ListGroupsEntity, BaseViewHolder> {
    private SortTouchListener sortListener;

    public DeviceGroupAdapter() {
        super(R.layout.rv_item_device_group);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, ListGroupsEntity item) {
        // A null or empty count is shown as 0, so a group named A with no count reads "A (0)".
        viewHolder.setText(R.id.tv_name, item.getGroupName() + " (" + (StringUtils
            .isEmpty(item.getGroupDetialListNum())
            ? "0" : item.getGroupDetialListNum()) + ")");
        // The touch listener is replaced on each bind so that it captures the holder now showing
        // this item.
        viewHolder.getView(R.id.iv_sort).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && sortListener != null) {
                    sortListener.onSortTouch(viewHolder);
                }
                // Returning false leaves the event unconsumed, so other handling of the same touch
                // still runs.
                return false;
            }
        });
    }

    public interface SortTouchListener {
        void onSortTouch(BaseViewHolder viewHolder);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
