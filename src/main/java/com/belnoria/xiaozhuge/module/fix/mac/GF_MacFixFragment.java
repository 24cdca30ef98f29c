/*
 * Shows a machine's repair-handling lists as pages in a ViewPager, with a layout chosen by the
 * process type the server returns for the current machine, data type and workshop filters. Process
 * "0" shows one simple page with the tab row hidden. Process "1" shows four tabs (pre, ing,
 * confirm, end), process "2" shows seven (back, check and allocation before those four), and any
 * other value shows the empty view. loadFixProcess(false) builds or keeps the page set, while
 * loadFixProcess(true) only refreshes the count marks on the tabs. The workshop, machine and data
 * type dropdowns change the shared filter fields and call refreshPages, which gives every child
 * page arguments built from the current filters; initEvent relies on initData having created the
 * popups it attaches listeners to.
 */
package com.belnoria.xiaozhuge.module.fix.mac;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.base.widget.dialog.DropdownItemPop;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ScrollUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixProcessTypeResult;
import com.belnoria.xiaozhuge.ui.act.GF_ScanDeviceOperationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.GHorizontalScrollView;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import config.Constants;
import rx.RxSchedulers;

/**
 * 机台处理提交列表界面
 *
 */
public class GF_MacFixFragment extends GF_BaseFragment {

    /**
     * Radio group with every tab button; hidden for process "0" and shown for "1" and "2".
     */
    private RadioGroup mRgTabs;
    private RelativeLayout mRlBack;
    private RadioButton mRbBack;
    private RelativeLayout mRlCheck;
    private RadioButton mRbCheck;
    private RelativeLayout mRlAllocation;
    private RadioButton mRbAllocation;
    private RadioButton mRbPre;
    private RadioButton mRbIng;
    private RelativeLayout mRlConfirm;
    private RadioButton mRbConfirm;
    private RadioButton mRbEnd;
    private ViewPager mViewPager;
    /**
     * Child pages in pager order; null until the first full load builds them, which refreshPages
     * uses to tell a first load from a filter change. Process "2" order: 0 back, 1 check, 2
     * allocation, 3 pre, 4 ing, 5 confirm, 6 end. Process "1" order: 0 pre, 1 ing, 2 confirm, 3
     * end.
     */
    private List<GF_BaseFragment> fragments;
    /**
     * Selected machine id; null means all machines, because onMacSelected maps Constants.ALL_ID to
     * null.
     */
    private String macId;
    private String macName;
    /**
     * Copied from the chosen machine item and passed to the child pages; reset to false when a
     * specific workshop is picked.
     */
    private boolean isDeviceGroup;
    /**
     * Workshop filter: "0" for all, otherwise "1", "2" or "3". resolveDefaultWorkshop assigns it
     * in every branch, so this initializer is replaced in initData.
     */
    private String workshopType = "0";
    private LinearLayout mLlContent;
    private LinearLayout mLlEmptyView;
    /**
     * Drop type of the selected machine item; only read by resolveWorkshopType, and only while
     * workshopType is "0".
     */
    private String dropType;
    private DropItemView mDivWorkshop;
    private DropItemView mDivMac;
    private View mLineAnchor;
    private View mViewMask;
    private DropdownItemPop<DropdownItem> workshopPop;
    private DropdownItemPop<DropdownItem> macPop;
    /**
     * Data type filter "0", "1" or "2" from the type dropdown; sent with the process request and
     * passed to the child pages.
     */
    private String dataType;
    /**
     * Read from the "isNotFromHome" argument in initData. When false, the filter row is hidden
     * unless the session is CNC or assembly.
     */
    private boolean notFromHome;
    private GHorizontalScrollView mScrollBar;
    private RelativeLayout mRlPre;
    private RelativeLayout mRlIng;
    private RelativeLayout mRlEnd;
    /**
     * Last process type returned by a full load; null before the first one. Page indices, mark
     * rules and tab targets all branch on it.
     */
    private String processType;
    private LinearLayout mLlChoose;
    private MarkView mMkvBack;
    private MarkView mMkvCheck;
    private MarkView mMkvAllocation;
    private MarkView mMkvPre;
    private MarkView mMkvIng;
    private MarkView mMkvConfirm;
    private DropItemView mDivType;
    /**
     * Created only in setupDataTypeFilter, so it is null whenever that method was not called.
     */
    private DropdownItemPop<DropdownItem> typePop;

    /**
     * 机台Pop加载数据
     */
    private void loadMacOptions() {
        Observable<Response<List<DropdownItem>>> observable;
        // With all workshops selected, the list comes from getApi1 with the user key. Otherwise
        // the per-workshop endpoint is used, and IMM is the fallback for "1" or any other value.
        if ("0".equals(workshopType)) {
            observable = Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "36");
        } else {
            switch (workshopType) {
                case "2":
                    observable = Api.getCommonApi().getCNCNormalDropdownOption("35");
                    break;
                case "3":
                    observable = Api.getCommonApi().getAssyNormalDropdownOption("35");
                    break;
                default:
                    observable = Api.getCommonApi().getIMMNormalDropdownOption("35");
                    break;
            }
        }

