/*
 * Shows mold status options, each row with a label and a checkbox whose checked state comes from
 * the item's own select flag. A separate rule in isStatusChecked decides whether the box gets the
 * enabled or the disabled background. The rule depends on two flags set from outside, which take
 * effect only when rows are next bound.
 */
package com.belnoria.xiaozhuge.module.moldmanage.adapter;

import android.widget.Checkable;
import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.GetMoldStatusEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MoldStatusRvAdapter extends RvQuickAdapter<GetMoldStatusEntity.StatusEntity, BaseViewHolder> {
    private boolean status7Selected;
    private boolean status0Selected;

    public MoldStatusRvAdapter() {
        super(R.layout.rv_item_mold_status);
    }

    /**
     * Returns false for a null item or code. Codes "7" and "0" follow their flags, "8" and "1"
     * through "4" are false, and any other code is true; e.g. "5" gets the enabled background.
     */
    public boolean isStatusChecked(GetMoldStatusEntity.StatusEntity item) {
        if (item == null) {
            return false;
        }
        String statusInt = item.getStatusInt();

        if (statusInt == null) {
            return false;
        }

        switch (statusInt) {
            case "7":
                return status7Selected;

            case "8":
            case "1":
            case "2":
            case "3":
            case "4":
                return false;

            case "0":
                return status0Selected;

            default:
                return true;
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GetMoldStatusEntity.StatusEntity item) {
        helper.setText(R.id.tv_status, item.getStatus());
        ((Checkable) helper.getView(R.id.cb_status)).setChecked(item.isSelect());

        // This picks only the background; the checked state above still comes from isSelect, so a
        // box can be checked yet drawn disabled.
        boolean checked = isStatusChecked(item);
        helper.setTextColorRes(R.id.tv_status, R.color.text_color_333)
                .setBackgroundResource(R.id.cb_status, checked ? R.drawable.cb_check_selector : R.drawable.cb_check_selector_disable);


    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    /**
     * Stores the flag without refreshing rows, so the caller must notify the adapter to redraw.
     */
    public void setStatus0Selected(boolean status0Selected) {
        this.status0Selected = status0Selected;
    }

    public void setStatus7Selected(boolean status7Selected) {
        this.status7Selected = status7Selected;
    }
}
