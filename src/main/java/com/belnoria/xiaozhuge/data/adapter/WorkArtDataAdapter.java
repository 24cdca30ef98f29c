/*
 * Lists process-data records; each row holds its own nested RecyclerView of attachment names. The
 * nested AttachFileAdapter2 is created on a row view's first bind and reused afterwards.
 * refreshWith swaps in the newly bound record's attachment list and record. An attachment click
 * reaches the outer listener as the parent record plus the attachment's position within that
 * record's list.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.data.api.model.ProcessDataResult;

import java.util.List;

import screen.ScreenUtils;

public class WorkArtDataAdapter extends BaseQuickAdapter<ProcessDataResult, BaseViewHolder> {

    /**
     * Single outer callback; while it is null, attachment clicks are ignored.
     */
    private OnAttachFileClickListener listener;

    public WorkArtDataAdapter(@Nullable List<ProcessDataResult> data) {
        super(R.layout.rv_item_work_art_data, data);
    }

    private void onChildItemClick(BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // parentResult is read at click time, so after a row is recycled the click reports
        // whichever record was bound to that row last.
        AttachFileAdapter2 attachFileAdapter = ((AttachFileAdapter2) adapter);
        if (listener != null) {
            listener.onAttachFileClick(attachFileAdapter.parentResult, position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessDataResult item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_category_name, item.getCategoryName())
                .setText(R.id.tv_version_info, item.getVersionInfo())
                .setText(R.id.tv_note, item.getRemarks());

        RecyclerView rv = helper.getView(R.id.rv);
        RecyclerView.Adapter<?> adapter = rv.getAdapter();

        // Only a freshly created row view has no adapter yet, so the layout manager and the click
        // listener are installed exactly once per view here; later binds take the refresh branch.
        if (adapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new AttachFileAdapter2(item);
            rv.setAdapter(adapter);

            ((AttachFileAdapter2) adapter).setOnItemClickListener((baseQuickAdapter, view, position) ->
                    WorkArtDataAdapter.this.onChildItemClick(baseQuickAdapter, view, position));
        } else {
            ((AttachFileAdapter2) adapter).refreshWith(item);
        }
    }

    public void setOnAttachFileClickListener(OnAttachFileClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils.adaptView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    public interface OnAttachFileClickListener {
        void onAttachFileClick(ProcessDataResult processDataResult, int position);
    }

    static class AttachFileAdapter2 extends BaseQuickAdapter<ProcessDataResult.AttachFile, BaseViewHolder> {
        /**
         * Record whose attachments are currently shown; replaced on every rebind through
         * refreshWith.
         */
        ProcessDataResult parentResult;

        AttachFileAdapter2(ProcessDataResult parentResult) {
            // The record's getCraftDataAry list becomes this adapter's data directly.
            super(R.layout.rv_item_attach_file, parentResult.getCraftDataAry());
            this.parentResult = parentResult;
        }

        @Override
        protected void convert(BaseViewHolder helper, ProcessDataResult.AttachFile item) {
            // The item layout's root view is cast to TextView, so rv_item_attach_file must have a
            // TextView as its root.
            TextViewUtils.setUnderlineText((TextView) helper.itemView, item.getAnnexName());
        }

        public void refreshWith(ProcessDataResult processDataResult) {
            // Replaces the data list and redraws, then updates parentResult so later clicks map to
            // the new record.
            setNewInstance(processDataResult.getCraftDataAry());
            parentResult = processDataResult;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            ScreenUtils.adaptView(baseViewHolder.itemView);
            return baseViewHolder;
        }
    }
}
