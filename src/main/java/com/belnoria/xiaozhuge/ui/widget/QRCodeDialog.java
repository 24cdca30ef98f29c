/*
 * Shows a QR code in a dialog that closes on an outside touch. The image comes either from text
 * encoded on the spot with ZXing's BarcodeEncoder, or from a base64 image string. The base64 path
 * checks its input and shows a toast instead of a dialog when there is no image. In both methods
 * the window size is set after show().
 */
package com.belnoria.xiaozhuge.ui.widget;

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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;

import me.zhouzhuo810.magpiex.utils.ScreenSizeUtil;
import screen.ScreenUtils2;

/**
 * 二维码展示
 */
public class QRCodeDialog {

    /**
     * @param content  二维码内容
     * @param text     二维码下面文本
     */
    public static void show(Activity activity, String content, String text) {
        // Square side in pixels, passed through the screen scaling so it matches the scaled
        // layout.
        int size = ScreenUtils2.scaleSize(600);
        Bitmap qrCodeBitmap = null;
        try {
            // On WriterException the error is only logged and the bitmap stays null, so the dialog
            // still opens with an empty ImageView.
            qrCodeBitmap = new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            LogUtils.logExceptionDefault(e);
        }
        View root = LayoutInflater.from(activity).inflate(R.layout.pop_show_qrcode, null);
        ScreenUtils2.scaleView(root);
        ImageView iv = root.findViewById(R.id.iv);
        iv.setImageBitmap(qrCodeBitmap);
        TextView tv = root.findViewById(R.id.tv_text);
        tv.setText(text);
        Dialog dialog = new Dialog(activity, R.style.transparentWindow);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        // Window attributes are applied after show(). The width is 80% of ScreenSizeUtil.getScreenWidth(), truncated by the
        // int cast.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ScreenSizeUtil.getScreenWidth() * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * @param base64   base64格式二维码数据
     */
    public static void show(Activity activity, String base64) {
        // A null or empty string ends here with the failure toast, and no dialog is built.
        if (TextUtils.isEmpty(base64)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.get_qrcode_failed_hint));
            return;
        }
        Bitmap bitmap = null;
        try {
            // 去掉 data:image/png;base64, 头部
            String[] list = base64.split(",");
            String temp;
            // Example: "prefix,ABC" splits into ["prefix", "ABC"] and decodes "ABC"; a string with
            // no comma is decoded whole.
            if (list.length > 1) {
                temp = list[1];
            } else {
                temp = list[0];
            }
            byte[] b = Base64.decode(temp, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Exception e) {
            // Any failure here, including input Base64.decode rejects, is logged and leaves the
            // bitmap null.
            LogUtils.logExceptionDefault(e);
        }
        // BitmapFactory also returns null for bytes it cannot decode, so this one check covers
        // both failure paths.
        if (bitmap == null) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.get_qrcode_failed_hint));
            return;
        }
        View root = LayoutInflater.from(activity).inflate(R.layout.pop_show_qrcode_by_base_64, null);
        ScreenUtils2.scaleView(root);
        ImageView iv = root.findViewById(R.id.iv);
        iv.setImageBitmap(bitmap);
        Dialog dialog = new Dialog(activity, R.style.transparentWindow);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            // Fixed square size, scaled through ScreenUtils2.scaleSize like the content.
            wl.width = ScreenUtils2.scaleSize(900);
            wl.height = ScreenUtils2.scaleSize(900);
            window.setAttributes(wl);
        }
    }
}
