/*
 * Fills recycler rows for stop reasons. Each row shows the name, a coloured point whose drawable
 * comes from the item, and a border and state icon that depend on isChoosed(). A chosen row gets
 * the main-colour border and the icon; other rows get a gray border and no icon.
 */
package app.stop.adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonStateEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class StopReasonAdapter extends RvBaseAdapter<StopReasonStateEntity> {

    public StopReasonAdapter(Context context, List<StopReasonStateEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_stop_reason_setting_state;
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, StopReasonStateEntity item, int position) {
        // getPointId must return a drawable resource id, because it is passed straight to
        // setBackgroundResource.
        holder.setBackgroundResource(R.id.ll_border, item.isChoosed() ? R.drawable.full_round_shape_trans_with_main_border : R.drawable.full_round_shape_trans_with_gray_border)
                .setText(R.id.tv_reason_name, item.getName())
                .setBackgroundResource(R.id.v_point, item.getPointId())
                .setVisible(R.id.iv_state, item.isChoosed());
    }
}
