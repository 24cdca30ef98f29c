/*
 * Makes a LinearLayout declared in XML scroll as one list. On inflation it finds its single
 * RecyclerView and sorts the other children into those before it and those after it. bindAdapter()
 * moves these children out of the layout and into a BaseQuickAdapter as headers and footers, then
 * attaches the adapter. The notify methods take data positions and shift them by the header count.
 * Children can only be declared in XML, since the one-argument addView and removeView do nothing.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 将RecyclerView前后的子View作为BaseQuickAdapter的Header、Footer显示
 */
public class ScrollRecycleViewGroup extends LinearLayout {
    /**
     * Set only by bindAdapter(); every notify method does nothing while it is null.
     */
    private BaseQuickAdapter mAdapter;

    /**
     * Kept in layout order, which is the order in which they are added to the adapter.
     */
    private List<View> mHeaderView;
    private List<View> mBottomView;

    private RecyclerView mRecyclerView;


    public ScrollRecycleViewGroup(Context context) {
        super(context);
    }

    public ScrollRecycleViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecycleViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScrollRecycleViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init() {
        // The check runs before the edit-mode return, so a layout preview with zero or several
        // RecyclerViews also throws.
        if (!isJustOneOrNotRecycleView()) {
            throw new RuntimeException("children must has one RecyclerView and just one RecyclerView");
        }
        if (isInEditMode()) {
            return;
        }
        int childCount = getChildCount();
        mHeaderView = new ArrayList<>();
        mBottomView = new ArrayList<>();
        // Example: children [TextView, RecyclerView, Button] give headers [TextView] and footers
        // [Button].
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) child;
            } else {
                if (mRecyclerView != null) {
                    mBottomView.add(child);
                } else {
                    mHeaderView.add(child);
                }
            }
        }
    }

    /**
     * 子View中是否有且只有一个RecyclerView
     */
    private boolean isJustOneOrNotRecycleView() {
        int childCount = getChildCount();
        int recyclerViewCount = 0;
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                recyclerViewCount++;
            }
        }
        return recyclerViewCount == 1;
    }

    public void bindAdapter(BaseQuickAdapter baseQuickAdapter) {
        // Only the first binding takes effect, because a RecyclerView that already has an adapter
        // is left alone. onFinishInflate must have run first, since it fills mRecyclerView and
        // both view lists.
        if (baseQuickAdapter == null || mRecyclerView.getAdapter() != null) {
            return;
        }
        mAdapter = baseQuickAdapter;
        // Headers and footers stay visible when the adapter shows its empty view.
        mAdapter.setHeaderWithEmptyEnable(true);
        mAdapter.setFooterWithEmptyEnable(true);

        for (View headerView : mHeaderView) {
            // Calls super because this class's own removeView does nothing; the view must leave
            // this layout before the adapter can attach it elsewhere.
            super.removeView(headerView);
            baseQuickAdapter.addHeaderView(headerView);
        }

        for (View v : mBottomView) {
            super.removeView(v);
            baseQuickAdapter.addFooterView(v);
        }
        mRecyclerView.setAdapter(baseQuickAdapter);
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        // A wrap_content group lets the RecyclerView wrap; any other height, fixed or
        // match_parent, makes it fill the group.
        int height = getLayoutParams().height;
        if (height == LinearLayout.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = height;
        } else {
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        mRecyclerView.setLayoutParams(layoutParams);
    }

    @Nullable
    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    @Nullable
    public RecyclerView.ItemAnimator getItemAnimator() {
        return mRecyclerView.getItemAnimator();
    }

    @Nullable
    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    @Nullable
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public final void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public final void notifyItemChanged(int position) {
        if (mAdapter != null) {
            // Example: with 2 headers, data position 0 is adapter position 2.
            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
        }
    }

    public final void notifyItemChanged(int positionStart, int itemCount) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeChanged(positionStart + mAdapter.getHeaderLayoutCount(), itemCount);
        }
    }

    public final void notifyItemChanged(int position, @Nullable Object payload) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount(), payload);
        }
    }

    public final void notifyItemChanged(int positionStart, int itemCount, @Nullable Object payload) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeChanged(positionStart + mAdapter.getHeaderLayoutCount(), itemCount, payload);
        }
    }

    public final void notifyItemInserted(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemInserted(position + mAdapter.getHeaderLayoutCount());
        }
    }

    public final void notifyItemInserted(int positionStart, int itemCount) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(positionStart + mAdapter.getHeaderLayoutCount(), itemCount);
        }
    }

    public final void notifyItemMoved(int fromPosition, int toPosition) {
        if (mAdapter != null) {
            // Both ends are shifted by the same header count.
            mAdapter.notifyItemMoved(fromPosition + mAdapter.getHeaderLayoutCount(), toPosition + mAdapter.getHeaderLayoutCount());
        }
    }

    public final void notifyItemRemoved(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemRemoved(position + mAdapter.getHeaderLayoutCount());
        }
    }

    public final void notifyItemRemoved(int positionStart, int itemCount) {
        if (mAdapter != null) {
            mAdapter.notifyItemRangeRemoved(positionStart + mAdapter.getHeaderLayoutCount(), itemCount);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init() needs every XML child, and all of them are present once inflation finishes.
        init();
    }

    // 不允许从外部添加子View
    @Override
    public void addView(View child) {

    }

    // 不允许从外部移除子View
    @Override
    public void removeView(View view) {

    }

    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layoutManager) {
        // Ignored while mRecyclerView is null, that is, before inflation completes.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }
}
