/*
 * Builds one text tab per page of a ViewPager2 in a horizontally scrolling row and keeps the tab
 * of the pager's current page bold and blue. setViewPager2 stores the pager, hooks the adapter's
 * data notifications and the pager's page callback, then calls build. build recreates every tab
 * from the adapter and ends in select, which restyles all tabs. Both build and select read
 * viewPager2, so setViewPager2 must run first. The data observer goes only on the adapter present
 * at that call; with no adapter yet, build shows no tabs and nothing rebuilds them.
 */
package me.zhouzhuo810.magpiex.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Scrollable tabs for a {@link ViewPager2}: one per page, with the title (and icon) that the
 * adapter gives as a {@link TabInfoProvider}, else the page number. A tap shows that page.
 */
public class Indicator2 extends HorizontalScrollView {

    /**
     * Holds only the tab TextViews, in page order, so a child's index equals its page position in
     * select.
     */
    private final LinearLayout tabs;
    private ViewPager2 viewPager2;

    public Indicator2(Context context) {
        this(context, null);
    }

    public Indicator2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // A WRAP_CONTENT width lets the row grow wider than this view, so it scrolls rather than
        // squeezing the tabs.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs from the pager's adapter (again whenever its data changes) and follows its
     * page changes.
     */
    public void setViewPager2(ViewPager2 viewPager2) {
        this.viewPager2 = viewPager2;
        RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
        if (adapter != null) {
            // Only whole changes, inserts and removals rebuild the tabs; per-item changes and
            // moves leave them as they were.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    build();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    build();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    build();
                }
            });
        }
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        build();
    }

    private void build() {
        tabs.removeAllViews();
        RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // A truncated dp-to-pixel value: 12 dp at density 2.625 gives 31 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            // Without a TabInfoProvider the label is the 1-based page number, so page 0 reads "1".
            tab.setText(adapter instanceof TabInfoProvider ? ((TabInfoProvider) adapter).getTitle(i) : String.valueOf(i + 1));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            // The tap only moves the pager; the pager's onPageSelected callback then restyles the
            // tabs.
            tab.setOnClickListener(v -> viewPager2.setCurrentItem(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        select(viewPager2.getCurrentItem());
    }

    private void select(int position) {
        RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean on = i == position;
            tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(on ? 0xFF2196F3 : 0xFF666666);
            // Icons are fetched from the provider on each select, so selected and unselected icons
            // swap as the page changes; an id of 0 leaves the tab without an icon.
            if (adapter instanceof TabInfoProvider) {
                int icon = on ? ((TabInfoProvider) adapter).getSelectedIcon(i) : ((TabInfoProvider) adapter).getUnselectedIcon(i);
                tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
        }
    }
}
