/*
 * Fills one row layout per state entity from the list given at construction; each row shows the
 * entity's name and a dot whose background is the drawable whose resource id the entity gives as
 * its point id.
 */
package adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonStateEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * State chips of the assembly stop-reason setting screens (error / producing / idle / offline): the
 * chosen one gets the main-colour border and the tick.
 */
public class StopStateAdapter extends RvBaseAdapter<ASSY_StopReasonStateEntity> {

    public StopStateAdapter(Context context, List<ASSY_StopReasonStateEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_stop_reason_setting_state;
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, ASSY_StopReasonStateEntity item, int position) {
        // Both the chosen and unchosen cases set the border and the tick's visibility, so a
        // recycled row never keeps the look of the entity it showed before.
        holder.setBackgroundResource(R.id.ll_border, item.isChoosed() ? R.drawable.full_round_shape_trans_with_main_border : R.drawable.full_round_shape_trans_with_gray_border)
                .setText(R.id.tv_reason_name, item.getName())
                .setBackgroundResource(R.id.v_point, item.getPointId())
                .setVisible(R.id.iv_state, item.isChoosed());
    }
}
