package com.belnoria.base.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import com.hjq.toast.style.BlackToastStyle;

import screen.ScreenUtils;

/**
 * Normal toast: 10 dp rounded background, white text, bottom-centred and 80 dp up. The x offset
 * and margins are IToastStyle's defaults. It differs from ToastStyleError only in background
 * colour.
 */
public class ToastStyleNormal extends BlackToastStyle {
    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF333333);
        background.setCornerRadius(ScreenUtils.dpToPx(10f));
        return background;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public int getYOffset() {
        return ScreenUtils.dpToPx(80f);
    }

    @Override
    protected int getTextColor(Context context) {
        return Color.WHITE;
    }
}
