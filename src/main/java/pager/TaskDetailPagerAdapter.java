package pager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.CNC_HomeTaskDetailFragment;
import com.belnoria.xiaozhuge.cnc.task.CNC_HomeTaskDetailOperatorRecordFragment;
import com.belnoria.xiaozhuge.cnc.task.CNC_TaskDetailsFunctionFragment;
import com.belnoria.xiaozhuge.cnc.task.model.HomeTaskDetailEntity;
import com.belnoria.xiaozhuge.data.adapter.GFragmentPagerAdapter;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

/**
 * Pages of a CNC task, as DetailPagerAdapter does for an unqualified slip: page 0 the task details
 * (from the machine page, fromHome: the read-only CNC_HomeTaskDetailFragment; from the function
 * menu: the editable CNC_TaskDetailsFunctionFragment), then the operation records.
 */
public class TaskDetailPagerAdapter extends GFragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final String[] titles;
    private final String taskNo;
    private final String taskStatus;
    private final boolean isEdit;
    private final boolean fromHome;
    private boolean haveBom;
    private int containerId;

    public TaskDetailPagerAdapter(Context context, FragmentManager fm, String taskNo, String taskStatus,
                                  boolean isEdit, boolean fromHome) {
        super(fm);
        this.fragmentManager = fm;
        titles = new String[]{context.getResources().getString(R.string.task_detail_tab_detail),
                context.getResources().getString(R.string.task_detail_tab_operator_record)};
        this.taskNo = taskNo;
        this.taskStatus = taskStatus;
        this.isEdit = isEdit;
        this.fromHome = fromHome;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.length ? titles[position] : "";
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        containerId = container.getId();
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return fromHome ? CNC_HomeTaskDetailFragment.newInstance(taskNo)
                    : CNC_TaskDetailsFunctionFragment.newInstance(taskNo, taskStatus, isEdit);
        }
        return CNC_HomeTaskDetailOperatorRecordFragment.newInstance(taskNo);
    }

    @Override
    public boolean matchesItem(Object item) {
        return false;
    }

    /**
     * The page's fragment once it has been added, else null.
     */
    public GF_BaseFragment getFragment(int position) {
        Fragment fragment = fragmentManager.findFragmentByTag(makeFragmentName(containerId, getItemId(position)));
        return fragment instanceof GF_BaseFragment ? (GF_BaseFragment) fragment : null;
    }

    /**
     * Gives the loaded detail to the details page, once that page exists.
     */
    public void setTaskDetail(HomeTaskDetailEntity detail) {
        GF_BaseFragment fragment = getFragment(0);
        if (fragment != null) {
            fragment.setParams(detail);
        }
    }

    /** Whether the task was made from a BOM (the server's haveBom of the loaded task). */
    public void setHaveBom(boolean haveBom) {
        this.haveBom = haveBom;
    }
}
