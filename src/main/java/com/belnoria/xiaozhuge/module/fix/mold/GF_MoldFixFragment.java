/*
 * Shows a mold repair screen whose tab strip and ViewPager pages depend on a process type fetched
 * from the server. loadPage reads the mold id, mold name and data type from the arguments and
 * calls updateQuery. The first time, updateQuery makes a full request, which builds one, four or
 * seven child pages. Later calls only re-request the tab counts and push the new filter into every
 * child page. Counts appear as MarkView badges, and the badge of the page being shown is hidden.
 * When the fragment is not opened from the home page, mold and type dropdowns appear and feed
 * their selections back into updateQuery.
 */
package com.belnoria.xiaozhuge.module.fix.mold;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ScrollUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.adapter.FragmentListPagerAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.GHorizontalScrollView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import rx.RxSchedulers;
import screen.ScreenUtils;

public class GF_MoldFixFragment extends GF_BaseFragment {

    /**
     * Shown whenever the process type is "0", "1" or "2", always in the opposite state to
     * emptyViewLayout.
     */
    private LinearLayout contentLayout;
    private LinearLayout emptyViewLayout;
    // tab切换布局
    private RadioGroup tabGroup;

    /**
     * Mold filter header; it only opens a popup when the fragment is not from the home page and
     * the mold is not locked.
     */
    private DropItemView moldDropView;
    // 锚点
    private View anchorLine;
    // 遮罩
    private View maskView;
    private DropItemView typeDropView;

    /**
     * Visible only in the seven-page layout (type "2"), like checkLayout and allocationLayout.
     */
    private RelativeLayout backLayout;
    private RadioButton backRadio;  // 退模
    /**
     * Badges hold the last count pushed by the updateXCount methods; updateMarkVisibility reads
     * these stored numbers back to decide visibility.
     */
    private MarkView backMarkView;
    private RelativeLayout checkLayout;
    private RadioButton checkRadio;  // 待检
    private MarkView checkMarkView;
    private RelativeLayout allocationLayout;
    private RadioButton allocationRadio;  // 待分配
    private MarkView allocationMarkView;
    private RadioButton preRadio;  // 待维修
    private MarkView preMarkView;
    private RelativeLayout confirmLayout;
    private RadioButton ingRadio;  // 维修中
    private MarkView ingMarkView;
    private RadioButton confirmRadio;  // 待确认
    private MarkView confirmMarkView;
    /**
     * The end tab has no badge, so no count method or visibility rule touches it.
     */
    private RadioButton endRadio;  // 已完成

    /**
     * Page indexes mean different tabs per process type: pre is page 0 under type "1" but page 3
     * under type "2".
     */
    private ViewPager viewPager;
    private RelativeLayout preLayout;
    private RelativeLayout ingLayout;
    private RelativeLayout endLayout;
    private GHorizontalScrollView scrollBar;
    private LinearLayout chooseLayout; //选择器布局
    /**
     * Widths are reassigned by setupFullTabs and setupPreTabs, so the strip spacing follows the
     * current layout.
     */
    private LinearLayout preContainer, ingContainer, confirmContainer, endLeftContainer, endRightContainer; // tab容器
    /**
     * Stays null until a full response of type "0", "1" or "2" builds the pages; updateQuery uses
     * null to choose a full request.
     */
    private List<GF_BaseFragment> fragments;

    /**
     * moldPop is only created when the fragment is not from the home page and the mold is not
     * locked; typePop only when not from the home page.
     */
    private DropdownItemPop<DropdownItem> moldPop;
    private DropdownItemPop<DropdownItem> typePop;
    /**
     * Entry 0 is always the "all molds" item with id "-1", both at creation and after each reload.
     */
    private List<DropdownItem> moldOptions;

    /**
     * 维修流程类型:
     * 0：只展示单个子Fragment（GF_SimpleMoldFixFragment），不展示tab
     * 1：展示待维修，维修中，待确认，已完成
     * 2：展示退模，待检，待分配，待维修，维修中，待确认，已完成
     * 其他：展示空界面
     */
    private String processType;

    /**
     * A null moldId, which onMoldItemSelected sets for the "-1" item, is sent as-is to request all
     * molds; dataType is "0", "1" or "2".
     */
    private String moldId, moldName, dataType;
    private boolean isNotFromHomePage;

    public static boolean moldLocked;

    /**
     * Per-instance copy of the lock flag, read from the arguments in initData; it decides whether
     * the mold dropdown gets a popup.
     */
    private boolean isMoldLocked;

    /**
     * Passes false for both flags, so the dropdown strip stays hidden and no mold options are
     * loaded.
     */
    public static GF_MoldFixFragment newInstance(String moldId, String moldName, String dataType) {
        return newInstanceWithFlags(moldId, moldName, dataType, false, false);
    }

