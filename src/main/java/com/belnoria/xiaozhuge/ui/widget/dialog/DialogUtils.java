/*
 * Gathers static shortcuts for showing list, edit, message, custom-layout and date-picker dialogs.
 * Each method ends in a call to a method of the base library's DialogUtils and returns whatever
 * dialog object that call returns. Most calls pass their arguments straight through. A few
 * overloads fill in fixed values for base parameters they do not expose. The bottom-dialog
 * overloads add this app's R.style.BottomSheetDialog theme, the only app resource the class
 * supplies. The class has no fields, so calls share no state and can be made in any order.
 */
package com.belnoria.xiaozhuge.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.dialog.CustomLayoutInflaterListener;
import com.belnoria.base.widget.dialog.EditDialog;
import com.belnoria.base.widget.dialog.LinkageListDialogChosenListener;
import com.belnoria.base.widget.dialog.ListDialogClickListener;
import com.belnoria.base.widget.dialog.OnDateChosenListener;
import com.belnoria.base.widget.dialog.OnEditDialogClickListener;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.xiaozhuge.R;

import picker.LinkagePicker;
import picker.TimePickerDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Calls to the base class use its fully qualified name because this class has the same simple
 * name, DialogUtils. Java therefore does not allow the base class to be imported here by its short
 * name.
 */
public class DialogUtils {

    /**
     * Throwing, rather than only being private, also stops creation through reflection with
     * setAccessible. The class is meant to be used only through its static methods.
     */
    private DialogUtils() {
        throw new RuntimeException("could not instantiation");
    }

    /**
     * Title, list, index and listener are passed on unchanged, including any nulls. How a null or
     * empty list is shown therefore depends entirely on the base method.
     */
    public static <T> AutoListDialog<T> showListDialogAuto(Context context, @Nullable String title
            , @Nullable List<T> list, @Nullable Integer index
            , @Nullable ListDialogClickListener<T> listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showListDialogAuto(context, title, list, index
                , listener);
    }

    /**
     * This variant has no index argument. It goes to the base overload of the same shape instead
     * of passing null for the index.
     */
    public static <T> AutoListDialog<T> showListDialogAuto(Context context, @Nullable String title
            , @Nullable List<T> list, @Nullable ListDialogClickListener<T> listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showListDialogAuto(context, title, list, listener);
    }

    /**
     * Reuses the base showConfirmMsgDialog. The leading null, the true and -1 after cancelable,
     * and the trailing null are fixed values for base parameters this wrapper does not expose.
     * Callers therefore choose only the title, message, cancelable flag and click listener.
     */
    public static Dialog showIKnowMsgDialog(Context context, @Nullable String title, String msg
            , boolean cancelable, @Nullable View.OnClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showConfirmMsgDialog(context, null, title, msg
                , cancelable, true, -1, listener, null);
    }

    /**
     * Forwards to the base overload that takes only a list and a listener, with no title or cancel
     * flag.
     */
    public static <T> DialogWrapper showListDialog(Context context, @Nullable List<T> list
            , @Nullable ListDialogClickListener<T> listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showListDialog(context, list, listener);
    }

    /**
     * This is the untitled variant with an index. The three-argument showListDialogAuto below
     * routes through here with index null.
     */
    public static <T> AutoListDialog<T> showListDialogAuto(Context context, @Nullable List<T> list
            , @Nullable Integer index
            , @Nullable ListDialogClickListener<T> listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showListDialogAuto(context, list, index, listener);
    }

    /**
     * Adds a cancelable flag by calling the long base showListDialog. The null before list, the
     * true and -1 after cancelable, and the trailing null are fixed here. Only list, cancelable
     * and listener vary between calls to this overload.
     */
    public static <T> DialogWrapper showListDialog(Context context, @Nullable List<T> list, boolean cancelable
            , @Nullable ListDialogClickListener<T> listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showListDialog(context, null, list, cancelable, true, -1, listener, null);
    }

    /**
     * Goes through the local index overload with a null index rather than straight to a base
     * overload. Any change made to that local overload also reaches this one.
     */
    public static <T> AutoListDialog<T> showListDialogAuto(Context context, @Nullable List<T> list
            , @Nullable ListDialogClickListener<T> listener) {
        return showListDialogAuto(context, list, null, listener);
    }

    /**
     * The showOneLineEditDialog overloads differ only in which of title, content, hint, cancelable
     * and listener they take. Each passes its arguments, in its own order, to the base overload of
     * the same shape.
     */
    public static EditDialog showOneLineEditDialog(Context context, @Nullable String title
            , @Nullable String content, @Nullable String hint
            , boolean cancelable, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showOneLineEditDialog(context, title, content, hint, cancelable, listener);
    }

