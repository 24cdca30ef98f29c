/*
 * Draws each table cell on a Canvas in three steps: background, then text with an optional image,
 * then border. onCellDraw first asks getConfig for the cell's style, which gives a gray header row
 * and first column, a white body, and a text color taken from the report value. It passes that
 * single reused DrawConfig to all three steps. The steps share one static TextPaint and one static
 * scratch Rect, and each step resets them before use, so the steps must run one after another.
 * setDrawable chooses one cell whose image resource is decoded at draw time and placed at the
 * cell's right edge.
 */
package com.belnoria.xiaozhuge.ui.widget.table;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.DrawableRes;

import grid.CellDraw;
import com.belnoria.table.Table;

import cell.CellItem;
import griddata.TableData;

import com.belnoria.xiaozhuge.GFApplication;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;

import java.util.List;

import screen.ScreenUtils;

public class SortCellDraw<T extends CellItem> implements CellDraw<T> {
    /**
     * Static, so every instance shares this paint and TEMP_RECT. Each fill*Paint method resets the
     * paint, which means the drawing steps depend on running strictly in sequence.
     */
    private static final TextPaint PAINT = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private static final Rect TEMP_RECT = new Rect();

    private UseRateReportFormData mTableDataEntity;

    private final int mDefaultTextColor = 0xFF333333;

    private final int mDefaultBgColor = 0xFFF4F4F4;

    private final DrawConfig mDrawConfig;

    /**
     * A value of -1 means no image. Together with the two indices below it selects exactly one
     * cell, in draw coordinates where row 0 is the header.
     */
    private int mDrawableRes = -1;

    private int needDrawImageRowIndex = -1;

    private int needDrawImageColumnIndex = -1;

    private final int imageWidth = ScreenUtils.dp(30);

    private final int imageHeight = ScreenUtils.dp(40);

    private final int imageMarginLeft = ScreenUtils.dp(10);

    /**
     * Comma-separated column indices read by isNeedLeft, for example "1,3".
     */
    private String needLeftColumns = "";

    public SortCellDraw() {
        mDrawConfig = new DrawConfig();
        mDrawConfig.setTextColor(mDefaultTextColor);
        mDrawConfig.setTextSize(ScreenUtils.dp(31));
        mDrawConfig.setBorderSize(ScreenUtils.dp(2));
        mDrawConfig.setBorderColor(0xFFDDDDDD);
        mDrawConfig.setGravity(Gravity.CENTER);
        mDrawConfig.setBackgroundColor(mDefaultBgColor);
        mDrawConfig.setDrawBackground(true);
        mDrawConfig.setPaddingLeft(ScreenUtils.dp(42));
        mDrawConfig.setPaddingRight(mDrawConfig.getPaddingLeft());

    }

    /**
     * Does nothing when drawBackground is off. With a border, the fill is clipped to the rect
     * inset by half the border width, so it does not overlap the inner half of a stroke centered
     * on the cell edge. For example, with a border of 4, a cell spanning 0 to 100 is filled from 2
     * to 98. With no border the whole rect is filled.
     */
    private void drawBackground(Canvas canvas, Rect cellRect, DrawConfig config) {
        if (config == null) {
            return;
        }

        if (config.isDrawBackground()) {
            fillBackgroundPaint(config);
            if (config.getBorderSize() > 0) {
                TEMP_RECT.set(
                        cellRect.left + config.getBorderSize() / 2, cellRect.top + config.getBorderSize() / 2,
                        cellRect.right - config.getBorderSize() / 2, cellRect.bottom - config.getBorderSize() / 2
                );
                canvas.save();
                canvas.clipRect(TEMP_RECT);
                canvas.drawRect(cellRect, PAINT);
                canvas.restore();
            } else {
                canvas.drawRect(cellRect, PAINT);
            }
        }
    }

    /**
     * A stroke is centered on the rectangle's edges, so two neighboring cells each draw half of
     * their shared line. On the table's outer edges the edge is moved in by half the width, so the
     * outer line stays within the cell rect instead of half of it falling outside.
     */
    private void drawBorder(Table view, Canvas canvas, Rect cellRect, DrawConfig config, int row, int column) {
        if (config == null) {
            return;
        }

        if (config.getBorderSize() > 0) {
            fillBorderPaint(config);
            TableData tableData = view.getTableData();
            // 位于表格边缘的单元格向内收缩半个边框宽度
            int left, top, right, bottom;
            left = cellRect.left;
            top = cellRect.top;
            right = cellRect.right;
            bottom = cellRect.bottom;
            // 是否第一列
            if (column == 0) {
                // Integer halving, so a border of 3 moves the edge by 1.
                left = left + config.getBorderSize() / 2;
            }
            // 是否第一行
            if (row == 0) {
                top = top + config.getBorderSize() / 2;
            }
            // 是否最后一列
            if (column == tableData.getColumnCount() - 1) {
                right = right - config.getBorderSize() / 2;
            }
            // 是否最后一行
            if (row == tableData.getRowCount() - 1) {
                bottom = bottom - config.getBorderSize() / 2;
            }
            TEMP_RECT.set(left, top, right, bottom);
            // 画边框
            canvas.drawRect(TEMP_RECT, PAINT);
        }
    }

