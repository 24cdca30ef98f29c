/*
 * Binds each question's title, submit time and state label into an rv_item_qa row for a
 * RecyclerView.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.QAEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class QAAdapter extends RvBaseAdapter<QAEntity> {

    public QAAdapter(Context context, List<QAEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_qa;
    }

    @Override
    protected void fillData(ViewHolder holder, QAEntity d, int position) {
        holder.setText(R.id.tv_question, d.getTitle()).setText(R.id.tv_submit_time, d.getSubmitTime());

        // Only states 0 and 1 write tv_state; any other value leaves the label as it was on the
        // reused row.
        switch (d.getState()) {
            case 0:
                holder.setText(R.id.tv_state, "进行中");
                break;
            case 1:
                holder.setText(R.id.tv_state, "已关闭");
                break;
        }
    }

}
