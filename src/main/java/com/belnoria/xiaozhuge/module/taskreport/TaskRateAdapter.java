/*
 * Binds a list of TaskRateEntity rows into RecyclerView items built from rv_item_task_report_rate.
 * BaseQuickAdapter inflates the layout and calls convert for each row. convert copies the status,
 * product and rate strings into three text views, then tints a gray dot drawable with the row's
 * color. onCreateDefViewHolder runs ScreenUtils.adjustForScreen on each new item view before any
 * binding happens.
 */
package com.belnoria.xiaozhuge.module.taskreport;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskRateEntity;

import java.util.List;

import screen.ScreenUtils;

/**
 * 任务率 Adapter
 */
public class TaskRateAdapter extends BaseQuickAdapter<TaskRateEntity, BaseViewHolder> {

    public TaskRateAdapter(@Nullable List<TaskRateEntity> data) {
        super(R.layout.rv_item_task_report_rate, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskRateEntity item) {
        helper.setText(R.id.tv_status, item.getStatus())
                .setText(R.id.tv_product, item.getProduct())
                .setText(R.id.tv_rate, item.getRate());

        ImageView ivStatus = (ImageView) helper.getView(R.id.iv_status);
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.gray_dot);
        // item.getColor() is passed straight in as the filter color, so the entity's int has to be
        // a packed color value.
        drawable.setColorFilter(item.getColor(), PorterDuff.Mode.SRC_OVER);
        ivStatus.setImageDrawable(drawable);
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // The adjustment happens here, when the holder is created, so a recycled holder is
        // adjusted once and not again on every bind.
        ScreenUtils.adjustForScreen(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
