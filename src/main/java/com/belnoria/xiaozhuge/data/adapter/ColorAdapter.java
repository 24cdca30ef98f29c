/*
 * Lists color choices, each with a check box bound to its chosen flag and a delete icon, and
 * collects the chosen ones from a caller-supplied list. Deletion is offered only for items without
 * an id and only while it is enabled through setDeleteHidden.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.widget.Checkable;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ColorAdapter extends RvQuickAdapter<DropdownItem, BaseViewHolder> {

    private boolean deleteEnabled = true;

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }

    public ColorAdapter(List<DropdownItem> data) {
        super(R.layout.rv_item_color, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DropdownItem item) {
        holder.setText(R.id.tv_product_color, item.getName());
        ((Checkable) holder.getView(R.id.cb_chosen)).setChecked(item.isChosen());
        // An item with an id never shows the delete icon; setDeleteHidden(true) hides it for every
        // item, but takes effect only on the next bind since it does not rebind rows.
        holder
                .setGone(R.id.iv_delete, !(item.getId() == null && deleteEnabled));
    }

    /**
     * 得到选中对象的id名称
     *
     * @param colors 所有颜色对象
     * @return 字符串数组分别装着id和name
     */
    public String[] getChosenIdsAndNames(@NonNull List<DropdownItem> colors) {
        // Returns null for an empty list or when nothing is chosen; otherwise ids and names are
        // comma-joined in list order, so chosen items 3/Red and 7/Blue give {"3,7", "Red,Blue"}.
        if (colors.size() == 0) {
            return null;
        }
        StringBuilder ids = null;
        StringBuilder names = null;
        for (DropdownItem colorEntity : colors) {
            if (colorEntity.isChosen()) {
                if (ids == null) {
                    ids = new StringBuilder();
                    ids.append(colorEntity.getId());
                    names = new StringBuilder();
                    names.append(colorEntity.getName());
                } else {
                    ids.append(",").append(colorEntity.getId());
                    names.append(",").append(colorEntity.getName());
                }
            }
        }
        if (ids != null) {
            return new String[]{ids.toString(), names.toString()};
        }
        return null;
    }


    /**
     * 得到选中的颜色对象
     *
     * @param colors 所有颜色对象
     */
    public ArrayList<DropdownItem> getChosenItems(@NonNull List<DropdownItem> colors) {
        // Never null: an empty list or one with nothing chosen gives an empty list.
        ArrayList<DropdownItem> items = new ArrayList<>();
        if (colors.size() == 0) {
            return items;
        }
        for (DropdownItem item : colors) {
            if (item.isChosen()) {
                items.add(item);
            }
        }
        return items;

    }

    public void setDeleteHidden(boolean hide) {
        deleteEnabled = !hide;
    }
}
