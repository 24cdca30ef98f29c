/*
 * Hosts three maintenance pages (pre, in progress and ended) in a ViewPager, linked to a
 * radio-button tab row, with count badges on the first two tabs and an optional filter bar with
 * mold and plan dropdowns. A choice in either dropdown goes through updateFilter, which stores the
 * filter, reloads the badge counts and pushes the filter into every page through updateData.
 * readArguments builds the pages once, then reloads counts and, unless opened from home, the
 * dropdown options. isFromHome hides the whole filter bar, and isScanMold fixes the mold, so no
 * mold dropdown is wired. initData must run before initEvent, because the popups it creates get
 * their listeners there.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenancePlanResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceTotalCountResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import rx.RxSchedulers;

/**
 * <p>
 * 模具保养
 *
 */
public class GF_MoldMaintenanceFragment extends GF_BaseFragment {

    private LinearLayout filterLayout;
    private DropItemView macDropItem;
    private DropItemView planDropItem;
    private View anchorView;
    private View maskView;

    /**
     * macPop is created only when neither isFromHome nor isScanMold is set, and casePop only when
     * isFromHome is not; initEvent and readArguments follow the same conditions.
     */
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<MoldMaintenancePlanResult> casePop;

    /**
     * null means no filter on that field; picking the "-1" entry of a dropdown maps to null.
     */
    private String moldId;
    private String moldName;
    private String planId;

    private RadioGroup tabGroup;
    private RadioButton preTab;
    private RadioButton ingTab;
    private RadioButton endTab;
    private MarkView prePageMark;
    private MarkView ingPageMark;
    private ViewPager viewPager;

    /**
     * Index 0 of each list is always the "all" entry with id "-1", and it is re-added each time a
     * list is reloaded.
     */
    private List<MoldMaintenancePlanResult> caseList;
    private List<DropdownItem> macList;
    /**
     * Index 0 is the pre page, 1 the in-progress page and 2 the ended page; refreshIngPage,
     * refreshEndPage and the tab handlers rely on this order.
     */
    private List<GF_BaseFragment> pages;

