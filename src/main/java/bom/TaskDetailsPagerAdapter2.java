/*
 * Supplies a two-page pager for one task, keyed by taskNo: position 0 is the detail fragment and
 * any other position is the operation-record fragment. instantiateItem records the container's
 * view id, and getFragment combines it with a page's item id through makeFragmentName to find the
 * added fragment in the FragmentManager. setTaskDetail relies on that lookup to push loaded detail
 * rows into page 0, so it only has an effect after that page has been instantiated.
 */
package bom;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.GFragmentPagerAdapter;
import com.belnoria.xiaozhuge.module.task.GF_MacTaskDetailFragment;
import com.belnoria.xiaozhuge.module.task.GF_MacTaskDetailOperatorRecordFragment;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

/**
 * Pages of a task opened from the machine page (GF_TaskDetailsHomeActivity): page 0 the task's
 * detail rows, page 1 the operation records. The detail the screen loads is handed to page 0.
 */
public class TaskDetailsPagerAdapter2 extends GFragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final String[] titles;
    private final String taskNo;
    /**
     * Stays 0 until instantiateItem first runs, so a getFragment call made earlier builds its name
     * from id 0.
     */
    private int containerId;

    public TaskDetailsPagerAdapter2(Context context, FragmentManager fm, String taskNo) {
        super(fm);
        this.fragmentManager = fm;
        titles = new String[]{context.getResources().getString(R.string.task_detail_tab_detail),
                context.getResources().getString(R.string.task_detail_tab_operator_record)};
        this.taskNo = taskNo;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the array get an empty title; with two titles, position 2 gives "".
        return position < titles.length ? titles[position] : "";
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Overwritten on each call; getFragment and setTaskDetail read the latest value.
        containerId = container.getId();
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment createFragment(int position) {
        // Only position 0 gets the detail fragment; any other position, even one past getCount,
        // gets the operation-record fragment.
        if (position == 0) {
            return GF_MacTaskDetailFragment.newInstance(taskNo);
        }
        return GF_MacTaskDetailOperatorRecordFragment.newInstance(taskNo);
    }

    @Override
    public boolean matchesItem(Object item) {
        return false;
    }

    /**
     * The page's fragment once it has been added, else null.
     */
    public GF_BaseFragment getFragment(int position) {
        // The name is derived from the recorded container id and getItemId(position), so the
        // lookup gives null until that page has been added.
        Fragment fragment = fragmentManager.findFragmentByTag(makeFragmentName(containerId, getItemId(position)));
        return fragment instanceof GF_BaseFragment ? (GF_BaseFragment) fragment : null;
    }

    /**
     * Gives the loaded detail rows to the details page, once that page exists.
     */
    public void setTaskDetail(TaskDetailEntity detail) {
        // Goes through getFragment, so it depends on containerId having been set by
        // instantiateItem.
        GF_BaseFragment fragment = getFragment(0);
        // When page 0 is not added yet or detail is null, the call does nothing and the detail is
        // not stored for later; the caller must call again once the page exists.
        if (fragment != null && detail != null) {
            fragment.setData(detail.getData());
        }
    }
}
