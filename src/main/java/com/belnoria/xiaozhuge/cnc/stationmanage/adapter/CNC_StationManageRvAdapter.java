/*
 * Binds each main-station result to one row of a list: code, name, status text, status text color
 * and a tinted status dot. The two colors come from color strings on the item and fall back to app
 * color resources when a string is missing or cannot be parsed. Each new view holder goes through
 * the screen adaptation helper once, before any binding happens.
 */
package com.belnoria.xiaozhuge.cnc.stationmanage.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.stationmanage.model.CNC_GetMainStationsResult;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import screen.ScreenUtils2;

public class CNC_StationManageRvAdapter extends BaseQuickAdapter<CNC_GetMainStationsResult,
        BaseViewHolder> {
    public CNC_StationManageRvAdapter(@Nullable List<CNC_GetMainStationsResult> data) {
        super(R.layout.rv_item_main_station, data);
    }

    /**
     * Null or empty strings return the fallback without logging. Any parse failure is logged and
     * also returns the fallback. For example, "#FF0000" gives opaque red, while "red-ish" makes
     * Color.parseColor throw, so the default is used.
     */
    private int parseColorOrDefault(String color, @ColorInt int defaultColorId) {
        if (TextUtils.isEmpty(color)) {
            return defaultColorId;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            return defaultColorId;
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper,
                           CNC_GetMainStationsResult item) {
        //主站编号
        helper.setText(R.id.tv_station_id, item.getStationCode());
        //主站名称
        helper.setText(R.id.tv_station_name, item.getStationName());
        //状态文本
        helper.setText(R.id.tv_mac_status, item.getStatus());
        //状态文本颜色
        helper.setTextColor(R.id.tv_mac_status,
                parseColorOrDefault(item.getStatusColor(), ResourceUtils.getColor(R.color.text_color_666)));
        //状态点颜色
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.green_dot);
        // The dot drawable is filtered with the item's point color, or with the gray resource when
        // the point color is absent or invalid.
        drawable.setColorFilter(
                parseColorOrDefault(item.getPointColor(), ResourceUtils.getColor(R.color.bg_color_gray_bf)),
                PorterDuff.Mode.SRC_OVER);

        helper.setImageDrawable(R.id.iv_mac_status, drawable);
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        // This runs once per holder at creation rather than in convert, so recycled rows are not
        // adapted again on every bind.
        ScreenUtils2.adaptView(viewHolder.itemView);
        return viewHolder;
    }
}
