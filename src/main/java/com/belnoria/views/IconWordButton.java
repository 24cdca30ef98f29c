package com.belnoria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * A button that is an icon (the icons are plain placeholder shapes) and its word: the row holds the
 * icon that {@code android:labelFor} names and its word, a TextView (or only the word, where the
 * code places things by the icon's position in its own parent: then the icon stands beside it). A
 * press anywhere on the row presses the icon, which keeps the code's listener; the word shows (and
 * the row takes presses) while the icon shows, and is enabled while the icon is.
 */
public class IconWordButton extends LinearLayout {

    private View icon;
    private final OnClickListener press = v -> {
        if (icon.isEnabled() && icon.isClickable()) {
            icon.performClick();
        }
    };
    private final ViewTreeObserver.OnPreDrawListener follow = () -> {
        follow();
        return true;
    };

    public IconWordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(getLabelFor());
        follow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (icon == null) {
            icon = ((View) getParent()).findViewById(getLabelFor());
        }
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
        boolean shows = icon.getVisibility() == VISIBLE;
        if (hasOnClickListeners() != shows) {
            setOnClickListener(shows ? press : null);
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