    /**
     * Draws the optional image first. Then it lays the text out with StaticLayout in the space
     * left by padding, border and image, positions it by the config's gravity, and draws it
     * clipped to the padded cell area.
     */
    private void drawTextAndImage(Canvas canvas, CellItem item, Rect rect, int row, int column, DrawConfig config) {
        // The image is drawn only when a resource is set and both stored indices match this cell.
        boolean needImage = mDrawableRes != -1 && needDrawImageRowIndex == row && needDrawImageColumnIndex == column;
        if (needImage) {
            Bitmap bitmap = BitmapFactory.decodeResource(GFApplication.getContext().getResources(), mDrawableRes);
            // The image box's right edge sits inside the right padding and half the border. The
            // box is imageWidth wide and imageHeight tall, and it is centered vertically; the
            // bitmap is scaled into it.
            TEMP_RECT.set(rect);
            TEMP_RECT.right = rect.right - config.getPaddingRight() - config.getBorderSize() / 2;
            TEMP_RECT.left = TEMP_RECT.right - imageWidth;
            TEMP_RECT.top = TEMP_RECT.top + TEMP_RECT.height() / 2 - imageHeight / 2;
            TEMP_RECT.bottom = TEMP_RECT.top + imageHeight;
            canvas.drawBitmap(bitmap, null, TEMP_RECT, PAINT);
        }

        // Non-text data draws nothing: it becomes an empty string, and the empty check below
        // returns.
        Object data = item.getData();
        CharSequence charSequence;
        if (data instanceof CharSequence) {
            charSequence = (CharSequence) data;
        } else {
            charSequence = "";
        }
        // 判断文本是否为空
        if (TextUtils.isEmpty(charSequence.toString())) {
            return;
        }

        fillTextPaint(config);
        // 允许的最大宽度
        int maxCanUseWidth;
        // Multi-line text wraps to the width inside both paddings. Single-line text is laid out
        // against the full cell width and relies on the clip below to trim it. With an image,
        // imageWidth minus imageMarginLeft is also subtracted.
        if (config.isMultiLine()) {
            // 布局的宽度 - Padding的宽度
            maxCanUseWidth = rect.width() - config.getPaddingLeft() - config.getPaddingRight() - (needImage ? (imageWidth - imageMarginLeft) : 0);
        } else {
            maxCanUseWidth = rect.width() - (needImage ? (imageWidth - imageMarginLeft) : 0);
        }

        // 减去边框的大小
        maxCanUseWidth -= DrawConfig.getBorderSize2(config);
        // 判断是否有多的空间
        if (maxCanUseWidth <= 0) {
            // When padding, border and image use up the cell, the text is skipped rather than laid
            // out with no room.
            return;
        }

        boolean newStaticLayout;
        // 构建 Layout
        Layout layout;
        // StaticLayout.Builder is available from API 23 (M) and lets single-line text be limited
        // to one line. The constructor used below takes no line limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            newStaticLayout = true;
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(
                            charSequence, 0, charSequence.length(), PAINT, maxCanUseWidth)
                    .setMaxLines(config.isMultiLine() ? Integer.MAX_VALUE : 1);
            layout = builder.build();
        } else {
            newStaticLayout = false;
            layout = new StaticLayout(charSequence, 0, charSequence.length(),
                    PAINT, maxCanUseWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }

        // 文本的真实高度
        float height = layout.getHeight();
        float x, y;
        int gravity = config.getGravity();
        // 水平方向上
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            // Centered text is shifted left by half of imageWidth plus imageMarginLeft, so text
            // and image are centered together. Right-aligned text is moved to the left of the
            // image. Any other horizontal gravity, including none, is treated as left.
            case Gravity.CENTER_HORIZONTAL:
                x = rect.left + rect.width() / 2f;
                if (needImage) {
                    x -= (float) (imageWidth + imageMarginLeft) / 2;
                }

                PAINT.setTextAlign(Paint.Align.CENTER);
                break;
            case Gravity.RIGHT:
                x = rect.right - config.getPaddingRight() - DrawConfig.getBorderSize2(config) / 2;
                if (needImage) {
                    x -= (imageWidth - imageMarginLeft);
                }

                PAINT.setTextAlign(Paint.Align.RIGHT);
                break;
            case Gravity.LEFT:
            default:
                x = rect.left + config.getPaddingLeft() + DrawConfig.getBorderSize2(config) / 2;
                PAINT.setTextAlign(Paint.Align.LEFT);
                break;
        }

