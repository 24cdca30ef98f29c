/*
 * Gives ExtendEditText app-wide defaults right after construction: four decimal digits, nine
 * integer digits and unlimited lines while disabled. Each default is applied only when the
 * inherited getter still returns its unset value. Auto-wrap by width is also tied to the user's
 * language mode, both during construction and on any later call to setAutoWrapByWidth.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.common.utils.UserUtils;

/**
 * 扩展EditText
 */
public class GExtendEditText extends ExtendEditText {

    public GExtendEditText(Context context) {
        super(context);
        initParams(context);
    }

    public GExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    public GExtendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context);
    }

    private void initParams(Context context) {
        // A flag already enabled by the superclass constructor is passed back through the override
        // below, so the language check also applies to it.
        if (isAutoWrapByWidth()) {
            setAutoWrapByWidth(true);
        }

        // Integer.MAX_VALUE means no limit has been set, and only then does the default of 4
        // apply; the integer limit below works the same way with 9.
        if (getDecimalLimit() == Integer.MAX_VALUE) {
            setDecimalLimit(4);
        }

        if (getIntegerLimit() == Integer.MAX_VALUE) {
            setIntegerLimit(9);
        }

        if (getDisableMaxLines() == null) {
            setDisableMaxLines(Integer.MAX_VALUE);
        }
    }

    @Override
    public void setAutoWrapByWidth(boolean enable) {
        if (enable) {
            // Only language mode 0 keeps auto-wrap on. Any other mode turns it off even when
            // enable is true.
            super.setAutoWrapByWidth(UserUtils.getLanguageMode() == 0);
        } else {
            super.setAutoWrapByWidth(false);
        }
    }
}
