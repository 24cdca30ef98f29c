/*
 * Two static helpers that each show an image in a transparent-style dialog which closes on an
 * outside tap. The first renders a QR code from a string as a 600dp-square bitmap, adds hint text
 * and sizes the window to 80% of screen width. The second decodes a Base64 image, allowing a
 * prefix before a comma, and shows it in a 900dp-square window. If the string is empty or does not
 * decode to an image, it shows a failure toast instead.
 */
package com.belnoria.xiaozhuge.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeBitmapUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;

import screen.ScreenUtils2;
import screen.ScreenUtils;

public class QRCodeDialog {

    public static void show(Activity activity, String url, String hintText) {
        int dimension = ScreenUtils2.dpToPx(600);
        Bitmap qrCodeBitmap = QrCodeBitmapUtils.createBitmap(url, dimension, dimension);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_show_qrcode, null);
        ScreenUtils2.adaptScreen(contentView);
        ImageView ivQrCode = contentView.findViewById(R.id.iv);
        ivQrCode.setImageBitmap(qrCodeBitmap);
        TextView tvHint = contentView.findViewById(R.id.tv_text);
        tvHint.setText(hintText);
        Dialog dialog = new Dialog(activity, R.style.transparentWindow);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Example: a 1080px-wide screen gives a window width of 864px.
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }
    }

    public static void show(Activity activity, String base64) {
        if (TextUtils.isEmpty(base64)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.get_qrcode_failed_hint));
            return;
        }
        Bitmap qrCodeBitmap = null;
        try {
            String bd64str;
            // Example: "prefix,payload" decodes only "payload", and a string with no comma is
            // decoded whole. With several commas only the second segment is used.
            String[] tmp = base64.split(",");
            if (tmp.length > 1) {
                bd64str = tmp[1];
            } else {
                bd64str = tmp[0];
            }
            // A malformed Base64 string throws, which is caught and logged. Bytes that are not an
            // image make decodeByteArray return null. Both cases reach the toast below.
            byte[] decode = Base64.decode(bd64str, Base64.DEFAULT);
            qrCodeBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
        }
        if (qrCodeBitmap == null) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.get_qrcode_failed_hint));
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_show_qrcode_by_base_64, null);
        ScreenUtils2.adaptScreen(contentView);
        ImageView ivQrCode = contentView.findViewById(R.id.iv);
        ivQrCode.setImageBitmap(qrCodeBitmap);
        Dialog dialog = new Dialog(activity, R.style.transparentWindow);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Fixed square size, independent of screen width.
            params.width = ScreenUtils2.dpToPx(900);
            params.height = ScreenUtils2.dpToPx(900);
            dialogWindow.setAttributes(params);
        }
    }
}
