/*
 * Shows work files in groups, where one group entity covers several adapter rows: a title row of
 * type 0 followed by file rows of type 1. CNCWorkFileGroupEntity.adapterIndexToDataIndex turns an
 * adapter position into an index within its group, in which a value of 1 or more selects the group
 * file at index - 1. Both binding and click handling depend on this mapping. Clicks on file rows
 * are forwarded to an OnWorkFileClickListener, and the collapsed flag makes title rows bind with
 * zero height.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiPartItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileGroupEntity;

import java.util.List;

import screen.ScreenUtils2;

/**
 * 工业云盘-作业文件
 */
public class CNCWorkFileAdapter extends BaseMultiPartItemQuickAdapter<CNCWorkFileGroupEntity, BaseViewHolder> {

    private OnWorkFileClickListener listener;
    /**
     * When true, title rows are bound with height 0; file rows are unaffected.
     */
    private boolean collapsed;

    public CNCWorkFileAdapter(@Nullable List<CNCWorkFileGroupEntity> data) {
        super(data);
        // 0: 分组标题, 1: 文件
        addItemType(0, R.layout.rv_item_work_file_group);
        addItemType(1, R.layout.rv_item_work_file);
        // The listener is checked at click time, so it may be set after construction.
        setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener == null) {
            return;
        }
        CNCWorkFileGroupEntity item = getItemOrNull(position);
        if (item == null) {
            return;
        }
        List<CNCWorkFileEntity> group = item.getGroup();
        if (group == null || group.size() <= 0) {
            return;
        }
        // Index 0 is the title row and values above the group size are out of range. For example,
        // in a group of 3 files, index 2 selects list element 1.
        int index = item.adapterIndexToDataIndex(position);
        if (index <= 0 || index > group.size()) {
            return;
        }
        CNCWorkFileEntity cncWorkFileEntity = item.getGroup().get(index - 1);
        if (listener != null) {
            listener.onWorkFileClick(cncWorkFileEntity);
        }

    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, CNCWorkFileGroupEntity item) {
        // A mapped index of -1 means the position does not resolve within this group, and nothing
        // is bound.
        int adapterPosition = helper.getBindingAdapterPosition();
        int position = item.adapterIndexToDataIndex(adapterPosition);
        if (position == -1) {
            return;
        }
        int type = item.getItemType(position);
        if (type == 0) {
            ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();

            // The else branch restores WRAP_CONTENT, because a recycled holder may keep the zero
            // height from a collapsed bind.
            if (collapsed) {
                layoutParams.height = 0;
                helper.itemView.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                helper.itemView.setLayoutParams(layoutParams);

                TextView tvGroup = helper.getView(R.id.tv_group_name);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvGroup.getLayoutParams();
                // Titles after the first row get a 20 dp top margin to separate them from the
                // previous group, while the title at position 0 sits flush with the top.
                if (adapterPosition > 0) {
                    params.topMargin = ScreenUtils2.dpToPx(20);
                } else {
                    params.topMargin = 0;
                }
                tvGroup.setLayoutParams(params);
                tvGroup.setText(item.getGroupName());
            }
        } else if (type == 1) {
            // The index is reduced by one because index 0 belongs to the title row.
            CNCWorkFileEntity cncWorkFileEntity = item.getGroup().get(position - 1);
            helper.setText(R.id.tv_file_name, cncWorkFileEntity.getTitle())
                    .setText(R.id.tv_create_person_name, cncWorkFileEntity.getUseName())
                    .setText(R.id.tv_product_name, cncWorkFileEntity.getProductName())
                    .setText(R.id.tv_create_time, cncWorkFileEntity.getTime())
            ;
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // Null means the rows have no child views with separate click handling.
        return null;
    }

    public void setOnWorkFileClickListener(OnWorkFileClickListener listener) {
        this.listener = listener;
    }

    public interface OnWorkFileClickListener {
        void onWorkFileClick(CNCWorkFileEntity item);
    }

    /**
     * Only stores the flag, which takes effect when rows are bound again; the setter does not
     * refresh the list itself.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
