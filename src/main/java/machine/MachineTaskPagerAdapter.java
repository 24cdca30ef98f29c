/*
 * Pages through a machine's tasks with one GF_MacDetailTaskFragment per task. createFragment
 * builds a fragment from the task at that position plus the machine id and name, and
 * instantiateItem then pushes the current task and the shared electric, motor, product and
 * progress parameters into whatever fragment the base class returns, so reused fragments still get
 * data from the latest list set by setTasks.
 */
package machine;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.data.adapter.GFragmentPagerAdapter;
import com.belnoria.xiaozhuge.module.machinedetail.model.MachineDetailDetailsEntity;
import com.belnoria.xiaozhuge.module.task.GF_MacDetailTaskFragment;

import java.util.List;

public class MachineTaskPagerAdapter extends GFragmentPagerAdapter {
    /**
     * Not final so setTasks can replace it; null counts as zero pages.
     */
    private List<MachineDetailDetailsEntity.TaskEntity> tasks;
    private final String machineId;
    private final String machineName;
    private final String electricParam;
    private final String motorParam;
    private final String productImage;
    private final String productName;
    private final boolean showProgress;

    public MachineTaskPagerAdapter(FragmentManager fm, List<MachineDetailDetailsEntity.TaskEntity> tasks, String machineId, String machineName, String electricParam, String motorParam, String productImage, String productName, boolean showProgress) {
        super(fm);
        this.tasks = tasks;
        this.machineId = machineId;
        this.machineName = machineName;
        this.electricParam = electricParam;
        this.motorParam = motorParam;
        this.productImage = productImage;
        this.productName = productName;
        this.showProgress = showProgress;
    }

    @Override
    public int getCount() {
        List<MachineDetailDetailsEntity.TaskEntity> list = this.tasks;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // matchesItem always returns true here, so only the type check filters.
        if (matchesItem(fragment) && (fragment instanceof GF_MacDetailTaskFragment)) {
            GF_MacDetailTaskFragment taskFragment = (GF_MacDetailTaskFragment) fragment;
            // A position outside the current list leaves the fragment's parameters unchanged.
            if (position >= 0 && position < getCount()) {
                taskFragment.putParams(this.tasks.get(position), this.electricParam, this.motorParam, this.productImage, this.productName, this.showProgress);
            }
        }
        return fragment;
    }

    @Override
    public boolean matchesItem(Object item) {
        return true;
    }

    @Override
    public Fragment createFragment(int position) {
        // Out-of-range positions create a fragment with a null task instead of throwing.
        MachineDetailDetailsEntity.TaskEntity task = (position < 0 || position >= getCount()) ? null : this.tasks.get(position);
        return GF_MacDetailTaskFragment.newInstance(task, this.machineId, this.machineName);
    }

    @Nullable
    public MachineDetailDetailsEntity.TaskEntity getTask(int posi) {
        List<MachineDetailDetailsEntity.TaskEntity> list = this.tasks;
        if (list == null || posi >= list.size()) {
            return null;
        }
        return this.tasks.get(posi);
    }

    public void setTasks(List<MachineDetailDetailsEntity.TaskEntity> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }
}
