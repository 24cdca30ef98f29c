/*
 * Footer contract that joins the library's RefreshFooter with this package's RefreshComponent. It
 * declares setNoMoreData and several callbacks again with their RestrictTo scopes, while the rest
 * come from the parents.
 */
package com.belnoria.base.widget.refresh.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshKernel;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * A footer must implement this interface, not just com.scwang.smart.refresh.layout.api.RefreshFooter, before
 * XSmartRefreshLayout.getRefreshFooter returns it or justSetNoMoreData passes it the flag.
 */
public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter, RefreshComponent {
    /**
     * The only member here whose scope leaves out SUBCLASSES.
     * XSmartRefreshLayout.justSetNoMoreData reads its result: true marks the no-more-data flag as
     * effective, while false marks it ineffective and prints a stack trace.
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP})
    boolean setNoMoreData(boolean noMoreData);

    /**
     * Declared in both parent interfaces; declaring it here gives it one scope, with the parameter
     * named layout.
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStartAnimator(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, int height, int maxDragHeight);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * onFinish, onReleased and onMoving are not declared here again, so they come from
     * RefreshComponent with its scope.
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    @Override
    @NonNull
    SpinnerStyle getSpinnerStyle();

    @Override
    @NonNull
    View getView();

    @Override
    boolean isSupportHorizontalDrag();

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void setPrimaryColors(@ColorInt int... colors);
}
