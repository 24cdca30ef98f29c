/*
 * Binds pending processing flows. Each row shows the type, time and record, a nested list of
 * content entries, a short executor name for two process types, and a bar of action buttons built
 * from the item's button list. The bar is a LinearLayout whose TextView children are created in
 * code and reused across binds: buttons map from the last child backward, and surplus children at
 * the front are hidden. A click reaches the ButtonClickListener only when the listener is set and
 * the button's permission flag is "0". Inner-list touches go to the outer row, and every holder is
 * scaled when it is created.
 */
package com.belnoria.xiaozhuge.module.processflow.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowWaitResult;

import java.util.List;

import screen.ScreenUtils2;

public class ProcessingFlowWaitAdapter extends BaseQuickAdapter<ProcessingFlowWaitResult,
        BaseViewHolder> {

    public interface ButtonClickListener {
        void onButtonClick(ProcessingFlowWaitResult.ButtonsEntity button, String processId,
                String relativeId, String openType);
    }

    /**
     * Read when a button is clicked, so it may be set after binding; null makes every click do
     * nothing.
     */
    private ButtonClickListener buttonClickListener;

    public ProcessingFlowWaitAdapter(
            @Nullable List<ProcessingFlowWaitResult> data) {
        super(R.layout.rv_item_processing_flow_wait, data);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(BaseViewHolder helper, ProcessingFlowWaitResult item) {
        List<ProcessingFlowWaitResult.ButtonsEntity> buttons = item.getButtons();
        // Null or empty buttons hide both the anchor and the button bar, and binding then stops
        // before the button code.
        boolean empty = CollectionUtils.isEmpty(buttons);

        helper.setText(R.id.tv_title, item.getProcessType())
                .setText(R.id.tv_time, item.getLastHandleTime())
                .setText(R.id.tv_record, item.getOptRecord())
                .setGone(R.id.anchor, empty)
                .setGone(R.id.ll_btn_root, empty);

        RecyclerView recyclerView = helper.getView(R.id.rv_content);
        ProcessContentAdapter adapter = (ProcessContentAdapter) recyclerView.getAdapter();
        // The first bind of this row view configures the inner list once; later binds only refill
        // it.
        if (adapter == null) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setOnTouchListener((v, event) -> dispatchTouchToHolder(helper, v, event));
            adapter = new ProcessContentAdapter(item.getProcessContent());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setList(item.getProcessContent());
        }

        // Executor's short name, only for these process types
        if ("ClDeal".equals(item.getProcessTypeId()) || "moldTest".equals(item.getProcessTypeId())) {
            helper.setGone(R.id.ll_executor, false);
            String executorName = item.getExecutorName();
            if (executorName == null) {
                executorName = "";
            } else {
                // Names of two characters or fewer are kept whole. Longer Chinese names keep their
                // last two characters and other names their first two, so "ABCDE" becomes "AB".
                if (executorName.length() > 2) {
                    if (StringUtils.isChinese(executorName)) {
                        executorName = executorName.substring(executorName.length() - 2);
                    } else {
                        executorName = executorName.substring(0, 2);
                    }
                }
            }
            helper.setText(R.id.tv_pic, executorName);
            // This last call decides visibility: a null or empty name hides the executor view that
            // was made visible above.
            helper.setGone(R.id.ll_executor, executorName.isEmpty());
        } else {
            helper.setGone(R.id.ll_executor, true);
        }

        if (empty) {
            return;
        }

        LinearLayout llBtnRoot = helper.getView(R.id.ll_btn_root);

        final String relativeId = item.getRelativeId();
        final String processId = item.getProcessId();
        final String openType = item.getOpenType();

        // Every child is made visible first, so buttons hidden by an earlier bind of this recycled
        // row can be used again.
        for (int i = 0; i < llBtnRoot.getChildCount(); i++) {
            llBtnRoot.getChildAt(i).setVisibility(View.VISIBLE);
        }
        llBtnRoot.setVisibility(View.VISIBLE);

        // Runs only when the bar has fewer children than buttons. A child made while i is 0, which
        // happens only on an empty bar, gets margin 42 and the blue style; later ones get margin
        // 21 and gray. Each new child goes in at index 0, so that first one ends up last. For 3
        // buttons on an empty bar this gives gray, gray, blue.
        if (buttons.size() > llBtnRoot.getChildCount()) {
            for (int i = llBtnRoot.getChildCount(); i < buttons.size(); i++) {
                // Add the missing buttons at the front
                if (i == 0) {
                    llBtnRoot.addView(createButton(ScreenUtils2.getScaledValue(42), false), 0);
                } else {
                    llBtnRoot.addView(createButton(ScreenUtils2.getScaledValue(21), true), 0);
                }
            }
        } else if (buttons.size() < llBtnRoot.getChildCount()) {
            // Hide the surplus buttons at the front
            for (int i = 0; i < llBtnRoot.getChildCount() - buttons.size(); i++) {
                // With 1 button and 3 children, the first 2 children are hidden and the last stays
                // visible.
                llBtnRoot.getChildAt(i).setVisibility(View.GONE);
            }
        }


        for (int i = 0; i < buttons.size(); i++) {
            // Button i uses child (count - 1 - i), so button 0 is the last child. With 3 children
            // and 2 buttons, buttons 0 and 1 use children 2 and 1, and child 0 stays hidden.
            TextView button = (TextView) llBtnRoot.getChildAt(llBtnRoot.getChildCount() - 1 - i);
            button.setText(buttons.get(i).getBtnText());

            ProcessingFlowWaitResult.ButtonsEntity entity = buttons.get(i);
            // Permission "0" gives full opacity and a working click; any other value dims the
            // button to 0.3 and its click does nothing.
            boolean aBoolean = "0".equals(entity.getPermissionsButton());
            button.setAlpha(aBoolean ? 1.0f : 0.3f);

            // The click listener is replaced on every bind, so a reused child reports this item's
            // ids.
            button.setOnClickListener(v -> handleButtonClick(aBoolean, entity, processId, relativeId, openType, v));
        }

    }


    public void setButtonClickListener(ButtonClickListener l) {
        this.buttonClickListener = l;
    }

    private void handleButtonClick(boolean aBoolean, ProcessingFlowWaitResult.ButtonsEntity entity,
                                   String processId, String relativeId, String openType,
                                   View v) {
        if (buttonClickListener != null) {
            if (aBoolean) {
                buttonClickListener.onButtonClick(entity, processId, relativeId, openType);
            }
        }
    }

    private static boolean dispatchTouchToHolder(BaseViewHolder helper, View v, MotionEvent event) {
        return helper.itemView.onTouchEvent(event);
    }

    /**
     * Builds one action button with a fixed scaled size and vertical margins. rightMargin is set
     * as both the right margin and the end margin, and isGray picks the gray or blue background
     * and text colour.
     */
    private TextView createButton(int rightMargin, boolean isGray) {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils2.getScaledValue(167), ScreenUtils2.getScaledValue(73));
        layoutParams.bottomMargin = ScreenUtils2.getScaledValue(31);
        layoutParams.topMargin = ScreenUtils2.getScaledValue(31);
        layoutParams.rightMargin = rightMargin;
        layoutParams.setMarginEnd(rightMargin);
        tv.setLayoutParams(layoutParams);
        tv.setBackground(ResourceUtils.getDrawable(isGray ?
                R.drawable.bg_rect_gray_white_stroke_gray_radius_3dp : R.drawable
                .bg_rect_stroke_blue_radius_3dp));

        // View.setForeground exists only from API 23, so older devices get no foreground drawable.
        if (Build.VERSION.SDK_INT >= 23) {
            tv.setForeground(ResourceUtils.getDrawable(R.drawable.ll_bg_selector));
        }
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ResourceUtils.getColor(isGray ? R.color.text_color_666 : R.color
                .text_color_water_blue));
        // The size is given in pixels because the value is already scaled.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.getScaledValue(31));

        return tv;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    /**
     * Inner adapter for a row's content entries, each drawn as a title and content pair.
     */
    private static class ProcessContentAdapter extends BaseQuickAdapter<ProcessingFlowWaitResult
            .ProcessContentEntity, BaseViewHolder> {


        ProcessContentAdapter(@Nullable List<ProcessingFlowWaitResult.ProcessContentEntity>
                                      data) {
            super(R.layout.rv_item_processing_flow_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProcessingFlowWaitResult
                .ProcessContentEntity item) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_content, item.getContent());
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            ScreenUtils2.scaleView(baseViewHolder.itemView);
            return baseViewHolder;
        }
    }
}