    /**
     * @param moldId          模具ID
     * @param moldName        模具名称
     * @param dataType        0全部，1我处理的，2我发起的
     * @param isIndependent   是否不是从首页进入
     * @param isMoldImmutable 是否不允许切换模具
     */
    public static GF_MoldFixFragment newInstanceWithFlags(String moldId, String moldName, String dataType, boolean isIndependent, boolean isMoldImmutable) {
        // The bundle keys written here are the ones read by loadPage, initData and updateData, so
        // all of them must keep the same spelling.
        GF_MoldFixFragment fragment = new GF_MoldFixFragment();
        Bundle args = new Bundle();
        args.putString("moldId", moldId);
        args.putString("moldName", moldName);
        args.putBoolean("isNotFromHomePage", isIndependent);
        args.putString("dataType", dataType);
        args.putBoolean("moldLocked", isMoldImmutable);
        fragment.setArguments(args);
        // This flag is also kept in a static field, which holds whatever the most recent factory
        // call set until onDestroy clears it. Each instance reads its own value from the
        // arguments bundle.
        moldLocked = isMoldImmutable;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mold_fix;
    }

    @Override
    protected void loadPage() {
        // The filter comes from the same bundle keys that updateData overwrites, so a load after
        // updateData picks up the new mold and type.
        if (getArguments() != null) {
            moldId = getArguments().getString("moldId");
            moldName = getArguments().getString("moldName");
            dataType = getArguments().getString("dataType");
        }
        // isNotFromHomePage and isMoldLocked are only set in initData, so this branch depends on
        // initData having run first; a locked mold shows the passed name instead of loading
        // options.
        if (isNotFromHomePage) {
            if (!isMoldLocked) {
                loadMoldOptions();
            } else {
                moldDropView.getTvTitle().setText(moldName);
            }
        }

        // 查询检测流程，成功后根据结果更新界面
        updateQuery(moldId, moldName, dataType);
    }

