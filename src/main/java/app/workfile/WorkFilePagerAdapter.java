/*
 * Feeds a three-page pager for one company's work files. Each page gets the company id, name and
 * password as arguments. When instantiateItem receives a fragment whose arguments are missing or
 * name a different company, it rewrites those arguments and calls refresh on the existing fragment
 * rather than replacing it. It also records the container id so getFragment can later look pages
 * up by tag in the fragment manager.
 */
package app.workfile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.GFragmentPagerAdapter;
import com.belnoria.xiaozhuge.module.cloudpan.GF_MoldParamFileFragment;
import com.belnoria.xiaozhuge.module.cloudpan.GF_WorkArtFragment;
import com.belnoria.xiaozhuge.module.cloudpan.WorkFileFragment;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

public class WorkFilePagerAdapter extends GFragmentPagerAdapter {

    /**
     * Used only by getFragment to find already added pages by tag.
     */
    private final FragmentManager fragmentManager;

    /**
     * Three localised titles, one per page, in the same order as createFragment.
     */
    private final String[] titles;
    private String companyName;
    private String companyId;
    private String workPanPass;
    // 容器 ViewGroup 的 id
    private int containerId;

    /**
     * The company fields set here are the values every page's arguments are checked against and
     * refreshed with.
     */
    public WorkFilePagerAdapter(Context context, FragmentManager fragmentManager, String companyId, String companyName, String workPanPass) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.companyId = companyId;
        this.companyName = companyName;
        this.workPanPass = workPanPass;
        titles = new String[]{context.getResources().getString(R.string.work_params_label),
                context.getResources().getString(R.string.work_file_label),
        context.getResources().getString(R.string.mold_param_file)};
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // Positions from 3 upward get an empty title instead of an index error.
        if (position >= titles.length) {
            return "";
        }
        return titles[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Stored so getFragment can rebuild the same fragment tag; until this runs, containerId is
        // 0.
        containerId = container.getId();
        // The base adapter may return a fragment it created earlier, whose arguments can belong to
        // a previous company.
        Object o = super.instantiateItem(container, position);
        // Only stale fragments are touched; a fragment already holding the current company id is
        // returned without a refresh.
        if (matchesItem(o) && o instanceof GF_BaseFragment) {

            GF_BaseFragment fragment = (GF_BaseFragment) o;
            // 更新 fragment 对应的 arguments,使用 fragments 来达到刷新界面的目的
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("selected_company_id", companyId);
            arguments.putString("input_work_pan_pass", workPanPass);
            // Only page 1 also receives the company name.
            if (position==1){
                arguments.putString("selected_company_name", companyName);
            }
            // 便于匹配 公司ID 是否改变,记录当前由哪一个位置的 fragment 对应
            arguments.putInt("_innerPosition", position);
            // The existing Bundle is reused when present, so keys not set above keep their old
            // values.
            fragment.setArguments(arguments);
            // 更新 fragment 内部界面，刷新数据
            fragment.refresh();
        }
        return o;
    }


    /**
     * 判断 fragment 的参数是否需要更新
     *
     * @param object item
     * @return 参数缺失、位置越界或公司ID不一致时返回 true
     */
    @Override
    public boolean matchesItem(Object object) {
        // Returns true when the item needs new arguments. Example: arguments with company "A" and
        // adapter company "B" give true; with "B" on both sides, false.
        if (object == null) {
            return true;
        }
        if (!(object instanceof Fragment)) {
            return true;
        }

        Fragment fragment = (Fragment) object;
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            return true;
        }
        // A missing "_innerPosition" reads as 0 and passes this check.
        if (arguments.getInt("_innerPosition") >= getCount()) {
            return true;
        }
        String companyId = arguments.getString("selected_company_id");
        // An empty id on either side counts as stale, so with no adapter company id every fragment
        // is refreshed each time.
        return TextUtils.isEmpty(companyId) || TextUtils.isEmpty(this.companyId) ||
                !companyId.equals(this.companyId);
    }

    @Override
    public Fragment createFragment(int position) {
        // Position 0 gives the work art page, 1 the work file page, and any other value the mold
        // parameter page.
        if (position==0){
            return GF_WorkArtFragment.newInstance(companyId,companyName,workPanPass);
        }else if (position==1){
            return WorkFileFragment.newInstance(companyId,companyName,workPanPass);
        } else{
            return GF_MoldParamFileFragment.newInstance(companyId, companyName,workPanPass);
        }
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public GF_BaseFragment getFragment(int position) {
        // The tag comes from the base class's naming of the container id and position, so it
        // matches only after instantiateItem has recorded containerId.
        String tag = makeFragmentName(containerId, position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // Returns null when no fragment has that tag or it is not a GF_BaseFragment.
        if (fragment instanceof GF_BaseFragment) {
            return (GF_BaseFragment) fragment;
        }
        return null;
    }


    @Override
    public int getCount() {
        // Fixed at three, matching the titles array and the branches in createFragment.
        return 3;
    }
}
