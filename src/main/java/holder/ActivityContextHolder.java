/*
 * Gives static access to the application context and to the activity most recently created or
 * resumed. init must be called once with the Application; until then getContext returns null and
 * no activity is tracked. The lifecycle callbacks keep only a weak reference to the current
 * activity and drop it when that activity is destroyed. handleStateRestore relaunches the launcher
 * activity and ends the process.
 */
package holder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Holds the application context and the activity last created or resumed.
 */
public class ActivityContextHolder {

    private static Application application;
    /**
     * A weak reference, so this field does not keep an activity in memory; it starts empty, so
     * getCurrentActivity returns null before any activity is created.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle state) {
                // An activity counts as current as soon as it is created, before its first resume.
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle state) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Clears the field only when the destroyed activity is the current one; destroying
                // an activity in the back stack leaves it as it is.
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }
        });
    }

    public static Context getContext() {
        return application;
    }

    @Nullable
    public static Activity getCurrentActivity() {
        return current.get();
    }

    /**
     * An activity recreated from saved state (the process was killed in the background) is not
     * restored: the app starts over from its launcher activity in a new process.
     */
    public static void handleStateRestore() {
        // Needs init to have run first, because it reads the application field.
        Intent intent = application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName());
        if (intent != null) {
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the existing back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            application.startActivity(intent);
        }
        // Runs even when there is no launch intent; in that case the app just ends.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
