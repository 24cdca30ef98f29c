/*
 * Shows a device's maintenance work on three pager pages: pending, in progress and finished.
 * Optional dropdowns filter the pages by workshop, device and maintenance plan. The set-up order
 * matters: initView binds the views, then initData reads the flag and builds the popups, then
 * initEvent wires listeners to those popups, then loadPage reads the device arguments and builds
 * the pager. The filter state (workshopType, macId, macName, planId, deviceGroup, dropType) is
 * shared by all handlers. Each selection updates that state and calls refreshFragments, which
 * pushes it into every page and reloads the tab badge counts.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.base.widget.dialog.DropdownItemPop;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MacMaintenanceTotalCountResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenancePlanResult;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import config.Constants;

import rx.RxSchedulers;

/**
 * Overrides the base fragment's set-up hooks and uses its rootView, mContext and findViewById.
 */
public class GF_MacMaintenanceFragment extends GF_BaseFragment {
    private LinearLayout chooseGroupLayout;
    private View anchorLine;
    private View maskView;
    private DropItemView workshopView;
    private DropItemView macView;
    private DropItemView maintenanceCaseView;
    private RadioGroup tabGroup;
    private RadioButton preRadio;
    private RadioButton ingRadio;
    private RadioButton endRadio;
    private MarkView preMark;
    private MarkView ingMark;
    private ViewPager viewPager;

    /**
     * Built in setupFilters only for a non-assembly user who has both IMM and CNC, and otherwise
     * left null. For that reason initEvent wires its listeners under the same user check.
     */
    private DropdownItemPop<DropdownItem> workshopPop;
    /**
     * Built with no data and only when no scanned device data is loaded. Null data tells
     * onMacClick to fetch options on first open, and onWorkshopSelected resets it to null so the
     * next open reloads for the new workshop.
     */
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownItemPop<MaintenancePlanResult> planPop;
    /**
     * Filled by loadPlans with an all-plans entry followed by the server plans. Later loads clear
     * it and refill it in place rather than replacing it.
     */
    private List<MaintenancePlanResult> planList;

    private List<GF_BaseFragment> fragments;

    /**
     * A null macId or planId means "all". The ALL_ID entry picked in a dropdown is turned into
     * null in onMacSelected and onPlanSelected before it reaches any request.
     */
    private String macId;
    private String macName;
    private String planId;
    /**
     * Read from the "isNotFromHome" argument. When it is false, the filter row is hidden and no
     * dropdown listener is attached.
     */
    private boolean notFromHome;

    /**
     * 是设备组
     */
    private boolean deviceGroup;

    /**
     * 掉落类型
     */
    private String dropType;

    /**
     * 0-全部；
     * 1-注塑；
     * 2-CNC；
     * 3-ASSEMBLY
     */
    private String workshopType = "0";


