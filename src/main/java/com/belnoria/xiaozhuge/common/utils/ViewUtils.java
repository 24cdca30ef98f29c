/*
 * Null-tolerant helpers for visibility, enabled state, underlined text and relayout. Most public
 * methods forward under another name to setVisible, setUnderline or refreshView, so a change to
 * one of those three changes every alias.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

/**
 * 视图显示、可用状态与文字样式的帮助类
 */
public class ViewUtils {

    public static void showView(View view) {
        setVisible(true, view);
    }

    public static void showViews(View... views) {
        setVisible(true, views);
    }

    public static void hideViews(View... views) {
        setVisible(false, views);
    }

    /**
     * @param visible true:VISIBLE, false:GONE
     */
    public static void setVisible(boolean visible, View... views) {
        // Null entries are skipped. Hiding always uses GONE, which frees the layout space, and
        // never INVISIBLE.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * @param gone true:GONE, false:VISIBLE
     */
    public static void setGone(boolean gone, View... views) {
        // Inverted, so setGone(true, v) is the same as setVisible(false, v).
        setVisible(!gone, views);
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * 文字加下划线
     */
    public static void setUnderline(TextView textView) {
        if (textView != null) {
            // The flags are ORed in, so existing ones such as strike-through are kept, and calling
            // twice gives the same result as calling once.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    public static void addUnderline(TextView textView) {
        setUnderline(textView);
    }

    public static void underlineText(TextView textView) {
        setUnderline(textView);
    }

    /**
     * 链接样式(下划线)
     */
    public static void applyLinkStyle(TextView textView) {
        setUnderline(textView);
    }

    public static void applyStyle(TextView textView) {
        setUnderline(textView);
    }

    /**
     * 重新测量并绘制
     */
    public static void refreshView(View view) {
        if (view != null) {
            // requestLayout makes the view be measured again; invalidate redraws it even when its
            // size stays the same.
            view.requestLayout();
            view.invalidate();
        }
    }

    public static void refreshEditText(TextView editText) {
        refreshView(editText);
    }
}
