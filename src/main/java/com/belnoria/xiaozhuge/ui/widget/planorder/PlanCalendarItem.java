/*
 * Wraps the plan-order calendar cell layout in a LinearLayout whose size is fixed by the
 * constructor's width and height rather than by its content. initLayout inflates the layout,
 * passes it to ScreenUtils2.adaptView and keeps references to some of its views. It then adds the
 * layout as the only child. onMeasure reports the fixed size and forces that child to exactly the
 * same size.
 */
package com.belnoria.xiaozhuge.ui.widget.planorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;

import screen.ScreenUtils2;

public class PlanCalendarItem extends LinearLayout {
    private LinearLayout llBg;
    private TextView tvPlanQty;
    private TextView tvProductName;
    private int mWidth;
    private int mHeight;
    private View itemView;

    /**
     * This constructor leaves mWidth and mHeight at 0 and inflates nothing.
     */
    public PlanCalendarItem(Context context) {
        super(context);
    }

    public PlanCalendarItem(Context context, int width, int height) {
        super(context);
        this.mWidth = width;
        this.mHeight = height;
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Inflated with attachToRoot false so the layout params are generated for this parent,
        // then added explicitly below.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_plan_order_calendar, this, false);
        ScreenUtils2.adaptView(itemView);
        llBg = itemView.findViewById(R.id.ll_bg);
        tvProductName = itemView.findViewById(R.id.tv_product_name);
        tvPlanQty = itemView.findViewById(R.id.tv_plan_qty);
        this.addView(itemView);
    }

    public LinearLayout getLlBg() {
        return llBg;
    }

    public void setLlBg(LinearLayout llBg) {
        this.llBg = llBg;
    }

    public TextView getTvPlanQty() {
        return tvPlanQty;
    }

    public void setTvPlanQty(TextView tvPlanQty) {
        this.tvPlanQty = tvPlanQty;
    }

    public TextView getTvProductName() {
        return tvProductName;
    }

    public void setTvProductName(TextView tvProductName) {
        this.tvProductName = tvProductName;
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * A new size takes effect only at the next measure pass, since nothing here requests a layout.
     */
    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the cell always measures as mWidth by
        // mHeight.
        setMeasuredDimension(mWidth, mHeight);
        // The child is measured EXACTLY, so its own layout sizes cannot grow or shrink the cell.
        itemView.measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }
}
