package com.belnoria.base.widget.refresh.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import hf.a_2;
import hf.e_2;
import hf.f_2;

import if_.b_2;

/**
 * Declares the callbacks from a_2 again so that each carries a RestrictTo scope, which marks them
 * for library and subclass use only.
 */
public interface RefreshComponent extends a_2 {

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull f_2 refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStartAnimator(@NonNull f_2 refreshLayout, int height, int maxDragHeight);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    int onFinish(@NonNull f_2 refreshLayout, boolean success);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onReleased(@NonNull f_2 refreshLayout, int height, int maxDragHeight);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onInitialized(@NonNull e_2 kernel, int height, int maxDragHeight);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * The NonNull here is part of the contract for every implementation.
     */
    @Override
    @NonNull
    b_2 getSpinnerStyle();

    @Override
    @NonNull
    View getView();

    /**
     * Declared here and not in a_2; it has no Override.
     */
    long getRefreshAnimTime();

    /**
     * Also declared only here, alongside getRefreshAnimTime.
     */
    long getRefreshAnimTimeLeft();

    @Override
    boolean isSupportHorizontalDrag();

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void setPrimaryColors(@ColorInt int... colors);
}