    /**
     * isUpdateCount true asks only for counts: no loading view, no error tips, and no page rebuild
     * even if the server's process type changed.
     */
    private void requestFixProcess(boolean isUpdateCount) {
        // Error tips appear only on a full request where moldId differs from a fixed string
        // literal; a null moldId also counts as different, so tips are shown.
        boolean isErrorTips = !isUpdateCount && !"\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\u4e0d\u63d0\u793a\u9519\u8bef\u6d88\u606f".equals(moldId);

        Api.getApi1().getMoldFixProcess(null, UserUtils.getKey(), moldId, dataType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<MoldFixProcessTypeResult>(this, getString(R.string.response_error), isErrorTips) {
                    @Override
                    public void dispose(int returnCode, @Nullable MoldFixProcessTypeResult result) {
                        // On the count-only path a null result is passed on as null, which
                        // updateCounts turns into zero for every badge.
                        if (isUpdateCount) {
                            updateCounts(result == null ? null : result.getFixTotalCount());
                            return;
                        }

                        // A null full response shows the empty view but keeps processType and the
                        // existing pages, so a later response of the same type restores the
                        // content.
                        if (result == null) {
                            contentLayout.setVisibility(View.GONE);
                            emptyViewLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        String tempProcessType = result.getProcessType();
                        boolean needUpdateCount = false;
                        // 类型未变化时，只刷新数量
                        if (!StringUtils.equalsWithEmptyResult(tempProcessType, processType, false)) {
                            // Stored before the setup calls because the setup methods and the
                            // count updaters read processType.
                            processType = tempProcessType;
                            if ("0".equals(processType)) {
                                contentLayout.setVisibility(View.VISIBLE);
                                emptyViewLayout.setVisibility(View.GONE);
                                tabGroup.setVisibility(View.GONE);
                                setupSimpleTabs();
                            } else if ("1".equals(processType)) {
                                contentLayout.setVisibility(View.VISIBLE);
                                emptyViewLayout.setVisibility(View.GONE);
                                setupPreTabs();
                                needUpdateCount = true;
                            } else if ("2".equals(processType)) {
                                contentLayout.setVisibility(View.VISIBLE);
                                emptyViewLayout.setVisibility(View.GONE);
                                setupFullTabs();
                                needUpdateCount = true;
                            } else {
                                // 未知流程类型，展示空界面
                                contentLayout.setVisibility(View.GONE);
                                emptyViewLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Visibility is reapplied because an earlier null response may have
                            // left the empty view showing for a type that is still valid.
                            boolean knownType = "0".equals(processType) || "1".equals(processType) || "2".equals(processType);
                            contentLayout.setVisibility(knownType ? View.VISIBLE : View.GONE);
                            emptyViewLayout.setVisibility(knownType ? View.GONE : View.VISIBLE);
                            if (!"0".equals(processType)) {
                                needUpdateCount = true;
                            }
                        }
                        // Reached without counts for type "0" and for an unknown new type, so
                        // their badges keep whatever values they had.
                        if (!needUpdateCount) {
                            return;
                        }
                        // 更新各tab数量
                        MoldFixProcessTypeResult.FixCount fixCount = result.getFixTotalCount();
                        updateCounts(fixCount);
                    }
                }.setLoadingView(!isUpdateCount ? getString(R.string.please_wait) : null));
    }

    /**
     * Calls all six updaters unconditionally; each one filters by processType itself, so under
     * type "1" the back, check and allocation updaters return early.
     */
    private void updateCounts(MoldFixProcessTypeResult.FixCount fixCount) {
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
     * Widths are design units scaled through ScreenUtils.scaledSize. For example, pre is 20 in the
     * seven-tab strip and 62 in the four-tab strip. The cast assumes a LinearLayout parent, and
     * views without params are left alone.
     */
    private void setViewWidth(View view, int width) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = ScreenUtils.scaledSize(width);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Page order here fixes indexes 0 to 6 (back, check, allocation, wait fix, ing, confirm, end).
     * The click handlers, onPageSelected, the count updaters and the refresh methods all rely on
     * these indexes.
     */
    private void setupFullTabs() {
        setViewWidth(preContainer, 20);
        setViewWidth(ingContainer, 20);
        setViewWidth(confirmContainer, 20);
        setViewWidth(endLeftContainer, 20);
        setViewWidth(endRightContainer, 10);

        confirmLayout.setVisibility(View.VISIBLE);
        tabGroup.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        checkLayout.setVisibility(View.VISIBLE);
        allocationLayout.setVisibility(View.VISIBLE);
        // The strip starts on the back tab, so its badge is hidden as belonging to the current
        // page.
        tabGroup.check(R.id.rb_back);
        backMarkView.setVisibility(View.GONE);

        fragments = new ArrayList<>();
        fragments.add(GF_MoldFixBackFragment.newInstance(moldId, moldName, dataType));
        fragments.add(GF_MoldFixWaitCheckFragment.newInstance(moldId, moldName, dataType));
        fragments.add(GF_MoldFixWaitAllocationFragment.newInstance(moldId, moldName, dataType));
        fragments.add(GF_MoldFixWaitFixFragment.newInstance(moldId, moldName, dataType));
        fragments.add(GF_MoldFixIngFragment.newInstance(moldId, moldName, dataType));
        fragments.add(GF_MoldFixConfirmFragment.newInstance(moldId, moldName, dataType));
        fragments.add(GF_MoldFixEndFragment.newInstance(moldId, moldName, dataType));

        // A limit of 1 keeps one neighbour page on each side alive.
        viewPager.setOffscreenPageLimit(1);
        // A fresh adapter replaces the old one, so the previous child pages are no longer shown
        // after a type change.
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
    }

    /**
     * Four pages at indexes 0 to 3 (wait fix, ing, confirm, end); the first three tab layouts are
     * hidden.
     */
    private void setupPreTabs() {
        setViewWidth(preContainer, 62);
        setViewWidth(ingContainer, 108);
        setViewWidth(confirmContainer, 108);
        setViewWidth(endLeftContainer, 108);
        setViewWidth(endRightContainer, 62);

        confirmLayout.setVisibility(View.VISIBLE);
        tabGroup.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        allocationLayout.setVisibility(View.GONE);
        tabGroup.check(R.id.rb_pre);
        // The strip starts on the pre tab, page 0 in this layout, so the pre badge is hidden.
        preMarkView.setVisibility(View.GONE);

        fragments = new ArrayList<>();
        fragments.add(GF_MoldFixWaitFixFragment.newInstance(moldId, moldName, dataType));
        fragments.add(GF_MoldFixIngFragment.newInstance(moldId, moldName, dataType));
        fragments.add(GF_MoldFixConfirmFragment.newInstance(moldId, moldName, dataType));
        fragments.add(GF_MoldFixEndFragment.newInstance(moldId, moldName, dataType));

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
    }

    /**
     * Builds a single page without touching tab state; the caller has already hidden the tab group
     * for type "0".
     */
    private void setupSimpleTabs() {
        fragments = new ArrayList<>();
        fragments.add(GF_SimpleMoldFixFragment.newInstance(moldId, moldName, dataType));

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments, null));
    }

    /**
     * Acts only under type "2". The badge is shown when the count is nonzero and page 0 is not
     * current. For example, count 3 on page 2 shows the badge, while count 3 on page 0 hides it.
     */
    void updateBackCount(int count) {
        if (!"2".equals(processType)) {
            return;
        }
        if (backMarkView == null) {
            return;
        }
        backMarkView.setMarkNumber(count);
        // A badge that is already visible is only redrawn via update(), which picks up the new
        // number without a visibility change.
        if (count != 0 && viewPager.getCurrentItem() != 0) {
            if (backMarkView.getVisibility() == View.GONE) {
                backMarkView.setVisibility(View.VISIBLE);
            } else {
                backMarkView.update();
            }
        } else {
            backMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as updateBackCount, with the check tab at page 1 under type "2" only.
     */
    void updateCheckCount(int count) {
        if (!"2".equals(processType)) {
            return;
        }
        if (checkMarkView == null) {
            return;
        }
        checkMarkView.setMarkNumber(count);
        if (count != 0 && viewPager.getCurrentItem() != 1) {
            if (checkMarkView.getVisibility() == View.GONE) {
                checkMarkView.setVisibility(View.VISIBLE);
            } else {
                checkMarkView.update();
            }
        } else {
            checkMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule with the allocation tab at page 2, again only under type "2".
     */
    void updateAllocationCount(int count) {
        if (!"2".equals(processType)) {
            return;
        }
        if (allocationMarkView == null) {
            return;
        }
        allocationMarkView.setMarkNumber(count);
        if (count != 0 && viewPager.getCurrentItem() != 2) {
            if (allocationMarkView.getVisibility() == View.GONE) {
                allocationMarkView.setVisibility(View.VISIBLE);
            } else {
                allocationMarkView.update();
            }
        } else {
            allocationMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Has no type guard because the pre tab exists in both tab layouts; it is page 0 under type
     * "1" and page 3 under type "2".
     */
    void updatePreCount(int count) {
        if (preMarkView == null) {
            return;
        }
        preMarkView.setMarkNumber(count);
        // For example, type "2" on page 3 with count 4 hides the badge, while type "1" on page 3
        // with count 4 shows it. For any other type only a nonzero count matters.
        if (count != 0 && (!"1".equals(processType) || viewPager.getCurrentItem() != 0) && (!"2".equals(processType) || viewPager.getCurrentItem() != 3)) {
            if (preMarkView.getVisibility() == View.GONE) {
                preMarkView.setVisibility(View.VISIBLE);
            } else {
                preMarkView.update();
            }
        } else {
            preMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * The ing tab is page 1 under type "1" and page 4 under type "2"; the badge is hidden on that
     * page or when the count is zero.
     */
    void updateIngCount(int count) {
        if (ingMarkView == null) {
            return;
        }
        ingMarkView.setMarkNumber(count);
        if (count != 0 && (!"1".equals(processType) || viewPager.getCurrentItem() != 1) && (!"2".equals(processType) || viewPager.getCurrentItem() != 4)) {
            if (ingMarkView.getVisibility() == View.GONE) {
                ingMarkView.setVisibility(View.VISIBLE);
            } else {
                ingMarkView.update();
            }
        } else {
            ingMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * The confirm tab is page 2 under type "1" and page 5 under type "2", and follows the same
     * show or hide rule.
     */
    void updateConfirmCount(int count) {
        if (confirmMarkView == null) {
            return;
        }
        confirmMarkView.setMarkNumber(count);
        if (count != 0 && (!"1".equals(processType) || viewPager.getCurrentItem() != 2) && (!"2".equals(processType) || viewPager.getCurrentItem() != 5)) {
            if (confirmMarkView.getVisibility() == View.GONE) {
                confirmMarkView.setVisibility(View.VISIBLE);
            } else {
                confirmMarkView.update();
            }
        } else {
            confirmMarkView.setVisibility(View.GONE);
        }
    }

    // 刷新维修界面
    @Override
    public void updateData(Object... arg) {
        // Three or more arguments are read as mold id, mold name and data type and written into
        // the arguments, creating a bundle if none exists. Fewer arguments leave the stored filter
        // unchanged.
        if (arg != null && arg.length >= 3) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString("moldId", (String) arg[0]);
            bundle.putString("moldName", (String) arg[1]);
            bundle.putString("dataType", (String) arg[2]);
        }
        super.updateData(arg);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Every view used later is bound here; apart from the MarkView null checks, the other
        // methods dereference these fields directly.
        contentLayout = rootView.findViewById(R.id.ll_content);
        emptyViewLayout = rootView.findViewById(R.id.ll_empty_view);
        tabGroup = rootView.findViewById(R.id.rg_tabs);
        moldDropView = rootView.findViewById(R.id.div_mold);
        anchorLine = rootView.findViewById(R.id.line_anchor);
        maskView = rootView.findViewById(R.id.view_mask);
        typeDropView = rootView.findViewById(R.id.div_type);
        backLayout = rootView.findViewById(R.id.rl_back);
        backRadio = rootView.findViewById(R.id.rb_back);
        backMarkView = rootView.findViewById(R.id.mkv_back);
        checkLayout = rootView.findViewById(R.id.rl_check);
        checkRadio = rootView.findViewById(R.id.rb_check);
        checkMarkView = rootView.findViewById(R.id.mkv_check);
        allocationLayout = rootView.findViewById(R.id.rl_allocation);
        allocationRadio = rootView.findViewById(R.id.rb_allocation);
        allocationMarkView = rootView.findViewById(R.id.mkv_allocation);
        preRadio = rootView.findViewById(R.id.rb_pre);
        preMarkView = rootView.findViewById(R.id.mkv_pre);
        confirmLayout = rootView.findViewById(R.id.rl_confirm);
        ingRadio = rootView.findViewById(R.id.rb_ing);
        ingMarkView = rootView.findViewById(R.id.mkv_ing);
        confirmRadio = rootView.findViewById(R.id.rb_confirm);
        confirmMarkView = rootView.findViewById(R.id.mkv_confirm);
        endRadio = rootView.findViewById(R.id.rb_end);
        viewPager = rootView.findViewById(R.id.view_pager);
        preLayout = rootView.findViewById(R.id.rl_pre);
        ingLayout = rootView.findViewById(R.id.rl_ing);
        endLayout = rootView.findViewById(R.id.rl_end);
        scrollBar = rootView.findViewById(R.id.scroll_bar);
        chooseLayout = rootView.findViewById(R.id.ll_choose);
        preContainer = rootView.findViewById(R.id.ll_pre);
        ingContainer = rootView.findViewById(R.id.ll_ing);
        confirmContainer = rootView.findViewById(R.id.ll_confirm);
        endLeftContainer = rootView.findViewById(R.id.ll_end_left);
        endRightContainer = rootView.findViewById(R.id.ll_end_right);
    }

    @Override
    public void initData() {
        // Reset first so that a missing bundle means the dropdown strip stays hidden.
        isNotFromHomePage = false;
        if (getArguments() != null) {
            isNotFromHomePage = getArguments().getBoolean("isNotFromHomePage");
            isMoldLocked = getArguments().getBoolean("moldLocked");
        }
        if (isNotFromHomePage) {
            chooseLayout.setVisibility(View.VISIBLE);
            if (!isMoldLocked) {
                // Seeded with only the "all molds" entry so the popup works before loadMoldOptions
                // replaces the list.
                moldOptions = new ArrayList<>();
                String firstOption = getString(R.string.all_mold);
                moldOptions.add(new DropdownItem(firstOption, "-1", true));
                moldPop = new DropdownItemPop<>(mContext, true, moldOptions);
                moldDropView.getTvTitle().setText(firstOption);
            }
            // 列表的默认选中项按照字符串为0=所有，1=我处理的，2=我发起的
            String comparedId = dataType;
            // A null data type falls back to "1". It is written back to both the field and the
            // arguments so a later loadPage reads the same value.
            if (comparedId == null) {
                comparedId = "1";
            }
            dataType = comparedId;
            getOrCreateArguments().putString("dataType", comparedId);
            List<DropdownItem> options = new ArrayList<>();
            // Exactly one option is marked selected when dataType is "0", "1" or "2"; any other
            // value selects none and leaves the title as laid out.
            options.add(new DropdownItem(getString(R.string.all), "0", comparedId.equals("0")));
            options.add(new DropdownItem(getString(R.string.mine_dispose_label), "1", comparedId.equals("1")));
            options.add(new DropdownItem(getString(R.string.mine_apply_label), "2", comparedId.equals("2")));
            typePop = new DropdownItemPop<>(mContext, options);
            switch (comparedId) {
                case "0":
                    typeDropView.getTvTitle().setText(getString(R.string.all));
                    break;
                case "1":
                    typeDropView.getTvTitle().setText(getString(R.string.mine_dispose_label));
                    break;
                case "2":
                    typeDropView.getTvTitle().setText(getString(R.string.mine_apply_label));
                    break;
                default:
                    break;
            }
        } else {
            chooseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        backRadio.setOnClickListener(this::onBackTabClicked);
        checkRadio.setOnClickListener(this::onCheckTabClicked);
        allocationRadio.setOnClickListener(this::onAllocationTabClicked);
        preRadio.setOnClickListener(this::onPreTabClicked);
        ingRadio.setOnClickListener(this::onIngTabClicked);
        confirmRadio.setOnClickListener(this::onConfirmTabClicked);
        endRadio.setOnClickListener(this::onEndTabClicked);
        // Maps the selected page to its radio button, hides that page's badge and scrolls the
        // strip to the button. Under type "1", positions 0 to 3 map to pre, ing, confirm and end;
        // otherwise 0 to 6 map to back through end.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                boolean isWaitTab = "1".equals(processType);
                RadioButton targetScrollBtn;
                switch (position) {
                    case 0:
                        tabGroup.check(isWaitTab ? R.id.rb_pre : R.id.rb_back);
                        updateMarkVisibility(0);
                        targetScrollBtn = isWaitTab ? preRadio : backRadio;
                        ScrollUtils.scrollToButton(scrollBar, targetScrollBtn);
                        break;
                    case 1:
                        tabGroup.check(isWaitTab ? R.id.rb_ing : R.id.rb_check);
                        updateMarkVisibility(1);
                        targetScrollBtn = isWaitTab ? ingRadio : checkRadio;
                        ScrollUtils.scrollToButton(scrollBar, targetScrollBtn);
                        break;
                    case 2:
                        tabGroup.check(isWaitTab ? R.id.rb_confirm : R.id.rb_allocation);
                        updateMarkVisibility(2);
                        targetScrollBtn = isWaitTab ? confirmRadio : allocationRadio;
                        ScrollUtils.scrollToButton(scrollBar, targetScrollBtn);
                        break;
                    case 3:
                        tabGroup.check(isWaitTab ? R.id.rb_end : R.id.rb_pre);
                        updateMarkVisibility(3);
                        targetScrollBtn = isWaitTab ? endRadio : preRadio;
                        ScrollUtils.scrollToButton(scrollBar, targetScrollBtn);
                        break;
                    case 4:
                        tabGroup.check(R.id.rb_ing);
                        updateMarkVisibility(4);
                        ScrollUtils.scrollToButton(scrollBar, ingRadio);
                        break;
                    case 5:
                        tabGroup.check(R.id.rb_confirm);
                        updateMarkVisibility(5);
                        ScrollUtils.scrollToButton(scrollBar, confirmRadio);
                        break;
                    case 6:
                        tabGroup.check(R.id.rb_end);
                        updateMarkVisibility(6);
                        ScrollUtils.scrollToButton(scrollBar, endRadio);
                        break;
                    default:
                        break;
                }
            }
        });
        // Listeners are only attached when the strip is shown. The mold popup listeners also need
        // the unlocked case, because moldPop is only created then.
        if (isNotFromHomePage) {
            if (!isMoldLocked) {
                moldDropView.setOnDropStatusChangeListener((view, isOpen) -> onMoldDropStatusChanged(view, isOpen));
                moldPop.setOnItemSelectedListener(option -> onMoldItemSelected(option));
                moldPop.setOnDismissListener(() -> onMoldDismissed());
            } else {
                moldDropView.setClickable(false);
            }
            typeDropView.setOnDropStatusChangeListener((view, isOpen) -> onTypeDropStatusChanged(view, isOpen));
            typePop.setOnItemSelectedListener(option -> onTypeItemSelected(option));
            typePop.setOnDismissListener(() -> onTypeDismissed());
        }
    }

    /**
     * Acts only when the radio ends up checked and the pager is elsewhere; the badge is hidden
     * first, then the pager scrolls with animation.
     */
    private void onBackTabClicked(View v) {
        boolean isSelected = backRadio.isChecked();
        if (isSelected) {
            if (viewPager.getCurrentItem() != 0) {
                updateMarkVisibility(0);
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    private void onCheckTabClicked(View v) {
        boolean isSelected = checkRadio.isChecked();
        if (isSelected) {
            if (viewPager.getCurrentItem() != 1) {
                updateMarkVisibility(1);
                viewPager.setCurrentItem(1, true);
            }
        }
    }

    private void onAllocationTabClicked(View v) {
        boolean isSelected = allocationRadio.isChecked();
        if (isSelected) {
            if (viewPager.getCurrentItem() != 2) {
                updateMarkVisibility(2);
                viewPager.setCurrentItem(2, true);
            }
        }
    }

    /**
     * The target page is 0 under type "1" and 3 otherwise. For example, clicking pre while on page
     * 5 under type "2" hides the pre badge and moves to page 3.
     */
    private void onPreTabClicked(View v) {
        boolean isPreTypeForm = "1".equals(processType);
        boolean isSelected = preRadio.isChecked();
        if (isSelected) {
            int targetItem = isPreTypeForm ? 0 : 3;
            int currentItem = viewPager.getCurrentItem();
            if (currentItem != targetItem) {
                updateMarkVisibility(isPreTypeForm ? 0 : 3);
                viewPager.setCurrentItem(isPreTypeForm ? 0 : 3, true);
            }
        }
    }

    /**
     * The target page is 1 under type "1" and 4 otherwise; nothing happens if that page is already
     * current.
     */
    private void onIngTabClicked(View v) {
        boolean isPreTypeForm = "1".equals(processType);
        boolean isSelected = ingRadio.isChecked();
        if (isSelected) {
            int targetItem = isPreTypeForm ? 1 : 4;
            int currentItem = viewPager.getCurrentItem();
            if (currentItem != targetItem) {
                updateMarkVisibility(isPreTypeForm ? 1 : 4);
                viewPager.setCurrentItem(isPreTypeForm ? 1 : 4, true);
            }
        }
    }

    /**
     * The target page is 2 under type "1" and 5 otherwise.
     */
    private void onConfirmTabClicked(View v) {
        boolean isPreTypeForm = "1".equals(processType);
        boolean isSelected = confirmRadio.isChecked();
        if (isSelected) {
            int targetItem = isPreTypeForm ? 2 : 5;
            int currentItem = viewPager.getCurrentItem();
            if (currentItem != targetItem) {
                updateMarkVisibility(isPreTypeForm ? 2 : 5);
                viewPager.setCurrentItem(isPreTypeForm ? 2 : 5, true);
            }
        }
    }

    /**
     * The target page is 3 under type "1" and 6 otherwise; the end tab has no badge of its own,
     * but the other badges are re-evaluated for the new page.
     */
    private void onEndTabClicked(View v) {
        boolean isPreTypeForm = "1".equals(processType);
        boolean isSelected = endRadio.isChecked();
        if (isSelected) {
            int targetItem = isPreTypeForm ? 3 : 6;
            int currentItem = viewPager.getCurrentItem();
            if (currentItem != targetItem) {
                updateMarkVisibility(isPreTypeForm ? 3 : 6);
                viewPager.setCurrentItem(isPreTypeForm ? 3 : 6, true);
            }
        }
    }

    /**
     * The mask follows the open state of the dropdown; the popup is anchored below anchorLine.
     */
    private void onMoldDropStatusChanged(DropItemView view, boolean isOpen) {
        maskView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        if (isOpen) {
            moldPop.show(anchorLine);
        }
    }

    /**
     * The "-1" item becomes a null mold id and a null name, so the request covers all molds.
     */
    private void onMoldItemSelected(DropdownItem moldItem) {
        moldDropView.getTvTitle().setText(moldItem.getName());
        String tempMoldId = moldItem.getId();
        boolean isAllMold = "-1".equals(tempMoldId);
        String newMoldId = isAllMold ? null : tempMoldId;
        String newMoldName = newMoldId != null ? moldItem.getName() : null;
        updateQuery(newMoldId, newMoldName, dataType);
    }

    private void onMoldDismissed() {
        moldDropView.collapse();
    }

    private void onTypeDropStatusChanged(DropItemView view, boolean isOpen) {
        maskView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        if (isOpen) {
            typePop.show(anchorLine);
        }
    }

    /**
     * Keeps the current mold and only replaces the data type before re-querying.
     */
    private void onTypeItemSelected(DropdownItem typeItem) {
        typeDropView.getTvTitle().setText(typeItem.getName());
        dataType = typeItem.getId();
        updateQuery(moldId, moldName, dataType);
    }

    private void onTypeDismissed() {
        typeDropView.collapse();
    }

    /**
     * Stores the filter first so that requestFixProcess and the child pages see the new values.
     */
    private void updateQuery(String moldId, String moldName, String dataType) {
        this.moldId = moldId;
        this.moldName = moldName;
        this.dataType = dataType;

        // Without pages, a full request is needed to learn the process type and build them.
        if (fragments == null) {
            requestFixProcess(false);
            return;
        }

        // The count request never rebuilds pages, so the page set stays as built until a full
        // request such as reloadProcess.
        if (!"0".equals(processType)) {
            // 请求数量
            requestFixProcess(true);
        }

        // 刷新下层fragment
        for (int i = 0; i < fragments.size(); i++) {
            // Every child page receives the same three-argument updateData, matching the form this
            // class's own updateData accepts.
            fragments.get(i).updateData(this.moldId, this.moldName, this.dataType);
        }
    }

    private void loadMoldOptions() {
        // The response is cached under a key built from the method name and the same option
        // argument, and expires after 300000 ms (five minutes).
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "13"))
                .generateCacheKey("getNormalDropdownOption", "13")
                .expires(300000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(GF_MoldFixFragment.this) {
                    @Override
                    public void dispose(int returnCode, @Nullable List<DropdownItem> results) {
                        // A return code below 1 leaves the current options untouched.
                        super.dispose(returnCode, results);
                        if (returnCode < 1) {
                            return;
                        }
                        // The list is rebuilt in place with the "all molds" entry first, then the
                        // server items, and the popup is reset with it.
                        moldOptions.clear();
                        moldOptions.add(new DropdownItem(GF_MoldFixFragment.this.getString(R.string.all_mold), "-1", true));
                        if (results != null && results.size() > 0) {
                            moldOptions.addAll(results);
                        }
                        moldPop.resetPop(moldOptions);
                    }
                });
    }

    /**
     * @param position ViewPager当前页的位置
     */
    private void updateMarkVisibility(int position) {
        // Under type "1" only the three badges at pages 0 to 2 apply. Otherwise the six badges at
        // pages 0 to 5 are checked, each shown only when its stored number is positive and its
        // page is not the given one.
        if ("1".equals(processType)) {
            preMarkView.setVisibility(preMarkView.getMarkNumber() > 0L && position != 0 ? View.VISIBLE : View.GONE);
            ingMarkView.setVisibility(ingMarkView.getMarkNumber() > 0L && position != 1 ? View.VISIBLE : View.GONE);
            confirmMarkView.setVisibility(confirmMarkView.getMarkNumber() > 0L && position != 2 ? View.VISIBLE : View.GONE);
        } else {
            backMarkView.setVisibility(position != 0 && backMarkView.getMarkNumber() > 0L ? View.VISIBLE : View.GONE);
            checkMarkView.setVisibility(position != 1 && checkMarkView.getMarkNumber() > 0L ? View.VISIBLE : View.GONE);
            allocationMarkView.setVisibility(position != 2 && allocationMarkView.getMarkNumber() > 0L ? View.VISIBLE : View.GONE);
            preMarkView.setVisibility(position != 3 && preMarkView.getMarkNumber() > 0L ? View.VISIBLE : View.GONE);
            ingMarkView.setVisibility(position != 4 && ingMarkView.getMarkNumber() > 0L ? View.VISIBLE : View.GONE);
            confirmMarkView.setVisibility(position != 5 && confirmMarkView.getMarkNumber() > 0L ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // 退出时重置模具锁定状态
        moldLocked = false;
        super.onDestroy();
    }

    /**
     * Null until a full request returns a non-null result.
     */
    public String getProcessType() {
        return processType;
    }

    /**
     * A full request with loading view and error tips; pages are rebuilt only if the returned type
     * differs from the stored one.
     */
    public void reloadProcess() {
        requestFixProcess(false);
    }

    /**
     * Refreshes the counts, then reloads page 0 only if it is the back page, which is the case
     * only in the seven-page layout.
     */
    void refreshBackTab() {
        requestFixProcess(true);
        List<GF_BaseFragment> fgmList = fragments;
        BaseFragment backFgm = fgmList.get(0);
        if (backFgm instanceof GF_MoldFixBackFragment) {
            backFgm.updateData();
        }
    }

    /**
     * Reloads page 1 only when it is the wait-check page, in the seven-page layout.
     */
    void refreshWaitCheckTab() {
        requestFixProcess(true);
        List<GF_BaseFragment> fgmList = fragments;
        BaseFragment waitCheckFgm = fgmList.get(1);
        if (waitCheckFgm instanceof GF_MoldFixWaitCheckFragment) {
            waitCheckFgm.updateData();
        }
    }

    /**
     * Reloads page 2 only when it is the allocation page.
     */
    void refreshAllocationTab() {
        requestFixProcess(true);
        List<GF_BaseFragment> fgmList = fragments;
        BaseFragment allocationFgm = fgmList.get(2);
        if (allocationFgm instanceof GF_MoldFixWaitAllocationFragment) {
            allocationFgm.updateData();
        }
    }

    /**
     * Reloads the ing page, which is index 1 under type "1" and index 4 otherwise.
     */
    void refreshPreIngTab() {
        requestFixProcess(true);
        int waitTabPosition = "1".equals(processType) ? 1 : 4;
        List<GF_BaseFragment> fgmList = fragments;
        BaseFragment ingFgm = fgmList.get(waitTabPosition);
        if (ingFgm instanceof GF_MoldFixIngFragment) {
            ingFgm.updateData();
        }
    }

    /**
     * Reloads the wait-fix page, which is index 0 under type "1" and index 3 otherwise.
     */
    void refreshWaitFixTab() {
        requestFixProcess(true);
        int waitTabPosition = "1".equals(processType) ? 0 : 3;
        List<GF_BaseFragment> fgmList = fragments;
        BaseFragment waitFixFgm = fgmList.get(waitTabPosition);
        if (waitFixFgm instanceof GF_MoldFixWaitFixFragment) {
            waitFixFgm.updateData();
        }
    }

    /**
     * Despite its name, this method reloads the confirm page, which is index 2 under type "1" and
     * index 5 otherwise.
     */
    void refreshIngTab() {
        requestFixProcess(true);
        int ingTabPosition = "1".equals(processType) ? 2 : 5;
        List<GF_BaseFragment> fgmList = fragments;
        BaseFragment confirmFgm = fgmList.get(ingTabPosition);
        if (confirmFgm instanceof GF_MoldFixConfirmFragment) {
            confirmFgm.updateData();
        }
    }

    /**
     * Reloads the end page, which is index 3 under type "1" and index 6 otherwise.
     */
    void refreshEndTab() {
        requestFixProcess(true);
        int endTabPosition = "1".equals(processType) ? 3 : 6;
        List<GF_BaseFragment> fgmList = fragments;
        BaseFragment endFgm = fgmList.get(endTabPosition);
        if (endFgm instanceof GF_MoldFixEndFragment) {
            endFgm.updateData();
        }
    }

    /**
     * Refreshes only the badge counts; no child page is reloaded.
     */
    public void refreshProcess() {
        requestFixProcess(true);
    }
}
