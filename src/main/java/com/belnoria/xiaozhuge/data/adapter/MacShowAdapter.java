package com.belnoria.xiaozhuge.data.adapter;

import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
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
        // The listener is replaced before setChecked. The change that setChecked fires then writes
        // into this row's current item, not the item the view held before reuse.
        holder.setText(R.id.tv_name, item.getDeviceName());
        ((CompoundButton) holder.getView(R.id.cb_show)).setOnCheckedChangeListener(
                (buttonView, isChecked) -> item.setShow(isChecked));
        ((Checkable) holder.getView(R.id.cb_show)).setChecked(item.isShow());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A view reattached without rebinding gets its listener back for its current item.
        CompoundButton cbShow = holder.getView(R.id.cb_show);
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (cbShow != null && position >= 0 && position < getData().size()) {
            MacDisplayResult item = getData().get(position);
            cbShow.setOnCheckedChangeListener((buttonView, isChecked) -> item.setShow(isChecked));
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Dropping the listener means check changes on a detached view no longer write into its
        // last item. The view lookup can return null.
        CompoundButton cbShow = holder.getView(R.id.cb_show);
        if (cbShow != null) {
            cbShow.setOnCheckedChangeListener(null);
        }
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.cb_show};
    }
}
