/*
 * Binds title and content pairs into the nested rows of each auxiliary card; AuxiliaryAdapter
 * creates it with null data and refills it through updateAll on every bind.
 */
package machine;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetAnOverviewAuxiliariesEntity;

import java.util.List;

public class AuxiliaryInfoAdapter extends me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter<GetAnOverviewAuxiliariesEntity.AuxiliaryInfoEntity> {
    public AuxiliaryInfoAdapter(Context context, List<GetAnOverviewAuxiliariesEntity.AuxiliaryInfoEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_fu_ji_overlay_child;
    }

    @Override
    protected void fillData(me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder holder, GetAnOverviewAuxiliariesEntity.AuxiliaryInfoEntity item, int posion) {
        // No position-dependent styling; each row shows only the item's title and content.
        holder.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_content, item.getContent());
    }
}
