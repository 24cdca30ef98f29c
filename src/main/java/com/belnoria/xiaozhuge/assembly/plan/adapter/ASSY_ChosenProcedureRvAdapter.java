package com.belnoria.xiaozhuge.assembly.plan.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_ProcedureListEntity;

/**
 * <pre>
 *     desc   : 待选工序rv的adapter（装配类）
 * </pre>
 */
public class ASSY_ChosenProcedureRvAdapter extends RvQuickAdapter<ASSY_ProcedureListEntity, BaseViewHolder> {

    public ASSY_ChosenProcedureRvAdapter() {
        super(R.layout.assy_rv_item_plan_process_order);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ASSY_ProcedureListEntity item) {
        // v_grap is hidden on the last row, so it shows under every item but the final one. The
        // check uses the position at bind time, so rows keep a stale state if items are added or
        // removed without rebinding.
        helper.setText(R.id.tv_process_name, item.getProcedureName())
                .setText(R.id.tv_process_no, item.getProcedureNum())
                .setGone(R.id.v_grap, helper.getLayoutPosition() == (getItemCount() - 1));
    }

    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