    private boolean isFromHome = false;
    private boolean isScanMold = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_maintenance;
    }

    @Override
    public void initEvent() {
        // The same checks as in initData, so listeners are only set on popups that were created.
        if (!isFromHome) {
            if (!isScanMold) {
                macDropItem.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
                macPop.setOnItemSelectedListener(this::onMacSelected);
                macPop.setOnDismissListener(this::onMacDismiss);
            }

            planDropItem.setOnDropStatusChangeListener(this::onCaseDropStatusChanged);
            casePop.setOnItemSelectedListener(this::onCaseSelected);
            casePop.setOnDismissListener(this::onCaseDismiss);
        }

        preTab.setOnClickListener(this::onPreTabClick);
        ingTab.setOnClickListener(this::onIngTabClick);
        endTab.setOnClickListener(this::onEndTabClick);

        // Keeps the radio group and badges in step when the user swipes; the tab click handlers
        // cover the other direction.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rb_pre);
                        updateMarkVisibility(0);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_ing);
                        updateMarkVisibility(1);
                        break;
                    case 2:
                        tabGroup.check(R.id.rb_end);
                        updateMarkVisibility(2);
                        break;
                }
            }
        });
    }

    private void onEndTabClick(View view) {
        // Nothing happens when the tapped tab's page is already current; otherwise the page change
        // fires onPageSelected, which repeats the same check and badge update.
        if (endTab.isChecked() && viewPager.getCurrentItem() != 2) {
            updateMarkVisibility(2);
            viewPager.setCurrentItem(2, true);
        }
    }

    private void onIngTabClick(View view) {
        if (ingTab.isChecked() && viewPager.getCurrentItem() != 1) {
            updateMarkVisibility(1);
            viewPager.setCurrentItem(1, true);
        }
    }

    private void onPreTabClick(View view) {
        if (preTab.isChecked() && viewPager.getCurrentItem() != 0) {
            updateMarkVisibility(0);
            viewPager.setCurrentItem(0, true);
        }
    }

    private void updateMarkVisibility(int index) {
        // A badge shows only when its count is above zero and its tab is not the current one: with
        // a pre count of 3 at index 2 it shows, at index 0 it hides.
        prePageMark.setVisibility(prePageMark.getMarkNumber() > 0 && index != 0 ? View.VISIBLE : View.GONE);
        ingPageMark.setVisibility(ingPageMark.getMarkNumber() > 0 && index != 1 ? View.VISIBLE : View.GONE);
    }

    private void onCaseSelected(MoldMaintenancePlanResult selectItem) {
        planDropItem.getTvTitle().setText(selectItem.getName());
        // Picking the "all" entry clears the plan filter; the mold filter is kept.
        String planId = "-1".equals(selectItem.getId()) ? null : selectItem.getId();
        updateFilter(moldId, moldName, planId);
    }

    private void onCaseDismiss() {
        maskView.setVisibility(View.GONE);
        planDropItem.collapse();
    }

    private void onMacSelected(DropdownItem selectItem) {
        macDropItem.getTvTitle().setText(selectItem.getName());
        // The "all" entry clears both the mold id and its name.
        String moldId = "-1".equals(selectItem.getId()) ? null : selectItem.getId();
        String moldName = moldId != null ? selectItem.getName() : null;
        updateFilter(moldId, moldName, planId);
        // The plan options depend on the mold, so they are reloaded; the current planId is kept as
        // it was.
        loadPlanList();
    }

    private void onMacDismiss() {
        maskView.setVisibility(View.GONE);
        macDropItem.collapse();
    }

    /**
     * Only opening is handled here; closing goes through the dismiss listener, which hides the
     * mask and collapses the item.
     */
    private void onCaseDropStatusChanged(DropItemView view, boolean isDown) {
        if (isDown) {
            maskView.setVisibility(View.VISIBLE);
            casePop.show(anchorView);
        }
    }

    private void onMacDropStatusChanged(DropItemView view, boolean isDown) {
        if (isDown) {
            maskView.setVisibility(View.VISIBLE);
            macPop.show(anchorView);
        }
    }

    private void updateFilter(String moldId, String moldName, String planId) {
        this.moldId = moldId;
        this.moldName = moldName;
        this.planId = planId;

        loadTotalCount();

        if (pages != null) {
            for (GF_BaseFragment page : pages) {
                // The pre page gets (moldId, moldName, planId) and the others get (moldId,
                // planId), which is the two-argument form the ended page reads.
                if (page instanceof GF_MoldMaintenancePreFragment) {
                    page.updateData(this.moldId, this.moldName, this.planId);
                } else {
                    page.updateData(this.moldId, this.planId);
                }
            }
        }
    }

    public static GF_MoldMaintenanceFragment newInstance(String moldId, String name, boolean isFromHome, boolean isScanMold) {
        GF_MoldMaintenanceFragment fragment = new GF_MoldMaintenanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moldId", moldId);
        bundle.putString("moldName", name);
        bundle.putBoolean("isFromHome", isFromHome);
        bundle.putBoolean("isScanMold", isScanMold);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        isFromHome = false;
        if (getArguments() != null) {
            isFromHome = getArguments().getBoolean("isFromHome", false);
            isScanMold = getArguments().getBoolean("isScanMold", false);
        }

        tabGroup.check(R.id.rb_pre);
        updateMarkVisibility(0);

        if (isFromHome) {
            filterLayout.setVisibility(View.GONE);
        } else {
            if (!isScanMold) {
                macList = new ArrayList<>();
                String macAll = getString(R.string.all_mold);
                macList.add(new DropdownItem(macAll, "-1", true));
                macPop = new DropdownItemPop<>(context, true, macList);

                macDropItem.getTvTitle().setText(macAll);
            }

            caseList = new ArrayList<>();
            String caseAll = getString(R.string.all_maintenance_case);
            caseList.add(new MoldMaintenancePlanResult(caseAll, "-1", true));
            casePop = new DropdownItemPop<>(context, true, caseList);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        filterLayout = rootView.findViewById(R.id.ll_choose_group);
        anchorView = rootView.findViewById(R.id.line_anchor);
        maskView = rootView.findViewById(R.id.view_mask);

        macDropItem = (DropItemView) findView(R.id.div_mac);
        planDropItem = (DropItemView) findView(R.id.div_maintenance_case);

        tabGroup = rootView.findViewById(R.id.rg_tabs);
        preTab = rootView.findViewById(R.id.rb_pre);
        ingTab = rootView.findViewById(R.id.rb_ing);
        endTab = rootView.findViewById(R.id.rb_end);

        prePageMark = rootView.findViewById(R.id.mkv_pre);
        ingPageMark = rootView.findViewById(R.id.mkv_ing);

        viewPager = rootView.findViewById(R.id.view_pager);
    }

    /**
     * Calls updateData with no arguments, so the page keeps its stored filter; nothing happens
     * before the pages exist.
     */
    void refreshIngPage() {
        if (pages == null) {
            return;
        }
        pages.get(1).updateData();
    }

    void refreshEndPage() {
        if (pages == null) {
            return;
        }
        pages.get(2).updateData();
    }

    /**
     * Package-private so the ended page can call it on pull-to-refresh; a failed request or null
     * body sets both badges to zero.
     */
    void loadTotalCount() {
        Api.getApi1()
                .getMoldMaintenanceTotalCount(UserUtils.getKey(), moldId, planId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MoldMaintenanceTotalCountResult>(GF_MoldMaintenanceFragment.this) {
                    @Override
                    public void dispose(int code, @Nullable MoldMaintenanceTotalCountResult response) {
                        if (code >= 1 && response != null) {
                            updatePrePageMark(response.getTotalWaitMaintenance());
                            updateIngPageMark(response.getTotalMaintenanceIng());
                        } else {
                            updatePrePageMark(0);
                            updateIngPageMark(0);
                        }
                    }
                });
    }

    private void updateIngPageMark(int number) {
        if (ingPageMark != null) {
            ingPageMark.setMarkNumber(number);
            // A non-zero count on a tab that isn't current shows the badge, or calls update() to
            // redraw a badge that is already visible; a zero count or the current tab hides it.
            if (number != 0 && viewPager.getCurrentItem() != 1) {
                if (ingPageMark.getVisibility() == View.GONE) {
                    ingPageMark.setVisibility(View.VISIBLE);
                } else {
                    ingPageMark.update();
                }
            } else {
                ingPageMark.setVisibility(View.GONE);
            }
        }
    }

    private void updatePrePageMark(int number) {
        if (prePageMark != null) {
            prePageMark.setMarkNumber(number);
            if (number != 0 && viewPager.getCurrentItem() != 0) {
                if (prePageMark.getVisibility() == View.GONE) {
                    prePageMark.setVisibility(View.VISIBLE);
                } else {
                    prePageMark.update();
                }
            } else {
                prePageMark.setVisibility(View.GONE);
            }
        }
    }

    private void loadPlanList() {
        // The cache key is built from String.valueOf(moldId), so with no mold selected the key
        // uses "null".
        Requester.request(Api.getApi1().getMoldProtectPlan(UserUtils.getKey(), moldId))
                .generateCacheKey("getMoldProtectPlan", String.valueOf(moldId))
                .expires(300000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<MoldMaintenancePlanResult>>(GF_MoldMaintenanceFragment.this) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldMaintenancePlanResult> response) {
                        if (code < 1) {
                            return;
                        }

                        // The list is rebuilt in place and handed back to the same popup; on
                        // failure (code below 1) the old options remain.
                        caseList.clear();
                        String caseAll = getString(R.string.all_maintenance_case);
                        caseList.add(new MoldMaintenancePlanResult(caseAll, "-1", true));

                        if (response != null) {
                            caseList.addAll(response);
                        }

                        casePop.resetPop(caseList);
                    }
                });
    }

    private void loadMacList() {
        // The option type "13" is used both in the request and in the cache key, so cached results
        // are shared only by calls with this same argument.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "13"))
                .generateCacheKey("getNormalDropdownOption", "13")
                .expires(300000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(GF_MoldMaintenanceFragment.this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> response) {
                        if (code < 1) {
                            return;
                        }

                        // Same in-place rebuild as loadPlanList: the "all" entry first, then the
                        // server items.
                        macList.clear();
                        String macAll = getString(R.string.all_mold);
                        macList.add(new DropdownItem(macAll, "-1", true));

                        if (response != null) {
                            macList.addAll(response);
                        }

                        macPop.resetPop(macList);
                    }
                });
    }

    @Override
    protected void readArguments() {
        // Only the first call takes the mold from the arguments and builds the pages; later calls
        // keep the chosen mold and the existing page fragments.
        if (pages == null) {
            if (getArguments() != null) {
                moldId = getArguments().getString("moldId");
                moldName = getArguments().getString("moldName");
            }
            initPages();
        }

        // Badge counts reload on every call, while the page fragments are created only once.
        loadTotalCount();

        if (!isFromHome) {
            if (!isScanMold) {
                loadMacList();
            } else {
                // In scan mode the mold is fixed, so its name is shown as a plain title with no
                // popup.
                macDropItem.getTvTitle().setText(moldName);
            }
            loadPlanList();
        }
    }

    private void initPages() {
        pages = new ArrayList<>();

        // Each page starts with the current mold and plan filter; later changes reach the pages
        // only through updateFilter.
        pages.add(GF_MoldMaintenancePreFragment.newInstance(moldId, moldName, planId, isScanMold));
        pages.add(GF_MoldMaintenanceIngFragment.newInstance(moldId, planId, isScanMold));
        pages.add(GF_MoldMaintenanceEndFragment.newInstance(moldId, planId, isScanMold));

        // The ViewPager keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), pages, null));
    }
}
