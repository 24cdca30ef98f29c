/*
 * Hosts three child pages for one machine's tasks in a ViewPager and keeps the radio tabs and the
 * pager in step both ways. The pages sit in a fixed order (pre, ing, end) that the index-based
 * getters depend on. They are built once, on the first lazy load, from the machine id and name in
 * the arguments. An action string passed in through setParams waits in pendingAction until the
 * next lazy load, which clears it and hands it to the child page that handles it, in most cases
 * chosen by the current tab.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CNC_HomeTaskFragment extends GF_BaseFragment {

    private RadioGroup tabGroup;
    private RadioButton preTab;
    private RadioButton imgTab;
    private RadioButton endTab;

    private ViewPager viewPager;
    private String macId;
    private String macName;
    private List<GF_BaseFragment> fragments;
    /**
     * Set by setParams and consumed once by onLazyLoad; null means there is nothing to run.
     */
    private String pendingAction;

    /**
     * Guards initFragments so the child pages and the pager adapter are created only once.
     */
    private boolean loaded = false;

    public static CNC_HomeTaskFragment newInstance(String macId, String macName) {
        CNC_HomeTaskFragment fragment = new CNC_HomeTaskFragment();
        // macId and macName travel in the arguments; initFragments copies them into the fields.
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Argument values fall back to the current fields when a key is missing. The list order fixes
     * the page indexes used by the getters and the tab handlers. The offscreen limit of 1 keeps
     * one page on each side of the current one alive.
     */
    private void initFragments() {
        loaded = true;
        Bundle args = getArguments();
        if (args != null) {
            macId = args.getString("macId", macId);
            macName = args.getString("macName", macName);
        }
        fragments = new ArrayList<>();
        fragments.add(CNC_HomeTaskPreFragment.newInstance(macId, macName));
        fragments.add(CNC_HomeTaskIngFragment.newInstance(macId, macName));
        fragments.add(CNC_HomeTaskEndFragment.newInstance(macId, macName));

        viewPager.setOffscreenPageLimit(1);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(),
                fragments, null);
        viewPager.setAdapter(adapter);
    }

    /**
     * Only the first element is read, and it must be a String naming an action. A null or empty
     * array returns early and leaves any earlier pending action in place.
     */
    @Override
    public void setParams(Object... params) {
        if (params == null || params.length == 0) {
            return;
        }
        pendingAction = (String) params[0];

        super.setParams(params);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        if (!loaded) {
            initFragments();
        }

        if (pendingAction == null) {
            return;
        }
        // Clearing the field before dispatch makes the action run once, even if lazy load fires
        // again; unknown names are dropped.
        String action = pendingAction;
        pendingAction = null;
        switch (action) {
            case "editTask":
                editTask();
                break;
            case "endTask":
                endTask();
                break;
            case "cancel_order":
                notifyCancelOrder();
                break;
            case "hangUpTask":
                hangUpTask();
                break;
            case "switch_material":
                switchMaterial();
                break;
            case "switch_order":
                switchOrder();
                break;
            case "exchangedOrder":
                exchangeOrder();
                break;
            default:
                break;
        }
    }

    /**
     * True on the first two pages; false before initFragments has run.
     */
    public boolean isOnUnfinishedTab() {
        return fragments != null && viewPager != null && (viewPager.getCurrentItem() == 0
                || viewPager.getCurrentItem() == 1);
    }

    /**
     * Falls back to 0 before the view exists, so actions then go to the first page's handlers.
     */
    public int getCurrentTabIndex() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_tasks;
    }

    @Override
    public void initData() {
        tabGroup.check(R.id.rb_pre);
    }

    @Override
    public void initEvent() {
        preTab.setOnClickListener(this::onPreTabClick);

        imgTab.setOnClickListener(this::onImgTabClick);

        endTab.setOnClickListener(this::onEndTabClick);

        // Mirrors swipes onto the tabs, so the checked button follows the visible page.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rb_pre);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_img);
                        break;
                    case 2:
                        tabGroup.check(R.id.rb_end);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tabGroup = rootView.findViewById(R.id.rg_tabs);
        preTab = rootView.findViewById(R.id.rb_pre);
        imgTab = rootView.findViewById(R.id.rb_img);
        endTab = rootView.findViewById(R.id.rb_end);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    /**
     * Unchecks the other two buttons by hand, then moves the pager only if it is not already on
     * page 0, so tapping the current tab again does nothing.
     */
    private void onPreTabClick(View v) {
        imgTab.setChecked(false);
        endTab.setChecked(false);
        if (preTab.isChecked()) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    private void onImgTabClick(View v) {
        preTab.setChecked(false);
        endTab.setChecked(false);
        if (imgTab.isChecked()) {
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1, true);
            }
        }
    }

    private void onEndTabClick(View v) {
        preTab.setChecked(false);
        imgTab.setChecked(false);
        if (endTab.isChecked()) {
            if (viewPager.getCurrentItem() != 2) {
                viewPager.setCurrentItem(2, true);
            }
        }
    }

    /**
     * Page 0 edits through the first page; any other index, the ended page included, goes to the
     * second page's editSelected.
     */
    private void editTask() {
        if (getCurrentTabIndex() == 0) {
            CNC_HomeTaskPreFragment fragment = getPreFragment();
            if (fragment != null) {
                fragment.editTask();
            }
        } else {
            CNC_HomeTaskIngFragment fragment = getIngFragment();
            if (fragment != null) {
                fragment.editSelected();
            }
        }
    }

    private void endTask() {
        if (getCurrentTabIndex() == 0) {
            CNC_HomeTaskPreFragment fragment = getPreFragment();
            if (fragment != null) {
                fragment.endOrder();
            }
        } else {
            CNC_HomeTaskIngFragment fragment = getIngFragment();
            if (fragment != null) {
                fragment.endSelected();
            }
        }
    }

    /**
     * Always goes to the second page, whatever tab is showing.
     */
    private void notifyCancelOrder() {
        CNC_HomeTaskIngFragment fragment = getIngFragment();
        if (fragment != null) {
            fragment.cancelSelected();
        }
    }

    private void hangUpTask() {
        CNC_HomeTaskIngFragment fragment = getIngFragment();
        if (fragment != null) {
            fragment.handUpSelected();
        }
    }

    /**
     * Page 0 uses the first page; any other index goes to the ended page's changeMaterial. For
     * example, with tab 1 showing, a "switch_material" action is handled by the ended page.
     */
    private void switchMaterial() {
        if (getCurrentTabIndex() == 0) {
            CNC_HomeTaskPreFragment fragment = getPreFragment();
            if (fragment != null) {
                fragment.changeMaterial();
            }
        } else {
            CNC_HomeTaskEndFragment fragment = getEndFragment();
            if (fragment != null) {
                fragment.changeMaterial();
            }
        }
    }

    /**
     * Same split as switchMaterial: the first page forwards its task, any other index runs the
     * ended page's switchOrder.
     */
    private void switchOrder() {
        if (getCurrentTabIndex() == 0) {
            CNC_HomeTaskPreFragment fragment = getPreFragment();
            if (fragment != null) {
                fragment.forwardTask();
            }
        } else {
            CNC_HomeTaskEndFragment fragment = getEndFragment();
            if (fragment != null) {
                fragment.switchOrder();
            }
        }
    }

    /**
     * Page 0 checks a swap on the first page; any other index swaps the selection on the second
     * page.
     */
    private void exchangeOrder() {
        if (getCurrentTabIndex() == 0) {
            CNC_HomeTaskPreFragment fragment = getPreFragment();
            if (fragment != null) {
                fragment.checkSwapWaitOrder();
            }
        } else {
            CNC_HomeTaskIngFragment fragment = getIngFragment();
            if (fragment != null) {
                fragment.swapProducingSelected();
            }
        }
    }

    /**
     * Index-based cast, valid only after initFragments has filled the list in its fixed order.
     */
    public CNC_HomeTaskPreFragment getPreFragment() {
        return (CNC_HomeTaskPreFragment) fragments.get(0);
    }

    public CNC_HomeTaskIngFragment getIngFragment() {
        return (CNC_HomeTaskIngFragment) fragments.get(1);
    }

    public CNC_HomeTaskEndFragment getEndFragment() {
        return (CNC_HomeTaskEndFragment) fragments.get(2);
    }
}
