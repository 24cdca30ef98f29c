/*
 * A FrameLayout that shows one of three sets of children depending on a load status: the single
 * start child, the single error child, or all remaining children once loading finishes. Each
 * child's role comes from its LayoutParams.loadStatus, which is read from layout XML or set in
 * code and defaults to finish. onFinishInflate records the start and error children and then
 * enters the start status, and setLoadStatus toggles visibility from then on. Once finish is
 * reached, further status changes are ignored unless forced.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.ui.resources.AttrStyleables;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加载路线组,用于当加载请求某项数据时展示出相应的界面
 */
public class LoadRouteGroup extends FrameLayout {

    /**
     * 加载状态 - 开始
     */
    public static final int LOAD_STATUS_START = 0;
    /**
     * 加载状态 - 异常
     */
    public static final int LOAD_STATUS_ERROR = 1;
    /**
     * 加载状态 - 成功或结束
     */
    public static final int LOAD_STATUS_FINISH = 2;
    /**
     * 开始加载的界面
     */
    private View mLoadStartView;
    /**
     * 加载异常的界面
     */
    private View mLoadErrorView;
    /**
     * 加载状态
     */
    private int mLoadStatus = -1;

    public LoadRouteGroup(@NonNull Context context) {
        this(context, null);
    }

    public LoadRouteGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadRouteGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadRouteGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

    }

    /**
     * Null when no child declared the error status.
     */
    @Nullable
    public View getLoadErrorView() {
        return mLoadErrorView;
    }

    /**
     * Null when no child declared the start status.
     */
    @Nullable
    public View getLoadStartView() {
        return mLoadStartView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are scanned once, after inflation. Children added later are never recorded as
        // start or error views, so setLoadStatus treats them as content.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            int status = layoutParams.loadStatus;
            if (status == LOAD_STATUS_START) {
                if (mLoadStartView != null) {
                    // At most one start child and one error child are allowed; a second one aborts
                    // inflation with IllegalArgumentException.
                    throw new IllegalArgumentException("more than one load start status child");
                }
                mLoadStartView = childView;
            } else if (status == LOAD_STATUS_ERROR) {
                if (mLoadErrorView != null) {
                    throw new IllegalArgumentException("more than one load error status child");
                }
                mLoadErrorView = childView;
            }
        }

        // Layout previews skip this step so every child stays visible in the editor. At runtime
        // the group opens in the start status, which hides the content children.
        if (!isInEditMode()) {
            setLoadStatus(LOAD_STATUS_START);
        }
    }

    public void setLoadStatus(int status) {
        setLoadStatus(status, false);
    }

    /**
     * 设置加载状态
     *
     * @param status 状态
     * @param force  强制状态,慎用
     */
    public void setLoadStatus(int status, boolean force) {
        // Asking for the current status again does nothing, even when force is true.
        if (status == mLoadStatus) {
            return;
        }

        // Finish is sticky: after it, only force can return to start or error. For example, START,
        // then FINISH, then ERROR leaves the content shown unless force is true.
        if (mLoadStatus == LOAD_STATUS_FINISH && !force) {
            return;
        }

        // Status codes are not range-checked. An unknown value such as 5 is stored and hides every
        // child, because none of the three visibility tests matches it.
        mLoadStatus = status;

        if (mLoadStartView != null) {
            mLoadStartView.setVisibility(status == LOAD_STATUS_START ? View.VISIBLE : View.GONE);
        }

        if (mLoadErrorView != null) {
            mLoadErrorView.setVisibility(status == LOAD_STATUS_ERROR ? View.VISIBLE : View.GONE);
        }

        // Every other child counts as content and is shown only in the finish status.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == mLoadErrorView || childView == mLoadStartView) {
                continue;
            }

            childView.setVisibility(status == LOAD_STATUS_FINISH ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the group and count as content, because loadStatus
        // defaults to finish.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Parses loadStatus from the child's XML attributes so onFinishInflate can read it.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params that are already of this class's type are kept as they are, preserving
        // loadStatus; any other type goes to FrameLayout's conversion.
        return p instanceof LayoutParams ? p : super.generateLayoutParams(p);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * The child's role within the group: start, error or finish (content).
         */
        public int loadStatus = LOAD_STATUS_FINISH;

        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, AttrStyleables.load_route_group_params);
            // Index 0 of the load_route_group_params styleable holds the status; when the
            // attribute is missing, the child stays in the finish role.
            loadStatus = a.getInt(0, LOAD_STATUS_FINISH);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public LayoutParams(int width, int height, int gravity, int loadStatus) {
            super(width, height, gravity);
            // Sets the role directly in code. Among the constructors, only this one and the
            // same-type copy constructor carry a status other than the default.
            this.loadStatus = loadStatus;
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            // These copy constructors leave loadStatus at finish, because the source type has no
            // such field.
            super(source);
        }

        public LayoutParams(@NonNull ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public LayoutParams(@NonNull FrameLayout.LayoutParams source) {
            super(source);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public LayoutParams(@NonNull LayoutParams source) {
            super(source);
            // Copies loadStatus as well, so a child built from these params keeps its role.
            loadStatus = source.loadStatus;
        }
    }

    /**
     * 状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    private @interface LoadStatus {
    }
}
