/*
 * Binds one machine's use rate into each row: the name, plus a TextProgressBar whose fill and
 * label take the color from the item's color string. onCreateDefViewHolder scales each row once,
 * when its holder is created. convert then gives the bar a formatter and a color factory for this
 * item before it sets the progress. parseColor falls back to gray, so a bad color string does not
 * stop binding.
 */
package com.belnoria.xiaozhuge.module.useratereport.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.progressbar.TextProgressBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMachineUseRateByDaysEntity;

import java.util.List;

import screen.ScreenUtils2;

public class MachineUseRateAdapter extends BaseQuickAdapter<ListMachineUseRateByDaysEntity, BaseViewHolder> {

    public MachineUseRateAdapter(@Nullable List<ListMachineUseRateByDaysEntity> data) {
        super(R.layout.rv_item_machine_use_rate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListMachineUseRateByDaysEntity item) {
        helper.setText(R.id.tv_machine_name, item.getName());
        float useRate = item.getUseRate();
        TextProgressBar textProgressBar = helper.getView(R.id.pb_use_rate);
        // A new formatter is made on each bind because it holds this item's float rate. The label
        // then shows the rate with its decimals, followed by a percent sign.
        textProgressBar.setProgressTextFormatter(new UseRateTextFormatter(useRate));
        int color = parseColor(item.getColor());
        // The label color depends on the value the bar passes in. It is white when that value is
        // zero or more, and the item color otherwise.
        textProgressBar.setProgressTextColorFactory((progressBar, value) -> {
            if (value >= 0) {
                return Color.WHITE;
            }
            return color;
        });
        textProgressBar.setProgressTextSize(ScreenUtils2.scaleSize(37));
        textProgressBar.setProgressTextPadding(ScreenUtils2.scaleSize(10));
        // The cast requires the bar's progress drawable to be a LayerDrawable. SRC_OVER paints the
        // item color over the progress layer, so the fill shows that color.
        LayerDrawable layerDrawable = (LayerDrawable) textProgressBar.getProgressDrawable();
        Drawable drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        drawable.clearColorFilter();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        // Progress is truncated to an int, e.g. 72.9 fills to 72, while the label still shows the
        // decimal value.
        textProgressBar.setProgress((int) useRate);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    private static class UseRateTextFormatter implements TextProgressBar.ProgressTextFormatter {

        private final float useRate;

        private UseRateTextFormatter(float useRate) {
            this.useRate = useRate;
        }

        @Override
        public String format(TextProgressBar progressBar) {
            return NumberFormatUtils.formatFloatShort(useRate) + "%";
        }
    }

    /**
     * 纯色转换
     *
     * @param color 颜色字符串
     * @return parsed color
     */
    private int parseColor(String color) {
        // Opaque gray, used for a null or empty string and for any string that Color.parseColor
        // rejects, e.g. "ff0000" with no leading #.
        int defColor = 0xff999999;
        if (TextUtils.isEmpty(color)) {
            return defColor;
        }

        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            return defColor;
        }
    }

}
