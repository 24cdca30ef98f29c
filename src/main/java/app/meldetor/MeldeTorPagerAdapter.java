/*
 * Supplies ViewPager pages that edit BOM child products, one ChildViewHolder per page. Destroyed
 * holders are recycled through a queue, and instantiateItem reuses them. setPrimaryItem records
 * the page on screen so callers can reach it through getCurrentHolder, for example to call
 * applyRoute after a route click reported through ChildClickListener. Editing a page's quantity
 * writes it into the entity and its route's procedures, then notifies RouteChosenListener.
 */
package app.meldetor;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_PlanBomEntity;
import com.belnoria.xiaozhuge.cnc.procedure.model.ProcedureListEntity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.LinkedList;
import java.util.List;

import screen.ScreenUtils2;

public class MeldeTorPagerAdapter extends PagerAdapter {

    private List<CNC_PlanBomEntity> boms;
    private ChildClickListener childClickListener;
    private ChildViewHolder currentHolder;
    private RouteChosenListener routeListener;
    /**
     * FIFO queue of unbound holders: destroyItem adds at the tail, and instantiateItem polls from
     * the head.
     */
    private final LinkedList<ChildViewHolder> recycled;

    public MeldeTorPagerAdapter(List<CNC_PlanBomEntity> boms) {
        this.boms = boms;
        recycled = new LinkedList<>();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if(object instanceof ChildViewHolder) {
            ChildViewHolder holder = (ChildViewHolder) object;
            container.removeView(holder.itemView);
            holder.unbind();
            recycled.add(holder);
        }
    }

    @Override
    public int getCount() {
        return boms == null ? 0 : boms.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces every page to be rebuilt on notifyDataSetChanged, so setBoms refreshes all
        // visible pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ChildViewHolder holder = recycled.poll();
        if(holder == null) {
            holder = new ChildViewHolder(container.getContext(), MeldeTorPagerAdapter.this, boms.get(position));
        } else {
            holder.rebind(MeldeTorPagerAdapter.this, boms.get(position));
        }
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager passes the object returned by instantiateItem here. destroyItem does not clear
        // currentHolder.
        if(object instanceof ChildViewHolder) {
            currentHolder = ((ChildViewHolder) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object instanceof ChildViewHolder && view == ((ChildViewHolder) object).itemView;
    }

    /**
     * Binds one BOM entity to its views. The route click handler and the text watcher read owner
     * and entity when they fire, so after rebind they act on the new entity.
     */
    public static class ChildViewHolder {

        Context context;
        MeldeTorPagerAdapter owner;
        public CNC_PlanBomEntity entity;
        View itemView;
        GExtendEditItemView productNameView;
        GExtendEditItemView bomQtyView;
        public GExtendEditItemView qtyView;
        GExtendChooseItemView routeView;

        ChildViewHolder(Context context, MeldeTorPagerAdapter owner, CNC_PlanBomEntity entity) {
            this.context = context;
            this.owner = owner;
            this.entity = entity;
            initViews();

            bindData();

            bindListeners();
        }

        private void initViews() {
            itemView = LayoutInflater.from(context).inflate(R.layout.cnc_plan_bom_child_product_item, null);
            ScreenUtils2.adaptView(itemView);

            productNameView = itemView.findViewById(R.id.eiv_product_name);
            bomQtyView = itemView.findViewById(R.id.eiv_bom_qty);
            qtyView = itemView.findViewById(R.id.eiv_qty);
            routeView = itemView.findViewById(R.id.civ_work_route);

            productNameView.setNormalShowStyle(true, false);
            bomQtyView.setNormalShowStyle(true, false);
            qtyView.setNormalShowStyle(true);
            routeView.setNormalShowStyle(true);
        }

        private void bindData() {
            if(entity == null) {
                return;
            }

            productNameView.setText(entity.getProductName());
            bomQtyView.setText(entity.getBomQty());
            qtyView.setTextNoListen(entity.getQty());
            // A missing route clears the text, so a reused holder does not show the previous
            // entity's route.
            if(entity.getProcessRoute() != null) {
                routeView.setText(entity.getProcessRoute().getProcessRouteName());
            } else {
                routeView.setText("");
            }
        }

        private void bindListeners() {
            if(owner == null) {
                return;
            }

            routeView.setOnClickListener(this::onRouteClick);
            // Added once per holder, in the constructor; rebind does not add another.
            qtyView.getEtContent().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    String qty = s.toString();
                    entity.setQty(qty);
                    // When the text becomes 12, "12" is stored on the entity and on every
                    // procedure of its route. The listener is told only when a route with a
                    // procedure list exists.
                    if(entity.getProcessRoute() != null && entity.getProcessRoute().getProcessList() != null) {
                        for (ProcedureListEntity p : entity.getProcessRoute().getProcessList()) {
                            p.setQty(qty);
                        }
                        if (owner.routeListener != null) {
                            owner.routeListener.onRouteChosen(ChildViewHolder.this, qty);
                        }
                    }
                }
            });
        }

        /**
         * Hands over this holder so the receiver can later call applyRoute on it.
         */
        private void onRouteClick(View view) {
            if(owner.childClickListener != null) {
                owner.childClickListener.onChildClick(ChildViewHolder.this);
            }
        }

        void unbind() {
            owner = null;
            entity = null;
        }

        /**
         * Redraws the views from the current entity, for example after its fields were changed
         * elsewhere.
         */
        public void refresh() {
            bindData();
        }

        void rebind(MeldeTorPagerAdapter owner, CNC_PlanBomEntity entity) {
            this.owner = owner;
            this.entity = entity;
            bindData();
        }

        /**
         * Does nothing on an unbound holder. Otherwise it replaces the whole route and updates
         * only the route text, without notifying RouteChosenListener.
         */
        public void applyRoute(String routeName, String routeId, List<ProcedureListEntity> procedureListEntities) {
            if(entity == null) {
                return;
            }

            CNC_PlanBomEntity.ProcessRouteEntity processRouteEntity = new CNC_PlanBomEntity.ProcessRouteEntity();
            processRouteEntity.setProcessRouteName(routeName);
            processRouteEntity.setProcessRouteId(routeId);
            processRouteEntity.setProcessList(procedureListEntities);
            entity.setProcessRoute(processRouteEntity);
            routeView.setText(routeName);
        }

    }

    public interface ChildClickListener {
        void onChildClick(ChildViewHolder holder);
    }

    public interface RouteChosenListener {
        void onRouteChosen(ChildViewHolder holder, String qty);
    }

    @Nullable
    public List<CNC_PlanBomEntity> getBoms() {
        return boms;
    }

    /**
     * A null list gives zero pages.
     */
    public void setBoms(List<CNC_PlanBomEntity> boms) {
        this.boms = boms;
        notifyDataSetChanged();
    }

    public ChildViewHolder getCurrentHolder() {
        return currentHolder;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setRouteListener(RouteChosenListener routeListener) {
        this.routeListener = routeListener;
    }
}
