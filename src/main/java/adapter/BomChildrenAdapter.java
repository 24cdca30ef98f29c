/*
 * Builds one ViewPager page per work-center entity, each inflated fresh and bound through a
 * DeviceSelection helper that wires the page's views to that entity. Taps are not handled here:
 * the procedure title row calls the OnToggleListener, and the production-line row calls the
 * OnChooseDeviceListener with its DeviceSelection. The host then decides what to do and writes a
 * chosen device back through setDevice. Because getItemPosition returns POSITION_NONE, setData or
 * notifyDataSetChanged tears down and re-inflates every page from the entities' current fields,
 * which is how a changed open flag reaches the screen.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.task.adapter.ASSY_WorkOrderListAdapter;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_BomChildrenEntity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.List;

/**
 * One page per work center of the chosen route on the assembly add-task screen, as
 * ASSY_EditTaskActivity shows one task: the work center, its production line (tap: choose one) and
 * its procedures, opened and closed together for all pages by the title row.
 */
public class BomChildrenAdapter extends PagerAdapter {

    /**
     * May be null, in which case getCount reports zero pages. The entities in it are changed in
     * place by DeviceSelection.setDevice.
     */
    private List<ASSY_BomChildrenEntity> data;
    private OnChooseDeviceListener onChooseDeviceListener;
    private OnToggleListener onToggleListener;

    /**
     * Holds the caller's list itself rather than a copy, and unlike setData it does not ask the
     * pager to refresh.
     */
    public BomChildrenAdapter(List<ASSY_BomChildrenEntity> data) {
        this.data = data;
    }

    public List<ASSY_BomChildrenEntity> getData() {
        return data;
    }

    /**
     * Replaces the list and rebuilds every page, since getItemPosition reports each old page as
     * gone.
     */
    public void setData(List<ASSY_BomChildrenEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * May stay null; production-line taps are then ignored.
     */
    public void setOnChooseDeviceListener(OnChooseDeviceListener onChooseDeviceListener) {
        this.onChooseDeviceListener = onChooseDeviceListener;
    }

    /**
     * May stay null; title-row taps are then ignored.
     */
    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated against the container for its layout params but not attached, so that addView
        // below attaches it exactly once.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.assembly_item_bom_child, container, false);
        // A new helper per page, kept reachable only through the click lambdas its constructor
        // registers on the page's views.
        DeviceSelection selection = new DeviceSelection(page, data.get(position));
        selection.bind();
        container.addView(page);
        // The page view itself is the key object, which isViewFromObject compares by identity and
        // destroyItem removes.
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt on every notifyDataSetChanged, so open state and devices show anew. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * A page and its work center: the device picker's answer goes back through setDevice.
     */
    public class DeviceSelection {
        /**
         * Public so the host that handles onChooseDevice can read the entity it is choosing for.
         */
        public final ASSY_BomChildrenEntity workCenter;
        private final GExtendEditItemView workCenterItem;
        private final GExtendChooseItemView productionLineItem;
        private final ImageView arrow;
        private final RecyclerView procedures;

        DeviceSelection(View page, ASSY_BomChildrenEntity workCenter) {
            this.workCenter = workCenter;
            workCenterItem = page.findViewById(R.id.eiv_work_center);
            productionLineItem = page.findViewById(R.id.civ_task_production_line);
            arrow = page.findViewById(R.id.iv_jian_tou);
            procedures = page.findViewById(R.id.rv);
            // The listener field is read at tap time, so a listener set after the page was built
            // still receives the tap.
            page.findViewById(R.id.ll_procedure_title).setOnClickListener(v -> {
                if (onToggleListener != null) {
                    onToggleListener.onToggle();
                }
            });
            // Passes this helper, so the host's answer through setDevice lands on this page's
            // entity and view and no other.
            productionLineItem.setOnClickListener(v -> {
                if (onChooseDeviceListener != null) {
                    onChooseDeviceListener.onChooseDevice(this);
                }
            });
        }

        void bind() {
            workCenterItem.setText(workCenter.getWorkCenterName());
            productionLineItem.setText(workCenter.getProductionLineName());
            // A new layout manager and adapter on each bind is fine because bind only runs on a
            // freshly inflated page.
            procedures.setLayoutManager(new LinearLayoutManager(procedures.getContext()));
            procedures.setAdapter(new ASSY_WorkOrderListAdapter(workCenter.getWorkOrder()));
            // The open flag drives both views: true shows the procedure list and turns the arrow
            // 180 degrees; false hides the list with GONE and leaves the arrow at 0.
            procedures.setVisibility(workCenter.isOpen() ? View.VISIBLE : View.GONE);
            arrow.setRotation(workCenter.isOpen() ? 180f : 0f);
        }

        /**
         * Updates the entity's production line fields and the shown line name. The repair and
         * maintenance flags are only stored on the entity, and nothing on the page displays them.
         */
        public void setDevice(String deviceName, String deviceId, boolean underRepair, boolean underMaintain) {
            workCenter.setProductionLineName(deviceName);
            workCenter.setProductionLineId(deviceId);
            workCenter.setUnderRepair(underRepair);
            workCenter.setUnderMaintain(underMaintain);
            // Sets the view directly instead of calling notifyDataSetChanged, so the other pages
            // are not rebuilt and their open state stays as shown.
            productionLineItem.setText(deviceName);
        }
    }

    public interface OnChooseDeviceListener {
        void onChooseDevice(DeviceSelection selection);
    }

    public interface OnToggleListener {
        void onToggle();
    }
}