    /**
     * Fetches plans for the current device and workshop code, then rebuilds planList and hands it
     * to planPop. A result below 1 leaves the existing list and popup untouched. For example, two
     * plans from the server give a three-entry list whose first entry is the ALL_ID item.
     */
    private void loadPlans() {
        // When workshopType is "0" this is dropType, which stays null until a device has been
        // picked.
        String type = getWorkshopCode();
        Requester.request(Api.getApi1().getDeviceProtectPlan(UserUtils.getKey(), macId, type))
                .subscribe(new ResponseObserver<List<MaintenancePlanResult>>(this) {
                    @Override
                    public void dispose(int result, @Nullable List<MaintenancePlanResult> data) {
                        if (result < 1) return;
                        if (planList != null) {
                            planList.clear();
                        } else {
                            planList = new ArrayList<>();
                        }
                        planList.add(new MaintenancePlanResult(getString(R.string.all_maintenance_case), Constants.ALL_ID, true));
                        if (data != null) planList.addAll(data);
                        if (planPop != null) {
                            planPop.resetPop(planList);
                            // Only the drop view is expanded here; planPop itself is shown from
                            // onMaintenanceStatusChange.
                            maintenanceCaseView.expand();
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Builds the pages in a fixed order (pending, in progress, finished), which matches tab
     * positions 0, 1 and 2 and the indices used by refreshIngFragment and refreshEndFragment. Only
     * the pending page also receives macName and deviceGroup.
     */
    private void setupPager() {
        fragments = new ArrayList<>();
        // String.valueOf on a null workshopType yields the text "null" rather than null.
        String wt = String.valueOf(workshopType);
        fragments.add(GF_MacMaintenancePreFragment.newInstance(GF_MacMaintenancePreFragment.createArgs(macId, macName, deviceGroup, planId, wt)));
        fragments.add(GF_MacMaintenanceIngFragment.newInstance(macId, planId, wt));
        fragments.add(GF_MacMaintenanceEndFragment.newInstance(macId, planId, wt));
        // With three pages and a limit of 1, the middle page keeps both neighbours alive, while an
        // edge page keeps only the middle one.
        viewPager.setOffscreenPageLimit(1);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
    }

    /**
     * Selects the pending tab and hides its own badge first. The filter row and popups are built
     * only when the screen was not opened from home.
     */
    private void setupFilters() {
        tabGroup.check(R.id.rb_pre);
        updateMarkVisibility(0);
        if (notFromHome) {
            String lab = getString(R.string.all_maintenance_case);
            // planList is still null on first set-up, so the plan popup starts with no data until
            // the first open loads it.
            planPop = new DropdownItemPop<>(mContext, true, planList);
            maintenanceCaseView.getTvTitle().setText(lab);
            chooseGroupLayout.setVisibility(View.VISIBLE);

            if (!UserSession.isAssembly() && UserSession.hasImmAndCnc()) {
                String label = getString(R.string.all_work_shop_label);
                List<DropdownItem> ws = new ArrayList<>();
                // The workshop entries are "all" ("0") plus "1" for IMM and "2" for CNC, each
                // added only when the user has that type.
                ws.add(new DropdownItem(label, "0", true));
                if (UserSession.containsAllTypes("IMM")) {
                    ws.add(new DropdownItem(getString(R.string.imm_work_shop_label), "1", false));
                }
                if (UserSession.containsAllTypes("CNC")) {
                    ws.add(new DropdownItem(getString(R.string.cnc_work_shop_label), "2", false));
                }
                workshopPop = new DropdownItemPop<>(mContext, ws);
                workshopView.getTvTitle().setText(label);
                workshopView.setVisibility(View.VISIBLE);
                findViewById(R.id.anchor_line2).setVisibility(View.VISIBLE);
            } else {
                workshopView.setVisibility(View.GONE);
                findViewById(R.id.anchor_line2).setVisibility(View.GONE);
            }
            // When a scanned device is loaded, macPop stays null and loadPage writes macName into
            // the device title instead.
            if (!GF_ScanDeviceOperationActivity.dataLoaded) {
                String macLabel = getString(R.string.all_mac_text);
                macPop = new DropdownItemPop<>(mContext);
                macView.getTvTitle().setText(macLabel);
            }
        } else {
            chooseGroupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With scanned device data, the device's business type decides the workshop: a CNC key gives
     * "2", an assembly key gives "3", anything else gives "1", and the title is set to match.
     * Without that data the session decides: an assembly user gets "3", a user with IMM and CNC
     * gets "0", a CNC-only user gets "2", and everyone else gets "1".
     */
    private void initWorkshopType() {
        if (GF_ScanDeviceOperationActivity.dataLoaded) {
            if (UserSession.isCncKey(GF_ScanDeviceOperationActivity.deviceBusinessType)) {
                workshopType = "2";
                workshopView.getTvTitle().setText(getString(R.string.cnc_work_shop_label));
            } else if (UserSession.isAssemblyKey(GF_ScanDeviceOperationActivity.deviceBusinessType)) {
                workshopType = "3";
                workshopView.getTvTitle().setText(getString(R.string.assembly_work_shop_label));
            } else {
                workshopType = "1";
                workshopView.getTvTitle().setText(getString(R.string.imm_work_shop_label));
            }
        } else {
            if (UserSession.isAssembly()) {
                workshopType = "3";
            } else if (UserSession.hasImmAndCnc()) {
                workshopType = "0";
            } else {
                if (UserSession.containsAllTypes("CNC")) {
                    workshopType = "2";
                } else {
                    workshopType = "1";
                }
            }
        }
    }

    /**
     * Acts only when the pager sits on another page, so tapping the current tab does nothing. The
     * later onPageSelected repeats the tab check and badge update.
     */
    private void onPreTabClick(View v) {
        if (preRadio.isChecked() && viewPager.getCurrentItem() != 0) {
            updateMarkVisibility(0);
            viewPager.setCurrentItem(0, true);
        }
    }

    private void onIngTabClick(View v) {
        if (ingRadio.isChecked() && viewPager.getCurrentItem() != 1) {
            updateMarkVisibility(1);
            viewPager.setCurrentItem(1, true);
        }
    }

    private void onMacPopDismiss() {
        maskView.setVisibility(View.GONE);
        macView.collapse();
    }

    /**
     * Null data means plans were never loaded or were reset by a workshop change. The first open
     * loads them; later opens only expand.
     */
    private void onMaintenanceClick(View v) {
        if (planPop.getData() == null) {
            loadPlans();
        } else {
            maintenanceCaseView.expand();
        }
    }

    private void onMaintenanceStatusChange(DropItemView view, boolean show) {
        // The mask is visible while the drop view is expanded and hidden when it collapses.
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && planPop != null) {
            planPop.show(anchorLine);
        }
    }

    private void onPlanSelected(MaintenancePlanResult item) {
        maintenanceCaseView.getTvTitle().setText(item.getName());
        // The ALL_ID entry maps to null; any other id is kept as-is. All pages and the badges then
        // reload with the new plan.
        planId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        refreshFragments();
    }

    private void onPlanPopDismiss() {
        maskView.setVisibility(View.GONE);
        maintenanceCaseView.collapse();
    }

    private void onEndTabClick(View v) {
        if (endRadio.isChecked() && viewPager.getCurrentItem() != 2) {
            updateMarkVisibility(2);
            viewPager.setCurrentItem(2, true);
        }
    }

    private void onWorkshopClick(View v) {
        workshopView.expand();
    }

    /**
     * Wired only when workshopPop was built, so it is non-null here.
     */
    private void onWorkshopStatusChange(DropItemView view, boolean show) {
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            workshopPop.show(anchorLine);
        }
    }

    private void onWorkshopSelected(DropdownItem item) {
        workshopView.getTvTitle().setText(item.getName());
        workshopType = item.getId();
        // A specific workshop ("1" or "2") clears the device, group, plan and dropType and resets
        // their titles, because those choices belong to the previous workshop. Choosing "0" keeps
        // them.
        if (!"0".equals(workshopType)) {
            deviceGroup = false;
            macId = null;
            macName = null;
            planId = null;
            dropType = null;
            macView.getTvTitle().setText(R.string.all_mac_text);
            maintenanceCaseView.getTvTitle().setText(getString(R.string.all_maintenance_case));
        }
        // Both option popups lose their data whatever was picked, so their next open reloads with
        // the new workshopType.
        macPop.resetPop(null);
        planPop.resetPop(null);
        refreshFragments();
    }

    private void onWorkshopPopDismiss() {
        workshopView.collapse();
    }

    private void onMacClick(View v) {
        if (macPop.getData() == null) {
            loadMacOptions();
        } else {
            macView.expand();
        }
    }

    private void onMacStatusChange(DropItemView view, boolean show) {
        maskView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            macPop.show(anchorLine);
        }
    }

    private void onMacSelected(DropdownItem item) {
        macView.getTvTitle().setText(item.getName());
        // deviceGroup and dropType come from the chosen item. Under the "0" workshop, dropType is
        // what getWorkshopCode returns, so plan loading follows the picked device's type.
        deviceGroup = item.isDeviceGroup();
        dropType = item.getDropType();
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        // macName is kept only for a real device and is null for the all-devices entry.
        macName = macId != null ? item.getName() : null;
        refreshFragments();
    }

    /**
     * The keys stored here are read back in loadPage() and initData.
     */
    public static GF_MacMaintenanceFragment newInstance(String macId, String macName, boolean notFromHome) {
        GF_MacMaintenanceFragment fragment = new GF_MacMaintenanceFragment();
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        args.putBoolean("isNotFromHome", notFromHome);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses the option endpoint from workshopType. "0" uses the keyed general dropdown with code
     * "36". "2" uses CNC, "3" uses assembly and anything else uses IMM, each with code "35".
     */
    private void loadMacOptions() {
        Observable<Response<List<DropdownItem>>> ob;

        if ("0".equals(workshopType)) {
            ob = Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "36");
        } else {
            switch (workshopType) {
                case "2":
                    ob = Api.getCommonApi().getCNCNormalDropdownOption("35");
                    break;
                case "3":
                    ob = Api.getCommonApi().getAssyNormalDropdownOption("35");
                    break;
                default:
                    ob = Api.getCommonApi().getIMMNormalDropdownOption("35");
            }
        }
        Requester.request(ob)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int result, @Nullable List<DropdownItem> data) {
                        if (result < 1) return;
                        if (data != null) {
                            // The all-devices entry goes first. When the server sends no list, a
                            // one-entry list is built instead, so the popup is never empty.
                            data.add(0, new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID, true));
                        } else {
                            data = new ArrayList<>();
                            data.add(new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID, true));
                        }
                        macPop.resetPop(data);
                        macView.expand();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * A badge shows only when its count is positive and its tab is not the current page; the
     * finished tab has no badge. For example, position 1 with pending 3 and in-progress 5 shows
     * the pending badge and hides the in-progress one.
     */
    private void updateMarkVisibility(int position) {
        preMark.setVisibility(preMark.getMarkNumber() > 0 && position != 0 ? View.VISIBLE : View.GONE);
        ingMark.setVisibility(ingMark.getMarkNumber() > 0 && position != 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the count, then hides the badge on zero or while its page is current. Otherwise it
     * shows a hidden badge, or calls update to redraw one that is already visible. The null check
     * covers calls before initView.
     */
    private void setIngMarkCount(int count) {
        if (ingMark != null) {
            ingMark.setMarkNumber(count);
            if (count == 0 || viewPager.getCurrentItem() == 1) {
                ingMark.setVisibility(View.GONE);
            } else {
                if (ingMark.getVisibility() == View.GONE) {
                    ingMark.setVisibility(View.VISIBLE);
                } else {
                    ingMark.update();
                }
            }
        }
    }

    /**
     * Same rules as setIngMarkCount, applied to the pending badge and page 0.
     */
    private void setPreMarkCount(int count) {
        if (preMark != null) {
            preMark.setMarkNumber(count);
            if (count == 0 || viewPager.getCurrentItem() == 0) {
                preMark.setVisibility(View.GONE);
            } else {
                if (preMark.getVisibility() == View.GONE) {
                    preMark.setVisibility(View.VISIBLE);
                } else {
                    preMark.update();
                }
            }
        }
    }

    /**
     * Reloads the badge counts, then pushes the filters into each page. The pending page gets the
     * full argument bundle through refreshWithArguments; the other two get device, plan and
     * workshop through updateData. Before setupPager has run, only the counts reload.
     */
    private void refreshFragments() {
        loadMarkCounts();
        if (fragments != null) {
            String wt = String.valueOf(workshopType);
            for (GF_BaseFragment fragment : fragments) {
                if (fragment instanceof GF_MacMaintenancePreFragment) {
                    fragment.refreshWithArguments(GF_MacMaintenancePreFragment.createArgs(macId, macName, deviceGroup, planId, wt));
                } else {
                    fragment.updateData(macId, planId, wt);
                }
            }
        }
    }

    /**
     * Reloads a single page without changing the filters; index 2 is finished and index 1 is in
     * progress, per setupPager. Does nothing before the pager exists.
     */
    void refreshEndFragment() {
        if (fragments == null) return;
        fragments.get(2).updateData();
    }

    void refreshIngFragment() {
        if (fragments == null) return;
        fragments.get(1).updateData();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            this.notFromHome = getArguments().getBoolean("isNotFromHome", false);
        }
        initWorkshopType();
        setupFilters();
    }

    @Override
    public void initEvent() {
        preRadio.setOnClickListener(this::onPreTabClick);
        ingRadio.setOnClickListener(this::onIngTabClick);
        endRadio.setOnClickListener(this::onEndTabClick);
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
                    default:
                        break;
                }
            }
        });
        // This is the same condition under which setupFilters built macPop, so macPop is non-null
        // inside. Otherwise all three drop views are made unclickable.
        if (notFromHome && !GF_ScanDeviceOperationActivity.dataLoaded) {
            if (!UserSession.isAssembly() && UserSession.hasImmAndCnc()) {
                workshopView.setOnClickListener(this::onWorkshopClick);
                workshopView.setOnDropStatusChangeListener(this::onWorkshopStatusChange);
                workshopPop.setOnItemSelectedListener(this::onWorkshopSelected);
                workshopPop.setOnDismissListener(this::onWorkshopPopDismiss);
            }
            macView.setOnClickListener(this::onMacClick);
            macView.setOnDropStatusChangeListener(this::onMacStatusChange);
            macPop.setOnItemSelectedListener(this::onMacSelected);
            macPop.setOnDismissListener(this::onMacPopDismiss);
            maintenanceCaseView.setOnClickListener(this::onMaintenanceClick);
            maintenanceCaseView.setOnDropStatusChangeListener(this::onMaintenanceStatusChange);
            if (planPop != null) {
                planPop.setOnItemSelectedListener(this::onPlanSelected);
                planPop.setOnDismissListener(this::onPlanPopDismiss);
            }
        } else {
            macView.setClickable(false);
            maintenanceCaseView.setClickable(false);
            workshopView.setClickable(false);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        chooseGroupLayout = rootView.findViewById(R.id.ll_choose_group);
        anchorLine = rootView.findViewById(R.id.line_anchor);
        maskView = rootView.findViewById(R.id.view_mask);
        tabGroup = rootView.findViewById(R.id.rg_tabs);
        preRadio = rootView.findViewById(R.id.rb_pre);
        ingRadio = rootView.findViewById(R.id.rb_ing);
        endRadio = rootView.findViewById(R.id.rb_end);
        preMark = rootView.findViewById(R.id.mkv_pre);
        ingMark = rootView.findViewById(R.id.mkv_ing);
        viewPager = rootView.findViewById(R.id.view_pager);

        workshopView = rootView.findViewById(R.id.div_workshop);
        macView = findViewById(R.id.div_mac);
        maintenanceCaseView = findViewById(R.id.div_maintenance_case);
    }

    @Override
    protected void loadPage() {
        // The first run of loadPage() sets macId and macName to the values passed to newInstance and
        // builds the pager. Later runs only reload the badge counts.
        if (fragments == null) {
            if (getArguments() != null) {
                this.macId = getArguments().getString("macId");
                this.macName = getArguments().getString("macName");
            }
            setupPager();
        }
        loadMarkCounts();

        // When a scanned device was loaded, the device dropdown is disabled and its title shows
        // the macName taken from the arguments.
        if (this.notFromHome && GF_ScanDeviceOperationActivity.dataLoaded) {
            macView.getTvTitle().setText(macName);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_maintenance;
    }

    /**
     * Maps workshopType to the type code sent with plan requests: "1" gives IMM, "2" gives CNC,
     * "3" gives ASSEMBLY. "0" uses the last picked device's dropType, which may be null. Any other
     * value falls back to the session's business key.
     */
    public String getWorkshopCode() {
        String sp;
        if ("0".equals(workshopType)) {
            sp = dropType;
        } else {
            switch (workshopType) {
                case "1":
                    sp = "IMM";
                    break;
                case "2":
                    sp = "CNC";
                    break;
                case "3":
                    sp = "ASSEMBLY";
                    break;
                default:
                    sp = UserSession.getBusinessKey();
                    break;
            }
        }
        return sp;
    }

    /**
     * Requests the pending and in-progress totals for the current filters. It runs on every
     * loadPage and every filter change, and it shows no loading view.
     */
    void loadMarkCounts() {
        String wt = String.valueOf(workshopType);
        Api.getApi1().getMacMaintenanceTotalCount(UserUtils.getKey(), macId, planId, wt)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MacMaintenanceTotalCountResult>(this) {
                    @Override
                    public void dispose(int result, @Nullable MacMaintenanceTotalCountResult data) {
                        // On a failed or empty response both badges are zeroed, so stale numbers
                        // are not left showing.
                        if (result < 1 || data == null) {
                            setPreMarkCount(0);
                            setIngMarkCount(0);
                            return;
                        }
                        setPreMarkCount(data.getTotalWaitMaintenance());
                        setIngMarkCount(data.getTotalMaintenanceIng());
                    }
                });
    }
}
