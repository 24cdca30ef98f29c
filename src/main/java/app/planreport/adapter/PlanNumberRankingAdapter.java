/*
 * Binds product ranking entries to recycler rows, each showing the product name, its plan order
 * quantity as text, and a segmented ratio bar. All bars share one scale, maxValue, which the
 * caller sets through setMaxValue. onCreateViewHolder sets up each inflated row once: screen
 * scaling and segment spacing. fillData then runs on every bind and rebuilds the bar's segments
 * from the item's status ratio list.
 */
package app.planreport.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.planreport.model.GetProductPlanNumberRankingEntity;
import com.belnoria.xiaozhuge.ui.widget.RatioProgressBar;
import com.belnoria.xiaozhuge.ui.widget.RatioProgressBar.RatioProgressData;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class PlanNumberRankingAdapter extends me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter<GetProductPlanNumberRankingEntity> {
    /**
     * Shared by every row so the bars are comparable. It stays 0 until setMaxValue is called.
     */
    private int maxValue;

    public PlanNumberRankingAdapter(Context context, List<GetProductPlanNumberRankingEntity> datas) {
        super(context, datas);
    }

    /**
     * A null status list yields an empty list, so the bar is given no segments instead of failing.
     * Segments keep the order of the entity list.
     */
    private List<RatioProgressData> buildRatioData(GetProductPlanNumberRankingEntity item) {
        List<RatioProgressData> ratioProgressDataList = new ArrayList<>();
        List<GetProductPlanNumberRankingEntity.StatusRatioEntity> statusRatio = item.getStatusRatio();
        if (statusRatio != null) {
            for (GetProductPlanNumberRankingEntity.StatusRatioEntity entity : statusRatio) {
                // Each segment takes its status color and that status's plan order quantity as its
                // size.
                ratioProgressDataList.add(new RatioProgressData(ResourceUtils.getColorOrRed(entity.getStatusColor()), entity.getPlanOrderQty()));
            }
        }

        return ratioProgressDataList;
    }

    @Override
    protected void fillData(me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder viewHolder, GetProductPlanNumberRankingEntity item, int position) {
        viewHolder.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_progress, item.getPlanOrderQty() + "");

        RatioProgressBar ratioProgressBar = viewHolder.getView(R.id.ratio_progress_bar);
        // Applied on every bind because holders are recycled and maxValue may have changed since
        // the holder was last bound.
        ratioProgressBar.setMax(maxValue);
        ratioProgressBar.setProgressAndData(buildRatioData(item));

    }

    /**
     * Triggers no redraw. Only rows bound after this call pick up the new scale, so the caller has
     * to refresh the list for visible rows to change.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    @NonNull
    public me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Done here rather than in fillData, so each view is scaled once when inflated, not again
        // on every rebind.
        ScreenUtils2.adaptView(viewHolder.itemView);
        RatioProgressBar ratioProgressBar = viewHolder.getView(R.id.ratio_progress_bar);
        ratioProgressBar.setSliceSpace(ScreenUtils2.scaleSize(5));
        return viewHolder;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_plan_order_sort;
    }
}