    public static EditDialog showOneLineEditDialog(Context context, @Nullable String title
            , @Nullable String content, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showOneLineEditDialog(context, title, content, listener);
    }

    public static EditDialog showOneLineEditDialog(Context context, @Nullable String title
            , @Nullable String content, boolean cancelable, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showOneLineEditDialog(context, title, content, cancelable, listener);
    }

    /**
     * Both this overload and the six-parameter one above take context, title, content, a String
     * and a boolean. The order of hint and cancelable decides which overload Java picks. Swapping
     * those two arguments at a call site therefore calls a different base method.
     */
    public static EditDialog showOneLineEditDialog(Context context, @Nullable String title
            , @Nullable String content, boolean cancelable, @Nullable String hint
            , @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showOneLineEditDialog(context, title, content, cancelable, hint, listener);
    }

    /**
     * This overload has no content argument. The hint is forwarded after the cancelable flag.
     */
    public static EditDialog showOneLineEditDialog(Context context, @Nullable String title
            , boolean cancelable, @Nullable String hint, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showOneLineEditDialog(context, title, cancelable, hint, listener);
    }

    /**
     * Multi-line counterpart of the one-line family. The showTitle flag and the hint are forwarded
     * unchanged.
     */
    public static EditDialog showEditDialog(Context context, @Nullable String title, @Nullable String content
            , boolean showTitle, @Nullable String hint, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showEditDialog(context, title, content, showTitle, hint, listener);
    }

    public static EditDialog showEditDialog(Context context, @Nullable String title, boolean showTitle
            , @Nullable String hint, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showEditDialog(context, title, showTitle, hint, listener);
    }

    /**
     * Adds a showCancel flag between showTitle and hint, forwarded in that order.
     */
    public static EditDialog showEditDialog(Context context, @Nullable String title, boolean showTitle
            , boolean showCancel, @Nullable String hint, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showEditDialog(context, title, showTitle, showCancel, hint, listener);
    }

    /**
     * Both showNormalEditDialog overloads call the 19-argument base showEditDialog directly. Every
     * base parameter they do not expose is filled with null, -1, false or true. This one puts hint
     * in the fourth base slot and hint2 in the later slot after showCancel.
     */
    public static EditDialog showNormalEditDialog(Context context, @Nullable String title, @Nullable String content
            , @Nullable String hint, boolean showTitle, boolean showCancel, @Nullable String hint2, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showEditDialog(context, title, content, hint, null, null, -1, -1, false, null
                , showTitle, null, showCancel, hint2, true, true, -1, listener, null);
    }

    /**
     * The fourth base slot gets null here. This method's hint goes into the later slot that the
     * overload above fills with hint2. A hint passed here therefore lands where hint2 lands there,
     * not where that overload's hint goes.
     */
    public static EditDialog showNormalEditDialog(Context context, @Nullable String title, @Nullable String content
            , boolean showTitle, boolean showCancel, @Nullable String hint, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showEditDialog(context, title, content, null, null, null, -1, -1, false, null
                , showTitle, null, showCancel, hint, true, true, -1, listener, null);
    }

    /**
     * Shortest edit form: only title, content and listener are passed on.
     */
    public static EditDialog showEditDialog(Context context, @Nullable String title, @Nullable String content
            , @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showEditDialog(context, title, content, listener);
    }

    /**
     * Adds a desc string after hint. It is forwarded unchanged to the base overload with the same
     * parameter order.
     */
    public static EditDialog showEditDialog(@NonNull Context context, @Nullable String title
            , @Nullable String content, @Nullable String hint, @Nullable String desc
            , @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showEditDialog(context, title, content, hint, desc, listener);
    }

    /**
     * Extends the desc overload with showTitle and a second hint, kept in the same order for the
     * base call.
     */
    public static EditDialog showEditDialog(Context context, @Nullable String title, @Nullable String content
            , @Nullable String hint, @Nullable String desc, boolean showTitle, @Nullable String hint2
            , @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showEditDialog(context, title, content, hint, desc, showTitle, hint2, listener);
    }

    /**
     * inputType is a plain int here. content carries no nullability annotation, and the whole
     * argument order is kept as is for the base call.
     */
    public static EditDialog showEditDialog(Context context, @Nullable String title, int inputType
            , boolean showTitle, String content, boolean showCancel, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showEditDialog(context, title, inputType, showTitle
                , content, showCancel, listener);
    }

