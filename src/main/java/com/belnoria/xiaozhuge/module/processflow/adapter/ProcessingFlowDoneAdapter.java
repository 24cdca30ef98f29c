/*
 * Binds finished processing-flow records. Each row shows the type, the last handling time, the
 * record text and an optional result, plus a nested list of title-and-content pairs drawn by the
 * private ProcessContentAdapter. The nested RecyclerView is set up once per row view and
 * afterwards only refilled, and its touches are passed on to the outer row. Every holder, outer
 * and inner, is scaled to the screen when it is created.
 */
package com.belnoria.xiaozhuge.module.processflow.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDoneResult;

import java.util.List;

import screen.ScreenUtils2;

public class ProcessingFlowDoneAdapter extends BaseQuickAdapter<ProcessingFlowDoneResult,
        BaseViewHolder> {


    public ProcessingFlowDoneAdapter(@Nullable List<ProcessingFlowDoneResult> data) {
        super(R.layout.rv_item_processing_flow, data);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(BaseViewHolder helper, ProcessingFlowDoneResult item) {
        // TextUtils.isEmpty treats null and "" the same way, so the result text and its anchor are
        // hidden together whenever there is no result.
        helper.setText(R.id.tv_title, item.getProcessType())
                .setText(R.id.tv_time, item.getLastHandleTime())
                .setText(R.id.tv_record, item.getOptRecord())
                .setText(R.id.tv_result, item.getProcessResult())
                .setGone(R.id.tv_result, TextUtils.isEmpty(item.getProcessResult()))
                .setGone(R.id.anchor, TextUtils.isEmpty(item.getProcessResult()));

        RecyclerView recyclerView = helper.getView(R.id.rv_content);
        ProcessContentAdapter adapter = (ProcessContentAdapter) recyclerView.getAdapter();
        // A null adapter means this row view has never been bound, so the inner list is configured
        // once here; later binds of a recycled view only swap the data through setList.
        if (adapter == null) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Forwarding touches to the row's own onTouchEvent lets presses on the inner list act
            // on the whole row, and the row's return value decides whether the event is consumed.
            recyclerView.setOnTouchListener((v, event) -> dispatchTouchToHolder(helper, v, event));
            adapter = new ProcessContentAdapter(item.getProcessContent());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setList(item.getProcessContent());
        }
    }

    /**
     * v is unused; the event goes unchanged to the outer row view.
     */
    private static boolean dispatchTouchToHolder(BaseViewHolder helper, View v, MotionEvent event) {
        return helper.itemView.onTouchEvent(event);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    /**
     * Inner adapter for one row's content entries, each drawn as a title and content text in
     * rv_item_processing_flow_item.
     */
    private static class ProcessContentAdapter extends BaseQuickAdapter<ProcessingFlowDoneResult
            .ProcessContentEntity, BaseViewHolder> {

        ProcessContentAdapter(@Nullable List<ProcessingFlowDoneResult.ProcessContentEntity>
                                      data) {
            super(R.layout.rv_item_processing_flow_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProcessingFlowDoneResult
                .ProcessContentEntity item) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_content, item.getContent());
        }

        @NonNull
        @Override
        protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            ScreenUtils2.scaleView(baseViewHolder.itemView);
            return baseViewHolder;
        }
    }
}
