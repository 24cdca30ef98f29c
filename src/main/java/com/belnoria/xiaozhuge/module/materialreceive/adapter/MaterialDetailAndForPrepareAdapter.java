/*
 * Binds task rows for material detail and preparation in two layouts, chosen by each entity's item
 * type: type 0 is a task detail row, and type 1 is a scan row with requested, prepared and binding
 * counts. On type-0 rows, the showActualNum flag fixed at construction decides whether the
 * prepared and prepared-recycle blocks appear. A shortfall is flagged by painting the prepared
 * figure red when it parses below the requested one. Items of any other type are left unbound.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialDetailAndForPrepareEntity;

import screen.ScreenUtils2;

public class MaterialDetailAndForPrepareAdapter
    extends RvMultiItemQuickAdapter<MaterialDetailAndForPrepareEntity, BaseViewHolder> {

    /**
     * When true, type-0 rows show the actual prepared quantities; type-1 rows ignore it.
     */
    private final boolean showActualNum;

    public MaterialDetailAndForPrepareAdapter(boolean showActualNum) {
        // These type numbers must match what each entity's getItemType() returns, since convert
        // branches on the same values.
        addItemType(0, R.layout.rv_item_rc_task_detail);
        addItemType(1, R.layout.rv_item_rc_task_detail_scan);
        this.showActualNum = showActualNum;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialDetailAndForPrepareEntity item) {

        if (item.getItemType() == 0) {

            String wlInfo = StringUtils.concatWithSeparator(item.getProductName(), item.getPartNum(), " | ");
            // The recycle note in brackets shows only when recycle status is "1" and a recycle
            // number is present; otherwise it is gone.
            helper.setText(R.id.tv_name_and_no, wlInfo)
                .setText(R.id.tv_task_no, item.getPlanNo())
                .setText(R.id.tv_mac_name, item.getMachineName())
                // 请领： 10 XX
                .setText(R.id.tv_ll_num,
                    ResourceUtils.getString(R.string.material_receive_label) + " " + item.getApplyReceiveNum() + " "
                        + item.getUnit())
                .setText(R.id.tv_hs_num,
                    " (" + String.format(ResourceUtils.getString(R.string.include_material_format_label),
                        item.getRecycleNum()) + " " + item.getUnit() + ")")
                .setGone(R.id.tv_hs_num, !("1".equals(item.getRecycleStat()) && !TextUtils.isEmpty(item.getRecycleNum())));
            // Red marks a shortfall: an actual receive of "8" against a request of "10" parses to
            // 8 < 10 and turns tv_bl_num red, while "10" against "10", or either side empty, stays
            // grey. The recycle pair is compared the same way, and its block shows whenever
            // recycle status is "1", even without a recycle number.
            if (showActualNum) {
                helper.setGone(R.id.ll_bl_num, false)
                    .setGone(R.id.ll_hs_bl_num, !("1".equals(item.getRecycleStat())))
                    .setText(R.id.tv_bl_num, item.getActualReceiveNum() + " ")
                    .setText(R.id.tv_hs_bl_num, item.getActualRecycleNum() + " ")
                    .setText(R.id.tv_bl_unit, item.getUnit())
                    .setText(R.id.tv_hs_bl_unit, item.getUnit())
                    .setTextColor(R.id.tv_bl_num, !TextUtils.isEmpty(item.getActualReceiveNum())
                        && !TextUtils.isEmpty(item.getApplyReceiveNum())
                        && (Float.parseFloat(item.getActualReceiveNum()) < Float.parseFloat(item.getApplyReceiveNum())) ?
                        ScreenUtils2.getColor(R.color.text_color_red) :
                        ScreenUtils2.getColor(R.color.text_color_666))
                    .setTextColor(R.id.tv_hs_bl_num, !TextUtils.isEmpty(item.getActualRecycleNum())
                        && !TextUtils.isEmpty(item.getRecycleNum())
                        && (Float.parseFloat(item.getActualRecycleNum()) < Float.parseFloat(item.getRecycleNum())) ?
                        ScreenUtils2.getColor(R.color.text_color_red) :
                        ScreenUtils2.getColor(R.color.text_color_666));
            } else {
                // The prepared blocks are hidden explicitly so that a reused holder does not keep
                // the other mode's state.
                helper.setGone(R.id.ll_bl_num, true)
                    .setGone(R.id.ll_hs_bl_num, true);
            }
        } else if (item.getItemType() == 1) {
            // Scan rows gate each recycle note on recycle status "1" plus its own number being
            // non-empty, so the requested recycle note can show while the prepared one stays
            // hidden.
            String wlInfo = StringUtils.concatWithSeparator(item.getProductName(), item.getPartNum(), " | ");
            helper.setText(R.id.tv_product_name_and_no, wlInfo)
                .setText(R.id.tv_plan_no, item.getPlanNo())
                .setText(R.id.tv_mac_name, item.getMachineName())
                .setText(R.id.tv_receive_qty, item.getApplyReceiveNum() + " " + item.getUnit())
                .setGone(R.id.tv_receive_recycle_qty, !("1".equals(item.getRecycleStat()) && !TextUtils.isEmpty(item.getRecycleNum())))
                .setText(R.id.tv_receive_recycle_qty,
                    "(" + String.format(ResourceUtils.getString(R.string.include_material_format_label),
                        item.getRecycleNum()) + " " + item.getUnit() + ")")
                .setText(R.id.tv_prepare_qty, item.getActualReceiveNum() + " " + item.getUnit())
                .setGone(R.id.tv_prepare_recycle_qty, !("1".equals(item.getRecycleStat()) && !TextUtils.isEmpty(item.getActualRecycleNum())))
                .setText(R.id.tv_prepare_recycle_qty,
                    "(" + String.format(ResourceUtils.getString(R.string.include_material_format_label),
                        item.getActualRecycleNum()) + " " + item.getUnit() + ")")
                .setText(R.id.tv_binding_qty, String.valueOf(item.getBindingNum()));
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Only ll_binding is returned, the same for both item types.
        return new int[]{R.id.ll_binding};
    }
}
