/*
 * Lists auxiliaries in a RecyclerView: each row shows the name, a status badge and status bar
 * styled from the condition code, a picture loaded through OSSGlide, and a nested list of info
 * rows. onCreateViewHolder gives each new row its own child RecyclerView with an empty
 * AuxiliaryInfoAdapter, and fillData only swaps that child adapter's data, so nested adapters are
 * created once per holder rather than on every bind.
 */
package machine;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetAnOverviewAuxiliariesEntity;

import java.util.List;

import screen.ScreenUtils2;

public class AuxiliaryAdapter extends me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter<GetAnOverviewAuxiliariesEntity> {
    /**
     * Side length in pixels for the square picture request, from 206 passed through
     * ScreenUtils2.scaleSize once at construction.
     */
    private final int imageSizePx;

    public AuxiliaryAdapter(Context context, List<GetAnOverviewAuxiliariesEntity> data) {
        super(context, data);
        this.imageSizePx = ScreenUtils2.scaleSize(206);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_fu_ji_overlay;
    }

    @Override
    protected void fillData(me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder holder, GetAnOverviewAuxiliariesEntity item, int posion) {
        holder.setText(R.id.tv_name, item.getAuxiliaryName()).setText(R.id.tv_mode, conditionText(item.getAuxiliaryCondition())).setTextColorRes(R.id.tv_mode, statusTextColor(item.getAuxiliaryCondition())).setBackgroundResource(R.id.tv_mode, statusBgDrawable(item.getAuxiliaryCondition())).setBackgroundResource(R.id.line_status, statusLineDrawable(item.getAuxiliaryCondition()));
        // Relies on onCreateViewHolder having installed an AuxiliaryInfoAdapter on rv_child.
        RecyclerView.Adapter<?> childAdapter = ((RecyclerView) holder.getView(R.id.rv_child)).getAdapter();
        ((AuxiliaryInfoAdapter) childAdapter).updateAll(item.getAuxiliaryInfo());
        OSSGlide g = OSSGlide.with(this.context).load(item.getAuxiliaries()).placeholder(R.drawable.tupian);
        g.override(this.imageSizePx, this.imageSizePx).into((ImageView) holder.getView(R.id.iv_pic));
    }

    @Override
    public me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        RecyclerView rvChild = holder.getView(R.id.rv_child);
        // Setup is skipped when the layout has no rv_child.
        if (rvChild != null) {
            rvChild.setLayoutManager(new LinearLayoutManager(this.context));
            rvChild.setAdapter(new AuxiliaryInfoAdapter(this.context, null));
        }
        return holder;
    }

    /**
     * Condition 1 maps to connected, 2 to error, and any other value, such as 0, to disconnected;
     * the three style helpers below use the same branches for green, red and gray.
     */
    private String conditionText(int condition) {
        if (condition != 1) {
            if (condition != 2) {
                return this.context.getString(R.string.disconnect_text);
            }
            return this.context.getString(R.string.error_text);
        }
        return this.context.getString(R.string.connect_text);
    }

    private int statusTextColor(int condition) {
        return condition != 1 ? condition != 2 ? R.color.text_color_bf : R.color.text_color_red : R.color.text_color_green;
    }

    private int statusBgDrawable(int condition) {
        return condition != 1 ? condition != 2 ? R.drawable.bg_border_fuji_offline : R.drawable.bg_border_fuji_error : R.drawable.bg_border_fuji_work;
    }

    private int statusLineDrawable(int condition) {
        return condition != 1 ? condition != 2 ? R.drawable.shapre_rect_top_left_top_right_radius_4dp_gray : R.drawable.shapre_rect_top_left_top_right_radius_4dp_red : R.drawable.shapre_rect_top_left_top_right_radius_4dp_green;
    }
}
