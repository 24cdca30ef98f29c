/*
 * Binds operation records into RecyclerView rows showing date, time, a combined title, the
 * operator, and a dot with connecting lines.
 */
package bom;

import android.content.Context;
import android.text.TextUtils;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailsOptRecordsResult;

import java.util.List;

public class OperationRecordAdapter extends me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter<TaskDetailsOptRecordsResult> {
    public OperationRecordAdapter(Context context, List<TaskDetailsOptRecordsResult> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_mac_det_task_det_operator;
    }

    @Override
    protected void fillData(me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder holder, TaskDetailsOptRecordsResult item, int posion) {
        // The full-width comma joins content and remark only when both are non-empty: content
        // Start with remark Late gives Start，Late, while a missing part leaves just the other.
        String conStr = (TextUtils.isEmpty(item.getOperationContent()) || TextUtils.isEmpty(item.getRemark())) ? "" : "，";
        // A missing date shows the unknown label; the first row gets the blue dot and no top line,
        // and the last row gets no bottom line.
        holder.setText(R.id.tv_date, TextUtils.isEmpty(item.getTimeYM()) ? this.context.getString(R.string.un_know) : item.getTimeYM()).setText(R.id.tv_time, item.getTimeHM()).setText(R.id.tv_title, StringUtils.orEmpty(item.getOperationContent()) + conStr + StringUtils.orEmpty(item.getRemark())).setText(R.id.tv_content, item.getOperationPerson()).setImageResource(R.id.iv_dot, posion == 0 ? R.drawable.blue_dot : R.drawable.gray_d8_dot).setVisible(R.id.v_line_top, posion > 0).setVisible(R.id.v_line_bottom, posion < getData().size() - 1);
    }
}
