/*
 * Draws one table cell in three layers: a filled background, then the cell data's text laid out
 * inside the padded area, then the chosen border sides. onCellDraw asks the subclass's getConfig
 * for a DrawConfig for each cell and passes it to every step. A null config means no background
 * and no border, with default 16 px black text centred both ways. One static TextPaint and one
 * static Rect are reused for every cell by every instance, so each step resets the paint before it
 * uses it.
 */
package com.belnoria.xiaozhuge.ui.widget.table;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import com.belnoria.table.Table;

import cell.CellItem;
import grid.CellDraw;

/**
 * 文本单元格绘制: 背景、文本(按 gravity 与内间距)、边框, 样式由 {@link #getConfig} 给出
 */
public abstract class TextCellDraw<T extends CellItem> implements CellDraw<T> {

    /**
     * Shared by all subclasses and instances; every step that uses it calls reset first, so style,
     * size and colour from the previous step or cell don't carry over.
     */
    protected static final TextPaint PAINT = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangle for the padded text area, overwritten on every drawText call.
     */
    protected static final Rect TEMP_RECT = new Rect();

    /**
     * @return 该单元格的绘制配置, null 时只画文本默认样式
     */
    public abstract DrawConfig getConfig(int row, int column, T cell);

    @Override
    public void onCellDraw(Table<T> view, Canvas canvas, T item, Rect cellRect, int row, int column) {
        DrawConfig config = getConfig(row, column, item);
        drawBackground(canvas, cellRect, config);
        drawText(canvas, item, cellRect, row, column, config);
        // The border is drawn last so its lines sit over the background and the text; a border
        // size of 0 skips it even when all sides are enabled.
        if (config != null && config.getBorderSize() > 0) {
            // PAINT has to be refilled here, because drawText left it set up for filled text.
            fillBorderPaint(config);
            drawBorder(canvas, PAINT, config, cellRect.left, cellRect.right, cellRect.top, cellRect.bottom);
        }
    }

    protected void drawBackground(Canvas canvas, Rect rect, DrawConfig config) {
        if (config == null || !config.isDrawBackground()) {
            return;
        }
        PAINT.reset();
        PAINT.setStyle(Paint.Style.FILL);
        PAINT.setColor(config.getBackgroundColor());
        canvas.drawRect(rect, PAINT);
    }

    protected void fillTextPaint(DrawConfig config) {
        PAINT.reset();
        PAINT.setAntiAlias(true);
        PAINT.setStyle(Paint.Style.FILL);
        // Defaults used without a config: 16 px text in opaque black.
        PAINT.setTextSize(config == null ? 16f : config.getTextSize());
        PAINT.setColor(config == null ? 0xFF000000 : config.getTextColor());
    }

    protected void fillBorderPaint(DrawConfig config) {
        PAINT.reset();
        PAINT.setAntiAlias(true);
        PAINT.setStyle(Paint.Style.STROKE);
        // The stroke is centred on each line, so half of its width lies outside the cell
        // rectangle.
        PAINT.setStrokeWidth(config.getBorderSize());
        PAINT.setColor(config.getBorderColor());
    }

