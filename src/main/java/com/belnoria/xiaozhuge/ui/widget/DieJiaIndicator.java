/*
 * Shows a horizontally scrolling row of text tabs in which one tab is marked selected with its own
 * background, the selected state and a raised z. setItems rebuilds the tabs from both background
 * resources and a list of labels, then reselects the old index clamped to the new tab count. A tab
 * click selects and then notifies the listener with isClicked true, while setSelection only
 * selects.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import java.util.List;

/**
 * 叠加样式的标签指示器: 选中项用选中背景, 其余用普通背景
 */
public class DieJiaIndicator extends HorizontalScrollView {

    public interface OnItemClickListener {
        /**
         * @param isClicked true:用户点击, false:代码选中
         */
        void onItemClick(int position, boolean isClicked);
    }

    private final LinearLayout mContainer;
    private int mNormalBg;
    private int mSelectedBg;
    private int mSelection;
    private OnItemClickListener mListener;

    public DieJiaIndicator(Context context) {
        this(context, null);
    }

    public DieJiaIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    public void setItems(@DrawableRes int normalBg, @DrawableRes int selectedBg, List<String> items) {
        mNormalBg = normalBg;
        mSelectedBg = selectedBg;
        mContainer.removeAllViews();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TextView tab = new TextView(getContext());
                tab.setText(items.get(i));
                tab.setGravity(Gravity.CENTER);
                final int position = i;
                // Selecting before the callback means the listener already sees the new selection
                // applied to the tabs.
                tab.setOnClickListener(v -> {
                    select(position);
                    if (mListener != null) {
                        mListener.onItemClick(position, true);
                    }
                });
                mContainer.addView(tab);
            }
        }
        // Keeps the previous selection when it still fits: with mSelection 4 and three new tabs,
        // tab 2 is selected; with no tabs the index becomes 0.
        select(Math.min(mSelection, Math.max(0, mContainer.getChildCount() - 1)));
    }

    /**
     * 选中(不回调)
     */
    public void setSelection(int position) {
        select(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private void select(int position) {
        mSelection = position;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            TextView tab = (TextView) mContainer.getChildAt(i);
            tab.setBackgroundResource(i == position ? mSelectedBg : mNormalBg);
            tab.setSelected(i == position);
            // The raised z draws the selected tab above its neighbouring tabs.
            tab.setTranslationZ(i == position ? 1 : 0);
        }
    }
}
