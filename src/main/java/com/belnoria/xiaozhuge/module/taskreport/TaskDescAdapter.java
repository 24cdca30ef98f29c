/*
 * Binds task descriptions to list rows, each showing the item's text beside a dot drawn in the
 * item's color.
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
import com.belnoria.xiaozhuge.module.taskreport.model.TaskDescEntity;

import java.util.List;

import screen.ScreenUtils2;

public class TaskDescAdapter extends BaseQuickAdapter<TaskDescEntity, BaseViewHolder> {

    /**
     * Every row inflates rv_item_task_desc; the initial data may be null.
     */
    public TaskDescAdapter(@Nullable List<TaskDescEntity> data) {
        super(R.layout.rv_item_task_desc, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskDescEntity item) {
        holder.setText(R.id.tv_desc, item.getDesc());
        ImageView imageView = holder.getView(R.id.iv);
        // Loads the dot and applies the filter on every bind, so a recycled row shows the current
        // item's color.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.gray_dot);
        drawable.setColorFilter(item.getColor(), PorterDuff.Mode.SRC_OVER);
        imageView.setImageDrawable(drawable);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Scales the row once when it is created, not on every bind.
        ScreenUtils2.adaptView(viewHolder.itemView);
        return viewHolder;
    }
}
