/*
 * Shows each BOM child entity as one ViewPager page and reuses page views through a pool of
 * holders. instantiateItem takes a holder from the pool, or builds one, and binds it to the entity
 * at that position; destroyItem removes the view, unbinds the holder and returns it to the pool.
 * Each holder reads edit mode and the assign-quantity listener from the adapter it is bound to.
 * Quantities typed into a page are capped, written back into the entity and reported to that
 * listener.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.bom.model.BomChildrenEntity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.LinkedList;
import java.util.List;

import screen.ScreenUtils2;

/**
 * 子件数据项适配器
 */
public class BomChildrenPagerAdapter extends PagerAdapter {
    private OnAssignQtyChangedListener assignQtyListener;
    private List<BomChildrenEntity> items;
    /**
     * Holders whose views were removed by destroyItem; instantiateItem takes from the head with
     * poll and destroyItem appends to the tail.
     */
    private final LinkedList<BomChildViewHolder> recycledViews;
    private boolean editMode;

    public BomChildrenPagerAdapter(List<BomChildrenEntity> items) {
        this.items = items;
        recycledViews = new LinkedList<>();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof BomChildViewHolder) {
            BomChildViewHolder holder = (BomChildViewHolder) object;
            container.removeView(holder.itemView);
            // Unbinding matters because the holder's text watcher returns early while entity or
            // adapter is null, so a parked holder cannot write into the entity it last showed.
            holder.clear();

            recycledViews.add(holder);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // poll returns null when the pool is empty, which is the case that builds a new holder.
        BomChildViewHolder holder = recycledViews.poll();
        // 复用holder
        if (holder == null) {
            holder = new BomChildViewHolder(container.getContext(), this, items.get(position));
        } else {
            holder.rebind(this, items.get(position));
        }

        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes ViewPager destroy and re-create all pages
        // on notifyDataSetChanged, so setEditMode and setItems redraw every page through the pool.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object instanceof BomChildViewHolder && view == ((BomChildViewHolder) object).itemView;
    }

    @Nullable
    public List<BomChildrenEntity> getItems() {
        return items;
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setAssignQtyListener(OnAssignQtyChangedListener assignQtyListener) {
        this.assignQtyListener = assignQtyListener;
    }

    public void setItems(List<BomChildrenEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Called only after a typed value differs from the stored one; newQty is already capped.
     */
    public interface OnAssignQtyChangedListener {
        void onAssignQtyChanged(BomChildrenEntity entity, int newQty);
    }

    public static class BomChildViewHolder {
        public BomChildrenEntity entity;
        Context context;
        BomChildrenPagerAdapter adapter;
        View itemView;
        TextView productNameView, qtyTitleView, bomNumberView;
        LinearLayout productLayout, assignQtyLayout, bomQtyLayout;
        View productLineView, bomLineView;
        ExtendEditText assignQtyInput;


        /**
         * findViews must run before refresh, which uses the views. The watcher is added after
         * refresh, so the first setText does not trigger it.
         */
        BomChildViewHolder(Context context, BomChildrenPagerAdapter adapter, BomChildrenEntity entity) {
            this.context = context;
            this.entity = entity;
            this.adapter = adapter;
            findViews();
            refresh();
            bindListeners();
        }

        @SuppressLint("SetTextI18n")
        private void refresh() {
            // All five parts are shown only in edit mode; a holder with no adapter hides them.
            productLayout.setVisibility(adapter != null && adapter.editMode ? View.VISIBLE : View.GONE);
            assignQtyLayout.setVisibility(adapter != null && adapter.editMode ? View.VISIBLE : View.GONE);
            bomQtyLayout.setVisibility(adapter != null && adapter.editMode ? View.VISIBLE : View.GONE);
            productLineView.setVisibility(adapter != null && adapter.editMode ? View.VISIBLE : View.GONE);
            bomLineView.setVisibility(adapter != null && adapter.editMode ? View.VISIBLE : View.GONE);

            // With no entity, only visibility is updated and the old texts stay in place.
            if (entity == null) {
                return;
            }

            productNameView.setText(entity.getProductName());
            bomNumberView.setText("" + entity.getQty());

            //分配数量
            assignQtyInput.setText(entity.getAssignQty() == null ? null : String.valueOf(entity.getAssignQty()));
        }

        private void bindListeners() {
            assignQtyInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);

                    if (entity == null || adapter == null) {
                        return;
                    }
                    // Clearing the field leaves the stored quantity as it was.
                    if (assignQtyInput.isTextEmpty()) {
                        return;
                    }
                    int newQty = NumberFormatUtils.parseInt(s.toString());
                    // A cap of -1 or less means no cap. Example: cap 5, stored "3", typed 8.
                    // setText("5") re-enters this watcher, which stores "5" and notifies once; the
                    // outer call then finds "5" already stored and returns.
                    if (entity.getCanAssignQty() > -1 && newQty > entity.getCanAssignQty()) {
                        String moveQtyText = String.valueOf(entity.getCanAssignQty());
                        assignQtyInput.setText(moveQtyText);
                        assignQtyInput.setSelection(moveQtyText.length());
                        newQty = entity.getCanAssignQty();
                    }

                    String originQty = String.valueOf(newQty);
                    // This check also stops refresh's setText on a reused holder from reporting a
                    // value that was already stored.
                    if (originQty.equals(entity.getAssignQty())) {
                        return;
                    }
                    entity.setAssignQty(String.valueOf(newQty));

                    if (adapter.assignQtyListener != null) {
                        adapter.assignQtyListener.onAssignQtyChanged(entity, newQty);
                    }
                }
            });
        }

        @SuppressLint("InflateParams")
        private void findViews() {
            // Inflated with no parent, so the view is attached only when instantiateItem adds it
            // to the container.
            itemView = LayoutInflater.from(context).inflate(R.layout.gf_activity_add_plan_item, null);

            ScreenUtils2.scaleView(itemView);
            productNameView = itemView.findViewById(R.id.tv_child_product);
            productLayout = itemView.findViewById(R.id.ll_child_product);
            qtyTitleView = itemView.findViewById(R.id.tv_qty_title);
            assignQtyInput = itemView.findViewById(R.id.et_assign_qty);
            bomNumberView = itemView.findViewById(R.id.tv_bom_number);
            assignQtyLayout = itemView.findViewById(R.id.ll_assign_qty);
            bomQtyLayout = itemView.findViewById(R.id.ll_bom_qty);
            productLineView = itemView.findViewById(R.id.v_child_product_line);
            bomLineView = itemView.findViewById(R.id.v_child_bom_line);
        }

        void clear() {
            this.entity = null;
            adapter = null;
        }

        /**
         * The constructor registers the watcher once, and it reads the holder's current fields, so
         * after rebinding it follows the new entity.
         */
        void rebind(BomChildrenPagerAdapter adapter, BomChildrenEntity entity) {
            this.entity = entity;
            this.adapter = adapter;
            refresh();
        }
    }
}
