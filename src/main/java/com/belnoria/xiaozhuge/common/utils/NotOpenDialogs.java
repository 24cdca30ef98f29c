/*
 * Shows a modal dialog built from the pop_fun_not_open layout, whose btn_ok button closes it. The
 * three public methods differ only in the message placed in its tv_msg text view;
 * showFlutterNotOpenDialog passes a fixed Chinese message.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;

import screen.ScreenUtils2;

public class NotOpenDialogs {
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void showNotOpenDialog(Context activity) {
        showNotOpenDialogWithMessage(activity, null);
    }


    public static void showNotOpenDialogWithMessage(Context activity, String message) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_fun_not_open, null);
        ScreenUtils2.adaptView(view);

        Dialog dialog = new Dialog(activity, R.style.transparentWindow);
        Button btnOk = view.findViewById(R.id.btn_ok);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        // A null message keeps whatever text the layout already sets.
        if (message != null) {
            tvMsg.setText(message);
        }

        btnOk.setOnClickListener(v -> dismissDialog(dialog, v));
        // Touching outside the dialog does not close it, so the button is the on-screen way to
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();

        // The width is set after show() to 80% of the screen width, for example 864 px on a 1080
        // px wide screen. The height wraps the content.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (screen.ScreenUtils.getScreenWidth() * 0.8);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public static void showFlutterNotOpenDialog(Context activity) {
        showNotOpenDialogWithMessage(activity, "请切换到flutter使用");
    }
}
