/*
 * Lets callers plug in custom dropdown rows: building a row view, binding an item with its
 * selected flag, and handling clicks.
 */
package com.belnoria.base.widget.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public interface DropdownItemRender<T> {

    @NonNull
    View getItemView(@NonNull ViewGroup parent, int viewType);

    void render(@NonNull BaseViewHolder holder, T data, boolean selected);

    boolean onClick(T data);
}