    /**
     * inputType is a boxed Integer that the annotation allows to be null. It is forwarded together
     * with cancelable and desc, in that order.
     */
    public static EditDialog showOneLineEditDialog(Context context, @Nullable String title
            , @Nullable String content, @Nullable String hint, @Nullable Integer inputType
            , boolean cancelable, @Nullable String desc, @Nullable OnEditDialogClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showOneLineEditDialog(context, title, content
                , hint, inputType, cancelable, desc, listener);
    }

    /**
     * list2 and list3 are nested one and two levels deeper than list1, following their generic
     * types. All three lists and the listener are forwarded as given.
     */
    public static <T1, T2, T3> LinkagePicker<T1, T2, T3> showRollLinkageListDialog(@NonNull Context context
            , @Nullable String title, @Nullable List<T1> list1
            , @Nullable List<List<T2>> list2, @Nullable List<List<List<T3>>> list3
            , @Nullable LinkageListDialogChosenListener<T1, T2, T3> listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showRollLinkageListDialog(context, title, list1, list2, list3, listener);
    }

    /**
     * Same as the picker above but with showTitle and showCancel flags. The listener parameter has
     * a longer name, and all arguments are forwarded in order.
     */
    public static <T1, T2, T3> LinkagePicker<T1, T2, T3> showRollLinkageListDialog(@NonNull Context context
            , @Nullable String title, boolean showTitle, boolean showCancel, @Nullable List<T1> list1
            , @Nullable List<List<T2>> list2, @Nullable List<List<List<T3>>> list3
            , @Nullable LinkageListDialogChosenListener<T1, T2, T3> linkageListDialogChosenListener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showRollLinkageListDialog(context, title, showTitle, showCancel
                , list1, list2, list3, linkageListDialogChosenListener);
    }

    /**
     * The three showConfirmMsgDialog overloads differ only in whether a title or a click listener
     * is given. Each forwards to the base overload of the same shape.
     */
    public static Dialog showConfirmMsgDialog(Context context, @Nullable String msg) {
        return com.belnoria.base.widget.dialog.DialogUtils.showConfirmMsgDialog(context, msg);
    }

    public static Dialog showConfirmMsgDialog(Context context, @Nullable String title
            , @Nullable String msg) {
        return com.belnoria.base.widget.dialog.DialogUtils.showConfirmMsgDialog(context, title, msg);
    }

    public static Dialog showConfirmMsgDialog(Context context, @Nullable String msg
            , @Nullable View.OnClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showConfirmMsgDialog(context, msg, listener);
    }

    /**
     * This plain custom dialog takes no gravity, size or theme. Those come from the base overload,
     * unlike the bottom variants below, which set them here.
     */
    public static Dialog showCustomDialog(@NonNull Context context, @LayoutRes int layoutResID
            , boolean cancelable, @Nullable CustomLayoutInflaterListener<Dialog> listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showCustomDialog(context, layoutResID, cancelable, listener);
    }

    /**
     * Defaults canceledOnTouchOutside to true and the dismiss listener to null. It does this by
     * calling the six-argument showCustomBottomDialog.
     */
    public static Dialog showCustomBottomDialog(@NonNull Context context, @LayoutRes int layoutResID
            , boolean cancelable, @Nullable CustomLayoutInflaterListener<Dialog> listener) {
        return showCustomBottomDialog(context, layoutResID, cancelable, true, listener, null);
    }

    /**
     * Leaves only the dismiss listener at null. Everything else is taken from the caller.
     */
    public static Dialog showCustomBottomDialog(@NonNull Context context, @LayoutRes int layoutResID
            , boolean cancelable, boolean canceledOnTouchOutside
            , @Nullable CustomLayoutInflaterListener<Dialog> listener) {
        return showCustomBottomDialog(context, layoutResID, cancelable, canceledOnTouchOutside, listener, null);
    }

    /**
     * The showMsgDialog overloads take a two-button listener. Among the overloads without a
     * boolean, the first string is a title only when three strings are passed: (title, msg, msg2)
     * here versus (msg, msg2) further down. Adding a fourth string selects the msg3 form.
     */
    public static Dialog showMsgDialog(Context context, @Nullable String title, @Nullable String msg
            , @Nullable String msg2, @Nullable OnTwoBtnClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showMsgDialog(context, title, msg, msg2, listener);
    }

    public static Dialog showMsgDialog(Context context, @Nullable String msg
            , @Nullable OnTwoBtnClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showMsgDialog(context, msg, listener);
    }

    public static Dialog showMsgDialog(Context context, @Nullable String msg, @Nullable String msg2
            , @Nullable OnTwoBtnClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showMsgDialog(context, msg, msg2, listener);
    }

