/*
 * Fixes the base DropdownItemPop2 to this app's DropdownItem type. Each constructor forwards its
 * arguments unchanged to super. Items come in wrapped in DropdownData rather than as a plain item
 * list.
 */
package com.belnoria.xiaozhuge.ui.widget.dialog;

import android.content.Context;

import com.belnoria.base.widget.dialog.DropdownData;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

public class DropdownItemPop2<T extends DropdownItem> extends com.belnoria.base.widget.dialog.DropdownItemPop2<T> {

    public DropdownItemPop2(Context context) {
        super(context);
    }

    /**
     * Unlike DropdownItemPop, the items come first. Each longer overload adds one more argument in
     * a fixed order: showSearch, multiSelect, maxWidth, maxHeight.
     */
    public DropdownItemPop2(Context context, List<DropdownData<T>> items) {
        super(context, items);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> items, boolean showSearch) {
        super(context, items, showSearch);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> items, boolean showSearch, boolean multiSelect) {
        super(context, items, showSearch, multiSelect);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> items, boolean showSearch, boolean multiSelect, int maxWidth) {
        super(context, items, showSearch, multiSelect, maxWidth);
    }

    public DropdownItemPop2(Context context, List<DropdownData<T>> items, boolean showSearch, boolean multiSelect, int maxWidth, int maxHeight) {
        super(context, items, showSearch, multiSelect, maxWidth, maxHeight);
    }
}
