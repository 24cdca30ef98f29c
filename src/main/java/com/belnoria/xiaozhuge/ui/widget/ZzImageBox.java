/*
 * Image box that accepts and returns the app's own Uri type, converting to and from the strings
 * the parent box stores.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

/**
 * 支持自定义 Uri 的图片选择框
 */
public class ZzImageBox extends me.zhouzhuo.zzimagebox.ZzImageBox {
    public ZzImageBox(Context context) {
        this(context, null);
    }

    public ZzImageBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZzImageBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Padding scaling is skipped in the layout editor preview.
        if (!isInEditMode()) {
            setImagePadding(ScreenUtils2.scaleSize(42));
        }
    }

    /**
     * Null URIs are ignored; others are stored as their toString form.
     */
    public void addImage(Uri uri) {
        if (uri != null) {
            super.addImage(uri.toString());
        }
    }


    public void addImagesWithUri(List<Uri> uris) {
        if (uris != null) {
            for (Uri uri : uris) {
                addImage(uri);
            }
        }
    }

    /**
     * Returns a new list, empty rather than null when the parent has no images; each string is
     * parsed back, so a URI added here round-trips through its string form.
     */
    public List<Uri> getAllImagesCustomUri() {
        List<String> strings = getAllImages();
        List<Uri> uris = new ArrayList<>();
        if (strings != null) {
            for (String s : strings) {
                uris.add(Uri.parse(s));
            }
        }
        return uris;
    }
}
