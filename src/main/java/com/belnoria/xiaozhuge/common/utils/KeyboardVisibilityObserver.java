/*
 * Infers whether the soft keyboard is showing by comparing the root view's height with the
 * window's visible frame on each global layout pass. When the device reports a navigation bar, its
 * height is taken off the estimate, which is then compared with a 100-pixel threshold. Show/hide
 * changes, and height changes while shown, go to the single registered KeyboardListener. The
 * constructor registers the observer on the view tree itself, so creating an instance starts the
 * observation.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;

/**
 * @desc 键盘显示的观察者
 */
public class KeyboardVisibilityObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private final InputMethodManager inputMethodManager;
    private KeyboardListener listener;
    private int lastKeyboardHeight;
    /**
     * The current belief about the keyboard; after construction only onGlobalLayout changes it.
     */
    private boolean keyboardShown;

    public KeyboardVisibilityObserver(View rootView) {
        this(rootView, false);
    }

    public KeyboardVisibilityObserver(View rootView, boolean keyboardShown) {
        this.rootView = rootView;
        this.keyboardShown = keyboardShown;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        inputMethodManager = (InputMethodManager) rootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework's boolean resource gives the default answer. getIdentifier returns 0 when
        // the resource is missing, and then false is kept.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property, read through reflection, overrides the resource: "1" forces
            // false and "0" forces true. Any other value, or a reflection failure, leaves the
            // resource answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNavigationBar;

    }

    private static int getNavigationBarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int navigationBarHeight = 0;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            // Full real display height minus the usable display height, e.g. 2400 − 2268 = 132. If
            // reflection fails, 0 is returned and nothing is subtracted.
            navigationBarHeight = realDisplayMetrics.heightPixels - wm.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    private void notifyKeyboardHidden() {
        if (listener != null) {
            listener.onKeyboardHidden();
        }
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        // Stored so later layout passes can tell whether the height changed.
        lastKeyboardHeight = keyboardHeight;
        if (listener != null) {
            listener.onKeyboardShown(keyboardHeight);
        }
    }

    public void toggleSoftInput() {
        if (isKeyboardShown()) {
            // Does nothing while the keyboard is believed hidden.
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // Example: a root view 2340 px tall with a visible frame of 1440 px gives 900 px before
        // the navigation bar adjustment.
        int keyboardHeight = screenHeight - (r.bottom - r.top);
        // 有导航栏时减去导航栏高度
        boolean hasNavigationBar = hasNavigationBar(rootView.getContext());
        if (hasNavigationBar) {
            int navigationBarHeight = getNavigationBarHeight(rootView.getContext());
            keyboardHeight -= navigationBarHeight;
        }
        // Exactly 100 px matches neither transition, so the state stays as it is. The
        // height-change branch runs only while shown, and only when the value differs from the
        // last one recorded.
        if (!keyboardShown && keyboardHeight > 100) {
            keyboardShown = true;
            notifyKeyboardShown(keyboardHeight);
        } else if (keyboardShown && keyboardHeight < 100) {
            keyboardShown = false;
            notifyKeyboardHidden();
        } else if (keyboardShown && keyboardHeight != lastKeyboardHeight) {
            lastKeyboardHeight = keyboardHeight;
            if (listener != null) {
                listener.onKeyboardHeightChanged(keyboardHeight);
            }
        }
    }

    public interface KeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHeightChanged(int keyboardHeight);
    }
}
