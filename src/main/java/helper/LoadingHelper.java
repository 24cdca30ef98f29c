package helper;

import android.app.Activity;

import com.belnoria.xiaozhuge.assembly.plan.model.ASSY_WorkCenterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the work centers (with their procedures) loaded for the process route of an assembly
 * plan screen: the screen attaches itself once, fills it when a route's centers arrive and clears
 * it when the route is removed.
 */
public class LoadingHelper {

    private Activity activity;
    private boolean enabled;
    private final List<ASSY_WorkCenterEntity> workCenters = new ArrayList<>();

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setData(List<ASSY_WorkCenterEntity> data) {
        setWorkCenters(data);
    }

    public void setWorkCenters(List<ASSY_WorkCenterEntity> list) {
        workCenters.clear();
        if (list != null) {
            workCenters.addAll(list);
        }
    }

    public void clear() {
        clearWorkCenters();
    }

    public void clearWorkCenters() {
        workCenters.clear();
    }
}
