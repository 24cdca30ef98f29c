package db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.producerecord.model.GetProductionReportSortEntity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * The column list of the production record's side menu: each row shows a column and whether it is
 * shown; its handle drags the row to a new place (the order that saveSort sends).
 */
public class SortAdapter extends RvBaseAdapter<GetProductionReportSortEntity> {
    private final SwipeRecyclerView recyclerView;

    public SortAdapter(Context context, List<GetProductionReportSortEntity> data, SwipeRecyclerView recyclerView) {
        super(context, data);
        this.recyclerView = recyclerView;
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_report_menu;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void fillData(ViewHolder holder, GetProductionReportSortEntity d, int position) {
        holder.setText(R.id.tv_name, d.getTitleId())
                .setChecked(R.id.cb_choose, d.isEnable());
        ImageView dragView = holder.getView(R.id.iv_drag);
        dragView.setOnTouchListener((v, event) -> {
            if (recyclerView != null) {
                recyclerView.startDrag(holder);
            }
            return true;
        });
    }
}