    /**
     * With one message string, cancelable sits between the message and the listener. The base
     * overload receives them in that order.
     */
    public static Dialog showMsgDialog(Context context, @Nullable String msg, boolean cancelable
            , @Nullable OnTwoBtnClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showMsgDialog(context, msg, cancelable, listener);
    }

    /**
     * Two-message form with a cancel flag. It differs from the title form below only by the
     * missing leading title string.
     */
    public static Dialog showMsgDialog(Context context, @Nullable String msg, @Nullable String msg2
            , boolean cancelable, @Nullable OnTwoBtnClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showMsgDialog(context, msg, msg2, cancelable, listener);
    }

    public static Dialog showMsgDialog(Context context, @Nullable String title, @Nullable String msg
            , @Nullable String msg2, boolean cancelable, @Nullable OnTwoBtnClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showMsgDialog(context, title, msg, msg2, cancelable, listener);
    }

    public static Dialog showMsgDialog(Context context, @Nullable String title, @Nullable String msg
            , @Nullable String msg2, @Nullable String msg3, @Nullable OnTwoBtnClickListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showMsgDialog(context, title, msg, msg2, msg3, listener);
    }

    /**
     * This is the only place the app adds its own layout values. Gravity.BOTTOM places the window
     * at the bottom, MATCH_PARENT gives it full width, and WRAP_CONTENT sizes its height to the
     * inflated layout. R.style.BottomSheetDialog is the theme. The two shorter bottom overloads
     * both end here.
     */
    public static Dialog showCustomBottomDialog(@NonNull Context context, @LayoutRes int layoutResID
            , boolean cancelable, boolean canceledOnTouchOutside
            , @Nullable CustomLayoutInflaterListener<Dialog> listener
            , @Nullable DialogInterface.OnDismissListener onDismissListener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showCustomDialog(context, layoutResID, cancelable, Gravity.BOTTOM,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                , R.style.BottomSheetDialog, canceledOnTouchOutside, listener, onDismissListener);
    }

    /**
     * The type array and the date are forwarded as is. This class does not check the array's
     * length or its contents.
     */
    public static TimePickerDialog showTimePop(Context context, boolean[] type, Calendar date
            , OnDateChosenListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showTimePop(context, type, date, listener);
    }

    /**
     * The YMD and YMDHM variants take no type array of their own. Choosing the fields is left to
     * the base methods of the same names.
     */
    public static TimePickerDialog showYMDTimePop(Context context, Calendar date, OnDateChosenListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showYMDTimePop(context, date, listener);
    }

    public static TimePickerDialog showYMDHMTimePop(Context context, Calendar date
            , OnDateChosenListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showYMDHMTimePop(context, date, listener);
    }

    /**
     * Adds startDate and endDate after the current date. All three Calendar objects are passed on
     * unchanged.
     */
    public static TimePickerDialog showTimePop(Context context, boolean[] type, Calendar date
            , Calendar startDate, Calendar endDate, OnDateChosenListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showTimePop(context, type, date, startDate, endDate, listener);
    }

    public static TimePickerDialog showYMDTimePop(Context context, Calendar date, Calendar startDate
            , Calendar endDate, OnDateChosenListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showYMDTimePop(context, date, startDate, endDate, listener);
    }

    public static TimePickerDialog showYMDHMTimePop(Context context, Calendar date, Calendar startDate
            , Calendar endDate, OnDateChosenListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showYMDHMTimePop(context, date, startDate, endDate, listener);
    }

    /**
     * Adds a title, a desc text and a second, two-button listener. Both listeners are forwarded
     * side by side to the base method.
     */
    public static TimePickerDialog showTimePop(Context context, String title, boolean[] type, Calendar date
            , String desc, OnDateChosenListener listener, OnTwoBtnClickListener onTwoBtnClickListener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showTimePop(context, title, type, date, desc, listener, onTwoBtnClickListener);
    }

    /**
     * YMDHM form with a range and a desc string but no title or two-button listener.
     */
    public static TimePickerDialog showYMDHMTimePop(Context context, Calendar date, Calendar startDate
            , Calendar endDate, String desc, OnDateChosenListener listener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showYMDHMTimePop(context, date, startDate, endDate, desc, listener);
    }

    /**
     * The fullest YMDHM form: title, date range, desc and both listeners, forwarded in the same
     * order.
     */
    public static TimePickerDialog showYMDHMTimePop(Context context, String title, Calendar date
            , Calendar startDate, Calendar endDate, String desc, OnDateChosenListener listener
            , OnTwoBtnClickListener onTwoBtnClickListener) {
        return com.belnoria.base.widget.dialog.DialogUtils.showYMDHMTimePop(context, title, date, startDate, endDate, desc, listener
                , onTwoBtnClickListener);
    }
}
