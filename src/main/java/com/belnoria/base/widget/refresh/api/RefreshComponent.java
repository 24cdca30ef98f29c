/*
 * Declares the library component's callbacks again with RestrictTo scopes, and adds two
 * animation-time queries that every header or footer in this package must implement. RefreshHeader
 * and RefreshFooter both extend it alongside the matching library interface, so any such header or
 * footer ends up with these annotations and with both time methods.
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
 * Declares the callbacks from com.scwang.smart.refresh.layout.api.RefreshComponent again so that each carries a RestrictTo scope, which marks them
 * for library and subclass use only.
 */
public interface RefreshComponent extends com.scwang.smart.refresh.layout.api.RefreshComponent {

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStartAnimator(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * The only callback here that returns a value to the layout, yet it has the same RestrictTo
     * scope as the void callbacks.
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, boolean success);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onReleased(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, int height, int maxDragHeight);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * getSpinnerStyle and getView have no RestrictTo, so code outside the library may call them;
     * both promise a non-null result.
     */
    @Override
    @NonNull
    SpinnerStyle getSpinnerStyle();

    @Override
    @NonNull
    View getView();

    /**
     * Declared here and not in com.scwang.smart.refresh.layout.api.RefreshComponent; it has no Override.
     */
    long getRefreshAnimTime();

    /**
     * Also declared only here, so every implementer must supply it together with
     * getRefreshAnimTime.
     */
    long getRefreshAnimTimeLeft();

    /**
     * Left unrestricted, like the two getters above.
     */
    @Override
    boolean isSupportHorizontalDrag();

    /**
     * Takes varargs colour ints and, unlike the getters, is marked for library and subclass use.
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void setPrimaryColors(@ColorInt int... colors);
}
