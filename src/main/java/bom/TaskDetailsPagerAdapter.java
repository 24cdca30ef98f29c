/*
 * Supplies a two-page pager for one task, keyed by taskNo: createFragment builds the editable
 * details fragment, with the edit flags, for position 0 and the operation-record fragment for any
 * other position. instantiateItem records the container's view id, and getFragment later combines
 * that id with a page's item id through makeFragmentName to find the added fragment in the
 * FragmentManager. Page count and page titles both come from the titles array, so they stay in
 * step.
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
import com.belnoria.xiaozhuge.module.task.GF_MacTaskDetailOperatorRecordFragment;
import com.belnoria.xiaozhuge.module.task.GF_TaskDetailsFunctionFragment;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

/**
 * Pages of a task opened from the function menu (GF_TaskDetailsFunctionActivity): page 0 the
 * editable task details, page 1 the operation records.
 */
public class TaskDetailsPagerAdapter extends GFragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final String[] titles;
    private final String taskNo;
    private final boolean isEdit;
    private final boolean canEditMac;
    private boolean haveBom;
    /**
     * Stays 0 until instantiateItem first runs, so a getFragment call made earlier builds its name
     * from id 0.
     */
    private int containerId;

    public TaskDetailsPagerAdapter(Context context, FragmentManager fm, String taskNo, boolean isEdit,
                                   boolean canEditMac) {
        super(fm);
        this.fragmentManager = fm;
        titles = new String[]{context.getResources().getString(R.string.task_detail_tab_detail),
                context.getResources().getString(R.string.task_detail_tab_operator_record)};
        this.taskNo = taskNo;
        this.isEdit = isEdit;
        this.canEditMac = canEditMac;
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
        // Overwritten on each call; getFragment reads the latest value.
        containerId = container.getId();
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment createFragment(int position) {
        // Only position 0 gets the details fragment; any other position, even one past getCount,
        // gets the operation-record fragment.
        if (position == 0) {
            return GF_TaskDetailsFunctionFragment.newInstance(taskNo, isEdit, canEditMac);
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
        // A fragment found under that name that is not a GF_BaseFragment is also reported as null.
        return fragment instanceof GF_BaseFragment ? (GF_BaseFragment) fragment : null;
    }

    /** Whether the task was made from a BOM (the server's haveBom of the loaded task). */
    public void setHaveBom(boolean haveBom) {
        this.haveBom = haveBom;
    }
}
