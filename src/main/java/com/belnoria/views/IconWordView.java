package com.belnoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The word of a button that shows only an icon (the icons are plain placeholder shapes): a text
 * beside the view that {@code android:labelFor} names, in the same parent. It shows while that view
 * shows, is enabled while it is, and a press on it presses that view.
 */
public class IconWordView extends AppCompatTextView {

    private View icon;
    private final ViewTreeObserver.OnPreDrawListener follow = () -> {
        follow();
        return true;
    };

    public IconWordView(Context context) {
        this(context, null);
    }

    public IconWordView(Context context, AttributeSet attrs) {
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
        icon = ((View) getParent()).findViewById(getLabelFor());
        follow();
        getViewTreeObserver().addOnPreDrawListener(follow);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(follow);
        super.onDetachedFromWindow();
    }

    private void follow() {
        if (icon != null) {
            if (getVisibility() != icon.getVisibility()) {
                setVisibility(icon.getVisibility());
            }
            if (isEnabled() != icon.isEnabled()) {
                setEnabled(icon.isEnabled());
            }
        }
    }
}
