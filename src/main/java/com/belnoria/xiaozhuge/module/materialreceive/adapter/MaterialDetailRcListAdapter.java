/*
 * Binds the material rows of a task list into one shared layout and sets which of its views show
 * on every bind. Each row gets the requested quantity with an optional recycle note, plus the
 * prepared quantity unless displayMode is 2. The prepared number turns red when it is below the
 * requested one and otherwise goes back to the text colors first read from tv_num.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;

public class MaterialDetailRcListAdapter extends RvQuickAdapter<TaskOfMaterialInfoEntity.MaterialInfoVOSEntity,
        BaseViewHolder> {

    /**
     * 为 2 时隐藏备料标签、数量及单位
     */
    private final int displayMode;

    /**
     * Read once from the first tv_num bound, before any red is applied, and reused to restore the
     * normal color on reused holders.
     */
    private ColorStateList defaultNumColors;

    public MaterialDetailRcListAdapter(int displayMode) {
        super(R.layout.rv_item_material_rc_rt_task_list1);
        this.displayMode = displayMode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskOfMaterialInfoEntity.MaterialInfoVOSEntity item) {
        String wlInfo = StringUtils.concatWithSeparator(item.getMaterialName(), item.getMaterialNo(), " | ");
        // Every visibility is set on each bind, so a holder reused from another row cannot keep
        // stale state.
        helper.setText(R.id.tv_wl_name_and_no, wlInfo)
                .setGone(R.id.ll_info, false)
                .setGone(R.id.tv_info2, true)
                .setGone(R.id.tv_tag, displayMode == 2)
                .setGone(R.id.tv_num, displayMode == 2)
                .setGone(R.id.tv_unit, displayMode == 2)
                .setGone(R.id.iv_more, false)
                .setGone(R.id.tv_info, false)
                .setText(R.id.tv_info,
                        ResourceUtils.getString(R.string.material_receive_label) + " " + item.getApplyReceiveNum() +
                                " " + item.getUnit())
                .setGone(R.id.tv_info1, !("1".equals(item.getRecycleStat())))
                .setText(R.id.tv_info1,
                        " (" + String.format(ResourceUtils.getString(R.string.include_material_format_label),
                                item.getRecycleNum()) + " " + item.getUnit() + ")")
                .setText(R.id.tv_tag, ResourceUtils.getString(R.string.prepare_material_label) + " ")
                .setText(R.id.tv_num, item.getActualReceiveNum())
                .setText(R.id.tv_unit, " " + item.getUnit());

        TextView tvNum = helper.getView(R.id.tv_num);
        if (defaultNumColors == null) {
            defaultNumColors = tvNum.getTextColors();
        }
        // Example: an actual "7.5" against a request of "10" parses to 7.5 < 10 and paints red.
        // "10" against "10", or either side empty, falls back to defaultNumColors, which undoes
        // red left over from an earlier row.
        if (!TextUtils.isEmpty(item.getActualReceiveNum()) && !TextUtils.isEmpty(item.getApplyReceiveNum())
                && Float.parseFloat(item.getActualReceiveNum()) < Float.parseFloat(item.getApplyReceiveNum())) {
            helper.setTextColor(R.id.tv_num, ResourceUtils.getColor(R.color.bg_color_red));
        } else {
            tvNum.setTextColor(defaultNumColors);
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.ll_root};
    }
}
