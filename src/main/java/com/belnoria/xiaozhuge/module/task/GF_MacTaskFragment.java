/*
 * Hosts three child pages (pre, ing, end) in a ViewPager under a group of three tab radio buttons,
 * and forwards one-shot actions to whichever page fits the current tab. The factory methods store
 * the task id, plan number, task number and optional starting tab in plain fields rather than in
 * the arguments bundle. The pages are built on the first loadOnShow, which also consumes any
 * action string that setExtra stored, so each action runs at most once and only after the page
 * list exists. Tab clicks move the pager, and the pager's page-change callback checks the matching
 * radio button, keeping both in step.
 */
package com.belnoria.xiaozhuge.module.task;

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

public class GF_MacTaskFragment extends GF_BaseFragment {

    private String taskId;
    private String planNo;
    /**
     * Pager index (0 pre, 1 ing, 2 end) to open first; it is read only when hasInitialTab is true.
     */
    private int initialTab;
    private boolean hasInitialTab;
    private String taskNo;
    /**
     * Set by setExtra and forwarded by loadOnShow, which runs with the page's loads (new
     * parameters), not on each showing.
     */
    private String pendingAction;

    private RadioGroup tabGroup;
    private RadioButton preTab;
    private RadioButton imgTab;
    private RadioButton endTab;
    private ViewPager viewPager;

