/*
 * Shows spot-check tasks in three tabs (waiting, in progress, finished) for either device checks
 * or mold checks, and each kind has its own ViewPager holding three child fragments. initData
 * reads the arguments and two function permissions, decides which filters and which pager are
 * visible, and builds the dropdown popups. lazyLoad then fetches the template lists, builds the
 * pager for the current spotType once, and loads either task counts or the molds tied to the
 * device. Filter popups write shared fields such as macId, selectedDate, templateId,
 * moldTemplateId and spotType, and push them into the existing child fragments through
 * refreshDeviceFragments or refreshMoldFragments. initEvent attaches listeners to popups created
 * in initData, so initData must run before it.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.base.widget.dialog.DropdownData;
import com.belnoria.base.widget.dialog.DropdownItemPop;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.MoldListForDeviceResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckTaskQtyResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinedetail.GF_MacDetailFragment;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop2;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import config.Constants;

import rx.RxSchedulers;

/**
 * 点检作业Fragment
 */
public class GF_SpotCheckTaskFragment extends GF_BaseFragment {

    /**
     * 几个tab是否有设备点检或模具点检的权限
     */
    private boolean hasDevicePermission;
    /**
     * Set in initData from hasFunction17, next to hasDevicePermission from hasFunction7. Together
     * they decide which template popups exist, which pager is shown and whether the spot-type
     * dropdown is interactive.
     */
    private boolean hasMoldPermission;
    /**
     * 是否来自与首页.
     * true: 从首页进入的,需要显示右上角的类型选择和模板选择;false: 默认情况下从设备页进入的,需要显示营运群组选择和模板选择
     */
    private boolean fromHome = true;
    /**
     * Operating-group dropdown, visible only when the fragment is not opened from home.
     */
    private DropItemView macView;
    private DropItemView timeView;
    private DropItemView checkTypeView;
    private DropItemView spotTypeView;//点检类型下拉（右上角）
    private DropItemView moldCheckTypeView;//模具类型下拉
    /**
     * The radio buttons in this group get click listeners in initEvent, and their handlers keep
     * currentTab in step with the visible pager.
     */
    private RadioGroup tabGroup;
    private RadioButton preTab;
    private RadioButton ingTab;
    private RadioButton endTab;
    /**
     * Count badges for the waiting and in-progress tabs; the finished tab has no badge.
     */
    private MarkView preMark;
    private MarkView ingMark;
    /**
     * Shown while any dropdown popup is open and hidden again when its drop status turns false.
     */
    private View maskView;
    /**
     * Device-check pager. Only one of the two pagers is visible at a time, chosen from fromHome,
     * the device permission and spotType.
     */
    private ViewPager viewPager;
    private ViewPager moldViewPager;
    /**
     * 0 = waiting, 1 = in progress, 2 = finished. Both pagers share it, so switching spot type
     * keeps the same tab index.
     */
    private int currentTab;//当前tab位置
    /**
     * Each list stays null until setupPagerAdapter first builds that kind. After that it is never
     * rebuilt, only refreshed in place, and the getters below rely on the order wait, ing, end at
     * indexes 0, 1, 2.
     */
    private List<GF_BaseFragment> deviceFragments;
    private List<GF_BaseFragment> moldFragments;
    /**
     * Every popup is shown against this view.
     */
    private View anchorView;
    private DropdownTimePop timePop;//日期选择弹窗
    /**
     * Formatted with formatDay for requests and with "yyyy-MM-dd" for the title.
     */
    private Date selectedDate;
    private DropdownItemPop<DropdownItem> spotTypePop;
    /**
     * Created only when not fromHome and the scan activity has not loaded data; otherwise it stays
     * null and no group listeners are attached.
     */
    private DropdownItemPop2<DropdownItem> macPop;//营运群组选择弹窗
    /**
     * templatePop exists only with device permission and moldTemplatePop only with mold
     * permission. Each starts with a single chosen "all templates" entry that the loaders keep at
     * index 0.
     */
    private DropdownItemPop<SpotCheckTemplateResult> templatePop, moldTemplatePop;//模板选择弹窗

    /**
     * A null macId, templateId or moldTemplateId means no filter; each is set to null when the
     * "all" item (Constants.ALL_ID) is picked. moldId and moldName come from loadDefaultMold.
     */
    private String macId, macName, templateId, moldId, moldName,moldTemplateId;
    /**
     * "0" selects device checks and "1" selects mold checks, matching the ids of the spot-type
     * dropdown items.
     */
    private String spotType;
    /**
     * Copied from the chosen group item and passed into the device fragments' bundle.
     */
    private boolean isDeviceGroup;
    /**
     * Stays -1 until the group list loads or a group is selected; it is used to restore the
     * popup's selection when it reopens.
     */
    private long macGroupId = -1;


