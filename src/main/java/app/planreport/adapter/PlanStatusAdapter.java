/*
 * Binds plan status entries to rows showing the status name, its percentage, and a dot colored for
 * that status. The percentage is formatted by NumberFormatUtils.formatFloatShort, and a percent
 * sign is appended. The dot is the gray_dot drawable with the item's color applied as a color
 * filter on each bind.
 */
package app.planreport.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.planreport.model.GetPlanReportPlanQtyEntity;

import java.util.List;

public class PlanStatusAdapter extends me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter<GetPlanReportPlanQtyEntity> {
    public PlanStatusAdapter(Context context, List<GetPlanReportPlanQtyEntity> datas) {
        super(context, datas);
    }

    @Override
    protected void fillData(me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder viewHolder, GetPlanReportPlanQtyEntity item, int position) {
        viewHolder.setText(R.id.tv_status, item.getStatus())
                .setText(R.id.tv_percent, NumberFormatUtils.formatFloatShort(item.getPercent()) + "%");
        ImageView ivStatus = viewHolder.getView(R.id.iv_status);
        Drawable grayDot = ResourceUtils.getDrawable(R.drawable.gray_dot);
        // The color is resolved through ResourceUtils.getColorOrRed and applied with PorterDuff
        // SRC_OVER over the gray dot.
        grayDot.setColorFilter(ResourceUtils.getColorOrRed(item.getColor()), PorterDuff.Mode.SRC_OVER);
        ivStatus.setImageDrawable(grayDot);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_plan_status;
    }
}
