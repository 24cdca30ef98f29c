/*
 * Drives a ViewPager whose pages each edit one BomChildrenEntity in place: the page object is a
 * BomChildViewHolder rather than a View, and isViewFromObject matches it through its rootView.
 * Pages leaving the pager are unbound and queued, and instantiateItem reuses a queued holder
 * before inflating a new layout. Holders write quantity and output edits straight into their
 * entity and report them through the adapter's listeners. Device, mold and output-choice taps hand
 * the holder itself to the caller, who can push results back with updateDevice, updateMold or
 * setOutput. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged tears down
 * and rebinds all live pages.
 */
package bom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.bom.model.BomChildrenEntity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.LinkedList;
import java.util.List;

import screen.ScreenUtils2;

public class BomChildrenPagerAdapter extends PagerAdapter {
    /**
     * Holders of destroyed pages, already removed from the container and unbound; instantiateItem
     * takes them in first-in first-out order via poll and reuses their inflated views.
     */
    private final LinkedList<BomChildViewHolder> recycledViews;
    /**
     * Read by each holder's bindData to show or hide the product row and its divider.
     */
    private boolean actionsVisible;
    private QtyChangeListener qtyChangeListener;
    private DeviceClickListener deviceClickListener;
    private MoldClickListener moldClickListener;
    private RemarkListener remarkListener;
    private List<BomChildrenEntity> entities;

    public BomChildrenPagerAdapter(List<BomChildrenEntity> entities) {
        this.entities = entities;
        this.recycledViews = new LinkedList<>();
    }

    /**
     * The notify makes every live page rebind, because getItemPosition reports each page object as
     * gone, so the new visibility reaches pages already on screen.
     */
    public void setActionsVisible(boolean actionsVisible) {
        this.actionsVisible = actionsVisible;
        notifyDataSetChanged();
    }

    public void setQtyChangeListener(QtyChangeListener qtyChangeListener) {
        this.qtyChangeListener = qtyChangeListener;
    }

