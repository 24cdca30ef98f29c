/*
 * Binds each UserEntity to a selectable person row. The row shows the name, a secondary line (job
 * quantity for product users, phone otherwise), a task label when the task count is above zero,
 * and a checkbox mirroring isChosen. The checkbox is hidden in single-choice mode. Each created
 * row view is scaled by ScreenUtils2.
 */
package com.belnoria.xiaozhuge.module.choose.user.adapter;

import android.widget.Checkable;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;

import java.util.List;

import screen.ScreenUtils2;

/**
 * Description: 选人列表适配器
 */

public class ChoosePersonAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {

    /**
     * Read from resources once at construction and filled with the task quantity through
     * String.format for every row.
     */
    private final String taskFormat;

    private final boolean singleChoose;

    /**
     * 选择之后的字段是否显示标志色。
     */
    private final boolean useColorHighlight;

    public ChoosePersonAdapter(Context context, @Nullable List<UserEntity> data, boolean singleChoose, boolean useColorHighlight) {
        super(R.layout.rv_item_fix_person, data);
        this.singleChoose = singleChoose;
        this.useColorHighlight = useColorHighlight;
        taskFormat = context.getString(R.string.fix_task_format);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {
       // Product users show their job quantity in the phone slot instead of a phone number.
       String phone = item.isProductUser() ? item.getJobQty() : item.getPhone();
        // The task label is set on every row but is visible only when the parsed task quantity is
        // greater than zero.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_phone, phone)
                .setVisible(R.id.tv_task, NumberFormatUtils.parseInt(item.getTaskQty()) > 0)
                .setText(R.id.tv_task, String.format(taskFormat, item.getTaskQty()));
        ((Checkable) helper.getView(R.id.cb_choose)).setChecked(item.isChosen());
        // setGone(..., true) hides the view, so the checkbox disappears in single-choice mode and
        // the frequently-used icon appears only for frequently used people.
        helper
                .setGone(R.id.cb_choose, singleChoose)
                .setGone(R.id.iv_frequently_used, !item.isFrequentlyUsed());

        // Both branches set every color because rows are recycled; a row that was once highlighted
        // would otherwise keep the sky-blue text. With highlighting off, no colors are touched.
        if (useColorHighlight) {
            if (item.isChosen()) {
                @ColorInt int highlightColor = ContextCompat.getColor(getContext(), R.color.bg_color_sky_blue);
                helper.setTextColor(R.id.tv_name, highlightColor)
                        .setTextColor(R.id.tv_phone, highlightColor)
                        .setTextColor(R.id.tv_task, highlightColor);
                // Chosen frequently-used rows switch to the grey recommend icon, and unchosen ones
                // switch back to the default icon in the branch below.
                if (item.isFrequentlyUsed()) {
                    helper.setImageResource(R.id.iv_frequently_used, R.drawable.ic_recommend_12_grey);
                }
            } else {
                @ColorInt int defaultColor = ContextCompat.getColor(getContext(), R.color.text_color_333);
                helper.setTextColor(R.id.tv_name, defaultColor)
                        .setTextColor(R.id.tv_phone, defaultColor)
                        .setTextColor(R.id.tv_task, defaultColor);
                if (item.isFrequentlyUsed()) {
                    helper.setImageResource(R.id.iv_frequently_used, R.drawable.ic_ziding);
                }
            }
        }

    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scaling runs once per created holder, not on every bind.
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
