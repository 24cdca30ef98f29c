/*
 * Binds WorkArtCloudResult rows into the shared file-or-folder row layout and adds a multi-select
 * mode. Selection is kept on each item's own chosen flag, not in the adapter. That is why
 * selectAll, deselectAll, getChosenCount and getChosenItems all scan getData(). The checkable
 * field only controls whether the checkbox is visible. Turning checkable off through setCheckable
 * clears every chosen flag, so the count restarts at zero. refreshItem redraws a single row, found
 * by equality lookup.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.widget.Checkable;
import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.WorkArtCloudResult;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils;

/**
 * desc   : 我的文件列表Adapter
 */

public class WorkArtCloudAdapter extends BaseQuickAdapter<WorkArtCloudResult, BaseViewHolder> {
    /**
     * Controls only the checkbox's visibility; setCheckable is the sole writer, and it also resets
     * the chosen flags when leaving this mode.
     */
    private boolean checkable;

    public WorkArtCloudAdapter(@Nullable List<WorkArtCloudResult> data) {
        super(R.layout.rv_item_file_or_folder, data);
    }

    /**
     * Marks every item chosen and redraws all rows; an empty list returns before any notify call.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void selectAll() {
        if (getData().size() == 0) {
            return;
        }

        for (WorkArtCloudResult workArtCloudResult : getData()) {
            workArtCloudResult.setChosen(true);
        }

        notifyDataSetChanged();
    }

    /**
     * Mirror of selectAll: clears every chosen flag and redraws all rows, doing nothing on an
     * empty list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void deselectAll() {
        if (getData().size() == 0) {
            return;
        }

        for (WorkArtCloudResult workArtCloudResult : getData()) {
            workArtCloudResult.setChosen(false);
        }

        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkArtCloudResult item) {
        // A file type of exactly "1" gets the wenjian2 icon and no image marker; null or any other
        // value gets wenjian1 and the marker.
        boolean isFolder = "1".equals(item.getFileType());
        // The checked state below is applied even when the box is gone, so a recycled row never
        // keeps another item's check mark.
        helper.setGone(R.id.cb_chosen, !checkable);
        ((Checkable) helper.getView(R.id.cb_chosen)).setChecked(item.isChosen());
        // Resource 0 for the image marker clears it for non-image files, and the marker is hidden
        // entirely when isFolder is true.
        helper
                .setImageResource(R.id.iv_icon, isFolder ? R.drawable.wenjian2 : R.drawable.wenjian1)
                .setText(R.id.tv_file_name, item.getFileName())
                .setText(R.id.tv_create_person_name, item.getCreatePerson())
                .setText(R.id.tv_create_time, item.getCreateTime())
                .setImageResource(R.id.iv_is_img, item.isImg() ? R.drawable.ic_tupian : 0)
                .setGone(R.id.iv_is_img, isFolder);
    }

    /**
     * Linear scan over the current data; an empty list short-circuits to 0.
     */
    public int getChosenCount() {
        if (getData().size() == 0) {
            return 0;
        }

        int count = 0;
        for (WorkArtCloudResult workArtCloudResult : getData()) {
            if (workArtCloudResult.isChosen()) {
                ++count;
            }
        }
        return count;
    }

    @NonNull
    public List<WorkArtCloudResult> getChosenItems() {
        // A new list is always returned, empty when nothing is chosen; its elements are the
        // adapter's own item objects, not copies.
        List<WorkArtCloudResult> chosenItems = new ArrayList<>();
        if (getData().size() == 0) {
            return chosenItems;
        }

        for (WorkArtCloudResult item : getData()) {
            if (item.isChosen()) {
                chosenItems.add(item);
            }
        }
        return chosenItems;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void refreshItem(WorkArtCloudResult item) {
        // indexOf matches by equals, so an item absent from the list yields -1 and no row is
        // notified.
        int position = getData().indexOf(item);
        if (position < 0 || position >= getData().size()) {
            return;
        }
        notifyItemChanged(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeItems(List<WorkArtCloudResult> items) {
        if (getData().size() == 0) {
            return;
        }

        // removeAll drops every element equal to any entry in items, then the whole list is
        // redrawn rather than animating single removals.
        getData().removeAll(items);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // Leaving checkable mode clears all chosen flags; notify still runs on an empty list so
        // the checkbox visibility updates.
        if (!checkable && getData().size() > 0) {
            for (WorkArtCloudResult item : getData()) {
                item.setChosen(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Each row view is scaled once, when it is created; rebinding reuses the adapted view.
        ScreenUtils.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
