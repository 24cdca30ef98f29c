package com.belnoria.xiaozhuge.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Presses the app's views as a finger does: a touch at a point of the window (whatever lies on top
 * there takes it), not a call on the view. Lay the window out first (a phone-sized test config).
 */
public final class Finger {

    private Finger() {
    }

    /** Touches the centre of the shown view under root whose text (or hint) is word. */
    public static void tap(View root, String word) {
        View target = find(root, word);
        assertNotNull("no view shows \"" + word + "\"", target);
        tap(root, target);
    }

    /** Touches root at the centre of target, as it stands on screen. */
    public static void tap(View root, View target) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown, laid-out view under root whose text or hint is word; null if none. */
    public static View find(View root, String word) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && root.getWidth() > 0 && root.getHeight() > 0) {
            TextView text = (TextView) root;
            if (word.contentEquals(text.getText()) || text.getText().length() == 0 && text.getHint() != null
                    && word.contentEquals(text.getHint())) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour view stands on: its own or its nearest ancestor's plain colour, else white. */
    public static int groundOf(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        return 0xFFFFFFFF;
    }

    /** The colour view is drawn in at the middle of its upper part (above its text). */
    public static int fillOf(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture.getPixel(view.getWidth() / 2, view.getHeight() / 6);
    }
}
