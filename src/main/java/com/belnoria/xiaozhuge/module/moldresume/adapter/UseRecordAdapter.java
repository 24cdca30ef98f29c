/*
 * Binds one use record as a timeline entry. It shows date and time, the operation text, optional
 * location and remark lines, a dot and connecting lines chosen by the row's place in the list, and
 * a count line colored by comparing it with the mold's life.
 */
package com.belnoria.xiaozhuge.module.moldresume.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.moldresume.model.UseRecordEntity;

import app.span.SpannedText;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UseRecordAdapter extends RvQuickAdapter<UseRecordEntity, BaseViewHolder> {

    /**
     * Unit suffix added to every work count, read once from resources.
     */
    private final String unitText;

    public UseRecordAdapter(@Nullable List<UseRecordEntity> data) {
        super(R.layout.rv_item_mold_use_record, data);
        unitText = ResourceUtils.getString(R.string.mold_unit_text2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UseRecordEntity item) {

        // Position comes from indexOf, which compares with equals, so two equal records both take
        // the first one's index.
        int position = getData().indexOf(item);
        boolean hasPosition = !TextUtils.isEmpty(item.getPosition());

        // Null text marks a line to hide; the setGone calls below check it.
        String posText = null;
        if (hasPosition) {
            posText = ResourceUtils.getString(R.string.ku_wei_label) + ": " + item.getPosition();
        }

        String remarkText = null;
        if (!TextUtils.isEmpty(item.getRemark())) {
            remarkText = ResourceUtils.getString(R.string.note_text) + ": " + item.getRemark();
        }

        // An empty year-month shows the unknown label. The first row (index 0) gets the blue dot
        // and hides anchor2, and the last row hides v_line, so in a 3-row list only index 1 shows
        // both.
        helper.setText(R.id.tv_date, TextUtils.isEmpty(item.getTimeYM()) ?
                getContext().getString(R.string.un_know) : item.getTimeYM())
                .setText(R.id.tv_time, item.getTimeHM())
                .setText(R.id.tv_detail, ResourceUtils.getStringOrEmpty(item.getOperationName()) +
                        ": " + item.getOperationDetails())
                .setText(R.id.tv_ku_wei, posText)
                .setGone(R.id.tv_ku_wei, posText == null)
                .setText(R.id.tv_remark, remarkText)
                .setGone(R.id.tv_remark, remarkText == null)
                .setImageResource(R.id.iv_dot, position == 0 ? R.drawable.blue_dot : R.drawable.gray_d8_dot)
                .setVisible(R.id.anchor2, position > 0)
                .setVisible(R.id.v_line, position < getData().size() - 1);


        String preText = ResourceUtils.getStringOrEmpty(item.getMoldType()) + ": ";

        SpannedText.SpanConfig spanConfig = SpannedText.EasySpanBuilder.create()
                .append(preText)
                .append(item.getWorkNum() + unitText);

        // Work count above the mold's rated life is shown in red
        if (item.getMoldLifeTime() < item.getWorkNum()) {
            // Equal counts stay uncolored: a life of 1000 with 1200 works is red, but 1000 with
            // 1000 is not.
            spanConfig = spanConfig.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
        }

        spanConfig.applyTo((TextView) helper.getView(R.id.tv_content));

    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

}
