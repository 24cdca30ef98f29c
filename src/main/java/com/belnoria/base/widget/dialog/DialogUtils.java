/*
 * Builds and shows the app's dialogs through static overloads. Apart from getWidth, each public
 * method either fills in defaults and calls a fuller overload, or passes its arguments on to
 * MsgDialogGroup, ListDialogGroup, EditDialogGroup or TimeDialogGroup, or builds an AutoListDialog
 * and shows it at once. The custom-layout path ends in one of two package-private showCustomDialog
 * methods, which set up a transparent DialogWrapper in a fixed order: cancel flag, no-title
 * feature, content, dismiss listener, then window animation, padding, size and gravity, and last
 * the optional show. Default widths come from getWidth, which takes a share of the screen that
 * depends on orientation. The class holds no instance state and cannot be instantiated.
 */
package com.belnoria.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.belnoria.base.R;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.base.widget.dialog.wrapper.OptionsPickerViewWrapper;

import picker.LinkagePicker;

import picker.TimePickerDialog;

import pickerlistener.CustomLayoutListener;
import listener.PickerDismissListener;

import java.util.Calendar;
import java.util.List;

import screen.ScreenUtils;
import screen.ScreenUtils2;

/**
 * Has only static members. The -1 in INVALID_VALUE is also the literal this class passes for
 * style, animation and text-color arguments when a caller gives none.
 */
public class DialogUtils {
    /**
     * 监听事件的int参数，无效值时的value
     */
    public static final int INVALID_VALUE = -1;

    /**
     * The constructor is private, so `new DialogUtils()` only compiles inside this class.
     */
    private DialogUtils() {
        // Throwing here also blocks instances made through reflection, which can reach a private
        // constructor.
        throw new RuntimeException("could not instantiation");
    }


    /**
     * 获得窗体的宽度
     */
    public static int getWidth(Context context) {
        // The screen edge whose length is used as the width basis; it is chosen by orientation
        // below.
        double screenUseWidth;
        // The share of screenUseWidth given to the dialog width; it is a double so the
        // multiplication keeps its fraction until the final cast.
        double scale;
        //横屏占比
        if (Utils.isLandscapeDialog(context)) {
            // In landscape the longer screen edge is the horizontal one, so max picks it even if
            // ScreenUtils reports the sides swapped. On a 1080 by 1920 screen this gives 1920, and
            // 1920 * 0.5 = 960 px.
            screenUseWidth = Math.max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            // Half the long edge keeps a landscape dialog from stretching across the whole screen.
            scale = 0.5;
        } else {
            //竖屏占比
            screenUseWidth = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            // In portrait the shorter edge is horizontal. On a 1080 by 1920 screen min gives 1080,
            // and 1080 * 0.77 = 831.6, which the cast below cuts to 831 px.
            scale = 0.77;
        }
        // The cast truncates toward zero rather than rounding, so 831.6 becomes 831. The result is
        // a pixel count that goes straight into WindowManager.LayoutParams.width.
        return (int) (screenUseWidth * scale);
    }


    /**
     * 自定义控件弹窗（对话框），居中显示并立即显示
     *
     * @param context     弹窗所依赖的Context
     * @param layoutResId 布局文件id
     * @param cancelable  是否可取消
     * @param listener    用于填充布局文件的监听
     * @return 弹窗（对话框）
     */
    public static Dialog showCustomDialog(@NonNull Context context, @LayoutRes int layoutResId,
                                          boolean cancelable,
                                          @Nullable CustomLayoutInflaterListener<Dialog> listener) {
        // Shows the dialog at once by passing true for shouldShow.
        return showCustomDialog(context, layoutResId, cancelable, true, listener);
    }

    /**
     * 自定义控件弹窗（对话框），居中显示
     *
     * @param context     弹窗所依赖的Context
     * @param layoutResId 布局文件id
     * @param cancelable  是否可取消
     * @param shouldShow  是否显示
     * @param listener    用于填充布局文件的监听
     * @return 弹窗（对话框）
     */
    public static Dialog showCustomDialog(@NonNull Context context, @LayoutRes int layoutResId,
                                          boolean cancelable, boolean shouldShow,
                                          @Nullable CustomLayoutInflaterListener<Dialog> listener) {
        // Centers the dialog and passes -1 as the anim argument, which the core method below
        // treats as no custom animation, so the window keeps the animation from its theme.
        return showCustomDialog(context, layoutResId, cancelable, Gravity.CENTER, -1, shouldShow, listener);
    }

    /**
     * 自定义控件弹窗（对话框）
     *
     * @param context     弹窗所依赖的Context
     * @param layoutResId 布局文件id
     * @param cancelable  是否可取消
     * @param gravity     弹窗的位置
     * @param width       窗口大小
     * @param height      窗口大小
     * @param anim        进入退出的动画，可以为DialogAnims中属性
     * @param listener    用于填充布局文件的监听
     * @param dismissListener onDismiss监听
     * @return 弹窗（对话框）
     */
    public static Dialog showCustomDialog(@NonNull Context context,@LayoutRes int layoutResId,
                                          boolean cancelable, int  gravity,
                                          int width, int height, @StyleRes int anim, boolean shouldShow,
                                          @Nullable CustomLayoutInflaterListener<Dialog> listener,
                                          @Nullable DialogInterface.OnDismissListener dismissListener) {
        // Wraps the request in a new DialogWrapper built with R.style.transparentWindow. T is
        // inferred as Dialog, so the Dialog-typed listener fits the generic core method. The
        // returned wrapper is handed back as a plain Dialog.
        return showCustomDialog(context, new DialogWrapper(context, R.style.transparentWindow), layoutResId, cancelable, gravity, width, height, anim, shouldShow, listener, dismissListener);
    }

    /**
     * 自定义控件弹窗（对话框）
     *
     * @param context     弹窗所依赖的Context
     * @param layoutResId 布局文件id
     * @param cancelable  是否可取消
     * @param gravity     弹窗的位置
     * @param anim        进入退出的动画，可以为DialogAnims中属性
     * @param listener    用于填充布局文件的监听
     * @return 弹窗（对话框）
     */
    public static Dialog showCustomDialog(@NonNull Context context, @LayoutRes int layoutResId,
                                          boolean cancelable, int gravity,
                                          @StyleRes int anim, boolean shouldShow,
                                          @Nullable CustomLayoutInflaterListener<Dialog> listener) {
        // The width comes from getWidth, so it depends on orientation. The height is -2, which is
        // WindowManager.LayoutParams.WRAP_CONTENT, so the window is as tall as its content. No
        // dismiss listener is set.
        return showCustomDialog(context, layoutResId, cancelable, gravity, getWidth(context), -2, anim, shouldShow, listener, null);
    }


    /**
     * 自定义控件弹窗（对话框），居中显示并立即显示
     *
     * @param context    弹窗所依赖的Context
     * @param view       布局文件内容
     * @param cancelable 能否点击其他区域消失
     * @return 弹窗（对话框）
     */
    public static Dialog showCustomDialog(@NonNull Context context, @NonNull View view, boolean cancelable) {
        // The shortest View-based overload shows the dialog at once.
        return showCustomDialog(context, view, cancelable, true);
    }

