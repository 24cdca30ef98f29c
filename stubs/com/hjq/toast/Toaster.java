// Stand-in for Toaster: setStyle(style) sets the style of the next toasts,
// show(text) shows a text as an Android Toast made from that style, on the main thread (short for
// up to 20 characters, long beyond).
package com.hjq.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.config.IToastStyle;
import com.hjq.toast.style.BlackToastStyle;

public final class Toaster {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IToastStyle<?> style = new BlackToastStyle();

    private Toaster() {
    }

    public static void setStyle(IToastStyle<?> newStyle) {
        if (newStyle != null) {
            style = newStyle;
        }
    }

    public static void show(CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }
        IToastStyle<?> current = style;
        Runnable show = () -> {
            Context context;
            try {
                // The callers never hand Toaster a context; the running application is asked for.
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return;
            }
            View view = current.createView(context);
            TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
            if (message != null) {
                message.setText(text);
            }
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setGravity(current.getGravity(), current.getXOffset(), current.getYOffset());
            toast.setMargin(current.getHorizontalMargin(), current.getVerticalMargin());
            toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
