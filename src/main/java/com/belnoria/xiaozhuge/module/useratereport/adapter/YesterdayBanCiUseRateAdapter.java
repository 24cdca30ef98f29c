/*
 * Binds each shift row from yesterday: machine name, duty officer and shift type as text, plus a
 * progress bar and a percent label. The bar and the label share one color taken from the item's
 * color string. onCreateDefViewHolder scales each new row once, and parseColor falls back to gray
 * when the string is empty or cannot be parsed.
 */
package com.belnoria.xiaozhuge.module.useratereport.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.progressbar.TextProgressBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMacShiftUseRateEntity;

import java.util.List;

import screen.ScreenUtils2;

public class YesterdayBanCiUseRateAdapter extends BaseQuickAdapter<ListMacShiftUseRateEntity, BaseViewHolder> {

    public YesterdayBanCiUseRateAdapter(List<ListMacShiftUseRateEntity> data) {
        super(R.layout.rv_item_yesterday_banci_use_rate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ListMacShiftUseRateEntity item) {
        helper.setText(R.id.tv_machine_name, item.getMachineName())
                .setText(R.id.tv_username, item.getDutyOfficer())
                .setText(R.id.tv_type, item.getShiftType());
        float useRate = item.getUseRate();
        TextProgressBar textProgressBar = helper.getView(R.id.pb_use_rate);
        int color = parseColor(item.getColor());

        // The cast requires a LayerDrawable. Its progress layer is tinted with SRC_OVER so the
        // fill matches the label color.
        LayerDrawable layerDrawable = (LayerDrawable) textProgressBar.getProgressDrawable();
        Drawable drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        drawable.clearColorFilter();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        // Progress is truncated, e.g. 64.8 fills to 64, while the label keeps the decimal value.
        textProgressBar.setProgress((int) useRate);

        helper.setTextColor(R.id.tv_use_rate, color)
                .setText(R.id.tv_use_rate, NumberFormatUtils.formatFloatShort(useRate) + "%");
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }

    /**
     * 纯色转换
     *
     * @param color 颜色字符串
     * @return parsed color
     */
    private int parseColor(String color) {
        // Gray fallback for a null, empty or rejected string. The exception is logged and the row
        // still binds.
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