    /**
     * 自定义控件弹窗（对话框）
     *
     * @param context 弹窗所依赖的Context
     * @param view    布局文件内容
     * @return 弹窗（对话框）
     */
    public static Dialog showCustomDialog(@NonNull Context context, @NonNull View view,
                                          boolean cancelable, boolean shouldShow) {
        // Same defaults as the layout-id path: centered, with -1 meaning no custom animation.
        return showCustomDialog(context, view, cancelable, Gravity.CENTER, -1, shouldShow);

    }

    /**
     * 自定义控件弹窗（对话框）
     *
     * @param context 弹窗所依赖的Context
     * @param view    布局文件内容
     * @param anim    进入退出的动画，可以为DialogAnims中属性
     * @param gravity 弹窗位置
     * @return 弹窗（对话框）
     */
    public static Dialog showCustomDialog(@NonNull Context context, @NonNull View view,
                                          boolean cancelable, int gravity,
                                          @StyleRes int anim, boolean shouldShow) {
        // Uses the same sizing as the layout-id overload: width from getWidth(context) and height
        // -2 (WRAP_CONTENT). The dismiss listener is null, which clears any listener already on
        // the new dialog.
        return showCustomDialog(context, view, cancelable, gravity, getWidth(context), -2, anim, shouldShow, null);

    }

    /**
     * 自定义控件弹窗（对话框）
     *
     * @param context 弹窗所依赖的Context
     * @param view    布局文件内容
     * @param cancelable 能否点击其他区域消失
     * @param gravity 显示位置
     * @param width 宽度
     * @param height 高度
     * @param anim 动画
     * @param shouldShow 是否显示
     * @param dismissListener onDismiss监听
     * @return 弹窗（对话框）
     */
    public static Dialog showCustomDialog(@NonNull Context context, @NonNull View view,
                                          boolean cancelable, int gravity,
                                          int width, int height,
                                          @StyleRes int anim, boolean shouldShow,
                                          @Nullable final DialogInterface.OnDismissListener dismissListener) {
        // The caller's View goes into a fresh transparentWindow DialogWrapper. Because the view is
        // already built, no ScreenUtils2.autoSize call or inflation callback runs on this path.
        return showCustomDialog(new DialogWrapper(context, R.style.transparentWindow), view, cancelable, gravity, width, height, anim, shouldShow, dismissListener);
    }

    /**
     * 自定义控件弹窗（对话框）
     *
     * @param dialog  弹窗
     * @param view    布局文件内容
     * @param cancelable 能否点击其他区域消失
     * @param gravity 显示位置
     * @param width 宽度
     * @param height 高度
     * @param anim 动画
     * @param shouldShow 是否显示
     * @param dismissListener onDismiss监听
     * @return 弹窗（对话框）
     */
    static <T extends Dialog> T showCustomDialog(T dialog ,@NonNull View view,
                                          boolean cancelable, int gravity,
                                          int width, int height,
                                          @StyleRes int anim, boolean shouldShow,
                                          @Nullable final DialogInterface.OnDismissListener dismissListener){
        // Sets only the outside-touch behavior. This method does not call setCancelable, so it
        // leaves the back-key cancel behavior as it was.
        dialog.setCanceledOnTouchOutside(cancelable);
        // This must come before setContentView. Android rejects requestWindowFeature once content
        // has been added to the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A null listener replaces any listener already set, so the callers that pass null end up
        // with none.
        dialog.setOnDismissListener(dismissListener);

        // getWindow can return null, so all of the window setup below is skipped in that case and
        // only the content and listener set above take effect.
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is the sentinel the overloads pass for no animation. Any other value is used as a
            // style resource holding the window's enter and exit animations.
            if (anim != -1) {
                window.setWindowAnimations(anim);
            }

            // Removes the padding the decor view carries from its theme, so the width set below is
            // taken up by the content and not partly by an inset frame.
            window.getDecorView().setPadding(0,0,0,0);

            // Reads the window's current layout params so that only width and height change; the
            // other attributes keep their theme values.
            WindowManager.LayoutParams lp = window.getAttributes();

            // Either an exact pixel count, such as getWidth's 831, or a LayoutParams constant such
            // as -1 (MATCH_PARENT) or -2 (WRAP_CONTENT).
            lp.width = width;
            lp.height = height;

            // Gravity is set through the Window, not through lp, so this call has to come before
            // onWindowAttributesChanged picks up the params.
            window.setGravity(gravity);
            // Passes the edited params to the dialog's Window.Callback hook, so the new size is
            // applied to the window, including when it is already on screen.
            dialog.onWindowAttributesChanged(lp);
        }

