/*
 * Subclass of XSmartRefreshLayout that adds no behavior; its two constructors forward to the
 * superclass, so it can be created in code or inflated from XML.
 */
package com.belnoria.xiaozhuge.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.belnoria.base.widget.refresh.XSmartRefreshLayout;

public class GSmartRefreshLayout extends XSmartRefreshLayout {
    public GSmartRefreshLayout(Context context) {
        super(context);
    }

    public GSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
