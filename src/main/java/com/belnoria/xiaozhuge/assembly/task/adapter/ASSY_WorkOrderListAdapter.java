/*
 * Lists work orders as rows of two item views, name and number, both drawn in the display style
 * held by the showStyle flag, which callers change through setShowStyle.
 */
package com.belnoria.xiaozhuge.assembly.task.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkOrderEntity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.List;

/**
 * <pre>
 * desc   : 工单适配器
 */
public class ASSY_WorkOrderListAdapter extends RvQuickAdapter<ASSY_WorkOrderEntity, BaseViewHolder> {
    /**
     * Starts as true and is applied to both item views on every bind.
     */
    private boolean showStyle = true;

    public ASSY_WorkOrderListAdapter(List<ASSY_WorkOrderEntity> dataList) {
        super(R.layout.assembly_work_order_item, dataList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ASSY_WorkOrderEntity item) {
        // v_top is gone only on the first row, position 0, and visible on every other row.
        helper.setGone(R.id.v_top, helper.getBindingAdapterPosition() == 0);

        GExtendEditItemView workOrderNameView = helper.getView(R.id.eiv_work_order_name);
        // The second argument is always false here, so showStyle is the only thing that changes
        // the style between rows.
        workOrderNameView.setNormalShowStyle(showStyle, false);
        workOrderNameView.setText(item.getWorkOrderName());


        GExtendEditItemView workOrderNoView = helper.getView(R.id.eiv_work_order_no);
        workOrderNoView.setNormalShowStyle(showStyle, false);
        workOrderNoView.setText(item.getWorkOrderNo());
    }

    /**
     * Only updates the flag; rows already bound keep their old style until they are bound again.
     */
    public void setShowStyle(boolean showStyle) {
        this.showStyle = showStyle;
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
