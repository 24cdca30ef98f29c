/*
 * Binds plan orders to fixed-size calendar cells and shows a shared popup with an order's details
 * when a cell is tapped. Each position gets its own view type, so onCreateViewHolder can size a
 * PlanCalendarItem from that order's rectangle. onBindViewHolder then fills in the text and a
 * status background. The click handler reads the texts back from the tapped cell and formats them
 * into one string. It passes that string to initNormalPopupIfNeed, which builds the single
 * QMUIPopup and its TextView on first use and only swaps the text afterwards.
 */
package com.belnoria.xiaozhuge.ui.widget.planorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.common.utils.DisplayUtils;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.data.api.entity.PlanOrderEntity;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.List;

public class PlanCalendarAdapter extends RecyclerView.Adapter<PlanCalendarAdapter.PlanViewHolder> {
    private final Context context;
    private List<PlanOrderEntity> rects;
    /**
     * Created on the first click and then reused for every cell; textView is its content view and
     * is kept so later clicks can replace the text.
     */
    private QMUIPopup mNormalPopup;
    private TextView textView;

    public PlanCalendarAdapter(Context context, RecyclerView recyclerView, List<PlanOrderEntity> rects) {
        this.context = context;
        this.rects = rects;
        // Runs on every scroll step, so once the popup exists, dismiss() is called on it however small
        // the scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                }
            }
        });
    }

    /**
     * The first call builds the popup under a QMUI compat theme wrapper and sizes the text view in
     * dp. Later calls only replace the text, so the styling set here is applied once.
     */
    private void initNormalPopupIfNeed(String text) {
        if (mNormalPopup == null) {
            ContextThemeWrapper context = new ContextThemeWrapper(this.context, R.style.QMUI_Compat_NoActionBar);
            mNormalPopup = new QMUIPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setMaxWidth(DisplayUtils.dp2px(context, 800));
            textView.setMaxHeight(DisplayUtils.dp2px(context, 400));
            textView.setLineSpacing(DisplayUtils.dp2px(context, 4), 1.0f);
            int padding = DisplayUtils.dp2px(context, 20);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(text);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
            mNormalPopup.view(textView);
        } else {
            if (textView != null) {
                textView.setText(text);
            }
        }

    }


    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType equals the position (see getItemViewType), so it indexes rects directly.
        PlanOrderEntity rect = rects.get(viewType);
        // The cell takes the rectangle's width and height as its exact pixel size, which
        // PlanCalendarItem enforces in onMeasure.
        PlanCalendarItem rectView = new PlanCalendarItem(context, rect.getRect().width(), rect.getRect().height());
        return new PlanViewHolder(rectView);
    }

    /**
     * Dropping the list makes getItemCount return 0, so notifyDataSetChanged removes every cell.
     */
    public void clear() {
        rects = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rects == null ? 0 : rects.size();
    }

    /**
     * One view type per position means a pooled holder can only be reused for the same position,
     * which matters because each cell's size is fixed when it is created.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        PlanOrderEntity planOrderEntity = rects.get(position);
        // A null entry keeps whatever text and background the holder already shows; only the click
        // listener is set for it.
        if (planOrderEntity != null) {
            holder.tvQty.setText(planOrderEntity.getPlanQty());
            holder.tvQty.requestLayout();
            holder.tvName.setText(planOrderEntity.getProductName());
            holder.tvName.requestLayout();
            // Times are shown as month/day and 24-hour time, for example 3/7 08:30.
            holder.tvStartTime.setText(DateTimeUtils.formatDate(planOrderEntity.getRealStartTime(), "M/d HH:mm"));
            holder.tvEndTime.setText(DateTimeUtils.formatDate(planOrderEntity.getRealEndTime(), "M/d HH:mm"));

            // Status codes other than "0" to "3" leave the background unchanged.
            switch (planOrderEntity.getStatus()) {
                case "0":
                    holder.llBg.setBackgroundResource(R.drawable.round_shape_error_red);
                    break;
                case "1":
                    holder.llBg.setBackgroundResource(R.drawable.round_shape_free_orange);
                    break;
                case "2":
                    holder.llBg.setBackgroundResource(R.drawable.round_shape_work_green);
                    break;
                case "3":
                    holder.llBg.setBackgroundResource(R.drawable.round_shape_complate_blue);
                    break;
            }
        }

        holder.itemView.setOnClickListener(v -> {
            // The texts are read from the tapped view rather than from rects, so the popup shows
            // what was last bound to that cell.
            TextView tvName = v.findViewById(R.id.tv_product_name);
            TextView tvQty = v.findViewById(R.id.tv_plan_qty);
            TextView tvStartTime = v.findViewById(R.id.tv_start_time);
            TextView tvEndTime = v.findViewById(R.id.tv_end_time);

            String name = tvName.getText().toString();
            String planQty = tvQty.getText().toString();
            String startTime = tvStartTime.getText().toString();
            String endTime = tvEndTime.getText().toString();

            // The format resource receives the name, quantity, start and end, in that order.
            initNormalPopupIfNeed(String.format(ResourceUtils.getString(R.string.plan_order_time_line_detail_info),
                    name, planQty, startTime, endTime));

            if (mNormalPopup != null) {
                mNormalPopup.animStyle(3);
                mNormalPopup.preferredDirection(2);
                // The popup is anchored to the tapped cell.
                mNormalPopup.show(v);
            }
        });
    }

    /**
     * Caches child views looked up by id in the layout that PlanCalendarItem inflates.
     */
    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llBg;
        TextView tvName;
        TextView tvQty;
        TextView tvStartTime;
        TextView tvEndTime;

        public PlanViewHolder(View itemView) {
            super(itemView);
            llBg = itemView.findViewById(R.id.ll_bg);
            tvName = itemView.findViewById(R.id.tv_product_name);
            tvQty = itemView.findViewById(R.id.tv_plan_qty);
            tvStartTime = itemView.findViewById(R.id.tv_start_time);
            tvEndTime = itemView.findViewById(R.id.tv_end_time);
        }
    }
}
