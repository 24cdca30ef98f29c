/*
 * Builds time-picker dialogs on top of TimePickerViewWrapper. showCustomTimePop configures a
 * TimePickerDialog.Builder with the range, text sizes and colours, visible columns, labels and
 * dialog mode. It then wraps the builder, applies the optional initial date and dismiss listener,
 * and shows the picker only when canShow is true. showTimePop layers a title and confirm and
 * cancel buttons over it by choosing one of two layouts and wiring them in the custom-layout
 * callback. The chosen Date travels from the builder's selection callback to OnDateChosenListener,
 * while button taps go to OnTwoBtnClickListener.
 */
package com.belnoria.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.base.R;
import com.belnoria.base.widget.dialog.wrapper.TimePickerViewWrapper;

import picker.TimePickerDialog;

import pickerlistener.CustomLayoutListener;
import listener.PickerDismissListener;

import java.util.Calendar;

import screen.ScreenUtils2;

/**
 * 时间选择组件组
 */
class TimeDialogGroup {

    /**
     * Returns the wrapper even when canShow is false, so the caller can show it later; cancelable
     * only controls cancelling by touching outside.
     */
    public static TimePickerDialog showCustomTimePop(@NonNull Context context,
                                                                 @LayoutRes int customLayout,
                                                                 boolean[] type,
                                                                 boolean cancelable,
                                                                 @Nullable Calendar startCalendar,
                                                                 @Nullable Calendar endCalendar,
                                                                 @Nullable Calendar dateCalendar,
                                                                 boolean canShow,
                                                                 @Nullable CustomLayoutListener customLayoutListener,
                                                                 @Nullable OnDateChosenListener onDateChosen,
                                                                 @Nullable PickerDismissListener onDismiss) {
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(context,
                (picker, date) -> {
                    if (onDateChosen != null) {
                        onDateChosen.onChosen(date);
                    }
                }).setLayoutRes(customLayout, (picker, v) -> {
                    ScreenUtils2.hideKeyboard(v);
                    if (customLayoutListener != null) {
                        customLayoutListener.onCustomLayout(picker, v);
                    }
                })
                .setRangeDate(startCalendar, endCalendar)
                .setTextSizeCenter(
                        ScreenUtils2.getDimensionPixel(42)
                )
                .setTextColorCenter(
                        ScreenUtils2.getColor(R.color.base_text_color_333)
                )//textColorCenter
                .setTextSizeOut(
                        ScreenUtils2.getDimensionPixel(37)
                )
                .setTextColorOut(
                        ScreenUtils2.getColor(R.color.base_text_color_999)
                )
                .setType(type)
                .setLabel(ScreenUtils2.getString(R.string.pickerview_year),
                        ScreenUtils2.getString(R.string.pickerview_month),
                        ScreenUtils2.getString(R.string.pickerview_day),
                        ScreenUtils2.getString(R.string.pickerview_hours),
                        ScreenUtils2.getString(R.string.pickerview_minutes),
                        ScreenUtils2.getString(R.string.pickerview_seconds))
                .setLineSpacingMultiplier(2.5f)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(false)
                .setDividerColor(ContextCompat.getColor(context, R.color.base_line_color_gray_white))
                .isDialog(true)
                .setOutSideCancelable(cancelable);
        // The date and the dismiss listener are applied before show, so TimePickerViewWrapper can
        // route the stored listener through its lifecycle handler when show runs.
        TimePickerViewWrapper wrapper = new TimePickerViewWrapper(builder);
        // With a null dateCalendar no initial date is set on the wrapper.
        if (dateCalendar != null) {
            wrapper.setDate(dateCalendar);
        }
        wrapper.setOnDismissListener(onDismiss);
        if (canShow) {
            wrapper.show();
        }
        return wrapper;
    }


    /**
     * Uses the titled layout when title has text and the title-less one otherwise; confirm reports
     * onRightClick and cancel reports onLeftClick.
     */
    public static TimePickerDialog showTimePop(@NonNull Context context,
                                                        @Nullable CharSequence title,
                                                        boolean[] type,
                                                        boolean cancelable,
                                                        @Nullable Calendar startCalendar,
                                                        @Nullable Calendar endCalendar,
                                                        @Nullable Calendar dateCalendar,
                                                        @Nullable CharSequence cancelText,
                                                        @Nullable CharSequence okText,
                                                        boolean canShow,
                                                        @Nullable OnDateChosenListener onDateChosen,
                                                        @Nullable OnTwoBtnClickListener clickListener,
                                                        @Nullable PickerDismissListener onDismiss) {
        // A null or empty title selects base_pickerview_custom_time_without_title.
        return showCustomTimePop(context,
                TextUtils.isEmpty(title) ? R.layout.base_pickerview_custom_time_without_title : R.layout.base_pickerview_custom_time,
                type,
                cancelable,
                startCalendar,
                endCalendar,
                dateCalendar,
                canShow,
                (picker, v) -> {
                    TextView tvTitle = v.findViewById(R.id.tv_title);
                    TextView tvOk = v.findViewById(R.id.tv_ok);
                    TextView tvCancel = v.findViewById(R.id.tv_cancel);

                    // tv_title may be absent from the title-less layout, so it is null-checked;
                    // tvOk and tvCancel are used unchecked, so both layouts must contain them.
                    if (tvTitle != null) {
                        tvTitle.setText(title);
                    }
                    // Null cancelText or okText keeps the labels defined in the layout.
                    if (cancelText != null) {
                        tvCancel.setText(cancelText);
                    }
                    if (okText != null) {
                        tvOk.setText(okText);
                    }
                    // Confirm calls returnData, then dismiss, then onRightClick. Cancel skips
                    // returnData, dismisses and reports onLeftClick, so the right side is the
                    // confirming one here.
                    tvOk.setOnClickListener(view -> {
                        picker.returnData();
                        picker.dismiss();
                        if (clickListener != null) {
                            clickListener.onRightClick();
                        }
                    });
                    tvCancel.setOnClickListener(view -> {
                        picker.dismiss();
                        if (clickListener != null) {
                            clickListener.onLeftClick();
                        }
                    });
                },
                onDateChosen,
                onDismiss);
    }


}
