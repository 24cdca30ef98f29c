/*
 * Subclass of XClassicsFooter that adds no behavior; both constructors forward unchanged, so it
 * can be built in code or inflated from layout XML.
 */
package com.belnoria.xiaozhuge.ui.widget.refresh.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.belnoria.base.widget.refresh.footer.XClassicsFooter;

public class ClassicsFooter extends XClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
