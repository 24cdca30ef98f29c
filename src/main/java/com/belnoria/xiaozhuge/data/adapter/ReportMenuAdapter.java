/*
 * Lists report menu entries in a swipeable, drag-sortable RecyclerView where each entry can be
 * checked or hidden. updateAll marks entries with code "11" as hidden before handing the list on.
 * fillData then collapses hidden rows to zero size and restores the saved size for the others.
 * Every row except position 0 gets a check toggle that updates the item and notifies
 * OnCheckListener, and a drag handle that starts a drag on the shared recyclerView.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import entity.FunctionItem;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class ReportMenuAdapter extends RvBaseAdapter<FunctionItem> {
    private final SwipeRecyclerView recyclerView;
    private OnCheckListener listener;
    private int itemWidth;
    private int itemHeight;
    private boolean itemSizeSaved;

    public ReportMenuAdapter(Context context, List<FunctionItem> data, SwipeRecyclerView recyclerView) {
        super(context, data);
        this.recyclerView = recyclerView;
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_report_menu;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void fillData(ViewHolder holder, FunctionItem d, final int position) {
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first row bound supplies the normal width and height, read before any collapse below
        // changes it; later rows are restored to these values.
        if (!itemSizeSaved) {
            itemWidth = lp.width;
            itemHeight = lp.height;
            itemSizeSaved = true;
        }
        //隐藏的项不占用空间
        if (d.isHidden()) {
            lp.height = 0;
            lp.width = 0;
            holder.itemView.setLayoutParams(lp);
            // Hidden rows return before text and listeners are set, so a recycled view keeps
            // whatever it last showed, though at zero size.
            return;
        }
        // Restores a recycled row that an earlier hidden item collapsed.
        if (lp.width != itemWidth || lp.height != itemHeight) {
            lp.width = itemWidth;
            lp.height = itemHeight;
            holder.itemView.setLayoutParams(lp);
        }
        holder.setText(R.id.tv_name, d.getName())
                .setChecked(R.id.cb_choose, d.isChecked())
                .setGone(R.id.iv_drag, position == 0);

        //设置是否显示
        ((CheckBox) holder.getView(R.id.cb_choose)).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        LinearLayout checkContainer = holder.getView(R.id.ll_cb);
        // Row 0 is fixed: its checkbox is invisible, its drag handle is gone, and its listeners
        // are cleared so a recycled view cannot toggle or drag it.
        if (position == 0) {
            checkContainer.setEnabled(false);
            checkContainer.setOnClickListener(null);
        } else {
            checkContainer.setEnabled(true);
            checkContainer.setOnClickListener(v -> onCheckClick(d, position, v));
        }

        ImageView dragView = holder.getView(R.id.iv_drag);
        if (position == 0) {
            dragView.setOnTouchListener(null);
        } else {
            dragView.setOnTouchListener((v, event) -> onDragTouch(holder, v, event));
        }
    }

    private void onCheckClick(FunctionItem d, int position, View v) {
        d.setChecked(!d.isChecked());
        // Redraws the row so the checkbox shows the toggled state before the listener runs.
        notifyItemChanged(position);
        if (listener != null) {
            listener.onCheck(d);
        }
    }

    private boolean onDragTouch(ViewHolder holder, View v, MotionEvent event) {
        if (recyclerView != null) {
            recyclerView.startDrag(holder);
        }
        // Returning true consumes every touch on the handle, and each event, not just the first,
        // calls startDrag.
        return true;
    }

    @Override
    public void updateAll(List<FunctionItem> list) {
        for (FunctionItem item : list) {
            if (StringUtils.equalsWithEmptyResult(item.getCode(),
                    "11", false)) {
                // The flag is only set here, never cleared, for items whose code matches.
                item.setHidden(true);
            }
        }

        super.updateAll(list);
    }

    public void setListener(OnCheckListener listener) {
        this.listener = listener;
    }

    public interface OnCheckListener {
        void onCheck(FunctionItem item);
    }
}
