/*
 * Hosts the maintenance tabs for one machine in a ViewPager with an Indicator. newInstance stores
 * the machine id and name in the arguments, and initData reads them back. initData then builds
 * parallel title and fragment lists gated by the function checks, with device maintenance before
 * mold maintenance. initView must run before initData, because initData uses the pager and
 * indicator it looks up.
 */
package com.belnoria.xiaozhuge.module.maintenance;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.module.machinedetail.GF_MacDetailFragment;
import com.belnoria.xiaozhuge.module.maintenance.mac.GF_MacMaintenanceFragment;
import com.belnoria.xiaozhuge.module.maintenance.mold.GF_MoldMaintenanceFragment;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;

public class GF_HomeMaintenanceFragment extends GF_BaseFragment {
    /**
     * Filled only in initData from the arguments; both stay null if no arguments were set.
     */
    private String macId;
    private String macName;
    private ViewPager viewPager;
    private Indicator indicator;

    /**
     * Arguments survive fragment recreation, unlike constructor parameters, so the values travel
     * in the Bundle under the "macId" and "macName" keys that initData reads.
     */
    public static GF_HomeMaintenanceFragment newInstance(String macId, String macName) {
        GF_HomeMaintenanceFragment fragment = new GF_HomeMaintenanceFragment();
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_home_maintenance;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        indicator = rootView.findViewById(R.id.indicator);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
        }
        List<String> titles = new ArrayList<>();
        List<GF_BaseFragment> fragments = new ArrayList<>();

        // Each branch adds one title and one fragment, which keeps both lists the same length and
        // order. With both checks true the tabs are device then mold, and with neither the adapter
        // gets empty lists.
        if (FunctionCodeConverter.hasFunction14()) {
            titles.add(getString(R.string.device_protect_text));
            fragments.add(GF_MacMaintenanceFragment.newInstance(macId, macName, false));
        }

        if (FunctionCodeConverter.hasFunction12()) {
            titles.add(getString(R.string.mold_protect_text));
            // Mold data is read from GF_MacDetailFragment's static fields at this moment. A null
            // relativeId is replaced by fixed text so the child never receives null; relativeValue
            // may still be null.
            fragments.add(GF_MoldMaintenanceFragment.newInstance(GF_MacDetailFragment.relativeId == null ? "接口请求失败不提示错误消息" : GF_MacDetailFragment.relativeId, GF_MacDetailFragment.relativeValue, true, false));
        }

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, titles));
        // Must follow setAdapter so the indicator reads the pages and titles just set.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void initEvent() {

    }

}