    /**
     * Stays null until setupPager runs, so every fragments.get call below depends on the fragment
     * having been shown once.
     */
    private List<GF_BaseFragment> fragments;
    private boolean pagesCreated = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_tasks;
    }

    /**
     * Leaves taskNo null, so the three child pages are created with a null task number.
     */
    public static GF_MacTaskFragment newInstance(String taskId, String planNo) {
        GF_MacTaskFragment fragment = new GF_MacTaskFragment();
        fragment.taskId = taskId;
        fragment.planNo = planNo;
        fragment.hasInitialTab = false;
        return fragment;
    }

    public static GF_MacTaskFragment newInstanceWithTab(String taskId, String planNo, int initialTab, String taskNo) {
        GF_MacTaskFragment fragment = new GF_MacTaskFragment();
        fragment.taskId = taskId;
        fragment.planNo = planNo;
        fragment.initialTab = initialTab;
        fragment.taskNo = taskNo;
        fragment.hasInitialTab = true;
        return fragment;
    }

    /**
     * Maps a pager index to its radio button; any index outside 0..2 checks nothing. It needs
     * tabGroup, so initView must run before it.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                tabGroup.check(R.id.rb_pre);
                break;
            case 1:
                tabGroup.check(R.id.rb_img);
                break;
            case 2:
                tabGroup.check(R.id.rb_end);
                break;
        }
    }

    @Override
    protected void loadOnShow() {
        super.loadOnShow();

        // The pages are created lazily the first time this fragment is shown
        if (!pagesCreated) {
            setupPager();
        }

        // Read and cleared before dispatching, so a repeated show with no new setExtra does
        // nothing; for example, after "endTask" runs, the next show sees null and returns.
        String action = pendingAction;
        pendingAction = null;
        if (action == null) {
            return;
        }

        switch (action) {
            case "editTask":
                notifyEditTask();
                break;
            case "hangUpTask":
                notifyHangUpTask();
                break;
            case "exchangedOrder":
                notifyExchangedOrder();
                break;
            case "endTask":
                notifyEndTask();
                break;
            case "switch_order":
                notifySwitchOrder();
                break;
            case "cancel_order":
                notifyCancelOrder();
                break;
            case "switch_material":
                notifySwitchMaterial();
                break;
            default:
                break;
        }
    }

    /**
     * Current tab 0 goes to the pre page and any other tab goes to the ing page, so "editTask"
     * sent while tab 2 is showing still calls batchEdit on the ing page.
     */
    private void notifyEditTask() {
        if (getCurrentTab() == 0) {
            GF_MacTaskPreFragment f = (GF_MacTaskPreFragment) fragments.get(0);
            if (f != null) {
                f.batchEdit();
            }
        } else {
            GF_MacTaskIngFragment f = (GF_MacTaskIngFragment) fragments.get(1);
            if (f != null) {
                f.batchEdit();
            }
        }
    }

    /**
     * Always targets the ing page (index 1), whatever tab is showing.
     */
    private void notifyHangUpTask() {
        GF_MacTaskIngFragment f = (GF_MacTaskIngFragment) fragments.get(1);
        if (f != null) {
            f.handUpOrder();
        }
    }

    private void notifyExchangedOrder() {
        if (getCurrentTab() == 0) {
            GF_MacTaskPreFragment f = (GF_MacTaskPreFragment) fragments.get(0);
            if (f != null) {
                f.swapWaitProduceOrders();
            }
        } else {
            GF_MacTaskIngFragment f = (GF_MacTaskIngFragment) fragments.get(1);
            if (f != null) {
                f.swapProducingOrder();
            }
        }
    }

    private void notifyEndTask() {
        if (getCurrentTab() == 0) {
            GF_MacTaskPreFragment f = (GF_MacTaskPreFragment) fragments.get(0);
            if (f != null) {
                f.endSelectedOrders();
            }
        } else {
            GF_MacTaskIngFragment f = (GF_MacTaskIngFragment) fragments.get(1);
            if (f != null) {
                f.confirmEndOrder();
            }
        }
    }

    /**
     * Tab 0 hands up the task on the pre page; any other tab, including tab 1, forwards the task
     * on the end page (index 2).
     */
    private void notifySwitchOrder() {
        if (getCurrentTab() == 0) {
            GF_MacTaskPreFragment f = (GF_MacTaskPreFragment) fragments.get(0);
            if (f != null) {
                f.handUpTask();
            }
        } else {
            GF_MacTaskEndFragment f = (GF_MacTaskEndFragment) fragments.get(2);
            if (f != null) {
                f.forwardTask();
            }
        }
    }

    /**
     * Like hang-up, this always targets the ing page regardless of the current tab.
     */
    private void notifyCancelOrder() {
        GF_MacTaskIngFragment f = (GF_MacTaskIngFragment) fragments.get(1);
        if (f != null) {
            f.confirmCancelOrder();
        }
    }

    /**
     * Tab 0 goes to the pre page and tabs 1 and 2 go to the end page.
     */
    private void notifySwitchMaterial() {
        if (getCurrentTab() == 0) {
            GF_MacTaskPreFragment f = (GF_MacTaskPreFragment) fragments.get(0);
            if (f != null) {
                f.changeMaterial();
            }
        } else {
            GF_MacTaskEndFragment f = (GF_MacTaskEndFragment) fragments.get(2);
            if (f != null) {
                f.changeMaterial();
            }
        }
    }

    @Override
    public void setExtra(Object... objects) {
        // An empty call returns before super.setExtra and leaves any earlier pendingAction in
        // place.
        if (objects == null || objects.length == 0) {
            return;
        }
        // The first extra is the action forwarded to the pages when shown
        pendingAction = (String) objects[0];
        // A null first element sets pendingAction to null, so the next show dispatches nothing; a
        // non-String first element throws ClassCastException here.
        super.setExtra(objects);
    }

    public boolean isEditableTab() {
        // True only once the pages exist and the pager is on the pre or ing page (index 0 or 1).
        return fragments != null && viewPager != null && (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1);
    }

    public int getCurrentTab() {
        // Reports 0 (pre) until initView has found the pager.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    /**
     * The cast and index assume the order in which setupPager adds the pages; before the first
     * show fragments is null.
     */
    public GF_MacTaskPreFragment getPreFragment() {
        return (GF_MacTaskPreFragment) fragments.get(0);
    }

    public GF_MacTaskIngFragment getIngFragment() {
        return (GF_MacTaskIngFragment) fragments.get(1);
    }

    public GF_MacTaskEndFragment getEndFragment() {
        return (GF_MacTaskEndFragment) fragments.get(2);
    }

    @Override
    public void initEvent() {
        preTab.setOnClickListener(this::onClickPre);
        imgTab.setOnClickListener(this::onClickImg);
        endTab.setOnClickListener(this::onClickEnd);
        // This callback closes the loop that the click handlers open: a swipe or a setCurrentItem
        // call checks the matching radio button.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void onClickPre(View view) {
        // The other two buttons are unchecked by hand before the pager moves.
        imgTab.setChecked(false);
        endTab.setChecked(false);

        // The page changes only when it differs from the current item, which avoids a redundant
        // setCurrentItem.
        if (preTab.isChecked() && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }
    }

    private void onClickImg(View view) {
        preTab.setChecked(false);
        endTab.setChecked(false);

        if (imgTab.isChecked() && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1, true);
        }
    }

    private void onClickEnd(View view) {
        preTab.setChecked(false);
        imgTab.setChecked(false);

        if (endTab.isChecked() && viewPager.getCurrentItem() != 2) {
            viewPager.setCurrentItem(2, true);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tabGroup = rootView.findViewById(R.id.rg_tabs);
        preTab = rootView.findViewById(R.id.rb_pre);
        imgTab = rootView.findViewById(R.id.rb_img);
        endTab = rootView.findViewById(R.id.rb_end);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        // Only the radio button is set here; the pager is not moved until setupPager runs on the
        // first show.
        if (hasInitialTab) {
            this.selectTab(initialTab);
        } else {
            tabGroup.check(R.id.rb_pre);
        }
    }

    private void setupPager() {
        // The flag is set first, so loadOnShow creates the pages only once.
        pagesCreated = true;
        fragments = new ArrayList<>();
        fragments.add(GF_MacTaskPreFragment.newInstance(taskId, planNo, taskNo));
        fragments.add(GF_MacTaskIngFragment.newInstance(taskId, planNo, taskNo));
        fragments.add(GF_MacTaskEndFragment.newInstance(taskId, planNo, taskNo));

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));

        // Without a starting tab the pager stays on its default first page, which matches the pre
        // button that initData checked.
        if (hasInitialTab) {
            viewPager.setCurrentItem(initialTab);
        }
    }
}