    /**
     * 按配置画出需要的边框线
     */
    protected void drawBorder(Canvas canvas, Paint paint, DrawConfig config, int left, int right, int top, int bottom) {
        // Each side is checked on its own; all four are on by default in DrawConfig.
        if (config.isDrawBorderLeft()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (config.isDrawBorderTop()) {
            canvas.drawLine(left, top, right, top, paint);
        }
        if (config.isDrawBorderRight()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }
        if (config.isDrawBorderBottom()) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
    }

    /**
     * 画出单元格数据的文本
     */
    protected void drawText(Canvas canvas, T cell, Rect rect, int row, int column, DrawConfig config) {
        // Null data or an empty string draws nothing and leaves PAINT as it was.
        Object data = cell.getData();
        String text = data == null ? null : data.toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        fillTextPaint(config);
        int paddingLeft = config == null ? 0 : config.getPaddingLeft();
        int paddingRight = config == null ? 0 : config.getPaddingRight();
        int paddingTop = config == null ? 0 : config.getPaddingTop();
        int paddingBottom = config == null ? 0 : config.getPaddingBottom();
        // Without a config the text is centred both ways. A DrawConfig starts at LEFT, which has
        // no vertical bits, and the vertical step below treats that as centred.
        int gravity = config == null ? Gravity.CENTER : config.getGravity();
        TEMP_RECT.set(rect.left + paddingLeft, rect.top + paddingTop, rect.right - paddingRight, rect.bottom - paddingBottom);
        // Padding wider or taller than the cell leaves no room to draw, and StaticLayout needs a
        // positive width.
        if (TEMP_RECT.width() <= 0 || TEMP_RECT.height() <= 0) {
            return;
        }
        // Direction 0 resolves START and END as in left-to-right text, so END becomes RIGHT and
        // maps to ALIGN_OPPOSITE; anything other than centre or right aligns left.
        int horizontal = Gravity.getAbsoluteGravity(gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
        Layout.Alignment alignment = horizontal == Gravity.CENTER_HORIZONTAL ? Layout.Alignment.ALIGN_CENTER
                : horizontal == Gravity.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        // A single-line cell is cut to one line with a trailing ellipsis, while a multi-line cell
        // wraps without limit and can be taller than the area, where the clip cuts it off.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), PAINT, TEMP_RECT.width())
                .setAlignment(alignment)
                .setMaxLines(config != null && config.isMultiLine() ? Integer.MAX_VALUE : 1)
                .setEllipsize(config != null && config.isMultiLine() ? null : TextUtils.TruncateAt.END)
                .build();
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // The offset is 0 for TOP, the leftover height for BOTTOM, and half of it otherwise: with
        // a 40 px area and a 20 px layout, that is 20 for bottom and 10 for centre. A taller
        // layout gives a negative offset, and the clip hides what overflows.
        float dy = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM
                ? TEMP_RECT.height() - layout.getHeight() : (TEMP_RECT.height() - layout.getHeight()) / 2f;
        // save and restore wrap the clip and the translate, so later drawing on this canvas uses
        // the untouched coordinates.
        canvas.save();
        canvas.clipRect(TEMP_RECT);
        canvas.translate(TEMP_RECT.left, TEMP_RECT.top + dy);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * 子单元格的绘制配置
     */
    public interface ChildConfigFactory {
        /**
         * Returns the config for the child at index inside the MultiChildCell at row and column; a
         * DrawConfig carries one through getChildConfigFactory.
         */
        DrawConfig get(int row, int column, MultiChildCell cell, int index);
    }

    /**
     * 单元格绘制配置
     */
    public static class DrawConfig {
        /**
         * Both start at 0, and fillTextPaint uses them as they are whenever the config is
         * non-null, with no fallback to the 16 px black default.
         */
        private float textSize;
        private int textColor;
        private int paddingLeft, paddingRight;
        private int paddingTop, paddingBottom;
        /**
         * LEFT has no vertical bits, so drawText aligns the text left and centres it vertically
         * unless this is changed.
         */
        private int gravity = Gravity.LEFT;
        private int layoutGravity;
        private boolean multiLine;
        private boolean drawBackground;
        private int backgroundColor;
        private int borderSize;
        private int borderColor;
        /**
         * All four sides start enabled, but no line is drawn until borderSize is above 0.
         */
        private boolean drawBorderLeft = true;
        private boolean drawBorderTop = true;
        private boolean drawBorderRight = true;
        private boolean drawBorderBottom = true;
        private ChildConfigFactory childConfigFactory;

        /**
         * 复制另一个配置的全部设置, null 时不变
         */
        public void apply(DrawConfig other) {
            // Every field is copied, and the factory is copied as a reference, so both configs
            // share the same factory object.
            if (other == null) {
                return;
            }
            textSize = other.textSize;
            textColor = other.textColor;
            paddingLeft = other.paddingLeft;
            paddingTop = other.paddingTop;
            paddingRight = other.paddingRight;
            paddingBottom = other.paddingBottom;
            gravity = other.gravity;
            layoutGravity = other.layoutGravity;
            multiLine = other.multiLine;
            drawBackground = other.drawBackground;
            backgroundColor = other.backgroundColor;
            borderSize = other.borderSize;
            borderColor = other.borderColor;
            drawBorderLeft = other.drawBorderLeft;
            drawBorderTop = other.drawBorderTop;
            drawBorderRight = other.drawBorderRight;
            drawBorderBottom = other.drawBorderBottom;
            childConfigFactory = other.childConfigFactory;
        }

        public float getTextSize() {
            return textSize;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public void setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public int getPaddingRight() {
            return paddingRight;
        }

        public void setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public int getGravity() {
            return gravity;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        /**
         * 子单元格排列: 0 横向平分, 其他纵向排列
         */
        public int getLayoutGravity() {
            return layoutGravity;
        }

        public boolean isMultiLine() {
            return multiLine;
        }

        public boolean isDrawBackground() {
            return drawBackground;
        }

        public void setDrawBackground(boolean drawBackground) {
            this.drawBackground = drawBackground;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getBorderSize() {
            return borderSize;
        }

        public void setBorderSize(int borderSize) {
            this.borderSize = borderSize;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public boolean isDrawBorderLeft() {
            return drawBorderLeft;
        }

        public boolean isDrawBorderTop() {
            return drawBorderTop;
        }

        public boolean isDrawBorderRight() {
            return drawBorderRight;
        }

        public boolean isDrawBorderBottom() {
            return drawBorderBottom;
        }

        public ChildConfigFactory getChildConfigFactory() {
            return childConfigFactory;
        }

    }
}
