/*
 * Re-exposes the base dropdown time popup in this package with the same constructors. Each
 * forwards its arguments unchanged to super. One family takes a width and height; the other takes
 * startDate and endDate Calendars. Either can then add, in order, an initial Date, a
 * lunar-calendar flag and an item view height.
 */
package com.belnoria.xiaozhuge.ui.widget.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

public class DropdownTimePop extends com.belnoria.base.widget.dialog.DropdownTimePop {
    /**
     * type is annotated non-null and passed on as is. This class adds no check on its length or
     * contents.
     */
    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] type) {
        super(context, type);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] type, int width, int height) {
        super(context, type, width, height);
    }

    /**
     * date may be null, as its annotation allows. It is a java.util.Date, while range bounds in
     * the other family are Calendar objects.
     */
    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] type, int width, int height, @Nullable Date date) {
        super(context, type, width, height, date);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] type, int width, int height, @Nullable Date date, boolean isLunarCalendar) {
        super(context, type, width, height, date, isLunarCalendar);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] type, int width, int height, @Nullable Date date, boolean isLunarCalendar, int itemViewHeight) {
        super(context, type, width, height, date, isLunarCalendar, itemViewHeight);
    }

    /**
     * No constructor takes both the width and height and the startDate and endDate. A caller
     * cannot set size and range together through this class.
     */
    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] type, @NonNull Calendar startDate, @NonNull Calendar endDate) {
        super(context, type, startDate, endDate);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] type, @NonNull Calendar startDate, @NonNull Calendar endDate, @Nullable Date date) {
        super(context, type, startDate, endDate, date);
    }

    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] type, @NonNull Calendar startDate, @NonNull Calendar endDate, @Nullable Date date, boolean isLunarCalendar) {
        super(context, type, startDate, endDate, date, isLunarCalendar);
    }

    /**
     * The longest range form: it takes the initial date, lunar flag and item view height, in the
     * same order as the sized family.
     */
    public DropdownTimePop(@NonNull Context context, @NonNull boolean[] type, @NonNull Calendar startDate, @NonNull Calendar endDate, @Nullable Date date, boolean isLunarCalendar, int itemViewHeight) {
        super(context, type, startDate, endDate, date, isLunarCalendar, itemViewHeight);
    }
}