        // 垂直方向上
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            // Centering uses the full laid-out height, so multi-line text is centered as a block.
            // A gravity with no vertical bits falls to the top branch.
            case Gravity.CENTER_VERTICAL:
                y = rect.top + (rect.height() - height) / 2;
                break;
            case Gravity.BOTTOM:
                y = rect.bottom - height - config.getPaddingBottom() - DrawConfig.getBorderSize2(config) / 2;
                break;
            case Gravity.TOP:
            default:
                y = rect.top + config.getPaddingTop() + DrawConfig.getBorderSize2(config) / 2;
                break;
        }

        // The clip keeps text inside the padded cell. For the older single-line layout it is
        // further limited to the one text line starting at y, using the text paint's
        // ascent-to-descent height.
        if (newStaticLayout || config.isMultiLine()) {
            // 如果是按照划分的布局算法,或是多行文本，那么就按照整块矩形去裁剪
            TEMP_RECT.set(
                    rect.left + config.getPaddingLeft() + DrawConfig.getBorderSize2(config) / 2,
                    rect.top + config.getPaddingTop() + DrawConfig.getBorderSize2(config) / 2,
                    rect.right - config.getPaddingRight() - DrawConfig.getBorderSize2(config) / 2,
                    rect.bottom - config.getPaddingBottom() - DrawConfig.getBorderSize2(config) / 2
            );
        } else {
            TEMP_RECT.set(
                    // left
                    rect.left + config.getPaddingLeft() + DrawConfig.getBorderSize2(config) / 2,
                    // top
                    Math.max(
                            rect.top + config.getPaddingTop() + DrawConfig.getBorderSize2(config) / 2,
                            (int) y
                    ),
                    // right
                    rect.right - config.getPaddingRight() - DrawConfig.getBorderSize2(config) / 2,
                    // bottom
                    Math.min(
                            rect.bottom - config.getPaddingBottom() - DrawConfig.getBorderSize2(config) / 2,
                            (int) (getTextHeight() + y)
                    )
            );
        }

        // Skipped when padding and border leave no area. With an image, the clip's right edge
        // moves left by imageWidth plus imageMarginLeft so text cannot run under the image. The
        // canvas is then translated to (x, y) because Layout.draw paints from its own origin.
        if (TEMP_RECT.width() > 0 && TEMP_RECT.height() > 0) {
            // 进行裁剪
            canvas.save();
            if (needImage) {
                TEMP_RECT.right = TEMP_RECT.right - imageWidth - imageMarginLeft;
            }

            canvas.clipRect(TEMP_RECT);
            canvas.translate(x, y);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Each fill method resets the shared paint and sets only what its step needs: a filled
     * background color, a stroke in the border color and width, or filled text in the configured
     * size and color. A null config gets fallback values instead.
     */
    private void fillBackgroundPaint(DrawConfig cellDrawConfig) {
        Paint p = PAINT;
        // 复位 Paint
        p.reset();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        if (cellDrawConfig == null) {
            p.setColor(Color.TRANSPARENT);
        } else {
            p.setColor(cellDrawConfig.getBackgroundColor());
        }

    }

    private void fillBorderPaint(DrawConfig cellDrawConfig) {
        Paint p = PAINT;
        p.reset();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        if (cellDrawConfig == null) {
            p.setColor(Color.GRAY);
            p.setStrokeWidth(1);
        } else {
            p.setColor(cellDrawConfig.getBorderColor());
            p.setStrokeWidth(cellDrawConfig.getBorderSize());
        }

    }

    private void fillTextPaint(DrawConfig cellDrawConfig) {
        Paint p = PAINT;
        p.reset();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        if (cellDrawConfig == null) {
            p.setTextSize(16f);
            p.setColor(Color.BLACK);
        } else {
            p.setTextSize(cellDrawConfig.getTextSize());
            p.setColor(cellDrawConfig.getTextColor());
        }

    }

    /**
     * Rewrites and returns the single shared config for a cell. Row 0 is centered and other rows
     * are left-aligned and vertically centered. Row 0 and column 0 are gray, and all other cells
     * are white. Body text color is parsed from report entry row-1, value column-1. The default
     * color is used when that value is missing, empty, out of range or not a parsable color.
     */
    @SuppressLint("RtlHardcoded")
    private DrawConfig getConfig(int row, int column) {

        mDrawConfig.setBackgroundColor(row != 0 && column != 0 ? 0xFFFFFFFF : 0xFFF4F4F4);
        mDrawConfig.setGravity(row == 0 ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        if (row == 0 || column == 0) {
            mDrawConfig.setTextColor(mDefaultTextColor);
            return mDrawConfig;
        }

        try {
            String color = null;
            if (mTableDataEntity != null) {

                if (mTableDataEntity.getReportData() != null) {
                    List<UseRateReportFormData.ReportData.Data> data = mTableDataEntity.getReportData().get(row - 1).getData();
                    if (data != null) {
                        color = data.get(column - 1).getColor();
                    }

                }

            }
            if (color == null || color.isEmpty()) {
                mDrawConfig.setTextColor(mDefaultTextColor);
            } else {
                mDrawConfig.setTextColor(Color.parseColor(color));

            }
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            mDrawConfig.setTextColor(mDefaultTextColor);
        }
        return mDrawConfig;

    }

    /**
     * Height of one text line, descent minus ascent, at whatever size PAINT was last given.
     * drawTextAndImage calls it after fillTextPaint, so it matches the drawn text.
     */
    private float getTextHeight() {
        Paint.FontMetrics metrics = PAINT.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /**
     * True when i equals one entry of needLeftColumns exactly. For example, with "1,3", 3 matches
     * but 13 does not, and an entry written with surrounding spaces never matches.
     */
    private boolean isNeedLeft(int i) {
        String[] split = needLeftColumns.split(",");
        boolean isNeedLeft = false;
        for (int index = 0; index < split.length; index++) {
            String s = "" + i;
            if (s.equals(split[index])) {
                isNeedLeft = true;
            }

        }
        return isNeedLeft;
    }

    public UseRateReportFormData getTableDataEntity() {
        return mTableDataEntity;
    }

    /**
     * Background goes first so the text lands on it, and the border goes last so it sits on top of
     * the background's edges.
     */
    @Override
    public void onCellDraw(Table<T> view, Canvas canvas, T item, Rect cellRect, int row, int column) {
        // 矩形的宽高小于等于 0 时不绘制
        if (cellRect.width() <= 0 || cellRect.height() <= 0) {
            return;
        }

        DrawConfig config = getConfig(row, column);
        // 因会修改paint配置，所以注意调用顺序
        drawBackground(canvas, cellRect, config);
        drawTextAndImage(canvas, item, cellRect, row, column, config);
        drawBorder(view, canvas, cellRect, config, row, column);
    }

    /**
     * 设置需要画的图片
     */
    public void setDrawable(@DrawableRes int drawableRes, int rowIndex, int columnIndex) {
        // Only one image cell is kept: a later call replaces the previous one, and passing -1 as
        // the resource turns the image off.
        mDrawableRes = drawableRes;
        needDrawImageRowIndex = rowIndex;
        needDrawImageColumnIndex = columnIndex;
    }

    public void setNeedLeftColumns(String needLeftColumns) {
        this.needLeftColumns = needLeftColumns;
    }

    public void setTableDataEntity(UseRateReportFormData tableDataEntity) {
        mTableDataEntity = tableDataEntity;
    }

    /**
     * Mutable style for one cell, filled by getConfig and read by the drawing steps. Unset fields
     * stay zero, gravity starts as left, and multi-line and background drawing start off.
     */
    public static class DrawConfig {
        /**
         * 文本大小 px
         */
        private float textSize;
        /**
         * 文本颜色
         */
        private int textColor;
        /**
         * 内间距
         */
        private int paddingLeft, paddingTop, paddingRight, paddingBottom;
        /**
         * 内容起始位置
         * 参考 {@link Gravity}
         */
        private int gravity = Gravity.LEFT;
        /**
         * 是否开启换行
         */
        private boolean multiLine;
        /**
         * 背景
         */
        private boolean drawBackground;
        private int backgroundColor;
        /**
         * 边框
         */
        private int borderSize;
        private int borderColor;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public int getBorderSize() {
            return borderSize;
        }

        public int getGravity() {
            return gravity;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public int getPaddingRight() {
            return paddingRight;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public int getTextColor() {
            return textColor;
        }

        public float getTextSize() {
            return textSize;
        }

        public boolean isDrawBackground() {
            return drawBackground;
        }

        public boolean isMultiLine() {
            return multiLine;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public void setBorderSize(int borderSize) {
            this.borderSize = borderSize;
        }

        public void setDrawBackground(boolean drawBackground) {
            this.drawBackground = drawBackground;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setMultiLine(boolean multiLine) {
            this.multiLine = multiLine;
        }

        public void setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
        }

        public void setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
        }

        public void setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
        }

        public void setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        /**
         * Returns the same field as getBorderSize. The text layout code uses it when subtracting
         * the border from the usable width and position.
         */
        static int getBorderSize2(DrawConfig drawConfig) {
            return drawConfig.borderSize;
        }

    }

}
