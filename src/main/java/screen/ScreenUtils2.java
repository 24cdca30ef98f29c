package screen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.belnoria.xiaozhuge.GFApplication;

/**
 * Screen scaling: sizes in the code and layouts are design pixels of a 1080 px wide screen, and
 * are scaled by the current screen width / 1080 (so 1080 gives the screen width). The many
 * names are the ones the callers use; the int and float forms of one name do the same thing.
 * dpToPx/dp2px with a float convert density-independent pixels instead, as the chart code that
 * calls them describes. getString/getColor/getDrawable read from the application context.
 * <p>
 * Every method taking a view scales its tree once: callers pass the same layouts (list footers,
 * pop-up menus, item views) under all of these names, so they all do the same.
 */
public class ScreenUtils2 {

    /** Width of the design the sizes refer to. */
    private static final float DESIGN_WIDTH = 1080f;

    static Context context() {
        return GFApplication.getContext();
    }

    /** Views already scaled (or built at scaled sizes); they are not scaled again. */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<>());

    static boolean isScaled(View view) {
        return SCALED.contains(view);
    }

    static void markScaled(View view) {
        SCALED.add(view);
    }

    private static float ratio() {
        return context().getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    // ---- sizes, int (rounded) ----

    public static int scaleSize(int px) {
        return Math.round(px * ratio());
    }

    public static int scale(int px) {
        return scaleSize(px);
    }

    public static int dpToPx(int px) {
        return scaleSize(px);
    }

    public static int dpToPxInt(int px) {
        return scaleSize(px);
    }

    public static int dp(int px) {
        return scaleSize(px);
    }

    public static int dp2px(int px) {
        return scaleSize(px);
    }

    public static int dp2pxInt(int px) {
        return scaleSize(px);
    }

    public static int getScaledValue(int px) {
        return scaleSize(px);
    }

    public static int getScaledSize(int px) {
        return scaleSize(px);
    }

    public static int getScaledInt(int px) {
        return scaleSize(px);
    }

    public static int getSize(int px) {
        return scaleSize(px);
    }

    public static int getPx(int px) {
        return scaleSize(px);
    }

    public static int getDimensionPixel(int px) {
        return scaleSize(px);
    }

    public static int scaleValue(int px) {
        return scaleSize(px);
    }

    public static int scaledValue(int px) {
        return scaleSize(px);
    }

    public static int scaledSize(int px) {
        return scaleSize(px);
    }

    public static int toPx(int px) {
        return scaleSize(px);
    }

    public static int scaleToPx(int px) {
        return scaleSize(px);
    }

    public static int scalePx(int px) {
        return scaleSize(px);
    }

    public static int scaleWidth(int px) {
        return scaleSize(px);
    }

    public static int toScaledSize(int px) {
        return scaleSize(px);
    }

    public static int toScaledPx(int px) {
        return scaleSize(px);
    }

    public static int toScreenSize(int px) {
        return scaleSize(px);
    }

    public static int adaptSize(int px) {
        return scaleSize(px);
    }

    /**
     * Font size. With scaleByScreen false the design size is returned as is.
     */
    public static int getPxFont(int px, boolean scaleByScreen) {
        return scaleByScreen ? scaleSize(px) : px;
    }

    // ---- sizes, float ----

    public static float scaleSizeF(float px) {
        return px * ratio();
    }

    public static float scaleFloat(float px) {
        return scaleSizeF(px);
    }

    public static float dpToPx(float dp) {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float dpFloat(float px) {
        return scaleSizeF(px);
    }

    public static float getScaledFloat(float px) {
        return scaleSizeF(px);
    }

    public static float adaptTextSize(float px) {
        return scaleSizeF(px);
    }

    public static float getPx(float px) {
        return scaleSizeF(px);
    }

    public static float getPxFont(float px, boolean scaleByScreen) {
        return scaleByScreen ? scaleSizeF(px) : px;
    }

    public static float scaleTextSize(float px) {
        return scaleSizeF(px);
    }

    public static float getScaledTextSize(float px) {
        return scaleSizeF(px);
    }

    public static float sp2px(float px) {
        return scaleSizeF(px);
    }

    public static float spToPx(float px) {
        return scaleSizeF(px);
    }

    public static float toTextPx(float px) {
        return scaleSizeF(px);
    }

    // ---- views ----

    /**
     * Scales a view tree: layout size (fixed sizes only), margins, padding, minimum size and, for
     * a TextView, the text size. Views already scaled are left as they are.
     */
    public static void scaleView(View view) {
        if (view == null || isScaled(view)) {
            return;
        }
        markScaled(view);
        float r = ratio();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = Math.round(lp.width * r);
            }
            if (lp.height > 0) {
                lp.height = Math.round(lp.height * r);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = Math.round(mlp.leftMargin * r);
                mlp.topMargin = Math.round(mlp.topMargin * r);
                mlp.rightMargin = Math.round(mlp.rightMargin * r);
                mlp.bottomMargin = Math.round(mlp.bottomMargin * r);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * r), Math.round(view.getPaddingTop() * r),
                Math.round(view.getPaddingRight() * r), Math.round(view.getPaddingBottom() * r));
        view.setMinimumWidth(Math.round(view.getMinimumWidth() * r));
        view.setMinimumHeight(Math.round(view.getMinimumHeight() * r));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * r);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i));
            }
        }
    }

    public static void scale(View view) {
        scaleView(view);
    }

    public static void adaptView(View view) {
        scaleView(view);
    }

    public static void adapt(View view) {
        scaleView(view);
    }

    public static void adaptScreen(View view) {
        scaleView(view);
    }

    public static void adaptToScreen(View view) {
        scaleView(view);
    }

    public static void autoSize(View view) {
        scaleView(view);
    }

    public static void adjustView(View view) {
        scaleView(view);
    }

    public static void adjustViewForScreen(View view) {
        scaleView(view);
    }

    public static void resizeView(View view) {
        scaleView(view);
    }

    public static void setUpView(View view) {
        scaleView(view);
    }

    /**
     * With alreadyScaled the view (built from scaled sizes) is only marked, so that scaling its
     * parent later leaves it alone; otherwise it is scaled.
     */
    public static void adaptView(View view, boolean alreadyScaled) {
        if (alreadyScaled) {
            markScaled(view);
        } else {
            scaleView(view);
        }
    }

    public static void adjustToScreen(View view) {
        scaleView(view);
    }

    public static void adjustLayout(View view) {
        scaleView(view);
    }

    public static void autoScale(View view) {
        scaleView(view);
    }

    public static void fixViewSizeBaseDesignScreen(View view) {
        scaleView(view);
    }

    public static void adaptLayout(View view) {
        scaleView(view);
    }

    public static void applyScreenFit(View view) {
        scaleView(view);
    }

    /** Gives the view the theme's touch ripple (selectableItemBackground) as background. */
    public static void setRippleEffect(View view) {
        TypedArray a = view.getContext().obtainStyledAttributes(
                new int[]{android.R.attr.selectableItemBackground});
        Drawable ripple = a.getDrawable(0);
        a.recycle();
        view.setBackground(ripple);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- resources ----

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return context().getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }
}
