/*
 * Feeds a three-page pager for a company's cloud-drive views and keeps each page fragment's
 * arguments in step with the currently selected company. instantiateItem records the container id
 * and obtains the fragment from the base adapter. When matchesItem reports stale arguments, it
 * writes the company id, password, position and, for page 1, the company name into the fragment's
 * Bundle, then calls onArgumentsChanged. updateCompany replaces the shared fields that this check
 * compares against, and getFragmentAt finds pages by a tag built from the recorded container id.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.cloudpan.WorkArtCategoryFragment;
import com.belnoria.xiaozhuge.module.cloudpan.WorkArtCloudPanFragment;
import com.belnoria.xiaozhuge.module.cloudpan.WorkArtRecentUploadFragment;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

public class CloudPanPagerAdapter extends GFragmentPagerAdapter {

    private String companyId;
    private final Context context;
    private String companyName;
    private final FragmentManager fragmentManager2;
    private int containerId;
    private String workPanPassword;

    public CloudPanPagerAdapter(Context context, FragmentManager fm, String companyId, String companyName, String workPanPassword) {
        super(fm);
        this.context = context;
        this.fragmentManager2 = fm;
        this.companyId = companyId;
        this.companyName = companyName;
        this.workPanPassword = workPanPassword;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Saved so getFragmentAt can rebuild fragment tags; until the first call it stays 0.
        containerId = container.getId();
        Object object = super.instantiateItem(container, position);
        // Only fragments whose stored company id differs, or whose arguments are missing, get
        // rewritten; a new password with the same company id leaves their existing arguments as
        // they were.
        boolean needUpdate = matchesItem(object);
        if (needUpdate && object instanceof GF_BaseFragment) {
            GF_BaseFragment fragment = (GF_BaseFragment) object;
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("selected_company_id", companyId);
            bundle.putString("input_work_pan_pass", workPanPassword);
            if (position == 1) {
                bundle.putString("selected_company_name", companyName);
            }
            // Stored so matchesItem can tell whether this page still exists after the count
            // changes.
            bundle.putInt("_innerPosition", position);
            fragment.setArguments(bundle);
            fragment.onArgumentsChanged();
        }
        return object;
    }

    /**
     * 判断该 fragment 是否需要更新参数
     */
    @Override
    public boolean matchesItem(Object object) {
        if (object == null) {
            return true;
        }

        if (!(object instanceof Fragment)) {
            return true;
        }

        Bundle bundle = ((Fragment) object).getArguments();
        if (bundle == null) {
            return true;
        }
        // A Bundle without this key yields 0, which is below the count of 3, so the check falls
        // through to the company id comparison.
        int position = bundle.getInt("_innerPosition");
        if (position >= getCount()) {
            //这里判断如果为已经不存在这个项目了，就需要刷新
            return true;
        }
        // 获取存储的企业ID
        String companyId = bundle.getString("selected_company_id");
        // Example: stored "A" and current "B" returns true; both "A" returns false; an empty id on
        // either side always returns true.
        return TextUtils.isEmpty(companyId) || TextUtils.isEmpty(this.companyId)
                || !companyId.equals(this.companyId);
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
            // Positions other than 1 and 2 fall back to the recent-uploads page.
            default:
                fragment = WorkArtRecentUploadFragment.newInstance();
                break;
            case 1:
                fragment = WorkArtCloudPanFragment.newInstance(0,
                        "0", context.getResources().getString(R.string.work_art_cloud_pan));
                break;
            case 2:
                fragment = WorkArtCategoryFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Nullable
    public GF_BaseFragment getFragmentAt(int position) {
        Fragment fragment = fragmentManager2.findFragmentByTag(makeFragmentName(containerId, position));
        return fragment instanceof GF_BaseFragment ? (GF_BaseFragment) fragment : null;
    }

    public void updateCompany(String companyId, String companyName, String workPanPassword) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.workPanPassword = workPanPassword;
        // Fragments receive the new values when instantiateItem next runs for them and matchesItem
        // sees the changed company id.
        notifyDataSetChanged();
    }
}
