/*
 * Looks up colors, drawables, strings and resource ids through the application context. It also
 * parses color strings and replaces empty strings with fallback values. String and string-array
 * lookups are passed on to ScreenUtils2.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.belnoria.xiaozhuge.GFApplication;
import com.belnoria.xiaozhuge.R;

import androidx.appcompat.content.res.AppCompatResources;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

/**
 * @desc 获取资源，如颜色，String、Drawable等等
 */
public class ResourceUtils {

    /**
     * 获取Color，使用此方法必须确保colorId是Color
     */
    public static int getColor(@ColorRes int colorId) {
        // Uses the application context, so theme-dependent values resolve against the application
        // theme rather than an activity's.
        return ContextCompat.getColor(GFApplication.getContext(), colorId);
    }

    /**
     * 获取Color数组，使用此方法必须确保colorId是Color Selector Array
     */
    public static ColorStateList getColorStateList(@ColorRes int colorId) {
        return AppCompatResources.getColorStateList(GFApplication.getContext(), colorId);
    }

    public static Drawable getDrawable(@DrawableRes int drawableId) {
        return AppCompatResources.getDrawable(GFApplication.getContext(), drawableId);
    }

    /**
     * 根据Drawable的名字获取其资源Id
     */
    public static int getDrawableIdByName(String drawableName) {
        Context context = GFApplication.getContext();
        // getIdentifier returns 0 when no drawable with that name exists in the app package.
        return context.getResources().getIdentifier(drawableName, "drawable",
                context.getPackageName());
    }

    // 所有的String资源放这里
    public static String getPleaseWaitText() {
        return getString(R.string.please_wait);
    }

    public static String getResponseErrorText() {
        return getString(R.string.response_error);
    }

    public static String getString(@StringRes int stringId) {
        return ScreenUtils2.getString(stringId);
    }

    public static String[] getStringArray(@ArrayRes int stringArrayId) {
        return ScreenUtils2.getStringArray(stringArrayId);
    }

    // 所有的自写功能方法放这里
    public static int getColorOrRed(String value) {
        // Falls back to the text_color_red resource when the string is empty or not a valid color.
        return parseColorOrDefault(value, getColor(R.color.text_color_red));
    }

    /**
     * 解析颜色
     *
     * @param color        颜色的字符串
     * @param defaultColor 默认颜色
     */
    public static int parseColorOrDefault(String color, @ColorInt int defaultColor) {
        if (StringUtils.isEmpty(color)) {
            return defaultColor;
        }

        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names, e.g. "#FF0000"
            // is opaque red. Other text throws IllegalArgumentException and yields the default.
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * 如果value为null或空字符串，则返回空字符串，否则返回原字符串
     */
    public static String getStringOrEmpty(String value) {
        return getStringOrDefault(value, "");
    }

    /**
     * 如果value为null或空字符串，则返回default，否则返回原字符串
     */
    public static String getStringOrDefault(String value, String defaultValue) {
        // TextUtils.isEmpty covers both null and "", so whitespace-only strings are returned as
        // they are.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return value;
    }

}
