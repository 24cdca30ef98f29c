/*
 * Shows selectable stop reasons and lets the list be filtered by keyword without losing the full
 * set. Two lists are kept: the shown data inside BaseQuickAdapter, and originalList, which
 * filterReasons narrows from and restoreOriginalList brings back. Both hold the same
 * StopReasonResult objects, so a chosen flag set on a shown item is also seen through
 * originalList. For that reason the chosen ids and names still include items hidden by a filter.
 * Internal updates call super.setList so originalList is not replaced; the public setList replaces
 * both.
 */
package com.belnoria.xiaozhuge.module.stop.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import screen.ScreenUtils2;

/**
 * 定时停机机器的停机原因
 */

public class StopReasonRvAdapter extends BaseQuickAdapter<StopReasonResult, BaseViewHolder> {
    /**
     * The full list the filter works from. It starts as a copy of the constructor data and later
     * becomes the very list passed to setList; it may be null.
     */
    private List<? extends StopReasonResult> originalList;


    /**
     * context is not used. data becomes the shown list, and a copy of it is kept as the original list.
     */
    public StopReasonRvAdapter(Context context, List<StopReasonResult> data) {
        super(R.layout.rv_item_stop_reason, data);
        // A separate ArrayList, so changes to the shown list's membership leave the full list
        // intact; the items themselves are shared.
        this.originalList = data == null ? null : new ArrayList<>(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StopReasonResult item) {
        TextView tvReason = helper.getView(R.id.tv_reason);
        tvReason.setText(item.getStopReason());
        // The selected state mirrors isChosen only at bind time, so a changed flag shows once the
        // row is bound again.
        tvReason.setSelected(item.isChosen());
    }


    /**
     * 恢复原始列表
     *
     * @return 是否实际执行恢复
     */
    public boolean restoreOriginalList() {
        List<StopReasonResult> list = getData();
        // Only sizes decide the result. When the shown list is as long as originalList, the data
        // is still reset but false is returned; otherwise, including a null originalList, it
        // returns true. Example: 10 originals with 3 shown gives true, and 10 with 10 gives false.
        if (originalList != null && originalList.size() == list.size()) {
            super.setList(originalList);
            return false;
        }

        super.setList(originalList);
        return true;
    }

    public Collection<? extends StopReasonResult> getOriginalList() {
        return originalList;
    }

    /**
     * 获取选中的原因id
     */
    @Nullable
    public String getChosenReasonIds() {
        if (originalList != null) {
            boolean hasChosen = false;
            StringBuilder sb = new StringBuilder();
            // Walks the full list in its order. With ids a chosen, b not and c chosen, it builds
            // "a,c," and the trim below leaves "a,c". No chosen item, or a null originalList,
            // yields null and never an empty string.
            for (StopReasonResult reason : originalList) {
                if (reason.isChosen()) {
                    hasChosen = true;
                    sb.append(reason.getStopReasonId()).append(",");
                }
            }

            if (hasChosen) {
                // Drops the trailing comma left by the last append; hasChosen guarantees at least
                // one append, so the builder is not empty here.
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        }

        return null;
    }

    /**
     * 获取选中的原因内容
     */
    @Nullable
    public String getChosenReasonNames() {
        if (originalList != null) {
            StringBuilder sb = new StringBuilder();
            boolean hasChosen = false;
            // Same walk as getChosenReasonIds but joins the reason texts, so the two strings list
            // the same items in the same order.
            for (StopReasonResult item : originalList) {
                if (item.isChosen()) {
                    hasChosen = true;
                    sb.append(item.getStopReason()).append(",");
                }
            }

            if (hasChosen) {
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        }

        return null;
    }

    /**
     * 过滤停机原因
     *
     * @param keyword 关键字
     * @return 是否实际执行过滤
     */
    public boolean filterReasons(String keyword) {
        // A null or empty full list leaves the shown data untouched and returns false.
        if (originalList != null && originalList.size() != 0) {
            List<StopReasonResult> reasons = new ArrayList<>();

            for (StopReasonResult reason : originalList) {
                // Keeps each reason for which StringUtils.containsAny(keyword, text) holds, in
                // original order; the result goes into a new list, so originalList is never
                // narrowed.
                if (StringUtils.containsAny(keyword, reason.getStopReason())) {
                    reasons.add(reason);
                }
            }

            // Only counts are compared. The filtered list still replaces the shown data, but when
            // it is as long as the current one the method reports false. Example: 8 shown and 8
            // matching gives false, while 8 shown and 3 matching gives true.
            if (getData().size() == reasons.size()) {
                super.setList(reasons);
                return false;
            }

            super.setList(reasons);
            return true;
        }

        return false;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);

        ScreenUtils2.scaleView(baseViewHolder.itemView);

        return baseViewHolder;
    }

    /**
     * This is an overload, not an override, because it takes a List. After showing the list it
     * keeps that same list as originalList, by reference and without a copy, and null clears
     * originalList too.
     */
    public void setList(@Nullable List<? extends StopReasonResult> list) {
        super.setList(list);
        this.originalList = list;
    }
}
