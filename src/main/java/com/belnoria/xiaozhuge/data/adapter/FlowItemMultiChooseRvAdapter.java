/*
 * Shows flow items with id, name and a check box that mirrors each entry's choose flag, and turns
 * the current selection into text. getSelectedIds and getSelectedNames walk the displayed data in
 * order and join the chosen entries. Both return null when nothing is chosen.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.widget.Checkable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.FlowItemListResult;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 项目多选适配器
 */
public class FlowItemMultiChooseRvAdapter
        extends BaseQuickAdapter<FlowItemListResult.DataEntity, BaseViewHolder> {
    public FlowItemMultiChooseRvAdapter(@Nullable List<FlowItemListResult.DataEntity> data) {
        super(R.layout.rv_item_flow_item_multi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,
                           FlowItemListResult.DataEntity item) {
        helper.setText(R.id.tv_id, item.getItemId())
                .setText(R.id.tv_name, item.getItemName());
        ((Checkable) helper.getView(R.id.cb_check)).setChecked(item.isChoose());
    }

    public String getSelectedIds() {
        if (getData() == null) {
            return null;
        }
        // The builder is created only for the first chosen entry, so if it stays null nothing was
        // chosen. Ids are joined with a trailing comma that is cut afterwards: chosen ids 7 and 9
        // give "7,9," and then "7,9".
        StringBuilder selectedIds = null;
        for (FlowItemListResult.DataEntity chooseDataEntity : getData()) {
            if (chooseDataEntity.isChoose()) {
                if (selectedIds == null) {
                    selectedIds = new StringBuilder();
                }
                selectedIds.append(chooseDataEntity.getItemId()).append(",");
            }
        }

        if (selectedIds != null) {
            selectedIds.deleteCharAt(selectedIds.length() - 1);
            return selectedIds.toString();
        }

        return null;
    }

    public String getSelectedNames() {
        if (getData() == null) {
            return null;
        }
        StringBuilder selectedNames = null;
        for (FlowItemListResult.DataEntity chooseDataEntity : getData()) {
            if (chooseDataEntity.isChoose()) {
                if (selectedNames == null) {
                    selectedNames = new StringBuilder();
                }
                // Names use "、" as the separator. Because it is one character, deleteCharAt
                // removes it just as it removes the comma in getSelectedIds.
                selectedNames.append(chooseDataEntity.getItemName()).append("、");
            }
        }

        if (selectedNames != null) {
            selectedNames.deleteCharAt(selectedNames.length() - 1);
            return selectedNames.toString();
        }

        return null;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Each created row view is adapted by ScreenUtils2 before it is bound.
        ScreenUtils2.adaptView(holder.itemView);
        return holder;
    }
}
