/*
 * Narrows the base library's dropdown popup to items of this app's DropdownItem type. Each
 * constructor passes its arguments unchanged to the matching superclass constructor, so all
 * behaviour comes from the base class.
 */
package com.belnoria.xiaozhuge.ui.widget.dialog;

import android.content.Context;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

/**
 * The bound on T means only lists of DropdownItem or its subclasses can be given to the
 * constructors.
 */
public class DropdownItemPop<T extends DropdownItem> extends com.belnoria.base.widget.dialog.DropdownItemPop<T> {

    public DropdownItemPop(Context context) {
        super(context);
    }

    public DropdownItemPop(Context context, List<T> items) {
        super(context, items);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> items) {
        super(context, showSearch, items);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> items, boolean multiSelect) {
        super(context, showSearch, items, multiSelect);
    }

    /**
     * Java tells these overloads apart by argument type. The form ending in (boolean, String) sets
     * autoCorrect and hintText, and the one ending in (int, int) sets width and height. Both pairs
     * can be set together only through the eight- and nine-argument constructors.
     */
    public DropdownItemPop(Context context, boolean showSearch, List<T> items, boolean multiSelect, boolean autoCorrect, String hintText) {
        super(context, showSearch, items, multiSelect, autoCorrect, hintText);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> items, boolean multiSelect, int width, int height) {
        super(context, showSearch, items, multiSelect, width, height);
    }

    public DropdownItemPop(Context context, boolean showSearch, List<T> items, boolean multiSelect, int width, int height, boolean autoCorrect, String hintText) {
        super(context, showSearch, items, multiSelect, width, height, autoCorrect, hintText);
    }

    /**
     * Same as the eight-argument form with an extra maxItemHeight. Its int pair is named maxWidth
     * and maxHeight, and all nine values are forwarded in order.
     */
    public DropdownItemPop(Context context, boolean showSearch, List<T> items, boolean multiSelect, int maxWidth, int maxHeight, boolean autoCorrect, String hintText, int maxItemHeight) {
        super(context, showSearch, items, multiSelect, maxWidth, maxHeight, autoCorrect, hintText, maxItemHeight);
    }
}
