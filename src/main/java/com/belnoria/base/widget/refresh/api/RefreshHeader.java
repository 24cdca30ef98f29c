package com.belnoria.base.widget.refresh.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import hf.d_2;
import hf.e_2;
import hf.f_2;

import if_.b_2;

/**
 * A header must implement this interface, not only d_2, or XSmartRefreshLayout.getRefreshHeader
 * returns null for it.
 */
public interface RefreshHeader extends d_2, RefreshComponent {

    /**
     * Restricted like the RefreshComponent callbacks, so only the library and subclasses call it.
     */
    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull f_2 layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStartAnimator(@NonNull f_2 layout, int height, int maxDragHeight);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onInitialized(@NonNull e_2 kernel, int height, int maxDragHeight);

    @Override
    @NonNull
    b_2 getSpinnerStyle();

    @Override
    @NonNull
    View getView();

    @Override
    boolean isSupportHorizontalDrag();

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void setPrimaryColors(@ColorInt int... colors);
}
