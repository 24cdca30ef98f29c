/*
 * Lists conclusion items, each with a title and a content text. The dot icon is gray when the
 * content is empty and green otherwise. displayMode 1 shows the required star only for items whose
 * isMust is "1". displayMode 2 is view-only: it hides the star, dot and add icon and clears the
 * content hint. Any other mode leaves those views as the layout defines them.
 */
package com.belnoria.xiaozhuge.module.unqualified.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.unqualified.model.DeptResultEntity;

/**
 * 结论性质适配器
 */
public class DeptResultAdapter extends RvQuickAdapter<DeptResultEntity, BaseViewHolder> {

    /**
     * Fixed at construction; only the values 1 and 2 change how rows are bound.
     */
    private final int displayMode;

    public DeptResultAdapter(int displayMode) {
        super(R.layout.rv_item_dept_result, null);
        this.displayMode = displayMode;
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[]{R.id.tv_content};
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DeptResultEntity deptResultEntity) {
        holder.setText(R.id.tv_title, deptResultEntity.getConclusionName())
                .setText(R.id.tv_content, deptResultEntity.getConclusionContent())
                .setImageResource(R.id.iv_dot, TextUtils.isEmpty(deptResultEntity.getConclusionContent()) ? R
                        .drawable.gray_dot : R.drawable.green_dot);

        if (displayMode == 1) {
            holder.setGone(R.id.tv_star, !("1".equals(deptResultEntity.getIsMust())));

        } else if (displayMode == 2) {
            // 只查看不可编辑
            holder.setGone(R.id.tv_star,  true)
                    .setGone(R.id.iv_dot, true)
                    .setGone(R.id.iv_add_task,  true);

            TextView tvContent = holder.getView(R.id.tv_content);
            tvContent.setHint("");
        }
    }
}
