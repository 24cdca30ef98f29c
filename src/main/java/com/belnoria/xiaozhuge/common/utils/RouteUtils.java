/*
 * Provides one shared instance that decides, per call, whether a route runs the native or the
 * Flutter branch of a RouteCallback.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;

import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.Arrays;

/**
 * 路由工具类
 * 跳转原生和flutter的一些跳转工具
 */
public class RouteUtils {

    /**
     * The holder class delays creating the instance until getInstance is first called, and JVM
     * class initialization guarantees it is created only once.
     */
    private static class SingletonHolder {
        public static final RouteUtils INSTANCE = new RouteUtils();
    }

    public static RouteUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public enum EnvironmentType {
        ANDROID,
        FLUTTER,
        BOTH
    }

    public interface RouteCallback {
        void onAndroid();

        void onFlutter();
    }

    private EnvironmentType environmentType = EnvironmentType.ANDROID;

    public void setEnvironmentType(EnvironmentType environmentType) {
        this.environmentType = environmentType;
    }

    /**
     * 按环境类型回调原生或flutter跳转，测试环境下弹出选择对话框
     *
     * @param context                上下文
     * @param environmentType        环境类型
     * @param ignoreTestEnvrionmrent 是否忽略测试环境弹出选择对话框
     * @param callback               环境回调
     */
    public void navigate(Context context,
                         EnvironmentType environmentType,
                         boolean ignoreTestEnvrionmrent,
                         boolean isDismissable,
                         @NonNull RouteCallback callback) {
        // A null callback returns at once, despite the annotation, so no dialog appears.
        if (callback == null) {
            return;
        }

        // In test mode, unless this is ignored, the user picks a branch: item 0 runs onAndroid and
        // any other index runs onFlutter. The environmentType argument is not consulted here.
        if (UserUtils.isTestMode() && !ignoreTestEnvrionmrent) {
            DialogUtils.showListDialog(context, Arrays.asList("跳转原生", "跳转flutter"), isDismissable, (index, item) -> {
                if (index == 0) {
                    callback.onAndroid();
                } else {
                    callback.onFlutter();
                }
            });
        } else {
            // Otherwise only ANDROID and FLUTTER dispatch; BOTH or null invokes neither callback
            // method.
            if (environmentType == EnvironmentType.ANDROID) {
                callback.onAndroid();
            } else if (environmentType == EnvironmentType.FLUTTER) {
                callback.onFlutter();
            }
        }
    }
}
