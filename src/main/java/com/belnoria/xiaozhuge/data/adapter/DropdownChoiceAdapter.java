/*
 * Single-choice list for any DropdownItem, which keeps at most one item chosen and tracks its
 * index in selectedPosition. mapData enforces this on each new list; clicks and both selected
 * overloads move the chosen flag and the index together, then redraw. Clicks go through an
 * internal listener registered in the constructor. A listener set through setOnItemClickListener
 * is only stored and is called first on every click.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * 通用下拉选择适配器
 */
public class DropdownChoiceAdapter<T extends DropdownItem> extends RvBaseAdapter<T> {
    private final OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (externalClickListener != null) {
                externalClickListener.onItemClick(view, position);
            }
            // A repeat click on the chosen row still reaches the external listener but changes
            // nothing.
            if (position == selectedPosition) {
                return;
            }
            List<T> data = getData();
            // The bounds check stops a stale index from a shorter list from being used; -1 means
            // nothing is chosen.
            if (selectedPosition > -1 && selectedPosition < getItemCount()) {
                data.get(selectedPosition).setChosen(false);
            }
            selectedPosition = position;
            DropdownItem item = data.get(selectedPosition);
            item.setChosen(true);
            notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.onItemSelected(item);
            }
        }
    };
    /**
     * -1 means no item is chosen; otherwise it is the index of the only item whose chosen flag is
     * true.
     */
    private int selectedPosition = -1;
    private OnDropdownItemSelectedListener changeListener;
    private OnItemClickListener externalClickListener;

    public DropdownChoiceAdapter(Context context, List<T> data) {
        // Passes null to the base class and assigns the data field afterwards, so mapData has
        // normalized the flags before the list is stored.
        super(context, (List<T>) null);
        mapData(data);
        this.data = data;
        // Calls the base setter directly because the override below only stores the caller's
        // listener.
        super.setOnItemClickListener(itemClickListener);
    }

    private void mapData(List<T> data) {
        selectedPosition = -1;
        // Example: flags [false, true, true] give selectedPosition 1, and the third flag is
        // cleared. A null or empty list leaves -1.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                T item = data.get(i);
                if (item.isChosen()) {
                    if (selectedPosition == -1) {
                        selectedPosition = i;
                    } else {
                        item.setChosen(false);
                    }
                }
            }
        }
    }

    @Override
    protected void fillData(ViewHolder holder, T data, int position) {
        holder.setText(R.id.tv_shift, data.getName())
                .setTextColorRes(R.id.tv_shift, data.isChosen() ? R.color.text_color_white : R.color.text_color_333)
                .setBackgroundResource(R.id.tv_shift, data.isChosen() ? R.drawable.bg_rect_light_blue_radius_200dp : R.color.colorTransparent);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.rv_item_pop_choose_shift;
    }

    @Override
    public void updateAll(List<T> data) {
        // The flags are normalized before the base class receives the list, so the first chosen
        // item wins.
        mapData(data);
        super.updateAll(data);
    }

    @Nullable
    public DropdownItem getSelectedItem() {
        if (selectedPosition != -1) {
            return getData().get(selectedPosition);
        }
        return null;
    }

    public void selected(int position) {
        // Out-of-range positions and the already chosen position are ignored. This path does not
        // call either listener.
        if (position > -1 && position < getItemCount() && position != selectedPosition) {
            if (selectedPosition != -1) {
                getData().get(selectedPosition).setChosen(false);
            }
            selectedPosition = position;
            getData().get(selectedPosition).setChosen(true);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.externalClickListener = onItemClickListener;
    }

    public void selected(String id) {
        // An empty id or an empty list leaves the selection unchanged.
        if (TextUtils.isEmpty(id) || getItemCount() == 0) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<T> data = getData();
        for (int i = 0; i < data.size(); i++) {
            DropdownItem item = data.get(i);
            // The first item whose id matches wins; if no item matches, the selection stays as it
            // was.
            if (id.equals(item.getId())) {
                if (selectedPosition == i) {
                    return;
                }
                item.setChosen(true);
                if (selectedPosition != -1) {
                    data.get(selectedPosition).setChosen(false);
                }
                selectedPosition = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public interface OnDropdownItemSelectedListener {
        void onItemSelected(DropdownItem item);
    }
}
