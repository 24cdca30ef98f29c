/*
 * Supplies ViewPager pages for a list of assignment detail entities, one ItemViewHolder per page.
 * Destroyed pages are unbound and queued in recycledHolders; instantiateItem reuses a queued
 * holder through rebind or builds a new one. Because getItemPosition always answers POSITION_NONE,
 * setData and setExpanded rebuild every page. That rebuild is how the expanded flag reaches each
 * holder's process adapter. Clicks inside a page are forwarded, with the holder, to the
 * adapter-level itemListener.
 */
package app.meldetor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.plan.adapter.CNC_MeldeTorAssignAdapter;
import com.belnoria.xiaozhuge.cnc.plan.model.CNC_MeldeTorAssignDetailEntity;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.LinkedList;
import java.util.List;

import screen.ScreenUtils2;

public class MeldeTorAssignPagerAdapter extends PagerAdapter {

    private List<CNC_MeldeTorAssignDetailEntity> data;
    public ItemEventListener itemListener;
    /**
     * Used as a FIFO queue: destroyItem adds holders at the tail, and instantiateItem polls from
     * the head.
     */
    public final LinkedList<ItemViewHolder> recycledHolders;
    /**
     * Read by each holder when it is created or rebound, and passed to its process adapter as the
     * assign-enabled state.
     */
    public boolean expanded = false;

    public MeldeTorAssignPagerAdapter(List<CNC_MeldeTorAssignDetailEntity> data) {
        this.data = data;
        recycledHolders = new LinkedList<>();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only holders created by instantiateItem are handled here. unbind clears owner and entity
        // before the holder waits in the queue, and its views keep their old content until the
        // next rebind.
        if(object instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) object;
            container.removeView(holder.itemView);
            holder.unbind();
            recycledHolders.add(holder);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Tells ViewPager that every page is gone on notifyDataSetChanged. All live pages are then
        // destroyed and instantiated again with the current data and flag.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // poll returns null on an empty queue, which selects the constructor path. A reused holder
        // keeps the listeners set in its constructor and only has its data refreshed.
        ItemViewHolder holder = recycledHolders.poll();
        if(holder == null) {
            holder = new ItemViewHolder(container.getContext(), MeldeTorAssignPagerAdapter.this, data.get(position), position);
        } else {
            holder.rebind(MeldeTorAssignPagerAdapter.this, data.get(position), position);
        }
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches a page view to its holder by reference.
        return object instanceof ItemViewHolder && view == ((ItemViewHolder) object).itemView;
    }

    /**
     * Holds the inflated views of one page plus the entity and position shown there. The listeners
     * read owner at click time, so rebinding a holder to an adapter restores their target.
     */
    public static class ItemViewHolder {

        Context context;
        MeldeTorAssignPagerAdapter owner;
        public CNC_MeldeTorAssignDetailEntity entity;
        /**
         * Shown one-based in the work order title: position 0 gives the process text followed by
         * 1.
         */
        int position;
        View itemView;
        LinearLayout childContainer;
        ImageView picView;
        ImageView hasteView;
        TextView productNameView;
        TextView stateView;
        TextView workOrderTitleView;
        TextView planNoView;
        TextView orderNoView;
        TextView startTimeView;
        TextView taskQtyView;
        RecyclerView recyclerView;
        CNC_MeldeTorAssignAdapter processAdapter;

        ItemViewHolder(Context context, MeldeTorAssignPagerAdapter owner, CNC_MeldeTorAssignDetailEntity entity, int position) {
            this.context = context;
            this.owner = owner;
            this.entity = entity;
            this.position = position;

            initViews();

            bindData();

            bindListeners();
        }

        private void initViews() {
            // Inflated without a parent; instantiateItem later attaches it to the container.
            itemView = LayoutInflater.from(context).inflate(R.layout.cnc_bom_plan_assign_item, null);
            ScreenUtils2.adaptView(itemView);

            childContainer = itemView.findViewById(R.id.ll_child_product);

            picView = itemView.findViewById(R.id.iv_pic);
            hasteView = itemView.findViewById(R.id.iv_haste);
            productNameView = itemView.findViewById(R.id.tv_product_name);
            stateView = itemView.findViewById(R.id.tv_state);

            workOrderTitleView = itemView.findViewById(R.id.tv_work_order_title);
            planNoView = itemView.findViewById(R.id.tv_plan_no);
            orderNoView = itemView.findViewById(R.id.tv_order_no);
            startTimeView = itemView.findViewById(R.id.tv_start_time);
            taskQtyView = itemView.findViewById(R.id.tv_task_qty);

            recyclerView = itemView.findViewById(R.id.rv);
            // Starts with no list. bindData supplies the process tasks, and the empty view shows
            // until then or whenever the list is empty.
            processAdapter = new CNC_MeldeTorAssignAdapter(null);
            processAdapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
            recyclerView.setAdapter(processAdapter);

            // The expanded flag is applied here, when the holder is created, and again in rebind.
            processAdapter.setAssignEnabled(owner.expanded);
        }

