/*
 * Extends the library's classic footer to report how long its finish animation lasts and how much
 * of it a caller still has to wait for, using the footer's finish duration and the layout's
 * current state.
 */
package com.belnoria.base.widget.refresh.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.belnoria.base.widget.refresh.api.RefreshFooter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class XClassicsFooter extends ClassicsFooter implements RefreshFooter {
    public XClassicsFooter(Context context) {
        super(context);
    }

    public XClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public long getRefreshAnimTime() {
        return mFinishDuration;
    }

    @Override
    public long getRefreshAnimTimeLeft() {
        RefreshState state = mRefreshKernel.getRefreshLayout().getState();

        // 已处于加载状态
        if (state == RefreshState.Loading) {
            // Zero is reported only in the Loading state.
            return 0;
        }

        // Any other state reports the full duration, e.g. a footer whose finish duration is 500
        // reports 500.
        return mFinishDuration;
    }
}
