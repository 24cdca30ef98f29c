/*
 * Binds ranked product entries to rows that show the name, a ratio/count text and a tinted
 * progress bar. The bar's length comes from the entry's percent, parsed from its ratio, and its
 * color comes from the entry's color field; tintDrawable applies that color to the progress layer
 * only.
 */
package com.belnoria.xiaozhuge.module.producereport.adapter;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.progressbar.TextProgressBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.producereport.model.ProductReportEntity;

import app.span.SpannedText;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ProduceReportAdapter extends RvQuickAdapter<ProductReportEntity.ProductSortEntity, BaseViewHolder> {
    public ProduceReportAdapter(List<ProductReportEntity.ProductSortEntity> data) {
        super(R.layout.rv_item_produce_report_top5, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProductReportEntity.ProductSortEntity item) {
        holder.setText(R.id.tv_name, item.getName());
        TextView mTvProgress = holder.getView(R.id.tv_progress);
        // Shows the ratio, then "/" and the count. A null ratio becomes empty and a null count
        // leaves just "/", so ratio "35%" with count 12 reads "35%/12".
        SpannedText.EasySpanBuilder.create()
                .append(ResourceUtils.getStringOrEmpty(item.getRatio()))
                .append("/" + (item.getNum() ==null?"":item.getNum()))
                .setTextColor(ResourceUtils.getColor(R.color.text_color_999))
                .applyTo(mTvProgress);

        float percent = item.getPercent();
        TextProgressBar pbUseRate = holder.getView(R.id.pb_use_rate);
        // The cast truncates the percent, so 35.8 gives a progress of 35.
        pbUseRate.setProgress((int) percent);
        // Casts the progress drawable to a LayerDrawable and tints only the layer with the
        // progress id, leaving the other layers as they are.
        LayerDrawable drawable= (LayerDrawable) pbUseRate.getProgressDrawable();
        Drawable drawable1 = drawable.findDrawableByLayerId(android.R.id.progress);
        tintDrawable(drawable1, item.getColor());
    }

    /**
     * Tints a drawable with the given color
     *
     * @param drawable the drawable to tint
     * @param tintColor the tint color
     */
    @SuppressLint("RestrictedApi")
    private void tintDrawable(Drawable drawable, int tintColor) {
        // Mutating first gives this bar its own drawable state, so the filter does not spread to
        // other bars built from the same resource. If mutation is not possible, the shared
        // drawable is tinted as it is.
        drawable = DrawableUtils.canSafelyMutateDrawable(drawable) ? drawable.mutate() : drawable;
        // SRC_IN replaces the drawable's colors with the tint and keeps its alpha shape.
        drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
    }

    private static final int COLOR_PLATE_1 = 0xFF3A559B;
    private static final int COLOR_PLATE_2 = 0xFF0A84FF;
    private static final int COLOR_PLATE_3 = 0xFF73D13D;
    private static final int COLOR_PLATE_4 = 0xFFEC403B;
    private static final int COLOR_PLATE_5 = 0xFFFAAD14;
    private static final int COLOR_PLATE_6 = 0xFFBFBFBF;
    /**
     * Six color constants in a fixed order, public so that code outside this adapter can read
     * them.
     */
    public static final int[] barColors = {
            COLOR_PLATE_1, COLOR_PLATE_2, COLOR_PLATE_3,
            COLOR_PLATE_4, COLOR_PLATE_5, COLOR_PLATE_6
    };

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return null;
    }
}
