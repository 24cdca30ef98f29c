/*
 * Binds processing flows the user launched. Each row shows the type, the record, a status label
 * coloured by status code, a change-count badge, and a nested list of content entries followed by
 * one extra entry holding the last handling time. convert builds that nested list as a fresh copy,
 * then configures the row's inner RecyclerView on the first bind or refills it on later ones.
 * Touches on the inner list are forwarded to the outer row, and every holder is scaled to the
 * screen when it is created.
 */
package com.belnoria.xiaozhuge.module.processflow.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowLaunchedEntity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import screen.ScreenUtils2;

public class ProcessingFlowLaunchedAdapter extends BaseQuickAdapter<ProcessingFlowLaunchedEntity
        , BaseViewHolder> {

    public ProcessingFlowLaunchedAdapter(
            @Nullable List<ProcessingFlowLaunchedEntity> data) {
        super(R.layout.rv_item_processing_flow_launched, data);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(BaseViewHolder helper, ProcessingFlowLaunchedEntity item) {
        // The status label is hidden when the process name is null or empty, but its colours below
        // are still set.
        helper.setText(R.id.tv_title, item.getProcessType())
                .setText(R.id.tv_record, item.getOptRecord())
                .setText(R.id.tv_status, item.getProcessName())
                .setGone(R.id.tv_status, TextUtils.isEmpty(item.getProcessName()));

        MarkView mkNumber = helper.getView(R.id.mk_number);
        // A count of 0 hides the badge and 1 shows a point. Any other count, including a negative
        // one, shows an oval with the number, so 5 gives an oval reading 5.
        if (item.getProcessChangeNum() == 0) {
            mkNumber.setVisibility(View.GONE);
        } else {
            mkNumber.setVisibility(View.VISIBLE);
            mkNumber.setMarkNumber(item.getProcessChangeNum());
            if (item.getProcessChangeNum() == 1) {
                mkNumber.setMarkShape(MarkView.MarkShape.POINT);
            } else {
                mkNumber.setMarkShape(MarkView.MarkShape.OVAL);
            }
            mkNumber.update();
        }

        TextView tvStatus = helper.getView(R.id.tv_status);
        // Status "0" is red and "2" is green; every other value, including null, is yellow.
        if ("0".equals(item.getProcessStatus())) {
            tvStatus.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
            tvStatus.setBackgroundResource(R.drawable.bg_rect_stroke_red_radius_5px);
        } else if ("2".equals(item.getProcessStatus())) {
            tvStatus.setTextColor(ResourceUtils.getColor(R.color.text_color_green));
            tvStatus.setBackgroundResource(R.drawable.bg_rect_stroke_green_radius_5px);
        } else {
            tvStatus.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            tvStatus.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
        }

        List<ProcessingFlowLaunchedEntity.ProcessContentEntity> processContent =
                item.getProcessContent();

        // A new list is built so the appended time entry never goes into the item's own content
        // list; null or empty content leaves only that entry.
        List<ProcessingFlowLaunchedEntity.ProcessContentEntity> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(processContent)) {
            list.addAll(processContent);
        }
        ProcessingFlowLaunchedEntity.ProcessContentEntity entity = new ProcessingFlowLaunchedEntity
                .ProcessContentEntity();
        // This extra entry carries the time as its title and has no content set, so it renders as
        // the last line of the nested list.
        entity.setTitle(item.getLastHandleTime());
        list.add(entity);


        RecyclerView recyclerView = helper.getView(R.id.rv_content);
        ProcessContentAdapter adapter = (ProcessContentAdapter) recyclerView.getAdapter();
        // A null adapter means this is the first bind of this row view, so the inner list is set
        // up once; recycled views only get the new list.
        if (adapter == null) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Passes inner-list touches to the row's own onTouchEvent so the whole row reacts to
            // presses there.
            recyclerView.setOnTouchListener((v, event) -> dispatchTouchToHolder(helper, v, event));
            adapter = new ProcessContentAdapter(list);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setList(list);
        }
    }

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
     * Inner adapter that draws each content entry, including the appended time entry, as a title
     * and content pair.
     */
    private static class ProcessContentAdapter extends BaseQuickAdapter<ProcessingFlowLaunchedEntity
            .ProcessContentEntity, BaseViewHolder> {

        ProcessContentAdapter(@Nullable List<ProcessingFlowLaunchedEntity
                .ProcessContentEntity> data) {
            super(R.layout.rv_item_processing_flow_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProcessingFlowLaunchedEntity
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
