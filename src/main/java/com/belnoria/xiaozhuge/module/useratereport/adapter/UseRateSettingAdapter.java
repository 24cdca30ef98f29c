/*
 * Shows ignore-list entries as selectable pills. A chosen entry gets the main shape with white
 * text, and any other gets a gray shape with gray text. The chosen flag lives on each entity, and
 * the adapter only reflects it when binding. The two getters walk the same data: one joins the
 * chosen names with a dash, the other joins the chosen type ids with a comma. Both return null
 * when the list is null or empty. When items exist but none is chosen, they return an empty
 * string.
 */
package com.belnoria.xiaozhuge.module.useratereport.adapter;

import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.useratereport.model.MacUseRateSettingEntity;

import java.util.List;

import screen.ScreenUtils2;

public class UseRateSettingAdapter extends BaseQuickAdapter<MacUseRateSettingEntity.IgnoreListEntity, BaseViewHolder> {

    public UseRateSettingAdapter(List<MacUseRateSettingEntity.IgnoreListEntity> data) {
        super(R.layout.rv_item_dashboard_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MacUseRateSettingEntity.IgnoreListEntity item) {
        helper.setGone(R.id.tv_order, true)
                .setText(R.id.tv_title, item.getName())
                .setTextColor(R.id.tv_title, ContextCompat.getColor(getContext(), item.isChosen() ? R.color.text_color_white : R.color.text_color_666))
                .setBackgroundResource(R.id.tv_title, item.isChosen() ? R.drawable.round_rect_main_shape : R.drawable.round_rect_gray_shape);
    }

    /**
     * 获取被选中项拼接成的字符串，以—分割
     *
     * @return 类名列表
     */
    public String getChosenNames() {
        // Each chosen name is followed by the separator, and the final one is removed, e.g. chosen
        // A and B give "A—B". Removing one char is enough because the separator is a single
        // character.
        if (getData() != null && getData().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (MacUseRateSettingEntity.IgnoreListEntity entity : getData()) {
                if (entity.isChosen()) {
                    stringBuilder.append(entity.getName());
                    stringBuilder.append("—");
                }
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            return stringBuilder.toString();
        }
        return null;
    }

    /**
     * 获取被选中项的类型id拼接成的字符串，以,分割
     *
     * @return 类型id列表
     */
    public String getChosenTypeIds() {
        // Same pattern as getChosenNames but with a comma, e.g. chosen type ids 3 and 7 give
        // "3,7".
        if (getData() != null && getData().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (MacUseRateSettingEntity.IgnoreListEntity entity : getData()) {
                if (entity.isChosen()) {
                    stringBuilder.append(entity.getTypeId());
                    stringBuilder.append(",");
                }
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            return stringBuilder.toString();
        }
        return null;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