    public void setDeviceClickListener(DeviceClickListener deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    public void setMoldClickListener(MoldClickListener moldClickListener) {
        this.moldClickListener = moldClickListener;
    }

    /**
     * May be null, which getCount reports as zero pages; the list reference is held, so holders
     * edit these same entity objects.
     */
    public void setEntities(List<BomChildrenEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    public void setRemarkListener(RemarkListener remarkListener) {
        this.remarkListener = remarkListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only holders created by instantiateItem are handled; any other object is left alone.
        if (object instanceof BomChildViewHolder) {
            BomChildViewHolder holder = (BomChildViewHolder) object;
            container.removeView(holder.rootView);
            // Clearing entity and adapter before queueing stops the holder's still-attached text
            // watchers and update methods from writing into an entity that no longer has a page.
            holder.clearBinding();
            this.recycledViews.add(holder);
        }
    }

    @Override
    public int getCount() {
        List<BomChildrenEntity> list = this.entities;
        return list == null ? 0 : list.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // poll returns null on an empty queue, which is when a fresh holder is inflated.
        BomChildViewHolder holder = this.recycledViews.poll();
        if (holder == null) {
            // Assumes entities is non-null here, since the pager only asks for positions below
            // getCount.
            holder = new BomChildViewHolder(container.getContext(), this, this.entities.get(position));
        } else {
            // A reused holder keeps the listeners attached at construction and only swaps entity
            // and adapter before redrawing.
            holder.rebind(this, this.entities.get(position));
        }
        BomChildViewHolder viewHolder = holder;
        container.addView(viewHolder.rootView);
        return viewHolder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (object instanceof BomChildViewHolder) && view == ((BomChildViewHolder) object).rootView;
    }

    @Nullable
    public List<BomChildrenEntity> getEntities() {
        return this.entities;
    }

    public boolean isActionsVisible() {
        return this.actionsVisible;
    }

    /**
     * Owns one inflated page and the entity it edits; entity and adapter are null while the holder
     * waits in the recycle queue.
     */
    public static class BomChildViewHolder {
        public BomChildrenEntity entity;
        View productDivider;
        TextView productNameText;
        LinearLayout productLayout;
        TextView deviceNameText;
        LinearLayout deviceLayout;
        TextView canAssignText;
        ExtendEditText assignQtyEdit;
        LinearLayout assignQtyLayout;
        GExtendChooseItemView moldChooser;
        ConstraintLayout singleOutputLayout;
        ExtendEditText singleOutputEdit;
        TextView chooseOutputText;
        TextView qtyTitleText;
        View rootView;
        BomChildrenPagerAdapter adapter;
        Context context;

        /**
         * Order matters: views must exist before bindData fills them, and listeners are attached
         * only afterwards, so the first setText calls do not run the watchers.
         */
        BomChildViewHolder(Context context, BomChildrenPagerAdapter adapter, BomChildrenEntity entity) {
            this.context = context;
            this.entity = entity;
            this.adapter = adapter;
            findViews();
            bindData();
            bindListeners();
        }

        @SuppressLint("SetTextI18n")
        private void bindData() {
            // Visibility is applied before the null-entity check so even a page without an entity
            // follows actionsVisible.
            this.productLayout.setVisibility(this.adapter != null && this.adapter.actionsVisible ? View.VISIBLE : View.GONE);
            this.productDivider.setVisibility(this.adapter != null && this.adapter.actionsVisible ? View.VISIBLE : View.GONE);
            if (this.entity == null) {
                return;
            }
            this.productNameText.setText(this.entity.getProductName());
            this.deviceNameText.setText(this.entity.getDeviceName());
            // A null assign quantity or output clears the field instead of showing text.
            this.assignQtyEdit.setText(this.entity.getAssignQty() == null ? null : String.valueOf(this.entity.getAssignQty()));
            this.moldChooser.setText(buildMoldText(this.entity.getRelMoldName(), this.entity.getMoldCustomizedStatus()));
            this.qtyTitleText.setText(this.entity.isOnlyAddTask() ? R.string.count_label : R.string.assign_qty_text);
            this.singleOutputEdit.setText(this.entity.getOutput() == null ? null : String.valueOf(this.entity.getOutput()));
            // Connect way "3" hides both the mold chooser and the single-output row; updateDevice
            // applies the same rule when the device changes.
            if ("3".equals(this.entity.getConnectWay())) {
                this.moldChooser.setVisibility(View.GONE);
                this.singleOutputLayout.setVisibility(View.GONE);
            } else {
                this.moldChooser.setVisibility(View.VISIBLE);
                this.singleOutputLayout.setVisibility(View.VISIBLE);
            }
            // A negative can-assign quantity blanks the hint and is also treated as no cap by the
            // quantity watcher; a value of 12 shows the cloud allocation label with 12 in
            // parentheses.
            if (this.entity.getCanAssignQty() >= 0) {
                this.canAssignText.setText("(" + this.context.getString(R.string.cloud_allocation) + "：" + this.entity.getCanAssignQty() + ")");
            } else {
                this.canAssignText.setText(null);
            }
        }

        private void bindListeners() {
            // Watchers are added once per holder but read entity and adapter through the holder at
            // call time, so they follow rebind; on a rebind, bindData's setText already runs them
            // against the new entity.
            this.assignQtyEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Nothing happens while the holder is unbound or the field reports empty, so
                    // clearing the field leaves the entity's last quantity in place.
                    if (BomChildViewHolder.this.entity != null && BomChildViewHolder.this.adapter != null) {
                        if (!BomChildViewHolder.this.assignQtyEdit.isTextEmpty()) {
                            int assignQty = NumberFormatUtils.parseInt(s.toString());
                            // Clamp only when a cap exists (above -1): with a cap of 10, typing 15
                            // rewrites the field to 10 and moves the cursor to the end. That
                            // setText re-enters this watcher, whose nested pass stores and reports
                            // 10, so this outer pass then finds 10 already stored and returns at
                            // the equality check.
                            if (BomChildViewHolder.this.entity.getCanAssignQty() > -1 && assignQty > BomChildViewHolder.this.entity.getCanAssignQty()) {
                                String canAssignQtyStr = String.valueOf(BomChildViewHolder.this.entity.getCanAssignQty());
                                BomChildViewHolder.this.assignQtyEdit.setText(canAssignQtyStr);
                                BomChildViewHolder.this.assignQtyEdit.setSelection(canAssignQtyStr.length());
                                assignQty = BomChildViewHolder.this.entity.getCanAssignQty();
                            }
                            // Skips writing and notifying when the value string already matches
                            // the stored assign quantity.
                            if (String.valueOf(assignQty).equals(BomChildViewHolder.this.entity.getAssignQty())) {
                                return;
                            }
                            // The entity is updated before the listener runs, so onQtyChanged sees
                            // the new quantity both in its int argument and on the entity.
                            BomChildViewHolder.this.entity.setAssignQty(String.valueOf(assignQty));
                            if (BomChildViewHolder.this.adapter.qtyChangeListener != null) {
                                BomChildViewHolder.this.adapter.qtyChangeListener.onQtyChanged(BomChildViewHolder.this.entity, assignQty);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                }
            });
            // Passes true so applyOutput does not write the text back into the field that just
            // produced it.
            this.singleOutputEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    BomChildViewHolder.this.applyOutput(s.toString(), true);
                }
            });
            // The click handlers below read the adapter's listeners directly, so they are attached
            // only when an adapter is present at construction.
            if (this.adapter == null) {
                return;
            }
            this.deviceLayout.setOnClickListener(this::onDeviceLayoutClick);
            this.moldChooser.setOnClickListener(this::onMoldLayoutClick);
            this.chooseOutputText.setOnClickListener(this::onQtyChooseClick);
        }

