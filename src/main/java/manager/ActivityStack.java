package manager;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities; a screen takes itself off when it is destroyed.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
