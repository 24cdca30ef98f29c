/*
 * Binds the list of handled processing-flow records. Each row shows its texts, a nested
 * non-scrolling list of content lines, and a row of action buttons built in code. The nested
 * list's adapter is created on the first bind of a view and reused after that. The button row
 * grows by adding views and shrinks by hiding the leftmost ones, so a recycled row keeps its
 * buttons between binds. Button taps go to the OnButtonClickListener with the record's process and
 * relative ids.
 */
package com.belnoria.xiaozhuge.module.processflow;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDoneResult;

import java.util.List;

import screen.ScreenUtils2;

public class ProcessingFlowDoneAdapter extends
        BaseQuickAdapter<ProcessingFlowDoneResult, BaseViewHolder> {

    private OnButtonClickListener listener;

    public ProcessingFlowDoneAdapter(@Nullable List<ProcessingFlowDoneResult> data) {
        super(R.layout.rv_item_processing_flow, data);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, ProcessingFlowDoneResult item) {
        List<ProcessingFlowDoneResult.ButtonsEntity> buttons = item.getButtons();
        // The anchor is hidden only when there are neither buttons nor a result text; the double
        // negation reduces to isEmpty(buttons) && isEmpty(result).
        helper.setText(R.id.tv_title, item.getProcessType())
                .setText(R.id.tv_time, item.getLastHandleTime())
                .setText(R.id.tv_record, item.getOptRecord())
                .setText(R.id.tv_result, item.getProcessResult())
                .setGone(R.id.tv_result, TextUtils.isEmpty(item.getProcessResult()))
                .setGone(R.id.anchor, !(!CollectionUtils.isEmpty
                        (buttons) || !TextUtils.isEmpty(item.getProcessResult())))
                .setGone(R.id.ll_btn_root, CollectionUtils.isEmpty(buttons));

        RecyclerView rvContent = helper.getView(R.id.rv_content);
        ProcessContentAdapter rvContentAdapter = (ProcessContentAdapter) rvContent.getAdapter();
        // On the first bind of this view the inner list is set up. A recycled view already has its
        // adapter, so only its data is swapped.
        if (rvContentAdapter == null) {
            rvContent.setNestedScrollingEnabled(false);
            rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
            // Touches on the inner list are passed to the row view's onTouchEvent, whose result
            // decides whether they are consumed.
            rvContent.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
            rvContent.setAdapter(new ProcessContentAdapter(item.getProcessContent()));
        } else {
            rvContentAdapter.setList(item.getProcessContent());
        }

        // With no buttons, ll_btn_root is already gone, so its old children need no reset.
        if (CollectionUtils.isEmpty(buttons)) {
            return;
        }
        LinearLayout llRoot = helper.getView(R.id.ll_btn_root);
        String relativeId = item.getRelativeId();
        String processId = item.getProcessId();
        // Shows again any children that an earlier bind with fewer buttons had hidden.
        for (int i = 0; i < llRoot.getChildCount(); i++) {
            View childAt = llRoot.getChildAt(i);
            childAt.setVisibility(View.VISIBLE);
        }
        llRoot.setVisibility(View.VISIBLE);

        // New buttons are inserted at index 0, so the first one created ends up rightmost.
        // Starting from an empty row with two buttons, i=0 makes a button with margin 52 (scaled),
        // and i=1 puts one with margin 39 in front of it.
        if (buttons.size() > llRoot.getChildCount()) {
            for (int i = llRoot.getChildCount(); i < buttons.size(); i++) {
                int margin;
                if (i == 0) {
                    margin = ScreenUtils2.scaleSize(52);
                } else {
                    margin = ScreenUtils2.scaleSize(39);
                }
                TextView button = createButton(margin);
                llRoot.addView(button, 0);
            }
        } else if (buttons.size() < llRoot.getChildCount()) {
            // Extra children are hidden from the left. With 3 children and 1 button, children 0
            // and 1 are hidden and child 2 stays.
            for (int i = 0; i < llRoot.getChildCount() - buttons.size(); i++) {
                llRoot.getChildAt(i).setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < buttons.size(); i++) {
            // Buttons are bound from the right, so buttons[0] takes the last child, which is among
            // the ones left visible above.
            TextView  btn = (TextView) llRoot.getChildAt(llRoot.getChildCount() - 1 - i);
            btn.setText(buttons.get(i).getBtnText());
            ProcessingFlowDoneResult.ButtonsEntity buttonsEntity = buttons.get(i);
            btn.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onButtonClick(buttonsEntity, processId, relativeId);
                }
            });
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(viewHolder.itemView);
        return viewHolder;
    }

    /**
     * Builds one action button in code. It is not passed through scaleView, so every size is
     * scaled here, and the text size is set in pixels.
     */
    private TextView createButton(int margin) {
        TextView btn = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(162),
                ScreenUtils2.scaleSize(73));
        layoutParams.bottomMargin = ScreenUtils2.scaleSize(26);
        layoutParams.topMargin = ScreenUtils2.scaleSize(23);
        layoutParams.rightMargin = margin;
        // setMarginEnd exists from API 17; the right margin covers older versions.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.setMarginEnd(margin);
        }

        btn.setLayoutParams(layoutParams);
        btn.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_blue_radius_3dp));
        // View.setForeground exists from API 23, so older devices show the button without this
        // foreground drawable.
        if (Build.VERSION.SDK_INT >= 23) {
            btn.setForeground(ResourceUtils.getDrawable(R.drawable.ll_bg_selector));
        }
        btn.setGravity(Gravity.CENTER);
        btn.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(31));
        return btn;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Static, so it holds no reference to the outer adapter. It binds one title and content line
     * per entry.
     */
    private static class ProcessContentAdapter extends BaseQuickAdapter<ProcessingFlowDoneResult
            .ProcessContentEntity, BaseViewHolder> {

        ProcessContentAdapter(@Nullable List<ProcessingFlowDoneResult.ProcessContentEntity>
                                      data) {
            super(R.layout.rv_item_processing_flow_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProcessingFlowDoneResult.ProcessContentEntity
                item) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_content, item.getContent());
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
            ScreenUtils2.scaleView(viewHolder.itemView);
            return viewHolder;
        }
    }

    public interface OnButtonClickListener {
        /**
         * The third argument receives the record's relativeId.
         */
        void onButtonClick(ProcessingFlowDoneResult.ButtonsEntity buttonsEntity, String
                processId, String repairId);
    }
}
