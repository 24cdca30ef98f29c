package com.belnoria.base.widget.dialog;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 自定义对话框布局填充接口
 *
 * @param <T> 填充对话框使用的数据类型
 */
public interface CustomLayoutInflaterListener<T> {
    /**
     * 当自定义布局被填充时触发
     *
     * @param data 填充对话框使用的数据
     * @param rootView 自定义布局根视图
     */
    void onInflater(@NonNull T data, @NonNull View rootView);
}
