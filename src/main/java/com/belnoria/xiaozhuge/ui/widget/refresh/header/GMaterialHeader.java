/*
 * Subclass of XMaterialHeader that adds no behavior; both constructors forward unchanged, so it
 * can be built in code or inflated from layout XML.
 */
package com.belnoria.xiaozhuge.ui.widget.refresh.header;

import android.content.Context;
import android.util.AttributeSet;

import com.belnoria.base.widget.refresh.header.XMaterialHeader;

public class GMaterialHeader extends XMaterialHeader {
    public GMaterialHeader(Context context) {
        super(context);
    }

    public GMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