        // When shouldShow is false, the dialog comes back fully set up but hidden, so the caller
        // can change it further and call show() later.
        if (shouldShow) {
            dialog.show();
        }
        // Returning the caller's own T lets typed callers keep the subclass without casting.
        return dialog;
    }

    /**
     * 自定义控件弹窗（对话框）
     *
     * @param context     弹窗所依赖的Context
     * @param dialog      弹窗
     * @param layoutResId 布局文件id
     * @param cancelable 能否点击其他区域消失
     * @param gravity 显示位置
     * @param width 宽度
     * @param height 高度
     * @param anim 动画
     * @param shouldShow 是否显示
     * @param listener    用于填充布局文件的监听
     * @param dismissListener onDismiss监听
     * @return 弹窗（对话框）
     */
    static <T extends Dialog> T showCustomDialog(@NonNull Context context, T dialog ,@LayoutRes int layoutResId,
                                          boolean cancelable, int gravity,
                                          int width, int height,
                                          @StyleRes int anim, boolean shouldShow,
                                          @Nullable CustomLayoutInflaterListener<T> listener,
                                          @Nullable final DialogInterface.OnDismissListener dismissListener){
        // Inflating with a null root means the layout's root LayoutParams from XML are dropped.
        // The window's lp.width and lp.height set below decide the size instead.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        // Runs ScreenUtils2.autoSize on the freshly inflated tree before it becomes the dialog
        // content. The View-based core method above skips this call.
        ScreenUtils2.autoSize(view);
        // The steps from here to the show mirror the View-based core method, in the same order and
        // for the same reasons.
        dialog.setCanceledOnTouchOutside(cancelable);
        // Like the other core method, this has to come before setContentView on the next line.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Passing null removes any dismiss listener already on the dialog.
        dialog.setOnDismissListener(dismissListener);

        // As in the View-based method, a null window skips animation, padding, size and gravity.
        Window window = dialog.getWindow();
        if (window != null) {
            // An anim of -1 keeps the theme's window animation; any other value replaces it.
            if (anim != -1) {
                window.setWindowAnimations(anim);
            }

            // Zero decor padding makes the content fill the exact width requested.
            window.getDecorView().setPadding(0,0,0,0);

            // The width and height written next replace only those two fields of the window's
            // params.
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = width;
            lp.height = height;

            // Gravity decides where the sized window sits. The center-only overloads pass
            // Gravity.CENTER here.
            window.setGravity(gravity);
            // Applies the new size, using the same hook the View-based method uses.
            dialog.onWindowAttributesChanged(lp);
        }

        //对填充的布局进行操作
        if (listener != null) {
            // Called after the window is set up but before show(), so the listener can find views
            // in the inflated layout, bind data and attach click handlers before anything is
            // drawn. A null listener skips this step.
            listener.onInflater(dialog, view);
        }

        // With shouldShow false, the listener has still run, so the returned dialog is filled but
        // hidden.
        if (shouldShow) {
            dialog.show();
        }
        // The returned dialog is the same object that was passed in, typed as T.
        return dialog;
    }

    /**
     * 显示确定消息dialog
     *
     * @param context 弹窗依赖的Context
     * @param msg     消息内容
     * @return dialog
     */
    public static Dialog showConfirmMsgDialog(Context context, @Nullable CharSequence msg) {
        // Passes null for title and button text, true for both cancel flags, -1 for style, and no
        // click or dismiss listener. The argument order is the same one the full overload below
        // passes straight through.
        return MsgDialogGroup.showOneBtnDialog(context, null, msg, null, true, true, -1, null, null);
    }

    /**
     * 显示确定消息dialog
     *
     * @param context 弹窗依赖的Context
     * @param title   标题
     * @param msg     消息内容
     * @return dialog
     */
    public static Dialog showConfirmMsgDialog(Context context, @Nullable CharSequence title,
                                              @Nullable CharSequence msg) {
        // Same defaults as the message-only overload, but the caller's title is passed in.
        return MsgDialogGroup.showOneBtnDialog(context, title, msg, null, true, true, -1, null, null);
    }

    /**
     * 显示确定消息dialog
     *
     * @param context       弹窗依赖的Context
     * @param msg           消息内容
     * @param clickListener 点击事件
     * @return dialog
     */
    public static Dialog showConfirmMsgDialog(Context context, @Nullable CharSequence msg,
                                              @Nullable View.OnClickListener clickListener) {
        // The click listener takes the place of the null listener used by the simpler overloads.
        // Title, button text, style and dismiss listener keep their defaults.
        return MsgDialogGroup.showOneBtnDialog(context, null, msg, null, true, true, -1, clickListener, null);
    }

    /**
     * 显示信息dialog
     *
     * @param context       弹窗依赖的Context
     * @param title         标题
     * @param msg           消息内容
     * @param confirmText   确定按钮的文本，可以为null
     * @param cancelable      是否可以取消
     * @param outsideExitable 点击外部区域是否可以退出
     * @param style          弹窗style
     * @param clickListener 点击事件
     * @param dismissListener onDismiss监听
     * @return dialog
     */
    public static Dialog showConfirmMsgDialog(@NonNull Context context, @Nullable CharSequence title,
                                              @Nullable CharSequence msg, @Nullable CharSequence confirmText,
                                              boolean cancelable, boolean outsideExitable,
                                              @StyleRes int style,
                                              @Nullable View.OnClickListener clickListener,
                                              @Nullable DialogInterface.OnDismissListener dismissListener) {
        // Passes every argument through unchanged in the order context, title, msg, confirmText,
        // cancelable, outsideExitable, style, clickListener, dismissListener. That order is the
        // one the shorter overloads fill with defaults.
        return MsgDialogGroup.showOneBtnDialog(context, title, msg, confirmText, cancelable,
                outsideExitable, style, clickListener, dismissListener);
    }


    /**
     * 显示是否选择消息dialog
     *
     * @param context       弹窗依赖的Context
     * @param msg           消息内容
     * @param clickListener 点击事件
     * @return dialog
     */
    public static Dialog showMsgDialog(Context context, @Nullable CharSequence msg,
                                       @Nullable OnTwoBtnClickListener clickListener) {
        // Default two-button call: no title or button texts, -1 for both justify switches,
        // cancelable and outside exit both true, style -1, and no dismiss listener.
        return MsgDialogGroup.showTwoBtnDialog(context, null, msg, null, null, -1, -1, true, true, -1, clickListener,
                null);
    }

    /**
     * 显示是否选择消息dialog
     *
     * @param context       弹窗依赖的Context
     * @param msg           消息内容
     * @param cancelable     是否可取消
     * @param clickListener 点击事件
     * @return dialog
     */
    public static Dialog showMsgDialog(Context context, @Nullable CharSequence msg, boolean cancelable,
                                       @Nullable OnTwoBtnClickListener clickListener) {
        // Only cancelable comes from the caller. outsideExitable is still true, so these two flags
        // can differ in this overload.
        return MsgDialogGroup.showTwoBtnDialog(context, null, msg, null, null, -1, -1, cancelable, true, -1,
                clickListener, null);
    }

    /**
     * 显示是否选择消息dialog
     *
     * @param context       弹窗依赖的Context
     * @param title         标题
     * @param msg           消息内容
     * @param clickListener 点击事件
     * @return dialog
     */
    public static Dialog showMsgDialog(Context context, @Nullable CharSequence title,
                                       @Nullable CharSequence msg, @Nullable OnTwoBtnClickListener clickListener) {
        // Adds a title to the defaults of the message-only two-button overload.
        return MsgDialogGroup.showTwoBtnDialog(context, title, msg, null, null, -1, -1, true, true, -1,
                clickListener, null);
    }

    /**
     * 显示是否选择消息dialog
     *
     * @param context       弹窗依赖的Context
     * @param title         标题
     * @param msg           消息内容
     * @param cancelable     是否可取消
     * @param clickListener 点击事件
     * @return dialog
     */
    public static Dialog showMsgDialog(Context context, @Nullable CharSequence title,
                                       @Nullable CharSequence msg, boolean cancelable,
                                       @Nullable OnTwoBtnClickListener clickListener) {
        // Like the title overload, but with the caller's cancelable flag. Outside exit stays true.
        return MsgDialogGroup.showTwoBtnDialog(context, title, msg, null, null, -1, -1, cancelable, true, -1,
                clickListener, null);
    }

    /**
     * 显示是否选择消息dialog
     *
     * @param context       弹窗依赖的Context
     * @param msg           消息内容
     * @param cancelText    取消按钮的文本
     * @param confirmText   确定按钮的文本
     * @param clickListener 点击事件
     * @return dialog
     */
    public static Dialog showMsgDialog(Context context, @Nullable CharSequence msg,
                                       @Nullable CharSequence cancelText, @Nullable CharSequence confirmText,
                                       @Nullable OnTwoBtnClickListener clickListener) {
        // Custom cancel and confirm texts, with a null title and the default flags and style.
        return MsgDialogGroup.showTwoBtnDialog(context, null, msg, cancelText, confirmText, -1, -1, true, true, -1,
                clickListener, null);
    }

    /**
     * 显示是否选择消息dialog
     *
     * @param context       弹窗依赖的Context
     * @param msg           消息内容
     * @param cancelText    取消按钮的文本
     * @param confirmText   确定按钮的文本
     * @param cancelable     是否可取消
     * @param clickListener 点击事件
     * @return dialog
     */
    public static Dialog showMsgDialog(Context context, @Nullable CharSequence msg,
                                       @Nullable CharSequence cancelText, @Nullable CharSequence confirmText,
                                       boolean cancelable, @Nullable OnTwoBtnClickListener clickListener) {
        // Custom button texts and the caller's cancelable flag. Outside exit stays true and style
        // stays -1.
        return MsgDialogGroup.showTwoBtnDialog(context, null, msg, cancelText, confirmText, -1, -1, cancelable, true,
                -1, clickListener, null);
    }

    /**
     * 显示是否选择消息dialog
     *
     * @param context       弹窗依赖的Context
     * @param title         标题
     * @param msg           消息内容
     * @param cancelText    取消按钮的文本
     * @param confirmText   确定按钮的文本
     * @param clickListener 点击事件
     * @return dialog
     */
    public static Dialog showMsgDialog(Context context, @Nullable CharSequence title, @Nullable CharSequence msg,
                                       @Nullable CharSequence cancelText, @Nullable CharSequence confirmText,
                                       @Nullable OnTwoBtnClickListener clickListener) {
        // Passes title, message and both button texts, with default flags, style and listeners.
        return MsgDialogGroup.showTwoBtnDialog(context, title, msg, cancelText, confirmText, -1, -1, true, true,
                -1, clickListener, null);
    }

    /**
     * 显示是否选择消息dialog
     *
     * @param context         弹窗依赖的Context
     * @param title           标题
     * @param msg             消息内容
     * @param cancelable       是否可取消
     * @param outsideExitable 点击外部区域是否可以退出
     * @param clickListener   点击事件
     * @param style            style
     * @param dismissListener  onDismiss监听
     * @return dialog
     */
    public static Dialog showMsgDialog(@NonNull Context context, @Nullable CharSequence title, @Nullable CharSequence msg,
                                       @Nullable CharSequence cancelText, @Nullable CharSequence confirmText,
                                       int justifyMsgDialSwitch, int justifySingleDialSwitch, boolean cancelable, boolean outsideExitable,
                                       @StyleRes int style, @Nullable OnTwoBtnClickListener clickListener,
                                       final @Nullable DialogInterface.OnDismissListener dismissListener) {
        // The full form, with each of its twelve arguments forwarded in the order the shorter
        // overloads use. They fill the two justify switches and the style with -1.
        return MsgDialogGroup.showTwoBtnDialog(context, title, msg, cancelText, confirmText, justifyMsgDialSwitch, justifySingleDialSwitch, cancelable, outsideExitable, style, clickListener, dismissListener);
    }

    /**
     * 显示简单列表dialog
     *
     * @param context       弹窗依赖的context
     * @param listAdapter   列表
     * @param clickListener 点击事件
     * @return dialog
     */
    public static <T> DialogWrapper showListDialog(Context context, @Nullable List<T> listAdapter,
                                                   @Nullable ListDialogClickListener<T> clickListener) {
        // The list goes through as given, null allowed by its annotation. There is no title, both
        // cancel flags are true, style is -1 and there is no dismiss listener. The result is typed
        // as DialogWrapper, not as a plain Dialog.
        return ListDialogGroup.showSimpleListDialog(context, null, listAdapter, true, true, -1, clickListener, null);
    }

    /**
     * 显示简单列表dialog
     *
     * @param context           弹窗依赖的context
     * @param title             标题
     * @param listAdapter       列表
     * @param cancelable        是否可取消
     * @param cancelableOutside 能否点击外部区域消失
     * @param style          弹窗style
     * @param clickListener     点击事件
     * @param dismissListener 消失监听
     * @return dialog
     */
    public static <T> DialogWrapper showListDialog(@NonNull Context context,
                                                   @Nullable CharSequence title,
                                                   @Nullable List<T> listAdapter,
                                                   boolean cancelable,
                                                   boolean cancelableOutside,
                                                   @StyleRes int style,
                                                   @Nullable ListDialogClickListener<T> clickListener,
                                                   @Nullable final DialogInterface.OnDismissListener dismissListener) {
        // Passes title, list, both cancel flags, style and both listeners through in that order.
        return ListDialogGroup.showSimpleListDialog(context, title, listAdapter,
                cancelable, cancelableOutside, style, clickListener, dismissListener);
    }

    /**
     * 显示自定义转轮拾取器转轮拾取器
     *
     * @param dialogLayoutResId  布局文件id
     * @param context            弹窗依赖的Context
     * @param options1Items      列表
     * @param clickListener      点击事件
     * @param initPosition       初始化指定位置
     * @param cancelable         能否可取消
     * @param dismissListener    消失监听
     * @param cancelableOutside 能否以外区域消失或者点击返回键消失
     * @return 拾取器
     */
    public static <T> OptionsPickerViewWrapper<T> showCustomRollListDialog(@NonNull Context context, @LayoutRes int dialogLayoutResId,
                                                                           @Nullable List<T> options1Items,
                                                                           @Nullable Integer initPosition,
                                                                           boolean cancelable, boolean cancelableOutside,
                                                                           @Nullable CustomLayoutListener dialogListener,
                                                                           @Nullable ListDialogClickListener<T> clickListener,
                                                                           @Nullable PickerDismissListener dismissListener) {
        // Passes every argument through, including the CustomLayoutListener the picker uses for
        // the custom layout. A null initPosition is allowed, which is why it is a boxed Integer
        // and not an int.
        return ListDialogGroup.showCustomRollListDialog(context, dialogLayoutResId, options1Items, initPosition, cancelable,
                cancelableOutside, dialogListener, clickListener, dismissListener);
    }

    /**
     * 转轮拾取器
     *
     * @param context       弹窗依赖的Context
     * @param options1Items 列表
     * @param clickListener 点击事件
     * @return 拾取器
     */
    public static <T> OptionsPickerViewWrapper<T> showRollListDialog(@NonNull Context context,
                                                                     @Nullable List<T> options1Items,
                                                                     @Nullable ListDialogClickListener<T> clickListener) {
        // No label or initial position, both cancel flags true, and neither the options-select
        // listener nor the dismiss listener.
        return ListDialogGroup.showRollListDialog(context, null, options1Items, null, true, true, clickListener,
                null, null);
    }

    /**
     * 转轮拾取器
     *
     * @param context       弹窗依赖的Context
     * @param options1Items 列表
     * @param initPosition  初始化指定位置
     * @param clickListener 点击事件
     * @return 拾取器
     */
    public static <T> OptionsPickerViewWrapper<T> showRollListDialog(@NonNull Context context,
                                                                     @Nullable List<T> options1Items,
                                                                     @Nullable Integer initPosition,
                                                                     @Nullable ListDialogClickListener<T> clickListener) {
        // Same as the list-only wheel overload, but with the caller's initial position.
        return ListDialogGroup.showRollListDialog(context, null, options1Items, initPosition, true, true,
                clickListener, null, null);
    }

    /**
     * 转轮拾取器
     *
     * @param context       弹窗依赖的Context
     * @param labelText     label文本
     * @param options1Items 列表
     * @param clickListener 点击事件
     * @return 拾取器
     */
    public static <T> OptionsPickerViewWrapper<T> showRollListDialog(@NonNull Context context,
                                                                     @Nullable CharSequence labelText,
                                                                     @Nullable List<T> options1Items,
                                                                     @Nullable ListDialogClickListener<T> clickListener) {
        // Adds a label with no initial position. The label and the initPosition overloads differ
        // in parameter types, so Java can tell them apart.
        return ListDialogGroup.showRollListDialog(context, labelText, options1Items, null, true, true,
                clickListener, null, null);
    }

    /**
     * 转轮拾取器
     *
     * @param context       弹窗依赖的Context
     * @param labelText     label文本
     * @param options1Items 列表
     * @param initPosition  初始化指定位置
     * @param clickListener 点击事件
     * @return 拾取器
     */
    public static <T> OptionsPickerViewWrapper<T> showRollListDialog(@NonNull Context context,
                                                                     @Nullable CharSequence labelText,
                                                                     @Nullable List<T> options1Items,
                                                                     @Nullable Integer initPosition,
                                                                     @Nullable ListDialogClickListener<T> clickListener) {
        // Label and initial position together, with the default cancel flags and no extra
        // listeners.
        return ListDialogGroup.showRollListDialog(context, labelText, options1Items, initPosition, true, true,
                clickListener, null, null);
    }

    /**
     * 转轮拾取器
     *
     * @param context            弹窗依赖的Context
     * @param options1Items      列表
     * @param clickListener      点击事件
     * @param initPosition       初始化指定位置
     * @param labelText          label文本
     * @param cancelable         能否可取消
     * @param cancelableOutside 能否以外区域消失或者点击返回键消失
     * @param dismissListener    消失监听
     * @return 拾取器
     */
    public static <T> OptionsPickerViewWrapper<T> showRollListDialog(@NonNull Context context,
                                                                     @Nullable CharSequence labelText,
                                                                     @Nullable List<T> options1Items,
                                                                     @Nullable Integer initPosition,
                                                                     boolean cancelable, boolean cancelableOutside,
                                                                     @Nullable ListDialogClickListener<T> clickListener,
                                                                     @Nullable OnTwoBtnClickListener optionsSelectListener,
                                                                     @Nullable PickerDismissListener dismissListener) {
        // The full wheel form passes all nine arguments through in the order context, label,
        // items, initPosition, cancelable, cancelableOutside, clickListener,
        // optionsSelectListener, dismissListener.
        return ListDialogGroup.showRollListDialog(context, labelText, options1Items, initPosition, cancelable,
                cancelableOutside, clickListener, optionsSelectListener, dismissListener);
    }

    /**
     * 联动转轮拾取器
     *
     * @param context            弹窗依赖的Context
     * @param options1Items      列表
     * @param options2Items      列表
     * @param options3Items      列表
     * @param listener           点击事件
     */
    public static <T1, T2, T3> LinkagePicker<T1, T2, T3> showRollLinkageListDialog(@NonNull Context context,
                                                                                   @Nullable CharSequence labelText,
                                                                                   @Nullable List<T1> options1Items,
                                                                                   @Nullable List<List<T2>> options2Items,
                                                                                   @Nullable List<List<List<T3>>> options3Items,
                                                                                   @Nullable LinkageListDialogChosenListener<T1, T2, T3> listener) {
        // The nested list types hold the second column once per first-column entry and the third
        // once per first and second entry. This overload passes false for cancelable, null chosen
        // flags, true for both select-item flags and no extra listeners.
        return ListDialogGroup.showRollLinkageListDialog(context, labelText, false, options1Items, options2Items, options3Items,
                null, true, true, listener, null, null);
    }


    /**
     * 联动转轮拾取器
     *
     * @param context            弹窗依赖的Context
     * @param options1Items      列表
     * @param options2Items      列表
     * @param options3Items      列表
     * @param listener           点击事件
     */
    public static <T1, T2, T3> LinkagePicker<T1, T2, T3> showRollLinkageListDialog(@NonNull Context context,
                                                                                   @Nullable CharSequence labelText,
                                                                                   boolean cancelable, boolean cancelableOutside,
                                                                                   @Nullable List<T1> options1Items,
                                                                                   @Nullable List<List<T2>> options2Items,
                                                                                   @Nullable List<List<List<T3>>> options3Items,
                                                                                   @Nullable LinkageListDialogChosenListener<T1, T2, T3> listener) {
        // Forwards the caller's cancelable flag with null chosen flags and no options-select or
        // dismiss listener. The other two boolean positions take true and cancelableOutside.
        return ListDialogGroup.showRollLinkageListDialog(context, labelText, cancelable, options1Items, options2Items,
                options3Items, null, true, cancelableOutside, listener, null, null);
    }

    /**
     * 联动转轮拾取器
     *
     * @param context            弹窗依赖的Context
     * @param options1Items      列表
     * @param options2Items      列表
     * @param options3Items      列表
     * @param options2ChosenFlag chosen标志
     * @param listener           点击事件
     * @param dismissListener    消失监听
     */
    public static <T1, T2, T3> LinkagePicker<T1, T2, T3> showRollLinkageListDialog(@NonNull Context context,
                                                                                   @Nullable CharSequence labelText,
                                                                                   boolean cancelable,
                                                                                   @Nullable List<T1> options1Items,
                                                                                   @Nullable List<List<T2>> options2Items,
                                                                                   @Nullable List<List<List<T3>>> options3Items,
                                                                                   @Nullable int[] options2ChosenFlag,
                                                                                   boolean isSelectItem1,
                                                                                   boolean isSelectItem2,
                                                                                   @Nullable LinkageListDialogChosenListener<T1, T2, T3> listener,
                                                                                   @Nullable OnTwoBtnClickListener optionsSelectListener,
                                                                                   @Nullable PickerDismissListener dismissListener) {
        // The full linkage form passes all twelve arguments through unchanged.
        return ListDialogGroup.showRollLinkageListDialog(context, labelText, cancelable, options1Items, options2Items,
                options3Items, options2ChosenFlag, isSelectItem1, isSelectItem2, listener, optionsSelectListener,
                dismissListener);
    }

    /**
     * 联动转轮拾取器
     *
     * @param dialogLayoutResId  布局文件id
     * @param context            弹窗依赖的Context
     * @param options2ChosenFlag chosen标志
     */
    public static <T1, T2, T3> LinkagePicker<T1, T2, T3> showCustomRollLinkageListDialog(@NonNull Context context, @LayoutRes int dialogLayoutResId,
                                                                                         boolean cancelable,
                                                                                         @Nullable List<T1> options1Items,
                                                                                         @Nullable List<List<T2>> options2Items,
                                                                                         @Nullable List<List<List<T3>>> options3Items,
                                                                                         @Nullable int[] options2ChosenFlag,
                                                                                         boolean isSelectItem1,
                                                                                         boolean isSelectItem2,
                                                                                         @Nullable CustomLayoutListener dialogInitListener,
                                                                                         @Nullable LinkageListDialogChosenListener<T1, T2, T3> listener,
                                                                                         @Nullable PickerDismissListener dismissListener) {
        // Like the full linkage form, but with a layout id and a CustomLayoutListener in place of
        // the label and the options-select listener.
        return ListDialogGroup.showCustomRollLinkageListDialog(context, dialogLayoutResId, cancelable, options1Items, options2Items, options3Items,
                options2ChosenFlag, isSelectItem1, isSelectItem2, dialogInitListener, listener, dismissListener);
    }

    /**
     * 显示自动转AutoListDialog
     *
     * @param context         弹窗依赖的context
     * @param title           标题
     * @param list            显示的列表
     * @param initPosition    初始化的位置
     * @param okClickBack     点击事件
     * @param dismissListener 消失监听
     * @return AutoListDialog
     */
    public static <T> AutoListDialog<T> showListDialogAuto(@NonNull Context context, @Nullable CharSequence title,
                                                           @Nullable List<T> list, boolean isSelectItem,
                                                           @Nullable Integer initPosition, boolean cancelable,
                                                           @Nullable ListDialogClickListener<T> okClickBack,
                                                           @Nullable AutoListDialog.OnDismissListener dismissListener) {
        // Builds the dialog with every option given by the caller and shows it before returning,
        // so the caller gets a visible dialog back.
        AutoListDialog<T> dialog = new AutoListDialog<>(context, title, list, isSelectItem, initPosition, cancelable, okClickBack, dismissListener);
        // show() runs before the return, so the caller cannot change the dialog before it first
        // appears.
        dialog.show();
        return dialog;
    }

    /**
     * 显示自动转AutoListDialog
     *
     * @param context     弹窗依赖的context
     * @param title       标题
     * @param list        显示的列表
     * @param initPosition 初始化的位置
     * @param okClickBack 点击事件
     * @return AutoListDialog
     */
    public static <T> AutoListDialog<T> showListDialogAuto(@NonNull Context context, @Nullable CharSequence title,
                                                           @Nullable List<T> list, @Nullable Integer initPosition,
                                                           @Nullable ListDialogClickListener<T> okClickBack) {
        // Defaults isSelectItem and cancelable to true, and passes null for the dismiss listener.
        AutoListDialog<T> dialog = new AutoListDialog<>(context, title, list, true, initPosition, true, okClickBack, null);
        dialog.show();
        return dialog;
    }

    /**
     * 显示自动转AutoListDialog
     *
     * @param context     弹窗依赖的context
     * @param title       标题
     * @param list        显示的列表
     * @param okClickBack 点击事件
     * @return AutoListDialog
     */
    public static <T> AutoListDialog<T> showListDialogAuto(@NonNull Context context, @Nullable CharSequence title,
                                                           @Nullable List<T> list, @Nullable ListDialogClickListener<T> okClickBack) {
        // Passes null for initPosition and keeps the other defaults of the initPosition overload.
        AutoListDialog<T> dialog = new AutoListDialog<>(context, title, list, true, null, true, okClickBack, null);
        dialog.show();
        return dialog;
    }

    /**
     * 显示自动转AutoListDialog
     *
     * @param context      弹窗依赖的context
     * @param list         显示的列表
     * @param initPosition 初始化的位置
     * @param okClickBack  点击事件
     * @return AutoListDialog
     */
    public static <T> AutoListDialog<T> showListDialogAuto(@NonNull Context context, @Nullable List<T> list,
                                                           @Nullable Integer initPosition,
                                                           @Nullable ListDialogClickListener<T> okClickBack) {
        // Passes null for the title, with isSelectItem and cancelable both true.
        AutoListDialog<T> dialog = new AutoListDialog<>(context, null, list, true, initPosition, true, okClickBack, null);
        dialog.show();
        return dialog;
    }

    /**
     * 显示自动转AutoListDialog
     *
     * @param context     弹窗依赖的context
     * @param list        显示的列表
     * @param okClickBack 点击事件
     * @return AutoListDialog
     */
    public static <T> AutoListDialog<T> showListDialogAuto(@NonNull Context context,
                                                           @Nullable List<T> list,
                                                           @Nullable ListDialogClickListener<T> okClickBack) {
        // Reuses the untitled overload with a null initPosition, so its construction and show path
        // is the same one that overload uses.
        return showListDialogAuto(context, list, null, okClickBack);
    }

    /**
     * The editable text starts as content. Every other setting is the default: no hint, no button
     * texts, -1 for both text colors, multi-line, no input type or length limit, auto-dismiss on,
     * no empty check, both cancel flags true and style -1.
     */
    public static EditDialog showEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                            @Nullable CharSequence content,
                                            @Nullable OnEditDialogClickListener listener) {
        // The nineteen positions are context, title, content, hint, cancelText, confirmText,
        // cancelTextColor, confirmTextColor, singleLine, inputType, autoDismiss, maxLength,
        // checkEmpty, emptyTip, cancelable, cancelableOutside, style, listener and
        // dismissListener.
        return EditDialogGroup.showEditDialog(context, title, content, null, null, null, -1, -1, false, null, true,
                null, false, null, true, true, -1, listener, null);
    }

    /**
     * Adds custom cancel and confirm texts to the content-only defaults.
     */
    public static EditDialog showEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                            @Nullable CharSequence content, @Nullable CharSequence cancelText,
                                            @Nullable CharSequence confirmText,
                                            @Nullable OnEditDialogClickListener listener) {
        // The button texts go into the two text positions, and both color slots get -1.
        return EditDialogGroup.showEditDialog(context, title, content, null, cancelText, confirmText, -1, -1, false,
                null, true, null, false, null, true, true, -1, listener, null);
    }

    /**
     * Starts with no content and turns on the empty check with the caller's tip. Auto-dismiss
     * stays true.
     */
    public static EditDialog showEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                            boolean checkEmpty, @Nullable CharSequence emptyTip,
                                            @Nullable OnEditDialogClickListener listener) {
        // Content and hint are null here. The caller's checkEmpty and emptyTip fill their own
        // positions.
        return EditDialogGroup.showEditDialog(context, title, null, null, null, null, -1, -1, false, null, true,
                null, checkEmpty, emptyTip, true, true, -1, listener, null);
    }

    /**
     * Differs from the previous overload by an extra leading boolean, autoDismiss, so the two are
     * kept apart by parameter count.
     */
    public static EditDialog showEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                            boolean autoDismiss, boolean checkEmpty,
                                            @Nullable CharSequence emptyTip,
                                            @Nullable OnEditDialogClickListener listener) {
        // autoDismiss is passed in place of the default true. The other arguments match the
        // empty-check overload.
        return EditDialogGroup.showEditDialog(context, title, null, null, null, null, -1, -1, false, null,
                autoDismiss, null, checkEmpty, emptyTip, true, true, -1, listener, null);
    }

    /**
     * Has the same parameter count as the autoDismiss overload, but the third parameter is a
     * CharSequence hint, not a boolean, so overload resolution stays unambiguous.
     */
    public static EditDialog showEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                            @Nullable CharSequence hint, boolean checkEmpty,
                                            @Nullable CharSequence emptyTip,
                                            @Nullable OnEditDialogClickListener listener) {
        // The hint fills the fourth position. The content stays null, so the field starts empty
        // with only the hint shown.
        return EditDialogGroup.showEditDialog(context, title, null, hint, null, null, -1, -1, false, null, true,
                null, checkEmpty, emptyTip, true, true, -1, listener, null);
    }

    /**
     * The int maxLength is boxed to Integer when it reaches the maxLength position. This is also
     * the only short overload that takes cancelable, while cancelableOutside stays true.
     */
    public static EditDialog showEditDialog(@NonNull Context context, @Nullable CharSequence title, int maxLength,
                                            boolean checkEmpty, @Nullable CharSequence emptyTip, boolean cancelable,
                                            @Nullable OnEditDialogClickListener listener) {
        // maxLength goes into the twelfth position, where the other overloads pass null.
        return EditDialogGroup.showEditDialog(context, title, null, null, null, null, -1, -1, false, null, true,
                maxLength, checkEmpty, emptyTip, cancelable, true, -1, listener, null);
    }

    /**
     * Content, button texts and the empty check together, with default colors, style and
     * listeners.
     */
    public static EditDialog showEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                            @Nullable CharSequence content, @Nullable CharSequence cancelText,
                                            @Nullable CharSequence confirmText, boolean checkEmpty,
                                            @Nullable CharSequence emptyTip,
                                            @Nullable OnEditDialogClickListener listener) {
        // No hint is set here. Button texts and the empty-check pair are taken from the caller.
        return EditDialogGroup.showEditDialog(context, title, content, null, cancelText, confirmText, -1, -1, false,
                null, true, null, checkEmpty, emptyTip, true, true, -1, listener, null);
    }

    /**
     * The full edit form: all nineteen arguments pass straight through. The shorter overloads fill
     * these positions with null, -1, false or true.
     */
    public static EditDialog showEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                            @Nullable CharSequence content, @Nullable CharSequence hint,
                                            @Nullable CharSequence cancelText, @Nullable CharSequence confirmText,
                                            int cancelTextColor, int confirmTextColor, boolean singleLine,
                                            @Nullable Integer inputType, boolean autoDismiss,
                                            @Nullable Integer maxLength, boolean checkEmpty,
                                            @Nullable CharSequence emptyTip, boolean cancelable,
                                            boolean cancelableOutside, @StyleRes int style,
                                            @Nullable OnEditDialogClickListener listener,
                                            @Nullable DialogInterface.OnDismissListener dismissListener) {
        // Delegates with the arguments in declared order, so each parameter here maps to the same
        // position the shorter overloads fill.
        return EditDialogGroup.showEditDialog(context, title, content, hint, cancelText, confirmText, cancelTextColor,
                confirmTextColor, singleLine, inputType, autoDismiss, maxLength, checkEmpty, emptyTip, cancelable,
                cancelableOutside, style, listener, dismissListener);
    }

    /**
     * The one-line variants pass true for singleLine and have no cancelableOutside slot, so they
     * send eighteen arguments, not nineteen.
     */
    public static EditDialog showOneLineEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                                   @Nullable CharSequence content,
                                                   @Nullable OnEditDialogClickListener listener) {
        // Same defaults as the content-only edit overload, except that singleLine is true and
        // cancelableOutside is left out.
        return EditDialogGroup.showOneLineEditDialog(context, title, content, null, null, null, -1, -1, true, null,
                true, null, false, null, true, -1, listener, null);
    }

    /**
     * Adds the caller's autoDismiss flag to the content-only one-line defaults.
     */
    public static EditDialog showOneLineEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                                   @Nullable CharSequence content, boolean autoDismiss,
                                                   @Nullable OnEditDialogClickListener listener) {
        // autoDismiss takes the eleventh position. Everything else matches the content-only
        // one-line call.
        return EditDialogGroup.showOneLineEditDialog(context, title, content, null, null, null, -1, -1, true, null,
                autoDismiss, null, false, null, true, -1, listener, null);
    }

    /**
     * Starts with content and a hint, and takes the caller's autoDismiss flag.
     */
    public static EditDialog showOneLineEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                                   @Nullable CharSequence content, @Nullable CharSequence hint,
                                                   boolean autoDismiss,
                                                   @Nullable OnEditDialogClickListener listener) {
        // The hint goes into the fourth position, and the rest are defaults with singleLine true.
        return EditDialogGroup.showOneLineEditDialog(context, title, content, hint, null, null, -1, -1, true,
                null, autoDismiss, null, false, null, true, -1, listener, null);
    }

    /**
     * No content, with the caller's empty-check flag and tip.
     */
    public static EditDialog showOneLineEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                                   boolean checkEmpty, @Nullable CharSequence emptyTip,
                                                   @Nullable OnEditDialogClickListener listener) {
        // Only the checkEmpty and emptyTip positions differ from the one-line defaults.
        return EditDialogGroup.showOneLineEditDialog(context, title, null, null, null, null, -1, -1, true, null,
                true, null, checkEmpty, emptyTip, true, -1, listener, null);
    }

    /**
     * The hint comes first, then the empty-check pair. This order sets it apart from the content
     * and autoDismiss overload.
     */
    public static EditDialog showOneLineEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                                   @Nullable CharSequence hint, boolean checkEmpty,
                                                   @Nullable CharSequence emptyTip,
                                                   @Nullable OnEditDialogClickListener listener) {
        // The content is null and the hint is set, so the field starts empty with the hint
        // showing.
        return EditDialogGroup.showOneLineEditDialog(context, title, null, hint, null, null, -1, -1, true, null,
                true, null, checkEmpty, emptyTip, true, -1, listener, null);
    }

    /**
     * maxLength is already an Integer here, so a null passes straight through to mean no limit is
     * given.
     */
    public static EditDialog showOneLineEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                                   @Nullable CharSequence content, @Nullable CharSequence hint,
                                                   @Nullable Integer maxLength, boolean checkEmpty,
                                                   @Nullable CharSequence emptyTip,
                                                   @Nullable OnEditDialogClickListener listener) {
        // Sets content, hint, the length limit and the empty check together, with default buttons,
        // colors and style.
        return EditDialogGroup.showOneLineEditDialog(context, title, content, hint, null, null, -1, -1, true,
                null, true, maxLength, checkEmpty, emptyTip, true, -1, listener, null);
    }

    /**
     * The full one-line form. It still takes singleLine, so a caller can pass false even through
     * the one-line entry point.
     */
    public static EditDialog showOneLineEditDialog(@NonNull Context context, @Nullable CharSequence title,
                                                   @Nullable CharSequence content, @Nullable CharSequence hint,
                                                   @Nullable CharSequence cancelText,
                                                   @Nullable CharSequence confirmText, int cancelTextColor,
                                                   int confirmTextColor, boolean singleLine,
                                                   @Nullable Integer inputType, boolean autoDismiss,
                                                   @Nullable Integer maxLength, boolean checkEmpty,
                                                   @Nullable CharSequence emptyTip, boolean cancelable,
                                                   @StyleRes int style,
                                                   @Nullable OnEditDialogClickListener listener,
                                                   @Nullable DialogInterface.OnDismissListener dismissListener) {
        // Passes all eighteen arguments in declared order.
        return EditDialogGroup.showOneLineEditDialog(context, title, content, hint, cancelText, confirmText,
                cancelTextColor, confirmTextColor, singleLine, inputType, autoDismiss, maxLength, checkEmpty,
                emptyTip, cancelable, style, listener, dismissListener);
    }

    /**
     * 显示自定义转轮日期时间拾取器
     *
     * @param dialogLayoutResId 布局文件id
     * @param context           弹窗依赖的Context
     * @param type              类型
     * @return dialog
     */
    public static TimePickerDialog showCustomTimePop(@NonNull Context context, @LayoutRes int dialogLayoutResId,
                                                     boolean[] type, boolean isCenterLabel,
                                                     @Nullable Calendar startDate, @Nullable Calendar endDate,
                                                     @Nullable Calendar selectedDate, boolean cancelableOutside,
                                                     @Nullable CustomLayoutListener dialogInitListener,
                                                     @Nullable OnDateChosenListener onDateChosenListener,
                                                     @Nullable PickerDismissListener dismissListener) {
        // Passes everything through, including the six-flag type array and the three calendar
        // bounds, to the custom-layout time picker.
        return TimeDialogGroup.showCustomTimePop(context, dialogLayoutResId, type, isCenterLabel, startDate, endDate,
                selectedDate, cancelableOutside, dialogInitListener, onDateChosenListener, dismissListener);
    }

    /**
     * Passes no title, false for isCenterLabel, no date bounds, no button texts and true for
     * cancelableOutside, with only the chosen-date listener attached.
     */
    public static TimePickerDialog showTimePop(@NonNull Context context, boolean[] type,
                                               @Nullable Calendar selectedDate,
                                               @Nullable OnDateChosenListener onDateChosenListener) {
        // The thirteen positions are context, title, type, isCenterLabel, startDate, endDate,
        // selectedDate, cancelText, confirmText, cancelableOutside, onDateChosenListener,
        // twoBtnClickListener and dismissListener.
        return TimeDialogGroup.showTimePop(context, null, type, false, null, null, selectedDate, null, null, true,
                onDateChosenListener, null, null);
    }

    /**
     * Adds start and end bounds to the defaults of the selected-date overload.
     */
    public static TimePickerDialog showTimePop(@NonNull Context context, boolean[] type,
                                               @Nullable Calendar startDate, @Nullable Calendar endDate,
                                               @Nullable Calendar selectedDate,
                                               @Nullable OnDateChosenListener onDateChosenListener) {
        // The bounds fill the fifth and sixth positions. The other arguments are the same as in
        // the shorter overload.
        return TimeDialogGroup.showTimePop(context, null, type, false, startDate, endDate, selectedDate, null, null,
                true, onDateChosenListener, null, null);
    }

    /**
     * Takes a title and a cancel text typed as String. The String is passed where the full form
     * expects a CharSequence.
     */
    public static TimePickerDialog showTimePop(@NonNull Context context, @Nullable CharSequence title, boolean[] type,
                                               @Nullable Calendar selectedDate, @Nullable String cancelText,
                                               @Nullable OnDateChosenListener onDateChosenListener,
                                               @Nullable OnTwoBtnClickListener twoBtnClickListener) {
        // Both the date listener and the two-button listener are attached. There is no date range
        // and no confirm text.
        return TimeDialogGroup.showTimePop(context, title, type, false, null, null, selectedDate, cancelText, null,
                true, onDateChosenListener, twoBtnClickListener, null);
    }

    /**
     * The full time form; each of its thirteen arguments passes through unchanged.
     */
    public static TimePickerDialog showTimePop(@NonNull Context context, @Nullable CharSequence title, boolean[] type,
                                               boolean isCenterLabel, @Nullable Calendar startDate,
                                               @Nullable Calendar endDate, @Nullable Calendar selectedDate,
                                               @Nullable CharSequence cancelText,
                                               @Nullable CharSequence confirmText, boolean cancelableOutside,
                                               @Nullable OnDateChosenListener onDateChosenListener,
                                               @Nullable OnTwoBtnClickListener twoBtnClickListener,
                                               @Nullable PickerDismissListener dismissListener) {
        // Passes every argument in the same order the shorter time overloads use.
        return TimeDialogGroup.showTimePop(context, title, type, isCenterLabel, startDate, endDate, selectedDate,
                cancelText, confirmText, cancelableOutside, onDateChosenListener, twoBtnClickListener,
                dismissListener);
    }

    /**
     * Builds a fresh six-element type array on each call, with the first five flags true and the
     * last false, so no shared array can be changed by the picker or the caller.
     */
    public static TimePickerDialog showYMDHMTimePop(@NonNull Context context, @Nullable Calendar selectedDate,
                                                    @Nullable OnDateChosenListener onDateChosenListener) {
        // Uses that preset array with no bounds, no texts, true for cancelableOutside and only the
        // date listener.
        return TimeDialogGroup.showTimePop(context, null, new boolean[]{true, true, true, true, true, false}, false,
                null, null, selectedDate, null, null, true, onDateChosenListener, null, null);
    }

    /**
     * Same preset flags as the single-date form, with start and end bounds added.
     */
    public static TimePickerDialog showYMDHMTimePop(@NonNull Context context, @Nullable Calendar startDate,
                                                    @Nullable Calendar endDate, @Nullable Calendar selectedDate,
                                                    @Nullable OnDateChosenListener onDateChosenListener) {
        // The bounds fill the fifth and sixth positions. No cancel or confirm text is set.
        return TimeDialogGroup.showTimePop(context, null, new boolean[]{true, true, true, true, true, false}, false,
                startDate, endDate, selectedDate, null, null, true, onDateChosenListener, null, null);
    }

    /**
     * Adds a cancel text to the bounded preset form.
     */
    public static TimePickerDialog showYMDHMTimePop(@NonNull Context context, @Nullable Calendar startDate,
                                                    @Nullable Calendar endDate, @Nullable Calendar selectedDate,
                                                    @Nullable CharSequence cancelText,
                                                    @Nullable OnDateChosenListener onDateChosenListener) {
        // cancelText fills the eighth position, and the confirm text stays null.
        return TimeDialogGroup.showTimePop(context, null, new boolean[]{true, true, true, true, true, false}, false,
                startDate, endDate, selectedDate, cancelText, null, true, onDateChosenListener, null, null);
    }

    /**
     * Like the cancel-text form, with a String title and a two-button listener added.
     */
    public static TimePickerDialog showYMDHMTimePop(@NonNull Context context, String title,
                                                    @Nullable Calendar startDate, @Nullable Calendar endDate,
                                                    @Nullable Calendar selectedDate,
                                                    @Nullable CharSequence cancelText,
                                                    @Nullable OnDateChosenListener onDateChosenListener,
                                                    @Nullable OnTwoBtnClickListener twoBtnClickListener) {
        // Both listeners are attached, the title is passed as a CharSequence, and no dismiss
        // listener is set.
        return TimeDialogGroup.showTimePop(context, title, new boolean[]{true, true, true, true, true, false}, false,
                startDate, endDate, selectedDate, cancelText, null, true, onDateChosenListener, twoBtnClickListener,
                null);
    }

    /**
     * A preset with only the first three of the six type flags true, a selected date, and no
     * bounds or texts.
     */
    public static TimePickerDialog showYMDTimePop(@NonNull Context context, @Nullable Calendar selectedDate,
                                                  @Nullable OnDateChosenListener onDateChosenListener) {
        // The array is new on each call. The rest of the arguments match the default single-date
        // time call.
        return TimeDialogGroup.showTimePop(context, null, new boolean[]{true, true, true, false, false, false}, false,
                null, null, selectedDate, null, null, true, onDateChosenListener, null, null);
    }

    /**
     * The same three-flag preset, limited by the caller's start and end bounds.
     */
    public static TimePickerDialog showYMDTimePop(@NonNull Context context, @Nullable Calendar startDate,
                                                  @Nullable Calendar endDate, @Nullable Calendar selectedDate,
                                                  @Nullable OnDateChosenListener onDateChosenListener) {
        // The bounds fill their positions, and the texts and extra listeners stay null.
        return TimeDialogGroup.showTimePop(context, null, new boolean[]{true, true, true, false, false, false}, false,
                startDate, endDate, selectedDate, null, null, true, onDateChosenListener, null, null);
    }
}
