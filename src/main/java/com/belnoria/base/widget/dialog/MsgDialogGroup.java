/*
 * Builds and shows this package's two message dialogs: a one-button notice and a two-button
 * choice. Each is centred, as wide as DialogUtils.getWidth reports, and wraps its content height.
 * Both hand a layout and an init callback to DialogUtils.showCustomDialog, which runs the callback
 * with the dialog and its root view so title, message and buttons can be filled in. Every button
 * dismisses the dialog before calling the caller's listener, and the onDismiss listener is passed
 * straight through to showCustomDialog.
 */
package com.belnoria.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.belnoria.base.R;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;

import screen.ScreenUtils2;

/**
 * 消息Dialog组
 */
class MsgDialogGroup {

    /**
     * Shows a title, a message and one confirm button; with a null listener the button only closes
     * the dialog.
     */
    public static Dialog showOneBtnDialog(@NonNull Context context,
                                          @Nullable CharSequence title,
                                          @Nullable CharSequence msg,
                                          @Nullable CharSequence okText,
                                          boolean cancelable,
                                          boolean canceledOnTouchOutside,
                                          @StyleRes int animationId,
                                          @Nullable View.OnClickListener listener,
                                          @Nullable DialogInterface.OnDismissListener onDismiss) {
        int width = DialogUtils.getWidth(context);
        // Passes an explicit DialogWrapper styled with transparentWindow, whereas showTwoBtnDialog
        // leaves the choice of dialog instance to showCustomDialog.
        return DialogUtils.showCustomDialog(context,
                new DialogWrapper(context, R.style.transparentWindow),
                R.layout.base_just_one_btn_msg_dialog,
                cancelable,
                Gravity.CENTER,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                animationId,
                canceledOnTouchOutside,
                (dialog, view) -> {
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    TextView tvMsg = view.findViewById(R.id.tv_msg);
                    // Only null hides the title; an empty string keeps the title row visible.
                    // Without a title the message sits at the top, so it takes the background
                    // rounded at the top-left and top-right corners; with a title it gets a plain
                    // white fill.
                    if (title == null) {
                        tvTitle.setVisibility(View.GONE);
                        tvMsg.setBackgroundResource(R.drawable.base_bg_round_rect_white_top_left_and_right_5dp);
                    } else {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(title);
                        tvMsg.setBackgroundColor(ScreenUtils2.getColor(R.color.base_bg_color_white));
                    }
                    tvMsg.setText(msg);

                    TextView tvOk = view.findViewById(R.id.tv_ok);
                    // A null okText keeps the button text defined in the layout.
                    if (okText != null) {
                        tvOk.setText(okText);
                    }
                    // The dialog is dismissed before the listener runs, and the listener receives
                    // tvOk as its clicked view.
                    tvOk.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(tvOk);
                        }
                    });
                }, onDismiss);


    }


    /**
     * Shows a title, a message and left and right buttons; either button dismisses and then
     * reports its side through OnTwoBtnClickListener.
     */
    public static Dialog showTwoBtnDialog(@NonNull Context context,
                                          @Nullable CharSequence title,
                                          @Nullable CharSequence msg,
                                          @Nullable CharSequence leftText,
                                          @Nullable CharSequence rightText,
                                          int leftTextColor,
                                          int rightTextColor,
                                          boolean cancelable,
                                          boolean canceledOnTouchOutside,
                                          @StyleRes int animationId,
                                          @Nullable OnTwoBtnClickListener clickListener,
                                          @Nullable DialogInterface.OnDismissListener onDismiss) {
        int width = DialogUtils.getWidth(context);
        return DialogUtils.showCustomDialog(context,
                R.layout.base_dialog_two_btn_msg,
                cancelable,
                Gravity.CENTER,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                animationId,
                canceledOnTouchOutside,
                (dialog, view) -> {
                    TextView title1 = view.findViewById(R.id.tv_title);
                    title1.setText(title);
                    // Here both null and empty titles hide the title row, because
                    // TextUtils.isEmpty covers both.
                    if (TextUtils.isEmpty(title)){
                        title1.setVisibility(View.GONE);
                    }else{
                        title1.setVisibility(View.VISIBLE);
                    }
                    TextView message = view.findViewById(R.id.tv_msg);
                    message.setText(msg);

                    // The variable named ok is the left button and cancel is the right one; the
                    // left triggers onLeftClick and the right onRightClick.
                    TextView ok = view.findViewById(R.id.tv_left);
                    if (leftText != null) {
                        ok.setText(leftText);
                    }
                    // -1 is the sentinel for keeping the layout's colour. As an ARGB int, -1 is
                    // 0xFFFFFFFF, opaque white, so that exact colour cannot be requested through
                    // this parameter.
                    if (leftTextColor != -1) {
                        ok.setTextColor(leftTextColor);
                    }
                    TextView cancel = view.findViewById(R.id.tv_right);
                    if (rightText != null) {
                        cancel.setText(rightText);
                    }
                    if (rightTextColor != -1) {
                        cancel.setTextColor(rightTextColor);
                    }
                    // Each handler dismisses first and then calls its side of the listener; with a
                    // null clickListener both buttons only close the dialog.
                    ok.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onLeftClick();
                        }
                    });
                    cancel.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onRightClick();
                        }
                    });
                },
                onDismiss);
    }

}
