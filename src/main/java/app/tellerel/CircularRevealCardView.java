/*
 * A Material card view that declares the circular reveal widget interface. Its drawing and opacity
 * methods hand straight back to the card view's own implementation, so actualDraw and draw produce
 * the same output and actualIsOpaque matches isOpaque.
 */
package app.tellerel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealCardView extends com.google.android.material.card.MaterialCardView implements CircularRevealWidget {
    public CircularRevealCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void buildCircularRevealCache() {
        throw null;
    }

    @Override
    public void destroyCircularRevealCache() {
        throw null;
    }

    /**
     * Draws exactly as the card view does, adding nothing.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * The reveal interface uses this to reach the undecorated drawing, which here is the card's
     * normal draw.
     */
    @Override
    public void actualDraw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Reports the card view's opacity unchanged, the same value isOpaque returns.
     */
    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    @Nullable
    public Drawable getCircularRevealOverlayDrawable() {
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        throw null;
    }

    @Override
    @Nullable
    public CircularRevealWidget.RevealInfo getRevealInfo() {
        throw null;
    }

    /**
     * Passes through to the parent, keeping it consistent with actualIsOpaque.
     */
    @Override
    public boolean isOpaque() {
        return super.isOpaque();
    }

    @Override
    public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(@ColorInt int i) {
        throw null;
    }

    @Override
    public void setRevealInfo(@Nullable CircularRevealWidget.RevealInfo revealInfo) {
        throw null;
    }
}
