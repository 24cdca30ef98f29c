/*
 * Common show, dismiss and selection contract shared by DialogWrapper and
 * OptionsPickerViewWrapper.
 */
package com.belnoria.base.widget.dialog.wrapper;

/**
 * 弹窗接口
 */
public interface IDialog {
    void show();

    void dismiss();

    boolean isShowing();

    void setSelectOption(int options1);
}
