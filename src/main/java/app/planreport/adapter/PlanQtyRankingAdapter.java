/*
 * Works the same way as PlanNumberRankingAdapter, but binds GetProductPlanQtyRankingEntity rows
 * into the same row layout. Each row shows the product name, the plan order quantity as text, and
 * a ratio bar whose segments come from the item's status ratios. The bar is scaled against a
 * shared maxValue that must be set through setMaxValue. View setup (screen scaling and slice
 * spacing) happens once per created holder, and data is applied on each bind.
 */
package app.planreport.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.planreport.model.GetProductPlanQtyRankingEntity;
import com.belnoria.xiaozhuge.ui.widget.RatioProgressBar;
import com.belnoria.xiaozhuge.ui.widget.RatioProgressBar.RatioProgressData;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class PlanQtyRankingAdapter extends me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter<GetProductPlanQtyRankingEntity> {
    /**
     * One scale for all rows. It defaults to 0 until the caller supplies the largest value.
     */
    private int maxValue;

    public PlanQtyRankingAdapter(Context context, List<GetProductPlanQtyRankingEntity> datas) {
        super(context, datas);
    }

    /**
     * Turns each status entry into a colored segment sized by its plan order quantity. If the
     * status list is null, the result is an empty list.
     */
    private List<RatioProgressData> buildRatioData(GetProductPlanQtyRankingEntity item) {
        List<RatioProgressData> ratioProgressDataList = new ArrayList<>();
        List<GetProductPlanQtyRankingEntity.StatusRatioEntity> statusRatio = item.getStatusRatio();
        if (statusRatio != null) {
            for (GetProductPlanQtyRankingEntity.StatusRatioEntity entity : statusRatio) {
                ratioProgressDataList.add(new RatioProgressData(ResourceUtils.getColorOrRed(entity.getStatusColor()), entity.getPlanOrderQty()));
            }
        }

        return ratioProgressDataList;
    }

    @Override
    protected void fillData(me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder viewHolder, GetProductPlanQtyRankingEntity item, int position) {
        viewHolder.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_progress, item.getPlanOrderQty() + "");

        RatioProgressBar ratioProgressBar = viewHolder.getView(R.id.ratio_progress_bar);
        // Reset per bind, since a recycled holder may still carry a max from an older value.
        ratioProgressBar.setMax(maxValue);
        ratioProgressBar.setProgressAndData(buildRatioData(item));

    }

    /**
     * Does not notify the adapter. Rows already on screen keep their old scale until they are
     * rebound.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    @NonNull
    public me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        ScreenUtils2.adaptView(viewHolder.itemView);
        RatioProgressBar ratioProgressBar = viewHolder.getView(R.id.ratio_progress_bar);
        // The gap of 5 is passed through ScreenUtils2.scaleSize, so it follows the same screen
        // scaling as the rest of the row.
        ratioProgressBar.setSliceSpace(ScreenUtils2.scaleSize(5));
        return viewHolder;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_plan_order_sort;
    }
}