        @SuppressLint("InflateParams")
        private void findViews() {
            // Inflated without a parent; instantiateItem adds rootView to the pager container
            // afterwards.
            this.rootView = LayoutInflater.from(this.context).inflate(R.layout.gf_activity_add_task_item, null);
            ScreenUtils2.scaleView(this.rootView);
            this.productNameText = this.rootView.findViewById(R.id.tv_child_product);
            this.productLayout = this.rootView.findViewById(R.id.ll_child_product);
            this.deviceNameText = this.rootView.findViewById(R.id.tv_task_mac);
            this.deviceLayout = this.rootView.findViewById(R.id.ll_task_mac);
            this.canAssignText = this.rootView.findViewById(R.id.tv_can_assign);
            this.qtyTitleText = this.rootView.findViewById(R.id.tv_qty_title);
            this.assignQtyEdit = this.rootView.findViewById(R.id.et_assign_qty);
            this.assignQtyLayout = this.rootView.findViewById(R.id.ll_assign_qty);
            this.moldChooser = this.rootView.findViewById(R.id.civ_mold);
            this.singleOutputLayout = this.rootView.findViewById(R.id.cl_single_output);
            this.singleOutputEdit = this.rootView.findViewById(R.id.et_single_output);
            this.chooseOutputText = this.rootView.findViewById(R.id.tv_choose_single_output);
            this.productDivider = this.rootView.findViewById(R.id.v_child_product_line);
        }

        /**
         * Device, mold and output-choice taps each hand the whole holder to the matching listener,
         * if one is set, so the caller can answer through updateDevice, updateMold or setOutput.
         */
        private void onDeviceLayoutClick(View v) {
            if (this.adapter.deviceClickListener != null) {
                this.adapter.deviceClickListener.onDeviceClick(this);
            }
        }

        private void onMoldLayoutClick(View v) {
            if (this.adapter.moldClickListener != null) {
                this.adapter.moldClickListener.onMoldClick(this);
            }
        }

        private void onQtyChooseClick(View v) {
            if (this.adapter.remarkListener != null) {
                this.adapter.remarkListener.onRemarkItem(this);
            }
        }

        /**
         * Joins the mold name with the status in square brackets, skipping empty parts: name M1
         * with status S gives M1[S], and both empty give an empty string.
         */
        private String buildMoldText(String relMoldName, String moldCustomizedStatus) {
            String moldName = TextUtils.isEmpty(relMoldName) ? "" : relMoldName;
            String moldTip = TextUtils.isEmpty(moldCustomizedStatus) ? "" : "[" + moldCustomizedStatus + "]";
            return moldName + moldTip;
        }

