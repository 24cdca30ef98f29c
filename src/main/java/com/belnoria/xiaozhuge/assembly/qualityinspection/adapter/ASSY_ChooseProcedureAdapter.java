/*
 * Binds ASSY_ProcedureEntity items to rows showing the process name and number, work center and
 * process type, with a check mark on chosen rows. The chosen flag lives on each entity, so the
 * caller and clearChosen share selection state through the adapter's data list.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ProcedureEntity;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ASSY_ChooseProcedureAdapter extends RvQuickAdapter<ASSY_ProcedureEntity, BaseViewHolder> {

    /**
     * When this equals 4, the check mark stays hidden on every row, whatever the entity's chosen
     * flag says.
     */
    private final int chooseMode;

    public ASSY_ChooseProcedureAdapter(@Nullable List<ASSY_ProcedureEntity> data, int chooseModel) {
        super(R.layout.assy_rv_item_choose_procedure, data);
        this.chooseMode = chooseModel;
    }

    @Override
    protected void convert(BaseViewHolder helper, ASSY_ProcedureEntity item) {
        helper.setText(R.id.tv_procedure_name, StringUtils.concatWithSeparator(item.getProcessName(), item.getProcessNo(), " | "))
                .setText(R.id.tv_procedure_center, item.getWorkCenterName())
                .setText(R.id.tv_procedure_type, item.getProcessType())
                .setVisible(R.id.iv_choose, chooseMode != 4 && item.isChosen());
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic};
    }

    /**
     * Only resets the flags in the data. Rows already on screen keep their mark until the adapter
     * is told to rebind.
     */
    public void clearChosen() {
        for (ASSY_ProcedureEntity entity : getData()) {
            entity.setChosen(false);
        }
    }
}
