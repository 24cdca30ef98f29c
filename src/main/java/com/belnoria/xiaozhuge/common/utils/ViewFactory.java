/*
 * Creates views in code or by inflating layouts, and passes each through ScreenUtils2.adaptView
 * before returning it. None of the returned views is attached to a parent.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;

import screen.ScreenUtils2;

public class ViewFactory {
    /**
     * The full-width layout params are set before adaptView, so the given height is in place when
     * the view is adapted.
     */
    public static View createSpaceView(Context context, int height) {
        View v = new View(context);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        ScreenUtils2.adaptView(v, true);

        return v;
    }

    /**
     * Because attachToRoot is false, the parent only supplies layout params for the inflated root;
     * the view is not added to it.
     */
    public static View inflateLayout(Context context, @LayoutRes int layoutId,
                                     @Nullable ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ScreenUtils2.adaptView(v);

        return v;
    }

    /**
     * The inflated layout params are replaced by plain full-width params with a scaled height, so
     * margins from the layout's root are not kept. A heightInPx of 100 becomes
     * ScreenUtils2.scaleSize(100).
     */
    public static View inflateLayoutWithHeight(Context context, @LayoutRes int layoutId,
                                               @Nullable ViewGroup parent, int heightInPx) {
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ScreenUtils2.adaptView(v);

        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils2.scaleSize(heightInPx)));
        return v;
    }

    public static View createEmptyDataView(Context context, @Nullable ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.empty_data, parent, false);
        ScreenUtils2.adaptView(v);

        return v;
    }

    /**
     * Text size and padding go through ScreenUtils2.scaleSize and are set in raw pixels.
     * COMPLEX_UNIT_PX stops the platform from applying sp scaling on top.
     */
    public static View createNoDataTextView(Context context) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(37));
        tv.setPadding(ScreenUtils2.scaleSize(42), ScreenUtils2.scaleSize(31),
                ScreenUtils2.scaleSize(42), ScreenUtils2.scaleSize(31));
        tv.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
        tv.setText(ResourceUtils.getString(R.string.no_data_text));
        ScreenUtils2.adaptView(tv, true);

        return tv;
    }
}