    /**
     * Packs the three values that initData reads back. Passing fromHome false gives the
     * device-page layout with the operating-group dropdown.
     */
    public static GF_SpotCheckTaskFragment newInstance(String macId, String macName, boolean fromHome) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        args.putBoolean("fromHome", fromHome);
        GF_SpotCheckTaskFragment frg = new GF_SpotCheckTaskFragment();
        frg.setArguments(args);
        return frg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_spot_check_task;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        macView = rootView.findViewById(R.id.div_mac);
        timeView = rootView.findViewById(R.id.div_time);
        checkTypeView = rootView.findViewById(R.id.div_check_type);
        tabGroup = rootView.findViewById(R.id.rg_tabs);
        preTab = rootView.findViewById(R.id.rb_pre);
        ingTab = rootView.findViewById(R.id.rb_ing);
        endTab = rootView.findViewById(R.id.rb_end);
        preMark = rootView.findViewById(R.id.mkv_pre);
        ingMark = rootView.findViewById(R.id.mkv_ing);
        anchorView = rootView.findViewById(R.id.anchor);
        maskView = rootView.findViewById(R.id.view_mask);
        viewPager = rootView.findViewById(R.id.view_pager);
        moldViewPager = rootView.findViewById(R.id.mold_view_pager);
        // The spot-type selector in the top-right corner, used only when the fragment is opened
        // from home.
        spotTypeView = rootView.findViewById(R.id.div_spot_type);
        moldCheckTypeView = rootView.findViewById(R.id.div_mold_check_type);
    }

    @Override
    public void initData() {
        // Without arguments, fromHome keeps its default of true and macId stays null.
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            fromHome = getArguments().getBoolean("fromHome");
            macName = getArguments().getString("macName");
        }

        /**模板选择增加模具点检相关功能权限判断，若用户拥有模具点检权限且无设备点检权限，模板列表显示模具点检模板列表，
         * 以及分别显示模具点检待点检、点检、完成的列表
         */
        hasDevicePermission = FunctionCodeConverter.hasFunction7();

        hasMoldPermission = FunctionCodeConverter.hasFunction17();

        // From home the group dropdown is hidden, and CNC or assembly users also lose the
        // spot-type dropdown. The arrow shows only with both permissions, the same case in which
        // initEvent makes the dropdown respond.
        if (fromHome) {
            macView.setVisibility(View.GONE);
            boolean cncOrAssembly = UserSession.isCncOrAssembly();
            spotTypeView.setVisibility(cncOrAssembly ? View.GONE : View.VISIBLE);
            if (!cncOrAssembly) {
                if (hasDevicePermission && hasMoldPermission) {
                    spotTypeView.getIvArrow().setVisibility(View.VISIBLE);
                } else {
                    spotTypeView.getIvArrow().setVisibility(View.GONE);
                }
            }
        } else {
            macView.setVisibility(View.VISIBLE);
            spotTypeView.setVisibility(View.GONE);
        }

        // Mold widgets appear only when opened from home without device permission. For example,
        // fromHome false shows the device template filter and device pager whatever the
        // permissions are.
        moldCheckTypeView.setVisibility((fromHome && !hasDevicePermission) ? View.VISIBLE : View.GONE);//仅有模具点检务
        checkTypeView.setVisibility((fromHome && !hasDevicePermission) ? View.GONE : View.VISIBLE);//至少有设备点检权限
        moldViewPager.setVisibility((fromHome && !hasDevicePermission) ? View.VISIBLE : View.GONE);//仅有模具点检权限
        viewPager.setVisibility((!fromHome || hasDevicePermission) ? View.VISIBLE : View.GONE);//至少有设备权限
        //日期选择
        selectedDate = new Date();
        timeView.getTvTitle().setText(DateTimeUtils.formatDate(selectedDate, "yyyy-MM-dd"));
        // The picker allows dates from one year back up to now.
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);
        Calendar maxDate = Calendar.getInstance();
        timePop = new DropdownTimePop(context, new boolean[]{true, true, true, false, false, false}, minDate, maxDate, selectedDate);

        // Device checks are the default. The home branch below switches to "1" when only the mold
        // permission is held.
        spotType = "0";//默认设备点检类型
        if (!fromHome) {
            // A static flag set by the scan activity. When it is true the device is fixed, so the
            // title shows macName, the view stops responding, and macPop is never created.
            boolean flag = GF_ScanDeviceOperationActivity.dataLoaded;
            if (flag) {
                macView.getTvTitle().setText(macName);
                macView.setClickable(false);
            } else {
                // The group popup starts empty; onMacClick fills it on the first tap.
                String rootGroupName = getString(com.belnoria.xiaozhuge.R.string.all_mac_text);//默认"全部"
                macPop = new DropdownItemPop2<>(context);
                macView.getTvTitle().setText(rootGroupName);
            }
        } else {//来自首页
            // The device item ("0") is chosen when present, and the mold item ("1") is chosen only
            // without device permission. For example, mold permission alone gives a one-item list
            // titled mold check with spotType "1".
            List<DropdownItem> dropdownItemList = new ArrayList<>();
            if (hasDevicePermission) {
                DropdownItem devDropdownItem = new DropdownItem(getString(R.string.device_spot_check), "0", true);
                dropdownItemList.add(devDropdownItem);
                //默认选中
                spotTypeView.getTvTitle().setText(getString(R.string.device_spot_check));
            }
            if (hasMoldPermission) {
                dropdownItemList.add(new DropdownItem(getString(R.string.mold_spot_check), "1", !hasDevicePermission));
                if (!hasDevicePermission) {
                    spotTypeView.getTvTitle().setText(getString(R.string.mold_spot_check));
                    spotType = "1";
                }
            }

            spotTypePop = new DropdownItemPop<>(context, false, dropdownItemList);
        }

        // Seeds the popup with an "all templates" entry carrying Constants.ALL_ID, so picking it
        // clears templateId.
        if (hasDevicePermission) {
            //模板
            List<SpotCheckTemplateResult> templateList = new ArrayList<>();
            String allTemplateName = getString(R.string.all_template_label);
            templateList.add(new SpotCheckTemplateResult(allTemplateName, Constants.ALL_ID, true));
            checkTypeView.getTvTitle().setText(allTemplateName);
            templatePop = new DropdownItemPop<>(context, templateList);
        }

        if (hasMoldPermission) {
            //模具点检模板
            List<SpotCheckTemplateResult> templateList = new ArrayList<>();
            String allTemplateName = getString(R.string.all_template_label);
            templateList.add(new SpotCheckTemplateResult(allTemplateName, Constants.ALL_ID, true));
            moldCheckTypeView.getTvTitle().setText(allTemplateName);
            moldTemplatePop = new DropdownItemPop<>(context, templateList);
        }

        // Opens on the waiting tab and hides badges that have no count yet.
        currentTab = 0;
        tabGroup.check(R.id.rb_pre);
        updateTabMarks(currentTab);
    }

    /*
     * 处理预选和点检的mark
     *
     * @param currentTab 当前tab位置
     */
    private void updateTabMarks(int currentTab) {
        // A badge shows only when its count is above zero and its tab is not the current one. For
        // example, with currentTab 1 and a waiting count of 3, the waiting badge shows and the
        // in-progress badge is hidden.
        preMark.setVisibility((preMark.getMarkNumber() > 0 && currentTab != 0) ? View.VISIBLE : View.GONE);
        ingMark.setVisibility((ingMark.getMarkNumber() > 0 && currentTab != 1) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void lazyLoad() {
        // Only the pager for the current spotType is built here; the other one is built the first
        // time onSpotTypeSelected switches to it.
        if (hasDevicePermission) {
            loadTemplates();
        }
        if (hasMoldPermission) {
            loadMoldTemplates();
        }
        setupPagerAdapter();
        // Task counts are fetched only on the device page. From home, the molds tied to macId are
        // looked up instead.
        if (!fromHome) {
            loadTaskQty();
        } else {
            loadDefaultMold();
        }
    }

    /***
     * 获取设备关联的模具
     */
    private void loadDefaultMold() {
        // On an empty or null list moldId stays null, and getSelectedMoldId keeps returning its
        // fixed text. Otherwise the id and name columns are merged into two strings, and the mold
        // templates are reloaded for the new mold. Mold fragments already built read moldId on
        // their next refresh.
        ResponseObserver<List<MoldListForDeviceResult>> observer = new ResponseObserver<List<MoldListForDeviceResult>>(GF_SpotCheckTaskFragment.this, getString(R.string.response_error)) {
            @Override
            public void dispose(int count, @Nullable List<MoldListForDeviceResult> data) {
                if (null == data || data.size() == 0) {
                    return;
                }
                String[] idAndName = StringUtils.joinTwoColumns(data, MoldListForDeviceResult::getMoldId, MoldListForDeviceResult::getMoldName);
                moldId = idAndName[0];
                moldName = idAndName[1];
                if (hasMoldPermission) {
                    loadMoldTemplates();
                }

            }
        };
        // The request is made with macId as it stands, which may be null when the fragment is
        // opened from home.
        Api.getApi1().getMoldListForDeivce(UserUtils.getKey(), macId).compose(RxSchedulers.ioToMain()).subscribe(observer);
    }

    private void setupPagerAdapter() {
        final String dateStr = DateTimeUtils.formatDay(selectedDate);
        // Each kind is built at most once, so a second call for the same spotType returns without
        // touching the pager.
        if ("0".equals(spotType)) {//设备点检
            if (null != deviceFragments) {
                return;
            }
        } else {//模具点检
            if (null != moldFragments) {
                return;
            }
        }
        if ("0".equals(spotType)) {//设备
            // All three device fragments receive the same bundle, built from the current group,
            // date, template and origin.
            final Bundle bundle = SpotCheckWaitArguments.buildBundle(macId, macName, isDeviceGroup, dateStr, templateId, fromHome);

            deviceFragments = new ArrayList<>();
            deviceFragments.add(GF_SpotCheckWaitFragment.newInstance(bundle));
            deviceFragments.add(GF_SpotCheckIngFragment.newInstance(bundle));
            deviceFragments.add(GF_SpotCheckEndFragment.newInstance(bundle));

            // Uses the child fragment manager so the pages belong to this fragment.
            FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), deviceFragments, null);
            this.viewPager.setAdapter(adapter);
        } else {//模具点检切换
            moldFragments = new ArrayList<>();
            String mMoldId = getSelectedMoldId();
            String mMoldName = getSelectedMoldName();
            // The waiting page uses the mold id and name from GF_MacDetailFragment's static
            // fields, while the in-progress and finished pages use the mold found by
            // loadDefaultMold. refreshMoldFragments keeps the same split.
            moldFragments.add(com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckWaitFragment.newInstanceFromHome(true, getFixedMoldId(), getFixedMoldName(), dateStr, moldTemplateId, macId));
            moldFragments.add(com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckIngFragment.newHomeInstance(true, mMoldId, mMoldName, dateStr, moldTemplateId, macId));
            moldFragments.add(com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckEndFragment.newHomeInstance(true, mMoldId, mMoldName, dateStr, moldTemplateId, macId));

            FragmentListPagerAdapter moldAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), moldFragments, null);
            this.moldViewPager.setAdapter(moldAdapter);
        }

    }



    /**
     * 预选卡片被选中
     *
     * @param view view
     */
    private void onPreTabChecked(View view) {
        // Acts only when the tab really changes. The badge of the tab being entered is hidden
        // before currentTab moves, and the page is switched only on the pager matching spotType.
        if (preTab.isChecked() && currentTab != 0) {
            tabGroup.check(R.id.rb_pre);
            updateTabMarks(0);
            currentTab = 0;
            if ("0".equals(spotType)) {//设备点检切换
                viewPager.setCurrentItem(0);
            } else {//模具点检切换
                moldViewPager.setCurrentItem(0);
            }

        }
    }

    /**
     * 点检卡片被选中
     *
     * @param view view
     */
    private void onIngTabChecked(View view) {
        // Same steps as onPreTabChecked for index 1.
        if (ingTab.isChecked() && 1 != currentTab) {
            tabGroup.check(R.id.rb_ing);
            updateTabMarks(1);
            currentTab = 1;
            if ("0".equals(spotType)) {//设备点检切换
                viewPager.setCurrentItem(1);
            } else {//模具点检切换
                moldViewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * 完成卡片被选中
     *
     * @param view view
     */
    private void onEndTabChecked(View view) {
        // Same steps for index 2; this tab has no badge to hide.
        if (endTab.isChecked() && 2 != currentTab) {
            tabGroup.check(R.id.rb_end);
            updateTabMarks(2);
            currentTab = 2;
            if ("0".equals(spotType)) {//设备点检切换
                viewPager.setCurrentItem(2);
            } else {//模具点检切换
                moldViewPager.setCurrentItem(2);
            }
        }
    }

    /**
     * 营运群组点击
     *
     * @param view view
     */
    private void onMacClick(View view) {
        // The first tap loads the group list, and that load expands the view on success; later
        // taps expand straight away.
        if (macPop.getData() == null) {
            loadMacDropdown();
        } else {
            macView.expand();
        }
    }

    /**
     * 营运群组下拉改变
     *
     * @param view   view
     * @param isDrop isDrop
     */
    private void onMacDropStatus(DropItemView view, boolean isDrop) {
        // Before the popup shows, it is told the remembered group and item, with ALL_ID standing
        // in for a null macId, so the current choice appears selected.
        maskView.setVisibility(isDrop ? View.VISIBLE : View.GONE);
        if (isDrop) {
            macPop.selectedGroup(macGroupId);
            macPop.selectedByIdList(macGroupId, macId == null ? Constants.ALL_ID : macId);
            macPop.show(anchorView);
        }
    }

    /**
     * 营运群组变化
     *
     * @param item item
     */
    private void onMacSelected(long groupId, DropdownItem item) {
        // Picking the "all" item stores null id and name, so the requests that use macId and
        // macName no longer narrow to one device.
        this.macGroupId = groupId;
        this.isDeviceGroup = item.isDeviceGroup();
        this.macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        this.macName = Constants.ALL_ID.equals(item.getId()) ? null : item.getName();

        macView.getTvTitle().setText(item.getName());
        // Templates are per device, so the chosen one is cleared before the lists are refreshed.
        templateId = null;
        // The title is reset only where the template filter exists.
        if (hasDevicePermission) {
            checkTypeView.getTvTitle().setText(getString(R.string.all_template_label));
        }
        // 切换设备之后，需要刷新三个Fragment
        refreshDeviceFragments();

        if (hasDevicePermission) {
            // Reloads templates for the new macId, keeping the "all" entry at index 0.
            loadTemplates();
        }
    }

    /**
     * 营运群组取消选择
     */
    private void onMacDismiss() {
        macView.collapse();
    }

    /**
     * 点检类型下拉改变
     *
     * @param view   view
     * @param isDrop isDrop
     */
    private void onSpotTypeDropStatus(DropItemView view, boolean isDrop) {
        maskView.setVisibility(isDrop ? View.VISIBLE : View.GONE);
        if (isDrop) {
            spotTypePop.show(anchorView);
        }
    }

    /**
     * 点检类型变化
     * 0-设备点检 1-模具点检
     *
     * @param item item
     */
    private void onSpotTypeSelected(DropdownItem item) {
        // Only the filter and pager of the chosen kind stay visible. A pager already built is
        // refreshed, because the date or other filters may have changed while the other kind was
        // shown. For example, moving from device tab 2 to mold for the first time builds the mold
        // pager, then opens page 2.
        spotType = item.getId();
        spotTypeView.getTvTitle().setText(item.getName());
        checkTypeView.setVisibility("0".equals(spotType) ? View.VISIBLE : View.GONE);//设备模板选择可见
        viewPager.setVisibility("0".equals(spotType) ? View.VISIBLE : View.GONE);//设备点检栏目可见
        moldCheckTypeView.setVisibility("1".equals(spotType) ? View.VISIBLE : View.GONE);//模具模板选择可见
        moldViewPager.setVisibility("1".equals(spotType) ? View.VISIBLE : View.GONE);//模具点检可见
        if ("0".equals(spotType)) {//设备点检切换
            if (null == deviceFragments) {
                setupPagerAdapter();
            } else {
                refreshDeviceFragments();
            }
            viewPager.setCurrentItem(currentTab);
        } else {//模具点检切换
            if (null == moldFragments) {
                setupPagerAdapter();
            } else {
                refreshMoldFragments();
            }
            moldViewPager.setCurrentItem(currentTab);
        }

    }

    /**
     * 点检类型取消选择
     */
    private void onSpotTypeDismiss() {
        spotTypeView.collapse();
    }

    //-------------------------功能分割线-----------------------------------

    /**
     * 日期时间改变
     *
     * @param view   view
     * @param isDrop isDrop
     */
    private void onTimeDropStatus(DropItemView view, boolean isDrop) {
        // Shows the date popup against the shared anchor, with the mask behind it.
        maskView.setVisibility(isDrop ? View.VISIBLE : View.GONE);
        if (isDrop) {
            timePop.show(anchorView);
        }
    }

    /**
     * 日期时间变化
     *
     * @param date date
     */
    private void onDateSelected(Date date) {
        // Only the pager of the current kind is refreshed; the other one gets the new date when
        // onSpotTypeSelected switches to it.
        selectedDate = date;
        timeView.getTvTitle().setText(DateTimeUtils.formatDate(selectedDate, "yyyy-MM-dd"));
        if ("0".equals(spotType)) {//设备点检
            if (null == deviceFragments) {
                setupPagerAdapter();
            } else {
                refreshDeviceFragments();
            }
        } else {
            if (null == moldFragments) {
                setupPagerAdapter();
            } else {
                refreshMoldFragments();
            }
        }
    }

    /**
     * 日期时间取消选择
     */
    private void onTimeDismiss() {
        timeView.collapse();
    }

    //-------------------------设备点检-----------------------------------

    /**
     * 点检类型改变
     */
    private void onTemplateDropStatus(DropItemView view, boolean isDrop) {
        // Wired only when templatePop exists.
        maskView.setVisibility(isDrop ? View.VISIBLE : View.GONE);
        if (isDrop) {
            templatePop.show(anchorView);
        }
    }

    /**
     * 点检类型变化
     *
     * @param item item
     */
    private void onTemplateSelected(SpotCheckTemplateResult item) {
        // The "all" entry clears the template filter; any other entry filters by its id.
        templateId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        checkTypeView.getTvTitle().setText(item.getName());
        refreshDeviceFragments();
    }

    /**
     * 点检类型取消选择
     */
    private void onTemplateDismiss() {
        checkTypeView.collapse();
    }

    //-------------------------模具点检-----------------------------------

    private void onMoldTemplateDropStatus(DropItemView view, boolean isDrop) {
        // Wired only when moldTemplatePop exists.
        maskView.setVisibility(isDrop ? View.VISIBLE : View.GONE);
        if (isDrop) {
            moldTemplatePop.show(anchorView);
        }
    }

    /**
     * 模具模板变化
     *
     * @param item item
     */
    private void onMoldTemplateSelected(SpotCheckTemplateResult item) {
        // Same rule as the device template, written to moldTemplateId, then only the mold pages
        // are refreshed.
        moldTemplateId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        moldCheckTypeView.getTvTitle().setText(item.getName());
        refreshMoldFragments();
    }

    /**
     * 模具模板取消选择
     */
    private void onMoldTemplateDismiss() {
        moldCheckTypeView.collapse();
    }

    //-------------------------辅助功能-----------------------------

    public void loadTaskQty() {
        // Device counts are requested by date, template and macId; mold counts by date, the
        // literal "0" and the fixed mold id. A failed or empty reply returns early, so the badges
        // keep their previous numbers.
        if ("0".equals(spotType)) {
            String dateStr = DateTimeUtils.formatDay(selectedDate);
            ResponseObserver<SpotCheckTaskQtyResult> responseObserver = new ResponseObserver<SpotCheckTaskQtyResult>(GF_SpotCheckTaskFragment.this) {
                @Override
                public void dispose(int count, @Nullable SpotCheckTaskQtyResult data) {
                    if (count < 1 || null == data) {
                        return;
                    }
                    updatePreMark(data.getPreCheckQty()); //更新预选
                    updateIngMark(data.getCheckingQty()); //更新点检
                }
            };
            Api.getApi1().getPointCheckTaskQty(UserUtils.getKey(), dateStr, templateId, macId)
                    .compose(RxSchedulers.ioToMain()).subscribe(responseObserver);
        } else {//获取模具点检数量
            String dateStr = DateTimeUtils.formatDay(selectedDate);
            ResponseObserver<SpotCheckTaskQtyResult> responseObserver = new ResponseObserver<SpotCheckTaskQtyResult>(GF_SpotCheckTaskFragment.this) {
                @Override
                public void dispose(int count, @Nullable SpotCheckTaskQtyResult data) {
                    if (count < 1 || null == data) {
                        return;
                    }
                    updatePreMark(data.getPreCheckQty()); //更新预选
                    updateIngMark(data.getCheckingQty()); //更新点检
                }
            };
            Api.getApi1().getMoldPointCheckTaskQty(UserUtils.getKey(), dateStr, "0", getFixedMoldId())
                    .compose(RxSchedulers.ioToMain()).subscribe(responseObserver);
        }
    }

    /**
     * 更新点检个数
     *
     * @param qty qty
     */
    void updateIngMark(int qty) {
        // The count is stored even when the badge is hidden, so updateTabMarks can show it later.
        // When the badge is already visible, update() redraws the new number; for example, qty 5
        // while on tab 0 makes a hidden badge visible.
        if (null != ingMark) {
            ingMark.setMarkNumber(qty);
            if (qty == 0 || 1 == currentTab) {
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
     * 更新预选个数
     *
     * @param qty qty
     */
    void updatePreMark(int qty) {
        // Same logic as updateIngMark, but the badge is hidden while the waiting tab (0) is
        // current.
        if (null != preMark) {
            preMark.setMarkNumber(qty);
            if (qty == 0 || currentTab == 0) {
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
     * Casts by index, so the list must already be built with the wait, ing, end order.
     */
    GF_SpotCheckWaitFragment getDeviceWaitFragment() {
        return (GF_SpotCheckWaitFragment) deviceFragments.get(0);
    }

    GF_SpotCheckIngFragment getDeviceIngFragment() {
        return (GF_SpotCheckIngFragment) deviceFragments.get(1);
    }

    GF_SpotCheckEndFragment getDeviceEndFragment() {
        return (GF_SpotCheckEndFragment) deviceFragments.get(2);
    }

    /**
     * 更新三个Fragment的参数
     */
    private void refreshDeviceFragments() {
        // Counts are reloaded only on the device page. A fresh bundle from the current filters is
        // handed to every device page, each one taking it through refreshWithArguments.
        if (!fromHome) {
            loadTaskQty();//仅在设备界面加载模板任务数量
        }
        String dateStr = DateTimeUtils.formatDay(selectedDate);
        final Bundle bundle = SpotCheckWaitArguments.buildBundle(macId, macName, isDeviceGroup, dateStr, templateId, fromHome);
        for (int i = 0; i < deviceFragments.size(); i++) {
            deviceFragments.get(i).refreshWithArguments(bundle);
        }
    }

    private void refreshMoldFragments() {
        if (!fromHome) {
            loadTaskQty();//仅在设备界面加载模板任务数量
        }
        String dateStr = DateTimeUtils.formatDay(selectedDate);
        // Each page's existing argument bundle is edited in place under the keys "moldId",
        // "moldName", "date" and "tempId" before refresh() reloads it.
        for (int i = 0; i < moldFragments.size(); i++) {
            GF_BaseFragment fragment = moldFragments.get(i);
            BaseBundle bundle = fragment.getArgumentBundle();
            if (fragment instanceof com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckWaitFragment) {//模具待点检
                bundle.putString("moldId", getFixedMoldId());
                bundle.putString("moldName", getFixedMoldName());
            } else {
                bundle.putString("moldId", getSelectedMoldId());
                bundle.putString("moldName", getSelectedMoldName());
            }
            bundle.putString("date", dateStr);
            bundle.putString("tempId", moldTemplateId);
            fragment.refresh();
        }
    }

    /***
     * 获取设备点检模板
     */
    private void loadTemplates() {
        // A failed reply leaves the list unchanged. Otherwise index 0, the "all" entry, is marked
        // chosen and kept, the list is cleared, and the server templates are appended after it.
        ResponseObserver<List<SpotCheckTemplateResult>> observer = new ResponseObserver<List<SpotCheckTemplateResult>>(GF_SpotCheckTaskFragment.this) {
            @Override
            public void dispose(int count, @Nullable List<SpotCheckTemplateResult> data) {
                if (count < 1) {
                    return;
                }
                List<SpotCheckTemplateResult> templateList = templatePop.getData();
                SpotCheckTemplateResult defDataItem = templateList.get(0);
                defDataItem.setChosen(true);

                templateList.clear();
                templateList.add(defDataItem);
                if (data != null) {
                    templateList.addAll(data);
                }
                templatePop.resetPop(templateList);
            }
        };
        Api.getApi1().getListOfCheckTemplates(UserUtils.getKey(), macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(observer);
    }

    /**
     * 获取营运群组下拉列表
     */
    private void loadMacDropdown() {

        // 请求数据
        ResponseObserver<List<com.belnoria.base.widget.dialog.DropdownData<DropdownItem>>> observer = new ResponseObserver<List<com.belnoria.base.widget.dialog.DropdownData<DropdownItem>>>(GF_SpotCheckTaskFragment.this, ResourceUtils.getResponseErrorText()) {
            @Override
            public void dispose(int count, @Nullable List<com.belnoria.base.widget.dialog.DropdownData<DropdownItem>> data) {
                super.dispose(count, data);
                if (count < 1) {
                    return;
                }
                macPop.resetPop(data);
                GF_SpotCheckTaskFragment.this.macGroupId = (data == null || data.size() == 0) ? -1 : data.get(0).getId();
                macView.expand();
            }
        };
        // The "35" type and strategy 3 are passed as they are. The prepended result is cached
        // under a key built from the method name and type for 5 × 60 × 1000 = 300000 ms.
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "35").map(this::prependAllMacOption)) //营运群组
                .generateCacheKey("getNormalDropdownOption", "35") // 缓存Key
                .expires(5 * 60 * 1000) // 缓存有效期为5分钟
                .requestStrategy(3)
                .subscribe(observer.setLoadingView(ResourceUtils.getPleaseWaitText()));

    }

    /**
     * An invalid response maps to null. Otherwise the flat server item list is wrapped in a single
     * group with id 0, after an "all" item. For example, server items A and B become [group 0:
     * All, A, B] inside a copy of the response.
     */
    private Response prependAllMacOption(Response response) throws Throwable {
        if (!response.isValid()) {
            return null;
        }
        List<DropdownData> dataList = new ArrayList<>();
        DropdownData defDataItem = new DropdownData();
        dataList.add(defDataItem);
        defDataItem.setId(0);
        defDataItem.setTitle(getString(R.string.all_mac_text));
        List<DropdownItem> opts = new ArrayList<>();
        opts.add(new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID, false));
        defDataItem.setList(opts);

        if (response.getData() != null) {
            opts.addAll((List<DropdownItem>) response.getData());
        }

        Response newResponse = response.copy();
        newResponse.setData(dataList);
        return newResponse;
    }

    /**
     * Reads the static mold id kept by GF_MacDetailFragment and replaces null with a fixed text
     * that loadMoldTemplates tests for.
     */
    private String getFixedMoldId() {
        String moldId = GF_MacDetailFragment.relativeId;
        return moldId == null ? "接口请求失败不提示错误消息" : moldId;
    }

    /**
     * Same null rule as getFixedMoldId, applied to the moldId set by loadDefaultMold.
     */
    private String getSelectedMoldId() {
        String moldId = GF_SpotCheckTaskFragment.this.moldId;
        return moldId == null ? "接口请求失败不提示错误消息" : moldId;
    }

    /**
     * Unlike the id getters, a null name is returned as null.
     */
    private String getFixedMoldName() {
        return GF_MacDetailFragment.relativeValue;
    }

    /***
     * 获取选中的模具名称
     */
    private String getSelectedMoldName() {
        return moldName;
    }

    private void loadMoldTemplates() {
        // Prefers the mold found by loadDefaultMold and falls back to the fixed mold. If neither
        // is set, the fixed text itself is sent.
        String tempMoldId = "接口请求失败不提示错误消息".equals(getSelectedMoldId()) ? getFixedMoldId() : getSelectedMoldId();
        ResponseObserver<List<SpotCheckTemplateResult>> observer = new ResponseObserver<List<SpotCheckTemplateResult>>(GF_SpotCheckTaskFragment.this) {
            @Override
            public void dispose(int count, @Nullable List<SpotCheckTemplateResult> data) {
                if (count < 1) {
                    return;
                }
                // Same refill as loadTemplates: keep the chosen "all" entry, clear, then append
                // the server list.
                List<SpotCheckTemplateResult> templateList = moldTemplatePop.getData();
                SpotCheckTemplateResult defDatatItem = templateList.get(0);
                defDatatItem.setChosen(true);

                templateList.clear();
                templateList.add(defDatatItem);
                if (data != null) {
                    templateList.addAll(data);
                }
                moldTemplatePop.resetPop(templateList);
            }
        };
        Api.getApi1()
                .getMoldListOfCheckTemplates(UserUtils.getKey(), tempMoldId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(observer);
    }

    /***
     * 获取模具点检完成的fragment
     */
    public com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckEndFragment getMoldEndFragment() {
        // Index 2 holds the finished page; this needs the mold pager to have been built.
        return (com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckEndFragment) moldFragments.get(2);
    }

    /***
     *获取模具点检进行的fragment
     */
    public com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckIngFragment getMoldIngFragment() {
        // Index 1 holds the in-progress page.
        return (com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckIngFragment) moldFragments.get(1);
    }

    /***
     * 获取模具点检等待的fragment
     */
    public com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckWaitFragment getMoldWaitFragment() {
        // Index 0 holds the waiting page.
        return (com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckWaitFragment) moldFragments.get(0);
    }

    @Override
    public void initEvent() {
        // Click listeners are used rather than a checked-change listener; the handlers ignore a
        // click on the tab that is already current.
        preTab.setOnClickListener(v -> onPreTabChecked(v));
        ingTab.setOnClickListener(v -> onIngTabChecked(v));
        endTab.setOnClickListener(v -> onEndTabChecked(v));

        // 营运群组选择
        if (!fromHome && !GF_ScanDeviceOperationActivity.dataLoaded) {
            macView.setOnClickListener(this::onMacClick);
            macView.setOnDropStatusChangeListener(this::onMacDropStatus);
            macPop.setOnItemSelectedListener(this::onMacSelected);
            macPop.setOnDismissListener(this::onMacDismiss);
        }

        //点检类型选择
        if (fromHome && hasDevicePermission && hasMoldPermission) {
            spotTypeView.setOnDropStatusChangeListener(this::onSpotTypeDropStatus);
            spotTypePop.setOnItemSelectedListener(this::onSpotTypeSelected);
            spotTypePop.setOnDismissListener(this::onSpotTypeDismiss);
        }

        //日期时间选择
        timeView.setOnDropStatusChangeListener(this::onTimeDropStatus);
        timePop.setOnDateSelectedChangeListener(this::onDateSelected);
        timePop.setOnDismissListener(this::onTimeDismiss);

        //设备点检类型选择
        if (hasDevicePermission) {
            checkTypeView.setOnDropStatusChangeListener(this::onTemplateDropStatus);
            templatePop.setOnItemSelectedListener(this::onTemplateSelected);
            templatePop.setOnDismissListener(this::onTemplateDismiss);
        }

        if (hasMoldPermission) {
            //点击模具点检模板
            moldCheckTypeView.setOnDropStatusChangeListener(this::onMoldTemplateDropStatus);
            moldTemplatePop.setOnItemSelectedListener(this::onMoldTemplateSelected);
            moldTemplatePop.setOnDismissListener(this::onMoldTemplateDismiss);
        }
    }
}