        Requester.request(observable).subscribe(new ResponseObserver<List<DropdownItem>>(this,
                ResourceUtils.getResponseErrorText()) {

            @Override
            public void dispose(int code, @Nullable List<DropdownItem> result) {
                // A code below 1 returns here, so the popup is neither refilled nor opened.
                if (code < 1) {
                    return;
                }

                // The all-machines entry with Constants.ALL_ID goes first and is marked selected,
                // so onMacSelected can map it back to a null macId. A null result still yields a
                // list with that one entry.
                if (result != null) {
                    result.add(0, new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID,
                            true));
                } else {
                    result = new ArrayList<>();
                    result.add(new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID, true));
                }
                // The popup is filled before the dropdown opens, so it shows the new list.
                macPop.resetPop(result);
                mDivMac.open();
            }
        }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Hides the mark of the tab whose page is pageIndex and shows every other mark with a count
     * above 0. In process "1", pages 0 to 2 belong to pre, ing and confirm; otherwise pages 0 to 5
     * belong to back through confirm. The end tab has no mark, so pageIndex 3 in "1" (or 6
     * otherwise) shows every nonzero mark. Example: in process "2", pageIndex 4 with an ing count
     * of 3 hides mMkvIng.
     */
    private void updateMarkVisibility(int pageIndex) {
        if ("1".equals(processType)) {
            mMkvPre.setVisibility(mMkvPre.getMarkNumber() > 0 && pageIndex != 0 ? View.VISIBLE :
                    View.GONE);
            mMkvIng.setVisibility(mMkvIng.getMarkNumber() > 0 && pageIndex != 1 ? View.VISIBLE :
                    View.GONE);
            mMkvConfirm.setVisibility(mMkvConfirm.getMarkNumber() > 0 && pageIndex != 2 ?
                    View.VISIBLE : View.GONE);
        } else {
            mMkvBack.setVisibility(pageIndex != 0 && mMkvBack.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
            mMkvCheck.setVisibility(pageIndex != 1 && mMkvCheck.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
            mMkvAllocation.setVisibility(pageIndex != 2 && mMkvAllocation.getMarkNumber() > 0 ?
                    View.VISIBLE : View.GONE);
            mMkvPre.setVisibility(pageIndex != 3 && mMkvPre.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
            mMkvIng.setVisibility(pageIndex != 4 && mMkvIng.getMarkNumber() > 0 ? View.VISIBLE : View.GONE);
            mMkvConfirm.setVisibility(pageIndex != 5 && mMkvConfirm.getMarkNumber() > 0 ? View.VISIBLE : View
                    .GONE);
        }
    }

    /**
     * Pushes each server total to its tab mark. A null total sets every mark to 0, which hides
     * them all. The back, check and allocation updaters do nothing unless the process is "2".
     */
    private void updateFixCounts(FixProcessTypeResult.FixCount fixCount) {
        if (fixCount != null) {
            updateBackCount(fixCount.getTotalBack());
            updateCheckCount(fixCount.getTotalCheck());
            updateAllocationCount(fixCount.getTotalAllocation());
            updatePreCount(fixCount.getTotalWaitFix());
            updateIngCount(fixCount.getTotalFixIng());
            updateConfirmCount(fixCount.getTotalCheckFix());
        } else {
            updateBackCount(0);
            updateCheckCount(0);
            updateAllocationCount(0);
            updatePreCount(0);
            updateIngCount(0);
            updateConfirmCount(0);
        }
    }

    /**
     * 设置View是否等比例布局
     *
     * @param flag true是，false否
     */
    private void setItemWeighted(View view, boolean flag) {
        // The cast needs the view to sit in a LinearLayout. A view without params gets wrap-width,
        // match-height params first, so the flag still applies.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Width 0 with weight 1 makes the weighted tabs split the row equally; wrap-content with
        // weight 0 lets each tab take its own width.
        if (flag) {
            params.width = 0;
            params.weight = 1;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0;
        }
        view.setLayoutParams(params);
    }

    /**
     * Applies a filter change. Before any pages exist, it runs a full load that builds them. Once
     * pages exist, it refreshes the tab counts (process "0" has no marks) and gives each page new
     * arguments from the current filters, without rebuilding the pager.
     */
    private void refreshPages() {
        if (fragments == null) {

            loadFixProcess(false);
        } else {
            if (!"0".equals(processType)) {
                loadFixProcess(true);
            }
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).refreshWithArguments(MacFixArguments.buildArguments(resolveWorkshopType(),
                        macId, macName, isDeviceGroup, dataType));
            }
        }
    }

    /**
     * Workshop type handed to child pages. Under all workshops, a selected machine's dropType
     * narrows it: "IMM" gives "1", "CNC" gives "2" and "ASSEMBLY" gives "3". A null or other
     * dropType, or any specific workshop, returns workshopType unchanged.
     */
    private String resolveWorkshopType() {
        if ("0".equals(workshopType) && dropType != null) {
            switch (dropType) {
                case "IMM":
                    return "1";
                case "CNC":
                    return "2";
                case "ASSEMBLY":
                    return "3";
            }
        }

        return workshopType;
    }

    /**
     * 获取当前机台的处理流程
     *
     * @param refresh true只刷新数量，否则刷新处理流程
     */
    private void loadFixProcess(boolean refresh) {
        // The request sends workshopType itself, not resolveWorkshopType(). Refresh calls get no
        // loading text; full loads get the please-wait text.
        Api.getApi1().getFixProcess(UserUtils.getKey(), macId, dataType, String.valueOf(workshopType))
                .compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<FixProcessTypeResult>(this,
                getString(R.string.response_error), !refresh) {

            @Override
            public void dispose(int code, @Nullable FixProcessTypeResult result) {

                // Count-only refresh: tabs and pages are untouched, and a null result zeroes every
                // mark.
                if (refresh) {
                    updateFixCounts(result == null ? null : result.getFixTotalCount());
                    return;
                }

                // Stays true only for processes "1" and "2", whose tabs have marks, so counts are
                // applied after those tabs are built.
                boolean identical = true;
                // The response code is not checked here. A null result hides the content and shows
                // the empty view, leaving any earlier pages in the hidden pager.
                if (result == null) {
                    mLlContent.setVisibility(View.GONE);
                    mLlEmptyView.setVisibility(View.VISIBLE);
                } else {
                    // When the server returns the same process type, the existing pages and
                    // selected tab are kept, shown again after a failed load, and only the counts
                    // are refreshed. The simple layout has no marks, so it skips even that.
                    if (StringUtils.equalsWithEmptyResult(result.getProcessType(), processType, false)) {
                        // An unknown stored type keeps the empty view showing.
                        boolean knownType = "0".equals(processType) || "1".equals(processType) || "2".equals(processType);
                        mLlContent.setVisibility(knownType ? View.VISIBLE : View.GONE);
                        mLlEmptyView.setVisibility(knownType ? View.GONE : View.VISIBLE);
                        //不变更Tab
                        if(!"0".equals(processType)) {
                            FixProcessTypeResult.FixCount fixTotalCount = result.getFixTotalCount();
                            updateFixCounts(fixTotalCount);
                        }
                        return;
                    }

                    // Stored before the updateFixCounts call below, because its mark updaters
                    // branch on processType.
                    processType = result.getProcessType();
                    if ("0".equals(processType)) {
                        mLlContent.setVisibility(View.VISIBLE);
                        mLlEmptyView.setVisibility(View.GONE);

                        mRlConfirm.setVisibility(View.GONE);
                        mRgTabs.setVisibility(View.GONE);

                        // One page and no tab row; identical is cleared because this layout has no
                        // marks to update.
                        setupSimpleTab();
                        identical = false;

                    } else if ("1".equals(processType)) {
                        mLlContent.setVisibility(View.VISIBLE);
                        mLlEmptyView.setVisibility(View.GONE);

                        mRgTabs.setVisibility(View.VISIBLE);
                        mRlBack.setVisibility(View.GONE);
                        mRlCheck.setVisibility(View.GONE);

                        mRlAllocation.setVisibility(View.GONE);
                        mRlConfirm.setVisibility(View.VISIBLE);

                        // Checks the first visible tab to match page 0. Its mark is hidden because
                        // that page is now current.
                        mRgTabs.check(R.id.rb_pre);

                        mMkvPre.setVisibility(View.GONE);
                        setupLimitedTabs();
                    } else if ("2".equals(processType)) {
                        mLlContent.setVisibility(View.VISIBLE);
                        mLlEmptyView.setVisibility(View.GONE);

                        mRgTabs.setVisibility(View.VISIBLE);
                        mRlBack.setVisibility(View.VISIBLE);
                        mRlCheck.setVisibility(View.VISIBLE);

                        mRlAllocation.setVisibility(View.VISIBLE);
                        mRlConfirm.setVisibility(View.VISIBLE);
                        mMkvBack.setVisibility(View.GONE);

                        // Back is page 0 of the seven-page set, so it is checked and its mark
                        // hidden.
                        mRgTabs.check(R.id.rb_back);

                        setupAllTabs();
                    } else {//无状态
                        mLlContent.setVisibility(View.GONE);
                        mLlEmptyView.setVisibility(View.VISIBLE);
                        identical = false;
                    }
                    if (identical) {
                        FixProcessTypeResult.FixCount fixTotalCount = result.getFixTotalCount();
                        updateFixCounts(fixTotalCount);
                    }
                }
            }

        }.setLoadingView(refresh ? null : getString(R.string.please_wait)));
    }

    /**
     * Builds the seven-page set for process "2". The four shared tabs get wrap width, so all seven
     * tabs keep their own widths. One bundle from the current filters is built and passed to every
     * newInstance call. An offscreen limit of 1 keeps one page on each side of the current one.
     */
    private void setupAllTabs() {
        setItemWeighted(mRlPre, false);
        setItemWeighted(mRlIng, false);
        setItemWeighted(mRlConfirm, false);
        setItemWeighted(mRlEnd, false);

        Bundle bundle = MacFixArguments.buildArguments(resolveWorkshopType(), macId, macName,
                isDeviceGroup, dataType);
        fragments = new ArrayList<>();
        fragments.add(GF_MacFixBackFragment.newInstance(bundle));
        fragments.add(GF_MacFixWaitCheckFragment.newInstance(bundle));
        fragments.add(GF_MacFixWaitAllocationFragment.newInstance(bundle));
        fragments.add(GF_MacFixWaitFixFragment.newInstance(bundle));
        fragments.add(GF_MacFixIngFragment.newInstance(bundle));
        fragments.add(GF_MacFixConfirmFragment.newInstance(bundle));
        fragments.add(GF_MacFixEndFragment.newInstance(bundle));
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
    }

    /**
     * Decides which filter dropdowns appear and creates their popups. When the page is opened
     * outside home, the workshop dropdown appears only for non-assembly sessions with both IMM and
     * CNC. The machine popup is created only while the scan activity has not loaded data, and the
     * type filter is always set up. When opened from home, CNC or assembly sessions see only the
     * type filter, and other sessions lose the filter row.
     */
    private void setupFilters() {
        if (notFromHome) {
            mLlChoose.setVisibility(View.VISIBLE);
            if (!UserSession.isAssembly() && UserSession.hasImmAndCnc()) {
                String title = getString(R.string.all_work_shop_label);
                List<DropdownItem> dropdownList = new ArrayList<>();
                // Item ids become workshopType in onWorkshopSelected. "0" means all workshops and
                // starts selected. No assembly option is needed, because assembly sessions never
                // reach this branch.
                dropdownList.add(new DropdownItem(title, "0", true));
                if (UserSession.containsAllTypes("IMM")) {
                    dropdownList.add(new DropdownItem(getString(R.string.imm_work_shop_label),
                            "1", false));
                }

                if (UserSession.containsAllTypes("CNC")) {
                    dropdownList.add(new DropdownItem(getString(R.string.cnc_work_shop_label),
                            "2", false));
                }
                workshopPop = new DropdownItemPop<>(mContext, dropdownList);
                mDivWorkshop.getTvTitle().setText(title);
            } else {
                mDivWorkshop.setVisibility(View.GONE);
                findViewById(R.id.anchor_line2).setVisibility(View.GONE);
            }

            // When the scan activity already loaded a device, macPop is not created. loadPage
            // shows the machine name instead, and initEvent makes the dropdown unclickable.
            if (!GF_ScanDeviceOperationActivity.dataLoaded){
                String defaultTitle = getString(R.string.all_mac_text);
                macPop = new DropdownItemPop<>(mContext);
                mDivMac.getTvTitle().setText(defaultTitle);
            }
            setupDataTypeFilter();
        } else {
            if (UserSession.isCncOrAssembly()) {
                mDivWorkshop.setVisibility(View.GONE);
                findViewById(R.id.anchor_line2).setVisibility(View.GONE);

                mDivMac.setVisibility(View.GONE);
                findViewById(R.id.anchor_line).setVisibility(View.GONE);

                setupDataTypeFilter();
            } else {//型成
                mLlChoose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the starting workshopType. For a device from the scan activity, its business type
     * decides: CNC gives "2", assembly "3", anything else "1", and the workshop title is set to
     * match. Otherwise the session decides: assembly "3", both IMM and CNC "0" (all), CNC only
     * "2", else "1".
     */
    private void resolveDefaultWorkshop() {
        if (GF_ScanDeviceOperationActivity.dataLoaded) {//数据加载完成
            if (UserSession.isCncKey(GF_ScanDeviceOperationActivity.deviceBusinessType)) {
                workshopType = "2";
                mDivWorkshop.getTvTitle().setText(getString(R.string.cnc_work_shop_label));
            } else if (UserSession.isAssemblyKey(GF_ScanDeviceOperationActivity.deviceBusinessType)) {
                workshopType = "3";
                mDivWorkshop.getTvTitle().setText(getString(R.string.assembly_work_shop_label));
            } else {
                workshopType = "1";
                mDivWorkshop.getTvTitle().setText(getString(R.string.imm_work_shop_label));
            }
        } else {
            if (UserSession.isAssembly()) {
                workshopType = "3";
            } else if (UserSession.hasImmAndCnc()) {
                workshopType = "0";
            } else if (UserSession.containsAllTypes("CNC")) {
                workshopType = "2";
            } else {
                workshopType = "1";
            }
        }
    }

    /**
     * Four-page set for process "1". The four visible tabs are weighted so they split the row
     * evenly. The page order differs from setupAllTabs, which is why the tab handlers, mark
     * updaters and reload methods pick indices by processType.
     */
    private void setupLimitedTabs() {
        setItemWeighted(mRlPre, true);
        setItemWeighted(mRlIng, true);
        setItemWeighted(mRlConfirm, true);
        setItemWeighted(mRlEnd, true);

        Bundle bundle = MacFixArguments.buildArguments(resolveWorkshopType(), macId, macName,
                isDeviceGroup, dataType);
        fragments = new ArrayList<>();
        fragments.add(GF_MacFixWaitFixFragment.newInstance(bundle));
        fragments.add(GF_MacFixIngFragment.newInstance(bundle));
        fragments.add(GF_MacFixConfirmFragment.newInstance(bundle));
        fragments.add(GF_MacFixEndFragment.newInstance(bundle));
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
    }

    /**
     * Single-page set for process "0". The tab row is hidden, so tab widths are left as they are.
     */
    private void setupSimpleTab() {
        fragments = new ArrayList<>();

        Bundle bundle = MacFixArguments.buildArguments(resolveWorkshopType(), macId, macName,
                isDeviceGroup, dataType);
        fragments.add(GF_SimpleMacFixFragment.newInstance(bundle));
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
    }

    /**
     * Defaults to "1" (mine to handle) and writes the value back into the bundle from getOrCreateArguments(), so it
     * is kept there. A dataType outside "0" to "2" leaves the title unchanged.
     */
    private void setupDataTypeFilter() {
        if (dataType == null) {
            dataType = "1";
        }
        getOrCreateArguments().putString("dataType", dataType);
        List<DropdownItem> dropdownList = new ArrayList<>();

        // Item ids are the dataType values; "1" starts selected to match the default set above.
        dropdownList.add(new DropdownItem(getString(R.string.all), "0", false));
        dropdownList.add(new DropdownItem(getString(R.string.mine_dispose_label), "1", true));
        dropdownList.add(new DropdownItem(getString(R.string.mine_apply_label), "2", false));

        typePop = new DropdownItemPop<>(mContext, dropdownList);

        switch (dataType) {
            case "0":
                mDivType.getTvTitle().setText(getString(R.string.all));
                break;
            case "1":
                mDivType.getTvTitle().setText(getString(R.string.mine_dispose_label));
                break;
            case "2":
                mDivType.getTvTitle().setText(getString(R.string.mine_apply_label));
                break;
        }
    }

    /**
     * 返回tab切换
     */
    private void onBackTabClick(View v) {
        // Back is page 0 and exists only in process "2". The handler acts only when the tab is
        // checked and another page is current, and it updates marks before paging.
        if (mRbBack.isChecked() && mViewPager.getCurrentItem() != 0) {
            updateMarkVisibility(0);
            mViewPager.setCurrentItem(0, true);
        }
    }

    /**
     * The Back, Check and Allocation tabs exist only in process "2". Their marks are hidden when
     * the count is 0 or their page is current. An already visible mark gets update() instead of being
     * shown again.
     */
    void updateBackCount(int count) {
        if("2".equals(processType) && mMkvBack != null) {
            mMkvBack.setMarkNumber(count);
            if (count == 0 || mViewPager.getCurrentItem() == 0) {
                mMkvBack.setVisibility(View.GONE);
            } else {
                if (mMkvBack.getVisibility() == View.GONE) {
                    mMkvBack.setVisibility(View.VISIBLE);
                } else {
                    mMkvBack.update();
                }
            }
        }
    }

    /**
     * 点检tab切换
     */
    private void onCheckTabClick(View v) {
        if (mRbCheck.isChecked() && mViewPager.getCurrentItem() != 1) {
            updateMarkVisibility(1);
            mViewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Same rules as updateBackCount, with check as page 1 of the seven-page set.
     */
    void updateCheckCount(int count) {
        if("2".equals(processType) && mMkvCheck != null) {
            mMkvCheck.setMarkNumber(count);
            if (count == 0 || mViewPager.getCurrentItem() == 1) {
                mMkvCheck.setVisibility(View.GONE);
            } else {
                if (mMkvCheck.getVisibility() == View.GONE) {
                    mMkvCheck.setVisibility(View.VISIBLE);
                } else {
                    mMkvCheck.update();
                }
            }
        }
    }

    /**
     * 车间下拉框隐藏
     */
    private void onWorkshopDismiss() {
        mDivWorkshop.close();
    }

    /**
     * 机台点击事件
     */
    private void onMacClick(View v) {
        // Null popup data triggers a fetch through loadMacOptions, which opens the dropdown when
        // it succeeds; otherwise the existing list opens directly.
        if (macPop.getData() == null) {
            loadMacOptions();
        } else {
            mDivMac.open();
        }
    }

    /**
     * 机台下拉框状态变化
     */
    private void onMacDropChange(DropItemView mac, boolean open) {
        // The mask shows while the dropdown is open, and the popup is anchored at mLineAnchor.
        mViewMask.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            macPop.show(mLineAnchor);
        }
    }

    /**
     * 机台选中事件
     */
    private void onMacSelected(DropdownItem item) {
        mDivMac.getTvTitle().setText(item.getName());
        isDeviceGroup = item.isDeviceGroup();
        dropType = item.getDropType();

        // The all-machines entry clears both macId and macName, so child pages get null for each.
        // Any other item keeps its id and name.
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        macName = macId != null ? item.getName() : null;
        refreshPages();
    }

    /**
     * 机台下拉框隐藏
     */
    private void onMacDismiss() {
        mDivMac.close();
    }

    /**
     * 申请类型变化事件
     */
    private void onTypeDropChange(DropItemView mac, boolean open) {
        mViewMask.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            typePop.show(mLineAnchor);
        }
    }

    /**
     * 申请类型选中事件
     */
    private void onTypeSelected(DropdownItem item) {
        mDivType.getTvTitle().setText(item.getName());
        // The item id is the dataType value "0", "1" or "2", and refreshPages passes it on to the
        // pages.
        dataType = item.getId();
        refreshPages();
    }

    /**
     * 申请类型下拉框隐藏
     */
    private void onTypeDismiss() {
        mDivType.close();
    }

    /**
     * 等待分配切换
     */
    private void onAllocationTabClick(View v) {
        // Allocation is page 2 and exists only in process "2".
        if (mRbAllocation.isChecked() && mViewPager.getCurrentItem() != 2) {
            updateMarkVisibility(2);
            mViewPager.setCurrentItem(2, true);
        }
    }

    /**
     * Same rules as updateBackCount, with allocation as page 2.
     */
    void updateAllocationCount(int count) {
        if("2".equals(processType) && mMkvAllocation != null){
            mMkvAllocation.setMarkNumber(count);
            if (count == 0 || mViewPager.getCurrentItem() == 2) {
                mMkvAllocation.setVisibility(View.GONE);
            } else {
                if (mMkvAllocation.getVisibility() == View.GONE) {
                    mMkvAllocation.setVisibility(View.VISIBLE);
                } else {
                    mMkvAllocation.update();
                }
            }
        }
    }

    /**
     * The pre tab's page is 0 in process "1" and 3 otherwise. Example: in process "2" on page 5, a
     * click finds 5 != 3, hides the pre mark and moves to page 3.
     */
    private void onPreTabClick(View v) {
        boolean idle = "1".equals(processType);

        if (mRbPre.isChecked()) {
            int current = mViewPager.getCurrentItem();
            int target = idle ? 0 : 3;
            if (current != target) {
                updateMarkVisibility(target);
                mViewPager.setCurrentItem(target, true);
            }
        }
    }

    /**
     * This mark exists in both tab layouts, so the current-page test uses page 0 for process "1"
     * and 3 for "2". For any other process, only a count of 0 hides it.
     */
    void updatePreCount(int count) {
        if (mMkvPre != null) {
            mMkvPre.setMarkNumber(count);
            if (count == 0 || (("1".equals(processType) && mViewPager.getCurrentItem() == 0) ||
                    ("2".equals(processType) && mViewPager.getCurrentItem() == 3))) {
                mMkvPre.setVisibility(View.GONE);
            } else {
                if (mMkvPre.getVisibility() == View.GONE) {
                    mMkvPre.setVisibility(View.VISIBLE);
                } else {
                    mMkvPre.update();
                }
            }
        }
    }

    /**
     * The ing tab's page is 1 in process "1" and 4 otherwise.
     */
    private void onIngTabClick(View v) {
        boolean idle = "1".equals(processType);
        if (mRbIng.isChecked()) {
            int current = mViewPager.getCurrentItem();
            int target = idle ? 1 : 4;
            if (current != target) {
                updateMarkVisibility(target);
                mViewPager.setCurrentItem(target, true);
            }
        }
    }

    /**
     * Hidden on page 1 in process "1" or page 4 in "2", and also whenever the count is 0.
     */
    void updateIngCount(int count) {
        if(mMkvIng != null){
            mMkvIng.setMarkNumber(count);
            if (count == 0 || (("1".equals(processType) && mViewPager.getCurrentItem() == 1) ||
                    ("2".equals(processType) && mViewPager.getCurrentItem() == 4))) {
                mMkvIng.setVisibility(View.GONE);
            } else {
                if (mMkvIng.getVisibility() == View.GONE) {
                    mMkvIng.setVisibility(View.VISIBLE);
                } else {
                    mMkvIng.update();
                }
            }
        }
    }

    /**
     * The confirm tab's page is 2 in process "1" and 5 otherwise.
     */
    private void onConfirmTabClick(View v) {
        boolean idle = "1".equals(processType);
        if (mRbConfirm.isChecked()) {
            int current = mViewPager.getCurrentItem();
            int target = idle ? 2 : 5;
            if (current != target) {
                updateMarkVisibility(target);
                mViewPager.setCurrentItem(target, true);
            }
        }
    }

    void updateConfirmCount(int count) {
        if (mMkvConfirm != null) {
            mMkvConfirm.setMarkNumber(count);
            // && binds tighter than ||, so the last two tests group as one, the same as the
            // bracketed tests in updatePreCount and updateIngCount.
            if (count == 0 || ("1".equals(processType) && (mViewPager.getCurrentItem() == 2)) || "2".equals(processType) && mViewPager.getCurrentItem() == 5) {
                mMkvConfirm.setVisibility(View.GONE);
            } else {
                if (mMkvConfirm.getVisibility() == View.GONE) {
                    mMkvConfirm.setVisibility(View.VISIBLE);
                } else {
                    mMkvConfirm.update();
                }
            }
        }
    }

    /**
     * The end tab's page is 3 in process "1" and 6 otherwise. End has no mark, but the others are
     * still recomputed.
     */
    private void onEndTabClick(View v) {
        boolean idle = "1".equals(processType);
        if (mRbEnd.isChecked()) {
            int current = mViewPager.getCurrentItem();
            int target = idle ? 3 : 6;
            if (current != target) {
                updateMarkVisibility(target);
                mViewPager.setCurrentItem(target, true);
            }
        }

    }

    private void onWorkshopClick(View v) {
        mDivWorkshop.open();
    }

    /**
     * 车间下拉框状态变化
     */
    private void onWorkshopDropChange(DropItemView workshop, boolean open) {
        mViewMask.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            workshopPop.show(mLineAnchor);
        }
    }

    /**
     * 车间选中事件
     */
    private void onWorkshopSelected(DropdownItem item) {
        mDivWorkshop.getTvTitle().setText(item.getName());
        // The item id ("0", "1" or "2") becomes workshopType.
        workshopType = item.getId();

        // The machine list is reset with null, because its options depend on the workshop.
        // onMacClick fetches again when the data is null.
        macPop.resetPop(null);
        // Choosing all workshops keeps the current machine, whose dropType then feeds
        // resolveWorkshopType. A specific workshop resets the machine selection to all.
        if (!"0".equals(workshopType)) {
            isDeviceGroup = false;
            macId = null;
            macName = null;
            dropType = null;
            mDivMac.getTvTitle().setText(R.string.all_mac_text);
        }
        refreshPages();
    }

    /**
     * These keys must match those read in loadPage() and initData.
     */
    public static GF_MacFixFragment newInstance(String macId, String macName,
                                                String dataType, boolean isNotFromHome) {
        GF_MacFixFragment fragment = new GF_MacFixFragment();

        Bundle bundle = new Bundle();
        bundle.putString("macId", macId);
        bundle.putString("macName", macName);
        bundle.putString("dataType", dataType);
        bundle.putBoolean("isNotFromHome", isNotFromHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Refreshes counts, then updates the pre page: index 0 in process "1", 3 otherwise. Must only
     * be called once pages exist. The instanceof test skips the update when another page type is
     * at that index.
     */
    public void reloadBack() {
        loadFixProcess(true);

        GF_BaseFragment fragment;
        if ("1".equals(processType)) {
            fragment = fragments.get(0);
            if (fragment instanceof GF_MacFixWaitFixFragment) {
                fragment.updateData();
            }

        } else {
            fragment = fragments.get(3);
            if (fragment instanceof GF_MacFixWaitFixFragment) {
                fragment.updateData();
            }
        }
    }

    /**
     * Refreshes counts and updates the page at index 2 only if it is the allocation page, which is
     * true only in process "2". In "1", index 2 holds the confirm page, so nothing else is
     * updated.
     */
    void reloadCheck() {
        loadFixProcess(true);

        GF_BaseFragment fragment;
        fragment = fragments.get(2);
        if (fragment instanceof GF_MacFixWaitAllocationFragment) {
            fragment.updateData();
        }
    }

    /**
     * Refreshes counts and updates the ing page, which is index 1 in process "1" and 4 otherwise.
     */
    void reloadAllocation() {
        loadFixProcess(true);
        int pos = "1".equals(processType) ? 1 : 4;

        GF_BaseFragment fragment = fragments.get(pos);
        if (fragment instanceof GF_MacFixIngFragment) {
            fragment.updateData();
        }
    }

    /**
     * Refreshes counts and updates the confirm page, which is index 2 in process "1" and 5
     * otherwise.
     */
    void reloadIngFragment() {
        loadFixProcess(true);
        int pos = "1".equals(processType) ? 2 : 5;

        GF_BaseFragment fragment = fragments.get(pos);
        if (fragment instanceof GF_MacFixConfirmFragment) {
            fragment.updateData();
        }
    }

    /**
     * Refreshes counts and updates index 0 only if it is the back page, which is true only in
     * process "2". In "1", index 0 is the pre page and is skipped.
     */
    void reloadConfirm() {
        loadFixProcess(true);
        GF_BaseFragment fragment = fragments.get(0);
        if (fragment instanceof GF_MacFixBackFragment) {
            fragment.updateData();
        }
    }

    /**
     * Refreshes counts and updates index 1 only if it is the check page, which is true only in
     * process "2". In "1", index 1 is the ing page and is skipped.
     */
    public void reloadEnd() {
        loadFixProcess(true);
        GF_BaseFragment fragment = fragments.get(1);
        if (fragment instanceof GF_MacFixWaitCheckFragment) {
            fragment.updateData();
        }
    }

    /**
     * Refreshes counts and updates the end page, which is index 3 in process "1" and 6 otherwise.
     */
    public void reloadWaitFix() {
        loadFixProcess(true);
        int pos = "1".equals(processType) ? 3 : 6;
        GF_BaseFragment fragment = fragments.get(pos);
        if (fragment instanceof GF_MacFixEndFragment) {
            fragment.updateData();
        }
    }

    /**
     * Counts only; pages and tabs are left as they are.
     */
    public void reloadFixProcess() {
        loadFixProcess(true);
    }

    /**
     * Null until the first successful full load.
     */
    public String getProcessType() {
        return processType;
    }

    @Override
    protected void loadPage() {
        // Arguments are read again on every call, so values that updateData() stores in the bundle from getOrCreateArguments()
        // take effect on the next refresh.
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
            dataType = getArguments().getString("dataType");
        }

        // With a scanned device, the machine dropdown has no popup, so its title shows the name
        // from the arguments.
        if (notFromHome && GF_ScanDeviceOperationActivity.dataLoaded){//数据加载完成
            mDivMac.getTvTitle().setText(macName);
        }

        refreshPages();
    }

    @Override
    public void updateData(final Object... objects) {
        // Fewer than three values leave the stored arguments unchanged. Each of the first three
        // values is cast, so it must be a String or null.
        if (objects != null && objects.length >= 3) {
            Bundle bundle = getOrCreateArguments();
            bundle.putString("macId", (String) objects[0]);
            bundle.putString("macName", (String) objects[1]);
            bundle.putString("dataType", (String) objects[2]);
        }
        super.updateData(objects);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_fix;
    }

    @Override
    public void initData() {
        // Defaults to false when the argument is missing.
        if (getArguments() != null) {
            notFromHome = getArguments().getBoolean("isNotFromHome", false);
        }
        resolveDefaultWorkshop();
        // Creates the popups that initEvent attaches listeners to.
        setupFilters();
    }

    @Override
    public void initEvent() {
        mRbBack.setOnClickListener(v -> onBackTabClick(v));
        mRbCheck.setOnClickListener(v -> onCheckTabClick(v));
        mRbAllocation.setOnClickListener(v -> onAllocationTabClick(v));
        mRbPre.setOnClickListener(v -> onPreTabClick(v));
        mRbIng.setOnClickListener(v -> onIngTabClick(v));
        mRbConfirm.setOnClickListener(v -> onConfirmTabClick(v));
        mRbEnd.setOnClickListener(v -> onEndTabClick(v));

        // Keeps the checked tab, the marks and the scroll position in step with swipes. single
        // selects the four-page mapping of process "1". Positions 4 to 6 occur only with the seven
        // pages of process "2".
        mViewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int pos) {
                boolean single = "1".equals(processType);
                switch (pos) {
                    case 0:
                        mRgTabs.check(single ? R.id.rb_pre : R.id.rb_back);
                        updateMarkVisibility(0);
                        ScrollUtils.scrollToButton(mScrollBar, single ? mRbPre : mRbBack);
                        break;
                    case 1:
                        mRgTabs.check(single ? R.id.rb_ing : R.id.rb_check);
                        updateMarkVisibility(1);
                        ScrollUtils.scrollToButton(mScrollBar, single ? mRbIng : mRbCheck);
                        break;
                    case 2:
                        mRgTabs.check(single ? R.id.rb_confirm : R.id.rb_allocation);
                        updateMarkVisibility(2);
                        ScrollUtils.scrollToButton(mScrollBar, single ? mRbConfirm : mRbAllocation);
                        break;
                    case 3:
                        mRgTabs.check(single ? R.id.rb_end : R.id.rb_pre);
                        updateMarkVisibility(3);
                        ScrollUtils.scrollToButton(mScrollBar, single ? mRbEnd : mRbPre);
                        break;
                    case 4:
                        mRgTabs.check(R.id.rb_ing);
                        updateMarkVisibility(4);
                        ScrollUtils.scrollToButton(mScrollBar, mRbIng);
                        break;
                    case 5:
                        mRgTabs.check(R.id.rb_confirm);
                        updateMarkVisibility(5);
                        ScrollUtils.scrollToButton(mScrollBar, mRbConfirm);
                        break;
                    case 6:
                        mRgTabs.check(R.id.rb_end);
                        updateMarkVisibility(6);
                        ScrollUtils.scrollToButton(mScrollBar, mRbEnd);
                        break;
                }
            }
        });

        // Listeners are attached under the same conditions that created each popup in
        // setupFilters, so every popup used here exists.
        if (notFromHome && !GF_ScanDeviceOperationActivity.dataLoaded) {
            if (!UserSession.isAssembly() && UserSession.hasImmAndCnc()) {
                mDivWorkshop.setOnClickListener(v -> onWorkshopClick(v));
                mDivWorkshop.setOnDropStatusChangeListener((workshop, open) -> onWorkshopDropChange(workshop, open));
                workshopPop.setOnItemSelectedListener(item -> onWorkshopSelected(item));
                workshopPop.setOnDismissListener(() -> onWorkshopDismiss());
            }

            mDivMac.setOnClickListener(v -> onMacClick(v));
            mDivMac.setOnDropStatusChangeListener((mac, open) -> onMacDropChange(mac, open));
            macPop.setOnItemSelectedListener(item -> onMacSelected(item));
            macPop.setOnDismissListener(() -> onMacDismiss());
        } else {
            // A scanned device, or a page opened from home, fixes both the workshop and the
            // machine.
            mDivWorkshop.setClickable(false);
            mDivMac.setClickable(false);
        }

        // Same condition under which setupFilters called setupDataTypeFilter, so typePop exists
        // here.
        if (notFromHome || UserSession.isCncOrAssembly()) {//非型成
            mDivType.setOnDropStatusChangeListener((mac, open) -> onTypeDropChange(mac, open));
            typePop.setOnItemSelectedListener(item -> onTypeSelected(item));
            typePop.setOnDismissListener(() -> onTypeDismiss());
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds every view used by this class; the setup and event methods read these fields.
        mLlContent = rootView.findViewById(R.id.ll_content);
        mLlEmptyView = rootView.findViewById(R.id.ll_empty_view);
        mRgTabs = rootView.findViewById(R.id.rg_tabs);
        mDivWorkshop = rootView.findViewById(R.id.div_workshop);
        mDivMac = rootView.findViewById(R.id.div_mac);
        mLineAnchor = rootView.findViewById(R.id.line_anchor);
        mViewMask = rootView.findViewById(R.id.view_mask);
        mDivType = rootView.findViewById(R.id.div_type);

        mRlBack = rootView.findViewById(R.id.rl_back);
        mRbBack = rootView.findViewById(R.id.rb_back);
        mMkvBack = rootView.findViewById(R.id.mkv_back);
        mRlCheck = rootView.findViewById(R.id.rl_check);
        mRbCheck = rootView.findViewById(R.id.rb_check);
        mMkvCheck = rootView.findViewById(R.id.mkv_check);
        mRlAllocation = rootView.findViewById(R.id.rl_allocation);
        mRbAllocation = rootView.findViewById(R.id.rb_allocation);
        mMkvAllocation = rootView.findViewById(R.id.mkv_allocation);
        mRbPre = rootView.findViewById(R.id.rb_pre);
        mMkvPre = rootView.findViewById(R.id.mkv_pre);
        mRbIng = rootView.findViewById(R.id.rb_ing);
        mMkvIng = rootView.findViewById(R.id.mkv_ing);
        mRlConfirm = rootView.findViewById(R.id.rl_confirm);
        mRbConfirm = rootView.findViewById(R.id.rb_confirm);
        mMkvConfirm = rootView.findViewById(R.id.mkv_confirm);
        mRbEnd = rootView.findViewById(R.id.rb_end);
        mViewPager = rootView.findViewById(R.id.view_pager);

        //Tab
        mRlPre = rootView.findViewById(R.id.rl_pre);
        mRlIng = rootView.findViewById(R.id.rl_ing);
        mRlEnd = rootView.findViewById(R.id.rl_end);
        mScrollBar = rootView.findViewById(R.id.scroll_bar);
        mLlChoose = rootView.findViewById(R.id.ll_choose);
    }

    /**
     * 刷新界面,重新获取处理流程
     */
    public void refreshData() {
        // Unlike reloadFixProcess, this passes false, so a changed process type rebuilds the pages
        // and resets the checked tab.
        loadFixProcess(false);
    }
}
