/*
 * Lets a shadow helper check whether shadows are on and set the background and padding.
 */
package app.ui.shadow;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface ShadowHost {

    boolean isShadowEnabled();

    void setBackground(@Nullable Drawable background);

    void setPadding(int left, int top, int right, int bottom);

}
