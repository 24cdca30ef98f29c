package com.belnoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * A button that is an icon (the icons are plain placeholder shapes) and its word: the row holds the
 * icon that {@code android:labelFor} names and its word, a TextView. A press anywhere on the row
 * presses the icon, which keeps the code's listener; the word shows while the icon shows and is
 * enabled while it is.
 */
public class IconWordButton extends LinearLayout {

    private View icon;
    private final ViewTreeObserver.OnPreDrawListener follow = () -> {
        follow();
        return true;
    };

    public IconWordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (icon != null && icon.isEnabled() && icon.isClickable()) {
                icon.performClick();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        icon = findViewById(getLabelFor());
        follow();
        getViewTreeObserver().addOnPreDrawListener(follow);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(follow);
        super.onDetachedFromWindow();
    }

    private void follow() {
        if (icon == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View word = getChildAt(i);
            if (word != icon) {
                if (word.getVisibility() != icon.getVisibility()) {
                    word.setVisibility(icon.getVisibility());
                }
                if (word.isEnabled() != icon.isEnabled()) {
                    word.setEnabled(icon.isEnabled());
                }
            }
        }
    }
}
