/*
 * Renders calls as rows whose action buttons depend on the entry's status: 0 offers start, 1
 * offers end, and 3 offers back and confirm. Three adapter-wide flags dim or light those buttons
 * on every row at once, and each setter redraws the whole list so the new alpha takes effect.
 */
package com.belnoria.xiaozhuge.module.call.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.call.model.CallListEntity;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class CallStatusAdapter extends RvQuickAdapter<CallListEntity, BaseViewHolder> {

    /**
     * These flags apply to all rows, not to one entry; false gives the matching buttons an alpha
     * of 0.3 and true gives full opacity.
     */
    private boolean startActive = false;
    private boolean endActive = false;
    private boolean backActive = false;

    public CallStatusAdapter(@Nullable List<CallListEntity> data) {
        super(R.layout.rv_item_call, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CallListEntity entity) {
        holder.setText(R.id.tv_type_name, entity.getCallTypeName())
                .setText(R.id.tv_mac, entity.getMachineName())
                .setText(R.id.tv_time, entity.getDateTime())
                .setText(R.id.tv_note, entity.getCallNotes())
                .setText(R.id.tv_man, entity.getOperator())
                .setGone(R.id.tv_start, entity.getStatus() != 0)
                .setGone(R.id.tv_end, entity.getStatus() != 1)
                .setGone(R.id.line, entity.getStatus() == 2)
                .setEnabled(R.id.tv_start, entity.getStatus() == 0)
                .setEnabled(R.id.tv_end, entity.getStatus() == 1)
                .setGone(R.id.iv_back, !entity.isBack())
                .setGone(R.id.tv_back, entity.getStatus() != 3)
                .setGone(R.id.tv_confirm, entity.getStatus() != 3)
                .setEnabled(R.id.tv_back, entity.getStatus() == 3)
                .setEnabled(R.id.tv_confirm, entity.getStatus() == 3);
        holder.getView(R.id.tv_back).setAlpha(backActive ? 1 : 0.3F);
        holder.getView(R.id.tv_confirm).setAlpha(backActive ? 1 : 0.3F);
        holder.getView(R.id.tv_end).setAlpha(endActive ? 1 : 0.3F);
        holder.getView(R.id.tv_start).setAlpha(startActive ? 1 : 0.3F);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // The four action views are the ones reported here as nested ids.
        return new int[]{R.id.tv_start, R.id.tv_end, R.id.tv_back, R.id.tv_confirm};
    }

    public void setBackActive(boolean backActive) {
        this.backActive = backActive;
        notifyDataSetChanged();
    }

    public void setEndActive(boolean endActive) {
        this.endActive = endActive;
        notifyDataSetChanged();
    }

    public void setStartActive(boolean startActive) {
        this.startActive = startActive;
        notifyDataSetChanged();
    }
}
