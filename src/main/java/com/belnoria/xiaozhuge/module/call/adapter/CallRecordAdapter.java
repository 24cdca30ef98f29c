/*
 * Binds call record entries to timeline rows, one per record, each showing operator, time, log
 * text and a labelled remark. The row's place in the list picks the marker: the first row gets a
 * blue dot and later rows a gray one.
 */
package com.belnoria.xiaozhuge.module.call.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.call.model.CallRecordResult;

import java.util.List;

public class CallRecordAdapter extends RvQuickAdapter<CallRecordResult, BaseViewHolder> {

    public CallRecordAdapter(@Nullable List<CallRecordResult> data) {
        super(R.layout.rv_item_call_record, data);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, CallRecordResult item) {
        String remarkLabelFormat = getContext().getString(R.string.remark_format_label);
        String remark = String.format(remarkLabelFormat, ResourceUtils.getStringOrEmpty(item.getRemark()));

        // Position comes from indexOf on the data list, which returns the first entry equal to
        // item. With three records, row 0 has a blue dot, no anchor2 and a line, while row 2 shows
        // anchor2 and no line because size - 1 is 2.
        int position = getData().indexOf(item);
        helper.setText(R.id.tv_user, item.getOperator())
                .setText(R.id.tv_time, item.getDateTime())
                .setText(R.id.tv_content, item.getLog())
                .setText(R.id.tv_remark, remark)
                .setImageResource(R.id.iv_dot, position == 0 ? R.drawable.blue_dot : R.drawable.gray_d8_dot)
                .setVisible(R.id.anchor2, position > 0)
                .setVisible(R.id.v_line, position < getData().size() - 1);
    }
}
