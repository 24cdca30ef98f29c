/*
 * Paints soft shadow pieces: corner wedges with a radial gradient and straight edges with a linear
 * gradient, each fading between three shades of one base color. setBaseColor derives those shades
 * and must run before any drawing, which the constructor ensures. Each draw call fills the static
 * color and position arrays, builds a new shader from them, and draws inside a saved canvas state
 * that it then restores. Both draw methods change the passed bounds in place.
 */
package app.ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

/**
 * Draws gradient shadows for corners and edges.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowPainter {

    @NonNull
    private final Paint paint = new Paint();

    @NonNull
    private final Paint radialPaint;

    @NonNull
    private final Paint linearPaint;

    private final Path path = new Path();

    private Paint pathPaint = new Paint();

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public ShadowPainter(int color) {
        // Runs before the gradient paints are created. It only needs paint, which the field
        // initializer has already built.
        setBaseColor(color);
        pathPaint.setColor(Color.TRANSPARENT);
        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);
        linearPaint = new Paint(radialPaint);
    }

    public void drawCorner(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF bounds, int cornerRadius, float startAngle, float sweepAngle) {
        // A negative sweep draws a hole corner: colors run from light to dark outward, bounds stay
        // as given, and no clipping path is used.
        boolean drawHole = sweepAngle < 0f;
        if (drawHole) {
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = lightColor;
            radialColors[2] = mediumColor;
            radialColors[3] = darkColor;
        } else {
            // Builds a wedge from the bounds center along the arc. It is clipped out later so the
            // shadow lies only outside the corner.
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();
            // Grows bounds by cornerRadius on every side so the gradient ring reaches past the
            // corner.
            bounds.inset(-cornerRadius, -cornerRadius);
            radialColors[0] = Color.TRANSPARENT;
            radialColors[1] = darkColor;
            radialColors[2] = mediumColor;
            radialColors[3] = lightColor;
        }

        float radius = bounds.width() / 2f;
        // Guards the division below against empty bounds.
        if (radius <= 0f) {
            return;
        }

        // Fraction of the radius left transparent at the center. Example: 12-wide bounds with
        // cornerRadius 4 grow to width 20, so radius is 10, startRatio is 0.6 and the positions
        // become 0, 0.6, 0.8, 1.
        float startRatio = 1f - (cornerRadius / radius);

        radialPositions[1] = startRatio;
        radialPositions[2] = startRatio + ((1f - startRatio) / 2f);

        RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(),
                radius, radialColors, radialPositions, Shader.TileMode.CLAMP);

        radialPaint.setShader(radialGradient);

        canvas.save();
        canvas.concat(matrix);
        // Squashes the circular gradient to fit bounds whose height differs from their width.
        canvas.scale(1f, bounds.height() / bounds.width());

        if (!drawHole) {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, pathPaint);
        }

        canvas.drawArc(bounds, startAngle, sweepAngle, true, radialPaint);
        canvas.restore();
    }

    public void drawEdge(@NonNull Canvas canvas, @Nullable Matrix matrix, @NonNull RectF bounds, int cornerRadius) {
        // Adds cornerRadius above the strip while keeping its bottom: top 10, bottom 20 and
        // cornerRadius 4 become top 6, bottom 20.
        bounds.bottom += cornerRadius;
        bounds.offset(0, -cornerRadius);

        linearColors[0] = lightColor;
        linearColors[1] = mediumColor;
        linearColors[2] = darkColor;

        // Vertical gradient from transparent at the top to the dark shade at the bottom.
        LinearGradient linearGradient = new LinearGradient(bounds.left, bounds.top, bounds.left,
                bounds.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP);

        linearPaint.setShader(linearGradient);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, linearPaint);
        canvas.restore();
    }

    @NonNull
    public Paint getPaint() {
        return paint;
    }

    public void setBaseColor(int color) {
        // Alpha values out of 255: dark is 68, medium is 20 and light is 0, which is fully
        // transparent.
        darkColor = ColorUtils.setAlphaComponent(color, 68);
        mediumColor = ColorUtils.setAlphaComponent(color, 20);
        lightColor = ColorUtils.setAlphaComponent(color, 0);
        paint.setColor(darkColor);
    }

    /**
     * These arrays are static, so all instances share them and overwrite them before building each
     * shader. In radialPositions, index 0 stays 0 and index 3 stays 1, while drawCorner rewrites
     * indexes 1 and 2.
     */
    private static final int[] radialColors = new int[4];
    private static final float[] radialPositions = new float[]{0f, 0f, 0.5f, 1f};
    private static final int[] linearColors = new int[3];
    private static final float[] linearPositions = new float[]{0f, 0.5f, 1f};

    private int darkColor;
    private int mediumColor;
    private int lightColor;
}