        /**
         * isOutputEdit is true when the text already came from singleOutputEdit; false means the
         * value came from code and must be pushed into the field.
         */
        private void applyOutput(String newOutput, boolean isOutputEdit) {
            // Returns without writing or notifying when unbound or when
            // StringUtils.equalsWithEmptyResult reports the new output equal to the stored one.
            if (this.entity == null || StringUtils.equalsWithEmptyResult(newOutput, this.entity.getOutput(), false)) {
                return;
            }
            // The entity is updated even without an adapter; only the view update and listener
            // call need one.
            this.entity.setOutput(newOutput);
            if (this.adapter == null) {
                return;
            }
            if (!isOutputEdit) {
                // Focus is read before setText so the cursor can be put back at the end of the new
                // text while the user is in the field; this setText also re-enters applyOutput
                // through the output watcher, after the entity already holds the value.
                boolean hasFocus = this.singleOutputEdit.hasFocus();
                this.singleOutputEdit.setText(this.entity.getOutput());
                if (hasFocus && newOutput != null) {
                    this.singleOutputEdit.setSelection(newOutput.length());
                }
            }
            // onRemarkChanged receives the raw new output, which is null when updateDevice clears
            // it.
            if (this.adapter.remarkListener != null) {
                this.adapter.remarkListener.onRemarkChanged(newOutput);
            }
        }

        /**
         * Called from destroyItem; the holder's views and listeners stay intact for reuse.
         */
        void clearBinding() {
            this.entity = null;
            this.adapter = null;
        }

        /**
         * Only bindData runs here; the listeners from the constructor stay attached.
         */
        void rebind(BomChildrenPagerAdapter adapter, BomChildrenEntity entity) {
            this.entity = entity;
            this.adapter = adapter;
            bindData();
        }

        /**
         * For connect way "3" it also clears mold location, mouren, applicable model, the mold and
         * the output; the last two go through updateMold and applyOutput so their view refresh and
         * listener call apply as well.
         */
        public void updateDevice(String id, String name, boolean isUnderRepair, boolean isUnderMaintain, String connectWay) {
            if (this.entity == null) {
                return;
            }
            this.entity.setDeviceId(id);
            this.entity.setDeviceName(name);
            this.entity.setUnderRepairDevice(isUnderRepair);
            this.entity.setUnderMaintainDevice(isUnderMaintain);
            this.entity.setConnectWay(connectWay);
            if ("3".equals(connectWay)) {
                this.entity.setMoldLocation(null);
                this.entity.setMouren(null);
                this.entity.setApplicableModel(null);
                updateMold(null, null, false, false, false, null);
                applyOutput(null, false);
            }
            // From here on only views are touched, using the same device-name and connect-way
            // visibility rules as bindData.
            if (this.adapter == null) {
                return;
            }
            this.deviceNameText.setText(this.entity.getDeviceName());
            if ("3".equals(connectWay)) {
                this.moldChooser.setVisibility(View.GONE);
                this.singleOutputLayout.setVisibility(View.GONE);
            } else {
                this.moldChooser.setVisibility(View.VISIBLE);
                this.singleOutputLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Stores the mold id, name, status and its repair, maintenance and production flags, then
         * redraws the chooser text with buildMoldText when bound.
         */
        public void updateMold(String id, String name, boolean isUnderRepair, boolean isUnderMaintain, boolean isProducing, String status) {
            if (this.entity == null) {
                return;
            }
            this.entity.setUnderRepairMold(isUnderRepair);
            this.entity.setUnderMaintainMold(isUnderMaintain);
            this.entity.setUnderProduceMold(isProducing);
            this.entity.setRelMoldId(id);
            this.entity.setRelMoldName(name);
            this.entity.setMoldCustomizedStatus(status);
            if (this.adapter == null) {
                return;
            }
            this.moldChooser.setText(buildMoldText(name, status));
        }

        /**
         * Public entry for code outside the field; routes through applyOutput with isOutputEdit
         * false so the field shows the new value.
         */
        public void setOutput(String output) {
            applyOutput(output, false);
        }
    }

    /**
     * Receives the entity and its clamped new assign quantity after the entity has been updated.
     */
    public interface QtyChangeListener {
        void onQtyChanged(BomChildrenEntity bomChildrenEntity, int assignQty);
    }

    /**
     * onRemarkItem fires on the output-choice tap with the holder; onRemarkChanged fires with each
     * new output value written to the entity.
     */
    public interface RemarkListener {
        void onRemarkItem(BomChildViewHolder bomChildViewHolder);

        void onRemarkChanged(String str);
    }

    public interface MoldClickListener {
        void onMoldClick(BomChildViewHolder bomChildViewHolder);
    }

    public interface DeviceClickListener {
        void onDeviceClick(BomChildViewHolder bomChildViewHolder);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE: every page counts as removed on notifyDataSetChanged, so destroyItem and
        // instantiateItem rebind all pages with current data.
        return -2;
    }
}
