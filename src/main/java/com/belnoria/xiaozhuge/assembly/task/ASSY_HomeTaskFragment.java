/*
 * Hosts three child pages (the Pre, Ing and End task fragments) in a ViewPager and keeps a
 * three-button RadioGroup in step with it. It also forwards toolbar actions to the page they apply
 * to. The work order id and task number travel from newInstance through the arguments into each
 * page, which initPages builds on the first lazy load. setAction stores a pending action string.
 * The next onLazyLoad builds the pages if needed, runs the matching dispatch method against the
 * current tab, then clears the action so it runs once.
 */
package com.belnoria.xiaozhuge.assembly.task;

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

/**
 * 生产任务fgm
 */
public class ASSY_HomeTaskFragment extends GF_BaseFragment {

    private RadioGroup tabGroup;
    private RadioButton preRadio;
    private RadioButton imgRadio;
    private RadioButton endRadio;
    private ViewPager viewPager;

    /**
     * Null until initPages runs. Indexes 0, 1 and 2 hold the Pre, Ing and End pages and match both
     * the pager positions and the three radio buttons.
     */
    private List<GF_BaseFragment> fragments;

    /**
     * Guards initPages so the pager adapter and the child pages are created only once, on the
     * first lazy load.
     */
    private boolean initialized = false;

    /**
     * The ids are kept in the arguments, and handed to each child page when the pages are built.
     */
    public static ASSY_HomeTaskFragment newInstance(String workOrderId, String taskNo) {
        ASSY_HomeTaskFragment homeTaskFragment = new ASSY_HomeTaskFragment();
        Bundle args = new Bundle();
        args.putString("workOrderId", workOrderId);
        args.putString("taskNo", taskNo);
        homeTaskFragment.setArguments(args);
        return homeTaskFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_tasks;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tabGroup = rootView.findViewById(R.id.rg_tabs);
        preRadio = rootView.findViewById(R.id.rb_pre);
        imgRadio = rootView.findViewById(R.id.rb_img);
        endRadio = rootView.findViewById(R.id.rb_end);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        // Starts with the first tab checked, matching the pager's initial position 0.
        tabGroup.check(R.id.rb_pre);
    }

