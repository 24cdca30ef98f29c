/*
 * An AppCompatTextView that turns off font padding at construction, so the extra top and bottom
 * space the platform reserves beyond the font's ascent and descent is dropped.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class NoFontPaddingTextView extends AppCompatTextView {
    public NoFontPaddingTextView(@NonNull Context context) {
        // Both shorter constructors chain down to the three-argument one with the platform
        // textViewStyle default, so every construction path reaches setIncludeFontPadding(false).
        this(context, null);
    }

    public NoFontPaddingTextView(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NoFontPaddingTextView(@NonNull Context context,
                                 @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so it overrides any includeFontPadding value taken from XML or a
        // style.
        setIncludeFontPadding(false);
    }
}
