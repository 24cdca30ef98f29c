/*
 * A ViewPager variant whose drag check treats any Table view as scrollable. A swipe over a table
 * is therefore left to the table instead of turning the page.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.table.Table;

/**
 * 可以和Table结合使用不发生冲突的VP
 */
public class NoConflictViewPager extends NoTouchExceptionViewPager {

    public NoConflictViewPager(@NonNull Context context) {
        super(context);
    }

    public NoConflictViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returns true whatever dx is and whatever the table's own scroll position is, so the
        // pager never claims a drag over a Table.
        if (v instanceof Table) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
