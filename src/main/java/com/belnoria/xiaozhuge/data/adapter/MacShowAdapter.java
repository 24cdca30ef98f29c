/*
 * Lists devices, each with a check box that writes straight back into the item's show flag, so the
 * data list itself holds the user's choice.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.MacDisplayResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MacShowAdapter extends RvQuickAdapter<MacDisplayResult, BaseViewHolder> {
    public MacShowAdapter(@Nullable List<MacDisplayResult> data) {
        super(R.layout.rv_item_mac_show, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MacDisplayResult item) {
        // The listener is attached before setChecked, so a recycled check box reports the new
        // state to this row's item, not to the item it showed before.
        holder.setText(R.id.tv_name, item.getDeviceName());
        ((CompoundButton) holder.getView(R.id.cb_show)).setOnCheckedChangeListener(
                (buttonView, isChecked) -> item.setShow(isChecked));
        ((Checkable) holder.getView(R.id.cb_show)).setChecked(item.isShow());
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.cb_show};
    }
}
