package floatcallback;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Life-cycle and touch events of a floating window built by floatwindow.FloatWindowUtils.
 */
public interface FloatCallbacks {
    /**
     * The window was added (isCreated) with its tag and view.
     */
    void onCreated(boolean isCreated, @Nullable String tag, @Nullable View view);

    void onShow(@NonNull View view);

    void onHide(@NonNull View view);

    /**
     * The window was removed.
     */
    void dismiss();

    /**
     * Every touch event that reaches the window.
     */
    void onTouch(@NonNull View view, @NonNull MotionEvent event);

    /**
     * A move event while the window is being dragged.
     */
    void onDrag(@NonNull View view, @NonNull MotionEvent event);

    /**
     * The drag was released and the window has settled.
     */
    void onDragEnd(@NonNull View view);
}