        @SuppressLint("SetTextI18n")
        private void bindData() {
            // A null entity leaves every view exactly as it already was.
            if(entity == null) {
                return;
            }

            productNameView.setText(entity.getProductName());
            planNoView.setText(entity.getPlanNo());
            orderNoView.setText(entity.getOrderNo());
            startTimeView.setText(entity.getPlanStartDate());
            taskQtyView.setText(entity.getQty());

            hasteView.setVisibility(entity.isUrgent() ? View.VISIBLE : View.GONE);
            workOrderTitleView.setText(ResourceUtils.getString(R.string.process_text) + (position + 1));

            // Status "1" and "2" each get their own text, border and colour, and any other value
            // falls to the default style. A null status leaves the state view unchanged.
            if (entity.getStatus() != null) {
                switch (entity.getStatus()) {
                    case "1":
                        stateView.setText(ResourceUtils.getString(R.string.allocate_ing));
                        stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
                        stateView.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
                        break;
                    case "2":
                        stateView.setText(ResourceUtils.getString(R.string.done_allocation));
                        stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
                        stateView.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                        break;
                    default:
                        stateView.setText(ResourceUtils.getString(R.string.non_allocation));
                        stateView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
                        stateView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                        break;
                }
            }

            // Loads the product picture at 115 by 115 scaled units with 10-unit rounded corners,
            // showing the small device icon while it loads.
            OSSGlide.with(context)
                    .load(entity.getProductPic())
                    .override(ScreenUtils2.toPx(115), ScreenUtils2.toPx(115))
                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toPx(10)))
                    .placeholder(DeviceImageUtils.getSmallIcon())
                    .into(picView);

            processAdapter.setList(entity.getProcessTaskList());
        }

        private void bindListeners() {
            // Without an owner no listener is attached. This method runs only from the
            // constructor, which instantiateItem calls with the adapter itself.
            if(owner == null) {
                return;
            }

            picView.setOnClickListener(this::onPicClick);
            childContainer.setOnClickListener(this::onChildProductClickInternal);
            processAdapter.setOnItemClickListener(this::onItemClickInternal);
            processAdapter.setOnItemChildClickListener(this::onItemChildClickInternal);
        }

        private void onPicClick(View view) {
            if(owner.itemListener != null) {
                owner.itemListener.onImageClick(this, R.id.iv_pic, picView);
            }
        }

        private void onChildProductClickInternal(View view) {
            if(owner.itemListener != null) {
                owner.itemListener.onChildProductClick(this);
            }
        }

        /**
         * Passes the typed processAdapter rather than the generic adapter argument. It also passes
         * this holder so the listener knows which page was clicked.
         */
        private void onItemClickInternal(BaseQuickAdapter ada, View view, int pos) {
            if(owner.itemListener != null) {
                owner.itemListener.onItemClick(processAdapter, view, pos, this);
            }
        }

        private void onItemChildClickInternal(BaseQuickAdapter ada, View view, int pos) {
            if(owner.itemListener != null) {
                owner.itemListener.onItemChildClick(processAdapter, view, pos, this);
            }
        }

        /**
         * Called from destroyItem; until rebind, the holder has no owner and no entity.
         */
        void unbind() {
            owner = null;
            entity = null;
        }

        void rebind(MeldeTorAssignPagerAdapter owner, CNC_MeldeTorAssignDetailEntity entity, int position) {
            this.owner = owner;
            this.entity = entity;
            this.position = position;
            // owner is assigned first because the expanded flag is read from it here, before
            // bindData redraws the page.
            processAdapter.setAssignEnabled(owner.expanded);
            bindData();
        }
    }

    public interface ItemEventListener {
        void onItemClick(CNC_MeldeTorAssignAdapter adapter, @NonNull View view, int position, ItemViewHolder holder);
        void onItemChildClick(CNC_MeldeTorAssignAdapter adapter, @NonNull View view, int position, ItemViewHolder holder);
        void onImageClick(ItemViewHolder holder, int imgViewId, View picView);
        void onChildProductClick(ItemViewHolder holder);
    }

    @Nullable
    public List<CNC_MeldeTorAssignDetailEntity> getData() {
        return data;
    }

    /**
     * notifyDataSetChanged together with POSITION_NONE recreates or rebinds every page, so each
     * process adapter picks up the new flag.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    /**
     * The new list may be null, which getCount reports as zero pages.
     */
    public void setData(List<CNC_MeldeTorAssignDetailEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setItemListener(ItemEventListener itemListener) {
        this.itemListener = itemListener;
    }
}
