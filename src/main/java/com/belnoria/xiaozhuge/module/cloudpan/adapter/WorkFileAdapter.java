/*
 * Shows grouped work files in one recycler list, where each WorkFileGroupResult spans several
 * rows: a group-name header and one row per file. The group's adapterIndexToDataIndex turns an
 * adapter position into an index inside that group. getItemType on that index picks the header or
 * file layout, and a file row with index n reads group entry n - 1. convert fills rows from that
 * mapping, and handleItemClick uses the same mapping to turn a file-row click back into a
 * WorkFileEntity for the listener. hideGroups collapses headers to zero height without removing
 * them, so positions and indices stay the same.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiPartItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileGroupResult;

import java.util.List;

import screen.ScreenUtils2;

public class WorkFileAdapter extends BaseMultiPartItemQuickAdapter<WorkFileGroupResult, BaseViewHolder> {

    /**
     * Receives file-row clicks; while it is null, every click is ignored.
     */
    private OnWorkFileClickListener listener;

    /**
     * When true, header rows are drawn with zero height instead of being removed from the list.
     */
    private boolean hideGroups;

    public WorkFileAdapter(@Nullable List<WorkFileGroupResult> data) {
        super(data);
        // 0: 分组标题, 1: 文件项
        addItemType(0, R.layout.rv_item_work_file_group);
        addItemType(1, R.layout.rv_item_work_file);

        // Every row click goes to handleItemClick, which filters out header rows and positions
        // that no longer resolve.
        setOnItemClickListener(this::handleItemClick);
    }

    private void handleItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (listener == null) {
            return;
        }

        WorkFileGroupResult t = getItemOrNull(position);
        if (t == null) {
            return;
        }

        List<WorkFileEntity> group = t.getGroup();
        if (group == null || group.size() <= 0) {
            return;
        }

        // Index 0 and anything past the group's size are not file rows. For example, a group of 3
        // files accepts indices 1 to 3 and reads entries 0 to 2.
        int index = t.adapterIndexToDataIndex(position);
        if (index <= 0 || index > group.size()) {
            return;
        }

        WorkFileEntity file = t.getGroup().get(index - 1);
        if (listener != null) {
            listener.onFileClick(file);
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, WorkFileGroupResult item) {
        //adapter position
        int pos = helper.getBindingAdapterPosition();
        // An index of -1 means the position does not resolve inside this group, so the row is left
        // unbound.
        int index = item.adapterIndexToDataIndex(pos);
        if (index == -1) {
            return;
        }

        int itemType = item.getItemType(index);
        if (itemType == 0) {
            // Height is set in both branches because row views are recycled. Without the reset, a
            // header hidden once would keep zero height after hideGroups is turned off.
            ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
            if (hideGroups) {
                layoutParams.height = 0;
                helper.itemView.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                helper.itemView.setLayoutParams(layoutParams);

                TextView tvGroupName = helper.getView(R.id.tv_group_name);
                LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) tvGroupName.getLayoutParams();
                // Only the first list row has no top gap; later headers get 20 scaled by
                // ScreenUtils2. Setting 0 also clears a margin left on a recycled view.
                if (pos > 0) {
                    tvLayoutParams.topMargin = ScreenUtils2.scaleSize(20);
                } else {
                    tvLayoutParams.topMargin = 0;
                }
                tvGroupName.setLayoutParams(tvLayoutParams);
                tvGroupName.setText(item.getGroupName());
            }

        } else if (itemType == 1) {
            // A file row's index n reads group entry n - 1, the same mapping handleItemClick uses.
            WorkFileEntity file = item.getGroup().get(index - 1);
            helper.setText(R.id.tv_file_name,
                            file.getTitle())
                    .setText(R.id.tv_create_person_name,
                            file.getUseName())
                    .setText(R.id.tv_product_name,
                            file.getProductName())
                    .setText(R.id.tv_create_time,
                            file.getTime());
        }
    }


    public void setListener(OnWorkFileClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the field changes; rows already on screen keep their height until they are bound again.
     */
    public void setHideGroups(boolean hideGroups) {
        this.hideGroups = hideGroups;
    }

    public interface OnWorkFileClickListener {
        void onFileClick(WorkFileEntity file);
    }
}
