/*
 * Inflates list empty-state views and builds blank views of a fixed height. Every inflating method
 * ends in the three-argument createEmptyView. create, getEmptyView and inflateView are other names
 * for it, and getFooterView is another name for createSpaceView, so a change there reaches all of
 * them.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.belnoria.xiaozhuge.R;

/**
 * 列表空视图与底部留白视图
 */
public class EmptyViewUtils {

    /**
     * 以列表为父布局加载空视图布局(不添加到列表)
     */
    public static View createEmptyView(Context context, @LayoutRes int layoutId, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies LayoutParams for the inflated root;
        // the caller must add the view itself.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * @param minHeight 空视图最小高度(px)
     */
    public static View createEmptyView(Context context, @LayoutRes int layoutId, ViewGroup parent, int minHeight) {
        View view = createEmptyView(context, layoutId, parent);
        // This is a floor, not a fixed size. With 600, the view is at least 600 px tall even if
        // its content is smaller, and it can still grow taller.
        view.setMinimumHeight(minHeight);
        return view;
    }

    /**
     * 默认空视图 {@code R.layout.empty_data}
     */
    public static View createEmptyView(Context context, ViewGroup parent) {
        return createEmptyView(context, R.layout.empty_data, parent);
    }

    public static View create(Context context, ViewGroup parent) {
        return createEmptyView(context, parent);
    }

    public static View getEmptyView(Context context, @LayoutRes int layoutId, ViewGroup parent) {
        return createEmptyView(context, layoutId, parent);
    }

    public static View inflateView(Context context, @LayoutRes int layoutId, ViewGroup parent) {
        return createEmptyView(context, layoutId, parent);
    }

    /**
     * @param height 留白高度(px)
     */
    public static View createSpaceView(Context context, int height) {
        View view = new View(context);
        // The width is MATCH_PARENT and the height is the given pixel value, set as plain
        // ViewGroup.LayoutParams.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    public static View getFooterView(Context context, int height) {
        return createSpaceView(context, height);
    }
}
