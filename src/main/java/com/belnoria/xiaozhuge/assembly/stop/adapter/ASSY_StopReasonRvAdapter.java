/*
 * Shows stop reasons as selectable rows and lets a keyword narrow what is visible without losing
 * the rest. Two lists are kept: fullList holds every reason, and the base adapter's data holds
 * what is currently shown. Filtering and resetting replace only the shown list through
 * super.setList, so fullList survives. The public setList override resets both lists. The chosen
 * ids and names are read from fullList, which means rows hidden by a filter still count.
 */
package com.belnoria.xiaozhuge.assembly.stop.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonResult;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import screen.ScreenUtils2;

public class ASSY_StopReasonRvAdapter extends BaseQuickAdapter<ASSY_StopReasonResult, BaseViewHolder> {

    /**
     * The unfiltered reasons; null when the adapter was built or set with null.
     */
    private Collection<? extends ASSY_StopReasonResult> fullList;

    public ASSY_StopReasonRvAdapter(Context context, List<ASSY_StopReasonResult> data) {
        super(R.layout.rv_item_stop_reason, data);
        // The constructor copies the list, so later changes the caller makes to its own list do
        // not alter fullList.
        fullList = data == null ? null : new ArrayList<>(data);
    }

    @Override
    public void setList(@Nullable Collection<? extends ASSY_StopReasonResult> list) {
        // Callers that replace the content go through here, so the new collection becomes the new
        // unfiltered list; the reference itself is stored, not a copy.
        super.setList(list);
        this.fullList = list;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder holder, ASSY_StopReasonResult item) {
        TextView tvReason = holder.getView(R.id.tv_reason);
        tvReason.setText(item.getStopReason());
        // The selected state follows isChosen on every bind, so a recycled row cannot keep another
        // item's selection.
        tvReason.setSelected(item.isChosen());
    }

    public Collection<? extends ASSY_StopReasonResult> getFullList() {
        return fullList;
    }

    /**
     * Joins the ids of chosen reasons with commas in fullList order, e.g. chosen ids 3 and 7 give
     * "3,7". The trailing comma is removed only when something was appended, and null comes back
     * when nothing is chosen or fullList is null.
     */
    @Nullable
    public String getChosenIds() {
        if (fullList != null) {
            StringBuilder builder = new StringBuilder();
            boolean hasChosen = false;

            for (ASSY_StopReasonResult stopReasonResult : fullList) {
                if (stopReasonResult.isChosen()) {
                    hasChosen = true;
                    builder.append(stopReasonResult.getStopReasonId()).append(",");
                }
            }

            if (hasChosen) {
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
        }

        return null;
    }

    /**
     * Same walk as getChosenIds but joins the reason texts, so both strings list the chosen items
     * in the same order.
     */
    @Nullable
    public String getChosenNames() {
        if (fullList != null) {
            StringBuilder builder = new StringBuilder();
            boolean hasChosen = false;

            for (ASSY_StopReasonResult stopReasonResult : fullList) {
                if (stopReasonResult.isChosen()) {
                    hasChosen = true;
                    builder.append(stopReasonResult.getStopReason()).append(",");
                }
            }

            if (hasChosen) {
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
        }

        return null;
    }

    /**
     * 根据关键词过滤条目
     *
     * @param keyword 关键词
     * @return 是否更新过了列表
     */
    public boolean filterByKeyword(String keyword) {
        // With nothing to filter, the shown list is left untouched and false is returned.
        if (fullList == null || fullList.size() == 0) {
            return false;
        }

        List<ASSY_StopReasonResult> filterList = new ArrayList<>();

        for (ASSY_StopReasonResult stopReasonResult : fullList) {
            // Matching is delegated to StringUtils.containsAny with the keyword first and the
            // reason text second.
            if (StringUtils.containsAny(keyword, stopReasonResult.getStopReason())) {
                filterList.add(stopReasonResult);
            }
        }

        // The shown list is replaced in both branches; the flag only compares counts, so it is
        // true just when the number of visible rows changes.
        if (getData().size() == filterList.size()) {
            super.setList(filterList);
            return false;
        } else {
            super.setList(filterList);
            return true;
        }

    }

    /**
     * Restores every reason to the view and returns whether the visible count changed. When
     * fullList is null, null is passed to super.setList and true is returned.
     */
    public boolean resetList() {
        List<ASSY_StopReasonResult> data = getData();

        // 是否有更新list
        if (fullList != null && fullList.size() == data.size()) {
            super.setList(fullList);
            return false;
        } else {
            super.setList(fullList);
            return true;
        }
    }
}
