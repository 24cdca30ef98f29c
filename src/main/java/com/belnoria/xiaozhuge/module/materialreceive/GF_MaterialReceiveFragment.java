/*
 * Hosts two tabs in a ViewPager, a planned material receive list and an excess material receive
 * list, linked to an Indicator. initView binds the pager and indicator, then initData builds the
 * fragments, their titles and the pager adapter and selects the first tab.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;

/**
 * <pre>
 *     desc   : 领料界面
 * </pre>
 */
public class GF_MaterialReceiveFragment extends GF_BaseFragment {

    private Indicator indicator;

    private ViewPager view_pager;

    private List<GF_BaseFragment> fragments;

    public static GF_MaterialReceiveFragment newInstance() {
        Bundle bundle = new Bundle();
        GF_MaterialReceiveFragment fragment = new GF_MaterialReceiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {

        fragments = new ArrayList<>();
        // Keep the fragments in the same order as tabTitles below, since both lists are handed to
        // the adapter side by side.
        fragments.add(GF_PlanMaterialReceiveFragment.newInstance());
        fragments.add(GF_ExcessMaterialReceiveFragment.newInstance());

        // The offscreen limit equals the tab count, so with two tabs the other page is kept alive
        // rather than rebuilt when switching.
        view_pager.setOffscreenPageLimit(fragments.size());
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.plan_use_material_label));
        tabTitles.add(getString(R.string.excess_use_material_label));

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        view_pager.setAdapter(adapter);
        // The pager gets its adapter before the indicator is attached to it.
        indicator.setViewPager(view_pager);
        indicator.setCurrentItem(0, false);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        indicator = (Indicator) findView(R.id.indicator);
        view_pager = (ViewPager) findView(R.id.view_pager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_material_receive;
    }

}
