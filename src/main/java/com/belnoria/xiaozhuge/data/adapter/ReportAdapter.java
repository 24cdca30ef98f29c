/*
 * Renders report items in two layouts. Type 0 rows show a title and an optional trend icon; type 1
 * rows fill their content format string with the month of the item's date. Types "48" and "42"
 * always show the content view and, in type 0, a state icon. Two adapter-wide flags shape each
 * row: deleteVisible shows a red or green plus sign, and rightLineOdd picks which position parity
 * draws the right divider.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.List;

public class ReportAdapter extends RvMultiItemQuickAdapter<entity.FunctionItem, BaseViewHolder> {

    private boolean deleteVisible = false;
    private boolean rightLineOdd;

    public ReportAdapter(@Nullable List<entity.FunctionItem> data) {
        super(data);
        addItemType(0, R.layout.rv_item_report);
        addItemType(1, R.layout.rv_item_report_first);
    }

    /**
     * Maps the state text to an icon: "-1" gives ic_drop, "1" gives ic_rose, and anything else,
     * including null, gives ic_flat.
     */
    private int getStateIcon(String status) {
        int icon;
        if ("-1".equals(status)) {
            icon = R.drawable.ic_drop;
        } else if ("1".equals(status)) {
            icon = R.drawable.ic_rose;
        } else {
            icon = R.drawable.ic_flat;
        }
        return icon;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, entity.FunctionItem item) {
        boolean isSpecial;
        if ("48".equals(item.getType()) || "42".equals(item.getType())) {
            isSpecial = true;
        } else {
            isSpecial = false;
        }

        String content = item.getContent();
        if (item.getItemType() == 0) {
            if (isSpecial) {
                helper.setImageResource(R.id.iv_state, getStateIcon(item.getState()))
                        .setGone(R.id.iv_state, false);
            } else {
                helper.setGone(R.id.iv_state, true);
            }
            helper.setText(R.id.tv_title, item.getTitle());
        } else if (item.getItemType() == 1) {
            try {
                if (!TextUtils.isEmpty(content)) {
                    // The month is formatted as two digits and a leading zero is then stripped, so
                    // a March date fills the format with "3" while December gives "12".
                    String month = DateTimeUtils.formatDate(DateTimeUtils.parseDay(item.getDateStr()), "MM");
                    content = String.format(content, month.startsWith("0") ? month.substring(1) : month);
                }
            } catch (Exception e) {
                // A parse or format failure is only printed, and content keeps the unformatted
                // string.
                e.printStackTrace();
            }
        }

        // Special types set tv_content even when content is empty, so their content view is always
        // shown.
        if (isSpecial || !TextUtils.isEmpty(content)) {
            helper.setText(R.id.tv_content, content).setGone(R.id.tv_content, false);
        } else {
            helper.setGone(R.id.tv_content, true);
        }

        // The divider shows at even positions by default and at odd ones when rightLineOdd is
        // true. With rightLineOdd false, items 0 and 2 show it, while items 1 and 3 make it
        // invisible and keep its space.
        helper.setImageResource(R.id.iv_report, ResourceUtils.getDrawableIdByName(item.getIconName()))
                .setVisible(R.id.line_right, getData().indexOf(item) % 2 == (rightLineOdd ? 1 : 0));

        if (deleteVisible) {
            // 右上角显示红色或绿色加号
            helper.setImageResource(R.id.iv_delete, item.isHighlighted() ? R.drawable.ic_jia_red : R.drawable.ic_jia_green)
                    .setGone(R.id.iv_delete, false);
        } else {
            helper.setGone(R.id.iv_delete, true);
        }
    }

    public boolean isDeleteVisible() {
        return deleteVisible;
    }

    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

    public void setRightLineOdd(boolean rightLineOdd) {
        this.rightLineOdd = rightLineOdd;
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete};
    }
}
