package com.belnoria.xiaozhuge.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a user would: starts activities the way Android does (the
 * launcher from the manifest, the next one from the intent the current one started), reads what
 * every window on screen shows and presses views found by their resource name or text.
 */
class ScreenDriver {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;
    private int toastsSeen;

    Activity current() {
        return controller == null ? null : controller.get();
    }

    /** Starts the activity the manifest names for MAIN/LAUNCHER. */
    Activity launchLauncher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher");
        }
        String name = found.get(0).activityInfo.name;
        return launch(new Intent(main).setClassName(app, name));
    }

    /** Starts the named activity with the given extras, as another screen would. */
    Activity launch(String className, Bundle extras) throws ClassNotFoundException {
        Intent intent = new Intent().setClassName(app, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (controller != null && controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(type, intent).setup();
        settle(Duration.ofMillis(300));
        return controller.get();
    }

    /**
     * Starts the activity that the current one asked for, if any; true when it did.
     */
    boolean followNext() throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return false;
        }
        launch(next);
        return true;
    }

    /**
     * Runs the main thread for a while, in steps, and lets the app's background work (requests to
     * the backend stand-in) come back to it.
     */
    void settle(Duration time) {
        long end = System.currentTimeMillis() + time.toMillis();
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Like settle, but stops as soon as the condition holds; false when it never did. */
    boolean waitFor(BooleanSupplier condition, Duration timeout) {
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether a shown view has this resource id name (R.id.name of the app). */
    boolean shows(String idName) {
        return find(idName) != null;
    }

    View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            return null;
        }
        for (View root : windows()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    void click(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new IllegalStateException("nothing named " + idName + " is shown");
        }
        view.performClick();
        settle(Duration.ofMillis(200));
    }

    /** Presses the shown view with exactly this text (or the clickable view that holds it). */
    void clickText(String text) {
        for (View root : windows()) {
            View view = findText(root, text);
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof AdapterView) {
                    // a list row: the list reports the click of its item
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    settle(Duration.ofMillis(200));
                    return;
                }
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
                settle(Duration.ofMillis(200));
                return;
            }
        }
        throw new IllegalStateException("no shown text " + text);
    }

    void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }

    /** The texts that the windows on screen show, top window last. */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            texts.add("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            } else if (view instanceof EditText && textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root views of all windows (activities, dialogs, pop-ups), in the order they were added. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
