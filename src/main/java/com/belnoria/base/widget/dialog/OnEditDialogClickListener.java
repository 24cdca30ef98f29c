/*
 * Two-button callback in which each side also receives a String of content.
 */
package com.belnoria.base.widget.dialog;

public interface OnEditDialogClickListener {
    void onLeftClick(String content);

    void onRightClick(String content);
}