    @Override
    public void initEvent() {
        preRadio.setOnClickListener(this::onPreTabClick);
        imgRadio.setOnClickListener(this::onImgTabClick);
        endRadio.setOnClickListener(this::onEndTabClick);
        // Keeps the tabs in step when the page changes by swipe; positions outside 0 to 2 leave
        // the tabs unchanged.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int i) {
                switch (i) {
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

    /**
     * Clears the other two buttons by hand before moving the pager. The move is skipped when the
     * pager is already on page 0, so the onPageSelected callback that re-checks this tab cannot
     * start a loop.
     */
    private void onPreTabClick(View v) {
        imgRadio.setChecked(false);
        endRadio.setChecked(false);
        if (preRadio.isChecked() && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }

    }

    private void onImgTabClick(View v) {
        preRadio.setChecked(false);
        endRadio.setChecked(false);
        if (imgRadio.isChecked() && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1, true);
        }
    }

    private void onEndTabClick(View v) {
        preRadio.setChecked(false);
        imgRadio.setChecked(false);
        if (endRadio.isChecked() && viewPager.getCurrentItem() != 2) {
            viewPager.setCurrentItem(2, true);
        }
    }

    /**
     * Pending action name, set by setAction and consumed, then reset to null, by onLazyLoad.
     */
    private String action;

    @Override
    public void setAction(Object... params) {
        // A null or empty parameter list is ignored and leaves any earlier pending action in
        // place. The first parameter must be a String, or the cast below throws.
        if (params == null || params.length == 0) {
            return;
        }
        action = (String) params[0];
        super.setAction(params);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Pages are built here rather than in initData, so the child fragments exist only once
        // this fragment has been lazily loaded.
        if (!initialized) {
            initPages();
        }

        if (action == null) {
            return;
        }

        // Unknown action names fall to default and are then discarded by the reset below.
        switch (action) {
            case "editTask":
                dispatchEditTask();
                break;
            case "cancel_order":
                dispatchCancelOrder();
                break;
            case "exchangedOrder":
                dispatchExchangedOrder();
                break;
            case "hangUpTask":
                dispatchHangUpTask();
                break;
            case "endTask":
                dispatchEndTask();
                break;
            case "switch_order":
                dispatchSwitchOrder();
                break;
            case "switch_material":
                dispatchSwitchMaterial();
            default:
                break;
        }
        // Clearing the action makes each setAction run at most once, even if onLazyLoad fires
        // again later.
        action = null;

    }

    private void initPages() {
        initialized = true;
        Bundle args = getArguments();
        String workOrderId = args == null ? null : args.getString("workOrderId");
        String taskNo = args == null ? null : args.getString("taskNo");
        // 初始化fragment
        fragments = new ArrayList<>();
        fragments.add(ASSY_HomeTaskPreFragment.newInstance(workOrderId, taskNo));
        fragments.add(ASSY_HomeTaskIngFragment.newInstance(workOrderId, taskNo));
        fragments.add(ASSY_HomeTaskEndFragment.newInstance(workOrderId, taskNo));
        // With three pages and a limit of 1, the pages on each side of the current one stay alive,
        // so from the middle page all three are kept.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
    }

    private void dispatchEditTask() {
        // Tab 0 routes to the Pre page; any other tab, including the End tab, routes to the Ing
        // page.
        if (getCurrentTab() == 0) {
            ASSY_HomeTaskPreFragment preFragment = (ASSY_HomeTaskPreFragment) fragments.get(0);
            if (preFragment != null) {
                preFragment.editTask();
            }
        } else {
            ASSY_HomeTaskIngFragment ingFragment = (ASSY_HomeTaskIngFragment) fragments.get(1);
            if (ingFragment != null) {
                ingFragment.editTask();
            }
        }
    }


    /**
     * Always targets the Ing page, whichever tab is showing.
     */
    private void dispatchCancelOrder() {
        ASSY_HomeTaskIngFragment ingFragment = (ASSY_HomeTaskIngFragment) fragments.get(1);
        if (ingFragment != null) {
            ingFragment.cancelSelectedTasks();
        }
    }


    private void dispatchExchangedOrder() {
        if (getCurrentTab() == 0) {
            ASSY_HomeTaskPreFragment preFragment = (ASSY_HomeTaskPreFragment) fragments.get(0);
            if (preFragment != null) {
                preFragment.swapWaitProduce();
            }
        } else {
            ASSY_HomeTaskIngFragment ingFragment = (ASSY_HomeTaskIngFragment) fragments.get(1);
            if (ingFragment != null) {
                ingFragment.swapProducingOrders();
            }
        }
    }


    private void dispatchHangUpTask() {
        ASSY_HomeTaskIngFragment ingFragment = (ASSY_HomeTaskIngFragment) fragments.get(1);
        if (ingFragment != null) {
            ingFragment.handUpSelected();
        }
    }


    private void dispatchEndTask() {
        if (getCurrentTab() == 0) {
            ASSY_HomeTaskPreFragment preFragment = (ASSY_HomeTaskPreFragment) fragments.get(0);
            if (preFragment != null) {
                preFragment.endTasks();
            }
        } else {
            ASSY_HomeTaskIngFragment ingFragment = (ASSY_HomeTaskIngFragment) fragments.get(1);
            if (ingFragment != null) {
               ingFragment.endSelectedTasks();
            }
        }
    }


    /**
     * On tab 0 the Pre page's handUpTask runs; on any other tab the End page starts the switch, so
     * an action sent while tab 1 shows also goes to the End page.
     */
    private void dispatchSwitchOrder() {
        if (getCurrentTab() == 0) {
            ASSY_HomeTaskPreFragment preFragment = (ASSY_HomeTaskPreFragment) fragments.get(0);
            if (preFragment != null) {
                preFragment.handUpTask();
            }
        } else {
            ASSY_HomeTaskEndFragment endFragment = (ASSY_HomeTaskEndFragment) fragments.get(2);
            if (endFragment != null) {
                endFragment.startSwitchOrder();
            }
        }
    }


    /**
     * Same routing as dispatchSwitchOrder: tab 0 goes to the Pre page and every other tab goes to
     * the End page.
     */
    private void dispatchSwitchMaterial() {
        if (getCurrentTab() == 0) {
            ASSY_HomeTaskPreFragment preFragment = (ASSY_HomeTaskPreFragment) fragments.get(0);
            if (preFragment != null) {
                preFragment.changeMaterial();
            }
        } else {
            ASSY_HomeTaskEndFragment endFragment = (ASSY_HomeTaskEndFragment) fragments.get(2);
            if (endFragment != null) {
                endFragment.startChangeMaterial();
            }
        }
    }

    /**
     * Returns false until the pages are built, so callers can check it before touching the child
     * pages; otherwise it is true only for positions 0 and 1.
     */
    public boolean isPreOrIngShown() {
        return fragments != null && viewPager != null && (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1);
    }

    public int getCurrentTab(){
        // Falls back to 0 before initView has found the pager, which sends dispatches to the Pre
        // page.
        return viewPager==null?0: viewPager.getCurrentItem();
    }

    /**
     * These getters index fragments directly, so they need initPages to have run; before that
     * fragments is null.
     */
    public ASSY_HomeTaskPreFragment getPreFragment() {
        return (ASSY_HomeTaskPreFragment) fragments.get(0);
    }

    public ASSY_HomeTaskIngFragment getIngFragment() {
        return (ASSY_HomeTaskIngFragment) fragments.get(1);
    }

    public ASSY_HomeTaskEndFragment getEndFragment() {
        return (ASSY_HomeTaskEndFragment) fragments.get(2);
    }
}
