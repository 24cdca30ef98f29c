/*
 * Binds each TaskScanButtonEntity to one row of a RecyclerView through RvBaseAdapter, setting the
 * title text and the icon image.
 */
package bom;

import android.content.Context;
import android.widget.ImageView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.task.model.TaskScanButtonEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * The action buttons of a scanned task (GF_TaskScanActivity): each an icon over its title.
 */
public class TaskScanButtonAdapter extends RvBaseAdapter<TaskScanButtonEntity> {

    public TaskScanButtonAdapter(Context context, List<TaskScanButtonEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every row uses the same layout whatever the view type.
        return R.layout.rv_item_scan_mold_function_item;
    }

    @Override
    protected void fillData(ViewHolder holder, TaskScanButtonEntity item, int position) {
        holder.setText(R.id.tv_title, item.getTitle());
        ImageView icon = holder.getView(R.id.iv);
        // getLogo is used as a drawable resource id.
        icon.setImageResource(item.getLogo());
    }
}
