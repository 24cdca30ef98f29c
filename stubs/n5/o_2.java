// Stand-in for Toaster (n5.o_2 in the callers): h(style) sets the style of the next toasts,
// i(text) shows a text as an Android Toast made from that style, on the main thread (short for
// up to 20 characters, long beyond).
package n5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.a_2;

import o5.f_2;

public final class o_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static f_2<?> style = new a_2();

    private o_2() {
    }

    public static void h(f_2<?> newStyle) {
        if (newStyle != null) {
            style = newStyle;
        }
    }

    public static void i(CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }
        f_2<?> current = style;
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
