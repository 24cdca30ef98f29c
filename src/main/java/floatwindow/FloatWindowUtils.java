/*
 * Shows a view as a floating window inside an activity's content view. A Builder collects the
 * settings, and build wraps the view in a FloatLayout with gravity and margins. show then adds
 * that layout and records the builder in SHOWING under its tag, replacing any window already shown
 * with that tag. A window leaves SHOWING when dismiss removes it or when its layout detaches.
 * FloatLayout takes over a gesture once it moves past the touch slop, keeps the window inside its
 * parent, and on release may snap it to a side. build must run before show, because show uses the
 * layout that build creates.
 */
package floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lzf.easyfloat.enums.SidePattern;

import java.util.HashMap;
import java.util.Map;

import floatcallback.FloatCallbacks;

/**
 * Floating windows shown over the content of an activity, one per tag. A window can be dragged
 * and, with SidePattern.RESULT_HORIZONTAL, settles at the nearer left or right edge.
 */
public final class FloatWindowUtils {
    /**
     * Static and shared by every activity, so a tag names at most one window app-wide; a null tag
     * is also a valid key of this HashMap.
     */
    private static final Map<String, Builder> SHOWING = new HashMap<>();

    private FloatWindowUtils() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * True from show until the window is dismissed or its layout detaches.
     */
    public static boolean isShowing(String tag) {
        return SHOWING.containsKey(tag);
    }

    /**
     * An unknown tag does nothing.
     */
    public static void dismiss(String tag) {
        Builder builder = SHOWING.get(tag);
        if (builder != null) {
            builder.remove();
        }
    }

    public static final class Builder {
        private final Context context;
        private int gravity = Gravity.START | Gravity.TOP;
        private int offsetX;
        private int offsetY;
        private View view;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private boolean dragEnable = true;
        private String tag;
        private FloatCallbacks callbacks;
        private FloatLayout layout;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setLayout(View view) {
            this.view = view;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder registerCallbacks(FloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * offsetX and offsetY become the left and top margins, measured from the gravity edges.
         */
        public Builder build() {
            layout = new FloatLayout(context, this);
            layout.addView(view);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            lp.leftMargin = offsetX;
            lp.topMargin = offsetY;
            layout.setLayoutParams(lp);
            return this;
        }

        public void show() {
            Context c = context;
            // Unwraps wrapper contexts until it reaches an activity, so a themed or wrapped
            // context still works; the context must lead to an activity, or the cast below fails.
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            ViewGroup content = ((Activity) c).findViewById(android.R.id.content);
            // Removes an earlier window with the same tag before this one takes the tag; that
            // window's detach listener still reports its own dismiss.
            dismiss(tag);
            SHOWING.put(tag, this);
            layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(@NonNull View v) {
                }

                @Override
                public void onViewDetachedFromWindow(@NonNull View v) {
                    // The window also ends when its activity goes away.
                    v.removeOnAttachStateChangeListener(this);
                    // Clears the entry only while it still belongs to this builder, so a replaced
                    // window's detach cannot drop the newer window shown under the same tag.
                    if (SHOWING.get(tag) == Builder.this) {
                        SHOWING.remove(tag);
                    }
                    if (callbacks != null) {
                        callbacks.dismiss();
                    }
                }
            });
            // The listener is registered before the layout is added, so any later detach is
            // caught.
            content.addView(layout);
            if (callbacks != null) {
                callbacks.onCreated(true, tag, view);
                callbacks.onShow(view);
            }
        }

        /**
         * Removing the layout from its parent fires the detach listener, which calls
         * callbacks.dismiss.
         */
        private void remove() {
            SHOWING.remove(tag);
            // Skips the removal when the layout is not attached to a parent.
            if (layout.getParent() instanceof ViewGroup) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
        }
    }

    /**
     * Holds the window's view and takes over its touches once they turn into a drag.
     */
    private static final class FloatLayout extends FrameLayout {
        private final Builder config;
        private final int touchSlop;
        private float downX;
        private float downY;
        private float startX;
        private float startY;
        private boolean dragging;

        FloatLayout(Context context, Builder config) {
            super(context);
            this.config = config;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // onTouch sees each event before any child handles it, including the taps that never
            // become a drag.
            if (config.callbacks != null) {
                config.callbacks.onTouch(config.view, ev);
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returns true once dragging starts, so the gesture is taken from the child; below the
            // slop, taps and clicks still reach the child view.
            track(ev);
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Returning true keeps the rest of the gesture coming here even when no child took the
            // down event.
            track(ev);
            return true;
        }

        /**
         * Uses raw screen coordinates because the window moves during the drag, and coordinates
         * relative to the view would shift with it.
         */
        private void track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = getX();
                    startY = getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - downX;
                    float dy = ev.getRawY() - downY;
                    // With dragging turned off, a move never starts a drag, so the child keeps the
                    // whole gesture.
                    if (!config.dragEnable) {
                        break;
                    }
                    // Example: touchSlop 8, dx 6, dy 6 gives a hypot of about 8.49, which is over
                    // 8, so the drag starts.
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        View parent = (View) getParent();
                        // Keeps the window inside its parent: with a parent width of 1080, a
                        // window width of 200, startX 900 and dx 100, min(1000, 880) gives x =
                        // 880.
                        setX(Math.max(0, Math.min(startX + dx, parent.getWidth() - getWidth())));
                        setY(Math.max(0, Math.min(startY + dy, parent.getHeight() - getHeight())));
                        if (config.callbacks != null) {
                            config.callbacks.onDrag(config.view, ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        if (config.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                            View parent = (View) getParent();
                            // Compares the window's centre with the parent's: at x 300 and width
                            // 200 the centre is 400, below 540, so x becomes 0; at x 500 the
                            // centre is 600, so x becomes 880.
                            setX(getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth());
                        }
                        if (config.callbacks != null) {
                            // Reported only after a real drag, never after a plain tap.
                            config.callbacks.onDragEnd(config.view);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
