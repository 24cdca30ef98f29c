/*
 * Shows a list of file groups, where each row holds a group name and a nested list of that group's
 * files. Each row's nested list and its adapter are built once, when the row's view holder is
 * created, and every later bind in convert only swaps that adapter's data. All nested lists draw
 * recycled file rows from one shared pool. A file tap inside any group goes to the single listener
 * set through setOnFileClickListener.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileGroupEntity;

import java.util.List;

import screen.ScreenUtils2;

public class CNCWorkFileGroupAdapter extends BaseQuickAdapter<CNCWorkFileGroupEntity, BaseViewHolder> {

    /**
     * One pool for every nested list, so file rows that leave one group's list can be reused by
     * another group's list instead of being inflated again.
     */
    private final RecyclerView.RecycledViewPool sharedViewPool = new RecyclerView.RecycledViewPool();
    private OnFileClickListener fileClickListener;

    public CNCWorkFileGroupAdapter(@Nullable List<CNCWorkFileGroupEntity> data) {
        super(R.layout.rv_item_work_file_group, data);
        // Set the maximum number of recycled views.
        sharedViewPool.setMaxRecycledViews(0, Integer.MAX_VALUE);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);

        ScreenUtils2.scaleView(holder.itemView);

        RecyclerView rv = holder.getView(R.id.rv);
        // Turning off nested scrolling stops the inner list from scrolling on its own inside the
        // outer list.
        rv.setNestedScrollingEnabled(false);
        CNCWorkFileInnerAdapter adapter = new CNCWorkFileInnerAdapter(rv.getContext(), null);
        rv.setAdapter(adapter);
        rv.setRecycledViewPool(sharedViewPool);
        rv.setItemViewCacheSize(4);

        // The listener reads adapter.getData() at tap time, so it sees whichever group the holder
        // is bound to now; the bounds check drops positions that are out of range.
        adapter.setOnItemClickListener((view, position) -> {
            if (position >= 0 && position < adapter.getItemCount()) {
                CNCWorkFileEntity entity = adapter.getData().get(position);
                // The listener field is read at tap time, so it can be set after holders exist;
                // while it is null, taps are ignored.
                if (fileClickListener != null) {
                    fileClickListener.onFileClick(entity);
                }
            }
        });

        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, CNCWorkFileGroupEntity item) {
        holder.setText(R.id.tv_group_name, item.getGroupName());
        RecyclerView rv = holder.getView(R.id.rv);
        // The cast and the non-null adapter depend on onCreateDefViewHolder having installed a
        // CNCWorkFileInnerAdapter on this same RecyclerView.
        CNCWorkFileInnerAdapter adapter = (CNCWorkFileInnerAdapter) rv.getAdapter();
        adapter.updateAll(item.getGroup());
    }

    public void setOnFileClickListener(OnFileClickListener l) {
        this.fileClickListener = l;
    }

    public interface OnFileClickListener {
        void onFileClick(CNCWorkFileEntity entity);
    }

    /**
     * Fills one file row with its title, creator name, product name and time.
     */
    public static class CNCWorkFileInnerAdapter extends me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter<CNCWorkFileEntity> {

        public CNCWorkFileInnerAdapter(Context context, @Nullable List<CNCWorkFileEntity> dataList) {
            super(context, dataList);
        }

        @Override
        protected void fillData(me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder viewHolder, CNCWorkFileEntity item, int position) {
            viewHolder.setText(R.id.tv_file_name, item.getTitle());
            viewHolder.setText(R.id.tv_create_person_name, item.getUseName());
            viewHolder.setText(R.id.tv_product_name, item.getProductName());
            viewHolder.setText(R.id.tv_create_time, item.getTime());
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.rv_item_work_file;
        }
    }
}
