/*
 * Adapter that shows file groups, each row holding a title and a nested list of that group's
 * files. Each row's nested RecyclerView gets its adapter once, when the holder is created, and
 * convert only swaps the files inside it. All nested lists share one view pool, and a tap on any
 * file is passed up to a single listener.
 */
package com.belnoria.xiaozhuge.module.cloudpan.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileGroupResult;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;
import screen.ScreenUtils2;

public class WorkFileGroupAdapter extends BaseQuickAdapter<WorkFileGroupResult, BaseViewHolder> {

    private OnFileClickListener mListener;

    /**
     * Shared by every nested list, so file rows scrolled out of one group can be reused in another
     * instead of being inflated again.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    public WorkFileGroupAdapter(@Nullable List<WorkFileGroupResult> data) {
        super(R.layout.rv_item_work_file_group, data);
        // Removes the pool's cap for view type 0, so it keeps every recycled row of that type.
        recycledViewPool.setMaxRecycledViews(0, Integer.MAX_VALUE);
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        mListener = listener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(viewHolder.itemView);
        RecyclerView rv = viewHolder.getView(R.id.rv);
        // The nested list does not scroll by itself, which leaves scrolling to the outer list.
        rv.setNestedScrollingEnabled(false);
        WorkFileItemAdapter adapter = new WorkFileItemAdapter(rv.getContext(), null);
        rv.setAdapter(adapter);
        rv.setRecycledViewPool(recycledViewPool);
        rv.setItemViewCacheSize(4);
        adapter.setOnItemClickListener((view, pos) -> {
            // Positions outside the current data are ignored rather than being used to index the
            // list.
            if (pos < 0 || pos >= adapter.getItemCount()) {
                return;
            }
            WorkFileEntity item = adapter.getData().get(pos);
            if (mListener != null) {
                mListener.onFileClick(item);
            }
        });
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkFileGroupResult item) {
        helper.setText(R.id.tv_group_name, item.getGroupName());
        RecyclerView rv = helper.getView(R.id.rv);
        // The cast holds because onCreateDefViewHolder attached a WorkFileItemAdapter to this same
        // view when the holder was made.
        WorkFileItemAdapter adapter = (WorkFileItemAdapter) rv.getAdapter();
        adapter.updateAll(item.getGroup());
    }

    public static class WorkFileItemAdapter extends RvBaseAdapter<WorkFileEntity> {

        public WorkFileItemAdapter(Context context, @Nullable List<WorkFileEntity> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.rv_item_work_file;
        }

        @Override
        protected void fillData(RvBaseAdapter.ViewHolder viewHolder, WorkFileEntity entity, int position) {
            viewHolder.setText(R.id.tv_file_name, entity.getTitle());
            viewHolder.setText(R.id.tv_create_person_name, entity.getUseName());
            viewHolder.setText(R.id.tv_product_name, entity.getProductName());
            viewHolder.setText(R.id.tv_create_time, entity.getTime());
        }
    }

    public interface OnFileClickListener {

        void onFileClick(WorkFileEntity item);
    }
}
