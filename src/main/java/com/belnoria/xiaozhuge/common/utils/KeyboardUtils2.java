/*
 * Shows and hides the soft keyboard through InputMethodManager, taking the window token from the
 * focused view, a given token or an EditText. It guesses whether the keyboard is open by measuring
 * how much of the activity's root view is left outside the visible window frame. When the system
 * returns no InputMethodManager, each show or hide call does nothing.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class KeyboardUtils2 {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        // If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardByToken(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static void hideKeyboardForView(Context context, EditText view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Height is the distance from the root view's bottom down to the bottom of the visible display
     * frame: a root bottom of 2000 px and a visible bottom of 1200 px give 800. It needs
     * android.R.id.content to be a FrameLayout with at least one child; otherwise the cast fails
     * or rootView is null.
     */
    private static int getKeyboardHeight(Activity activity) {
        //获取contentView
        FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
        //获取rootView
        View rootView = contentView.getChildAt(0);
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        return rootView.getBottom() - r.bottom;
    }

    public static boolean isKeyboardShowing(Activity activity) {
        // 200 px is the default cut-off, so gaps smaller than that do not count as a keyboard; the
        // 800 px example above counts as showing.
        return isKeyboardShowingWithThreshold(activity, 200);
    }

    public static boolean isKeyboardShowingWithThreshold(Activity activity, int threshold) {
        int keyboardHeight = getKeyboardHeight(activity);
        return keyboardHeight >= threshold;
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until something hides it explicitly; the view
            // should be attached and able to take focus for showSoftInput to have an effect.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
