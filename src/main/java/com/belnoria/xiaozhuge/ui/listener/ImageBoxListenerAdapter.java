/*
 * Implements six ZzImageBox.OnImageClickListener callbacks as empty bodies: taps, loads, delete
 * and add clicks, and release. A subclass handles only the events it needs.
 */
package com.belnoria.xiaozhuge.ui.listener;

import android.widget.ImageView;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

/**
 * ZzImageBox.OnImageClickListener空实现, 按需重写
 */
public abstract class ImageBoxListenerAdapter implements ZzImageBox.OnImageClickListener {

    @Override
    public void onImageTappedWithView(int position, Uri uri, ImageView imageView) {
    }

    @Override
    public void onImageLoaded(int position, Uri uri) {
    }

    @Override
    public void onDeleteClick(int position, Uri uri) {
    }

    @Override
    public void onAddClick() {
    }

    @Override
    public void onAddImageClick() {
    }

    @Override
    public void onImageReleased() {
    }
}
