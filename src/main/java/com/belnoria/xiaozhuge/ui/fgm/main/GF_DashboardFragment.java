/*
 * Runs the home dashboard. It loads machine groups, then the machine list for the chosen group,
 * and shows per-state counts on five tabs; the user can filter by tab, by a group popup and by
 * search text. Data flows loadGroups → loadMachineList → loadMacDisplay, and that chain re-runs on
 * pull-to-refresh, on becoming visible, on some activity results and on an optional 10-second
 * timer. A separate flow (queryFactories → loadSystemTypes → switchFactory) rebinds the session to
 * another company server and then reloads groups, with the shared Constants.requesting flag set
 * while it runs. The first completed list load plays the entry animations once.
 */
package com.belnoria.xiaozhuge.ui.fgm.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import config.Constants;

import scanner.ScanResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.HtmlSizeTagHandler;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.scan.GlobalScanParseUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.adapter.DashboardChooseGroupAdapter;
import com.belnoria.xiaozhuge.data.adapter.DashboardRvAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.GetAreaCodeSmsSupportEntity;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.entity.RenewInfoEntity;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;
import com.belnoria.xiaozhuge.data.api.model.HomePageMachineListResult;
import com.belnoria.xiaozhuge.data.api.model.MacDisplayResult;
import com.belnoria.xiaozhuge.data.api.model.PushMsgNotReadCountResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_MainActivity;
import com.belnoria.xiaozhuge.ui.act.dashboard.GF_DashboardSettingActivity;
import com.belnoria.xiaozhuge.ui.act.dashboard.GF_MacShowSettingActivity;
import com.belnoria.xiaozhuge.ui.act.dashboard.GF_MachineDetailsActivity;
import com.belnoria.xiaozhuge.ui.act.message.GF_MsgCenterActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.DebounceOnClickListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleAnimatorListener;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.CarouselTextView;
import com.belnoria.xiaozhuge.ui.widget.NoFocusConflictRecycleview;
import com.belnoria.xiaozhuge.ui.widget.ViewMask;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import app.image.ImagePreviewBuilder;

import android.view.animation.DecelerateInterpolator;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;
import toolkit.SpUtils;

/**
 * Views are found in initView and initData, listeners are attached in initEvent, and loading
 * starts at the end of initData. After that, onVisible and onInvisible start and stop refreshing
 * as the fragment is shown or hidden.
 */
public class GF_DashboardFragment extends GF_BaseFragment {

    private LinearLayout llSearchBar;
    private GSmartRefreshLayout refreshLayout;
    private NoFocusConflictRecycleview rv;
    private RelativeLayout rlMode;
    private ImageView ivMode;
    private RelativeLayout rlSetting;
    private TextView tvAll;
    private TextView tvOffline;
    private TextView tvWork;
    private TextView tvError;
    private TextView tvIdle;
    private EditText etSearch;
    /**
     * The search header is inflated once in initData and holds etSearch plus the mode and setting
     * buttons. It is moved onto each new adapter that rebuildAdapter creates.
     */
    private View headerView;
    private TextView tvMacNotShowHint;
    private TextView tvSetMacShow;
    private CarouselTextView tvNotice;
    private LinearLayout llNotice;
    private ImageView ivClearNotice;
    private LinearLayout llRenewNotice;
    private CarouselTextView tvRenewNotice;
    private ImageView ivClearRenewNotice;
    private ViewMask viewMask;
    private ImageView ivXiaLa;
    /**
     * The popup is built lazily on the first showGroupPopup call and then reused, together with
     * groupAdapter. groupAdapter stays null until then, which is why loadGroups checks it before
     * updating.
     */
    private PopupWindow groupPopup;
    private DashboardRvAdapter machineAdapter;
    private DashboardChooseGroupAdapter groupAdapter;
    /**
     * Holds the last unfiltered list from the server, or null after a failed load. Tab filtering
     * and keyword search are recomputed from this list.
     */
    private List<HomePageMachineListResult> machineList;
    /**
     * Index of the selected status tab, 0 to 4, matching the child index in llTopTabsTv. The icon
     * stacking in selectTab ties 0 to all, 1 to working, 2 to free, 3 to error and 4 to
     * disconnect.
     */
    private int stateIndex;
    /**
     * A non-null, undisposed value means the auto-refresh timer is running, and startAutoRefresh
     * checks that before starting another.
     */
    private Disposable autoRefreshDisposable;
    private boolean loadingMacDisplay;
    /**
     * Becomes true when the title bar slide-in ends. Until then refreshMarkView keeps the unread
     * badge hidden, even if a count has already arrived.
     */
    private boolean markViewReady;
    /**
     * Server id of the selected machine group, or null for all groups. It is passed straight to
     * homePageMachineList and persisted through UserUtils.
     */
    private String chosenGroupId;
    private String chosenGroupName;
    /**
     * The group list shown in the popup. Index 0 is a locally built "all machines" entry, followed
     * by the server's groups.
     */
    private List<ListGroupsEntity> groupList;
    private TitleBar titleBar;
    private LinearLayout llCompany;
    private TextView tvCompany;
    private ImageView ivCompany;
    private FrameLayout flTopTabsChilds;
    private ImageView ivError;
    private ImageView ivWorking;
    private ImageView ivFree;
    private ImageView ivDisconnect;
    private ImageView ivAll;
    private LinearLayout llTopTabsTv;
    /**
     * The first completed loadMachineList clears this, so the entry animations and the host's
     * scheduleStartup run once per fragment instance.
     */
    private boolean firstLoad = true;

    /**
     * Shows the company label at once, then posts each animation so it runs after layout, when the
     * widths and positions the animators read are known.
     */
    private void startEntryAnimations() {
        llCompany.setVisibility(View.VISIBLE);
        titleBar.post(this::startSideSlideAnimation);
        flTopTabsChilds.post(this::startIconSlideAnimations);
        llSearchBar.post(this::startSearchBarFade);
    }

    private void startAutoRefresh() {
        // A running timer is kept as it is, so repeated visibility changes never stack a second
        // interval.
        if (autoRefreshDisposable != null && !autoRefreshDisposable.isDisposed()) {
            return;
        }
        // Observable.interval waits one full period before its first tick, so the first automatic
        // reload comes 10 s after start. An error is only logged, and it ends the stream, so
        // polling stops until startAutoRefresh runs again.
        autoRefreshDisposable = Observable.interval(10L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onIntervalTick, LogUtils::logExceptionDefault);
    }

    /**
     * Cycles the list display mode 0 → 1 → 2 → 0 (for example, 2 becomes 0), persists it and swaps
     * in a new adapter of that mode that keeps the current data. The header must come off the old
     * adapter before it goes onto the new one, because an Android view can have only one parent.
     */
    private void rebuildAdapter() {
        boolean isMode0 = machineAdapter.getViewType() == 0;
        boolean isMode1 = machineAdapter.getViewType() == 1;
        etSearch.clearFocus();
        int newMode;
        if (isMode0) {
            newMode = 1;
        } else if (isMode1) {
            newMode = 2;
        } else {
            newMode = 0;
        }
        UserUtils.setDashboardMode(newMode);
        machineAdapter.removeHeaderView(headerView);
        machineAdapter = new DashboardRvAdapter(newMode, machineAdapter.getData());
        // The image-preview child click is attached only when the new mode is 1, that is, when the
        // old mode was 0. Modes 0 and 2 get no child click here.
        if (isMode0) {
            machineAdapter.setOnItemChildClickListener(this::onProductImageClick);
        }
        machineAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, rv));
        machineAdapter.addHeaderView(headerView);
        machineAdapter.setHeaderWithEmptyEnable(true);
        machineAdapter.setFooterWithEmptyEnable(false);
        // The item click is bound again because click listeners belong to the adapter instance
        // that was just replaced.
        bindItemClick();
        rv.setAdapter(machineAdapter);
        // Reapplies the current tab filter from the full list, so the new adapter shows the same
        // state subset as before.
        machineAdapter.filterByState(machineList, stateIndex);
    }

    /**
     * Asks for the user's companies and shows the company-switch arrow only when
     * checkHasMultipleCompanies reports a real choice. A failed or null result leaves the arrow as
     * it was.
     */
    private void refreshCompanySwitchVisibility() {
        Api.getApi1().getServerAddressNew(UserUtils.getKey(), UserSession.getPhone(), null, "0")
                .map(GF_DashboardFragment::checkHasMultipleCompanies)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Boolean>(this) {
                    @Override
                    public void dispose(int status, @Nullable Boolean result) {
                        if (status >= 1 && result != null) {
                            ivCompany.setVisibility(result.booleanValue() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    /**
     * Shows one company's system types in a dropdown under the title bar, with the session's
     * business key preselected. The mask shown here is hidden by the dismiss listener, which also
     * clears Constants.requesting.
     */
    private void showSystemTypePicker(ServerAddressNewEntity company, List<GetCompanySystemTypesEntity> systems) {
        DropdownItemPop dropdownPop = new com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop<>(context, false,
                new ArrayList(systems), false, 10, 1);
        dropdownPop.selected(UserSession.getBusinessKey());
        dropdownPop.setOnItemClickListener((DropdownItemPop.OnItemClickListener<DropdownItem>) item ->
                onSystemTypeSelected(company, systems, item));
        dropdownPop.setOnDismissListener(this::onSystemTypePickerDismiss);
        dropdownPop.show(titleBar);
        viewMask.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the company dropdown with the stored chosen factory id preselected. Picking an entry
     * continues through onCompanySelected into loadSystemTypes.
     */
    private void showCompanyPicker(List<ServerAddressNewEntity> companies) {
        DropdownItemPop dropdownPop = new com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop<>(context, false,
                new ArrayList(companies), false, 10, 1);
        dropdownPop.selected(UserSession.getChosenFactoryId());
        dropdownPop.setOnItemClickListener((DropdownItemPop.OnItemClickListener<DropdownItem>) this::onCompanySelected);
        dropdownPop.setOnDismissListener(this::onCompanyPickerDismiss);
        dropdownPop.show(titleBar);
        viewMask.setVisibility(View.VISIBLE);
    }

    private void stopAutoRefresh() {
        cancelDisposable(autoRefreshDisposable);
    }

    /**
     * Binds the user to the chosen company and system type on its server. It then rewrites the
     * session and drops cached API clients, so later calls reach the new server. The system's
     * server address and factory id win; empty ones fall back to the company's values.
     */
    private void switchFactory(ServerAddressNewEntity company, GetCompanySystemTypesEntity system,
                               List<GetCompanySystemTypesEntity> systems) {
        String serverUrl;
        // Example: if the system's address is empty and the company's address is set, the request
        // goes to the company's address.
        if (StringUtils.isEmpty(system.getServerAddress())) {
            serverUrl = company.getServerAddress();
        } else {
            serverUrl = system.getServerAddress();
        }
        // The flag is set before the observer is built, so the !Constants.requesting argument
        // evaluates to false for this request.
        Constants.requesting = true;
        Api.newFactoryApi(serverUrl).bindFactory(UserUtils.getKey(), StringUtils.isEmpty(system.getFactoryId()) ? company.getFactoryId() : system.getFactoryId(), "Android")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UserEntity>(this, getString(R.string.switch_factory_failed), !Constants.requesting) {
                    @Override
                    public void dispose(int status, @Nullable UserEntity result) {
                        // A failure only clears the in-progress flag, so the session and the shown
                        // company name stay unchanged.
                        if (status < 1) {
                            Constants.requesting = false;
                            return;
                        }
                        // This must be computed before company.setFactoryId below swaps in the
                        // system's id; otherwise the comparison would test the system id instead
                        // of the company's own id.
                        boolean isCompanyChanged = !company.getFactoryId().equals(UserSession.getFactoryId());
                        UserSession.saveAreaCode(result == null ? null : new GetAreaCodeSmsSupportEntity(company.getAreaCode(), company.getPhonePlace()));
                        // The company's own id is kept as the chosen factory id, and factoryId may
                        // then become the system type's id. saveServerAddress stores both
                        // together.
                        company.setChosenFactoryId(company.getFactoryId());
                        if (!StringUtils.isEmpty(system.getFactoryId())) {
                            company.setFactoryId(system.getFactoryId());
                            if (!StringUtils.isEmpty(system.getFactoryName())) {
                                company.setFactoryName(system.getFactoryName());
                            }
                        }
                        UserSession.setBusinessFactoryId(system.getFactoryId());
                        UserSession.saveServerAddress(company);
                        UserSession.setUserId(result == null ? null : result.getId());
                        UserSession.setUserName(result == null ? null : result.getName());
                        saveSystemType(system, systems);
                        UserUtils.setSelectedFactoryIp(system.getServerAddress());
                        // Each cached client is dropped, so the next Api call builds a client for
                        // the newly saved server address.
                        Api.clearFactoryApi();
                        Api.clearApi1();
                        Api.clearCncApi();
                        Api.clearAssembleApi();
                        Api.clearCommonApi();
                        Api.clearFlutterApi();
                        tvCompany.setText(company.getFactoryName());
                        // A group id from the previous company would not match any new group, so
                        // the selection falls back to all groups.
                        if (isCompanyChanged) {
                            chosenGroupId = null;
                            chosenGroupName = null;
                            UserUtils.setChosenGroupId(null);
                        }
                        // The flag is cleared before the reloads so that their observers receive
                        // !Constants.requesting as true.
                        Constants.requesting = false;
                        loadGroups();
                        loadDeadlineRemind();
                    }
                }.setLoadingView(getString(R.string.switch_factory_now)));
    }

    /**
     * Starts the switch flow from the company label. One company skips the picker and goes
     * straight to its system types, several open the company picker, and none shows a toast and
     * hides the change arrow.
     */
    private void queryFactories(String phone) {
        Constants.requesting = true;
        Api.getApi1().getServerAddressNew(UserUtils.getKey(), phone, null, "0")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ServerAddressNewEntity>>(this, getString(R.string.response_error),
                        !Constants.requesting) {
                    @Override
                    public void dispose(int status, @Nullable List<ServerAddressNewEntity> list) {
                        super.dispose(status, list);
                        if (status < 1) {
                            Constants.requesting = false;
                            return;
                        }
                        if (list != null && list.size() != 0) {
                            // Example: with 3 companies, the loading view is closed by hand and
                            // the picker opens. The in-progress flag stays set until the picker is
                            // dismissed or a later step clears it.
                            if (list.size() == 1) {
                                loadSystemTypes(list.get(0), false);
                            } else {
                                closeLoading();
                                ivCompany.setVisibility(View.VISIBLE);
                                showCompanyPicker(list);
                            }
                            return;
                        }
                        Constants.requesting = false;
                        ivCompany.setVisibility(View.GONE);
                        ToastUtils.showNormalToast(GF_DashboardFragment.this.getString(R.string.no_fac_to_choose_text));
                        closeLoading();
                    }
                }.setLoadingView(getString(R.string.get_factory_now)).setCloseLoadingStrategy(2));
    }

    /**
     * Fetches machines for chosenGroupId (null means all) and refreshes the list, the five tab
     * counters and the active search. Every outcome continues with loadMacDisplay, and the request
     * carries a tag for the request layer.
     */
    private void loadMachineList() {
        Requester.request(Api.getApi1().homePageMachineList(UserUtils.getKey(), chosenGroupId))
                .subscribe(new ResponseObserver<List<HomePageMachineListResult>>(this, getString(R.string.response_error), !Constants.requesting) {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void dispose(int status, @Nullable Response<List<HomePageMachineListResult>> response) {
                        super.dispose(status, response);
                        Integer zero = 0;
                        if (response != null && status >= 1) {
                            machineList = response.getData();
                            // The list is filtered by the current tab first, but the counts are
                            // taken over the full list, so the numbers do not depend on which tab
                            // is selected.
                            machineAdapter.filterByState(machineList, stateIndex);
                            machineAdapter.countStates(machineList);
                            int allCount = machineAdapter.getTotalCount();
                            int offlineCount = machineAdapter.getDisconnectedCount();
                            int idleCount = machineAdapter.getFreeCount();
                            int runningCount = machineAdapter.getWorkingCount();
                            int errorCount = machineAdapter.getErrorCount();
                            String groupText = chosenGroupName == null
                                    ? GF_DashboardFragment.this.getString(R.string.all_text)
                                    : chosenGroupName.length() > 4 ? chosenGroupName.substring(0, 4) : chosenGroupName;
                            tvAll.setText(String.format("%s %s", groupText, Integer.valueOf(allCount)));
                            tvOffline.setText(String.format("%s %d", GF_DashboardFragment.this.getString(R.string.offline_text), offlineCount));
                            tvIdle.setText(String.format("%s %d", GF_DashboardFragment.this.getString(R.string.idle_text), idleCount));
                            tvWork.setText(String.format("%s %d", GF_DashboardFragment.this.getString(R.string.work_text), runningCount));
                            tvError.setText(String.format("%s %d", GF_DashboardFragment.this.getString(R.string.error_text), errorCount));
                            // A typed keyword is applied again over the new data, so an active
                            // search survives a reload or a timer tick.
                            String curKeyword = etSearch.getText().toString().trim();
                            if (curKeyword.length() > 0) {
                                machineAdapter.searchByKeyword(machineList, curKeyword);
                            }
                        } else {
                            // On failure the list is cleared and every counter shows 0 instead of
                            // stale numbers.
                            machineList = null;
                            machineAdapter.filterByState(null, stateIndex);
                            tvAll.setText(String.format("%s %d", GF_DashboardFragment.this.getString(R.string.all_text), zero));
                            tvOffline.setText(String.format("%s %d", GF_DashboardFragment.this.getString(R.string.offline_text), zero));
                            tvIdle.setText(String.format("%s %d", GF_DashboardFragment.this.getString(R.string.idle_text), zero));
                            tvWork.setText(String.format("%s %d", GF_DashboardFragment.this.getString(R.string.work_text), zero));
                            tvError.setText(String.format("%s %d", GF_DashboardFragment.this.getString(R.string.error_text), zero));
                        }
                        loadMacDisplay();
                        // Only the first completed load, successful or not, starts the entry
                        // animations. The host activity is cast to GF_MainActivity for its startup
                        // step.
                        if (firstLoad) {
                            firstLoad = false;
                            startEntryAnimations();
                            BaseOrientationActivity activity = GF_DashboardFragment.this.getHostActivity();
                            if (activity != null) {
                                ((GF_MainActivity) activity).scheduleStartup();
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setRequestTag("homePageMachineList").setRequestCancelStrategy(0));
    }

    /**
     * Rebuilds the group list with the "all machines" entry first and restores the stored
     * selection. Every branch of dispose ends with loadMachineList, which makes this the entry
     * point for a full dashboard reload.
     */
    private void loadGroups() {
        Api.getApi1().listGroups(UserUtils.getKey(), MachineListConfig.getInstance().getDeviceKey(), "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(this, getString(R.string.response_error), !Constants.requesting) {
                    @Override
                    public void dispose(int status, @Nullable List<ListGroupsEntity> list) {
                        groupList = new ArrayList<>();
                        ListGroupsEntity allGroup = new ListGroupsEntity();
                        // The persisted id is read fresh on every load, so a choice made in the
                        // popup or cleared by switchFactory takes effect here.
                        chosenGroupId = UserUtils.getChosenGroupId();
                        allGroup.setChosen(chosenGroupId == null);
                        allGroup.setGroupName(GF_DashboardFragment.this.getString(R.string.all_mac_text));
                        groupList.add(allGroup);
                        if (!CollectionUtils.isEmpty(list)) {
                            boolean found = false;
                            for (ListGroupsEntity group : list) {
                                if (String.valueOf(group.getId()).equals(chosenGroupId)) {
                                    chosenGroupName = group.getGroupName();
                                    group.setChosen(true);
                                    found = true;
                                }
                            }
                            // A stored id that matches none of the returned groups is cleared, and
                            // the selection falls back to all groups.
                            if (!found && chosenGroupId != null) {
                                UserUtils.setChosenGroupId(null);
                                chosenGroupId = null;
                                chosenGroupName = GF_DashboardFragment.this.getString(R.string.all_text);
                            }
                            groupList.addAll(list);
                            // The dropdown arrow is shown here only while the first tab is active;
                            // selectTab decides its visibility on tab changes.
                            if (stateIndex == 0) {
                                ivXiaLa.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ivXiaLa.setVisibility(View.GONE);
                            UserUtils.setChosenGroupId(null);
                            chosenGroupId = null;
                            chosenGroupName = GF_DashboardFragment.this.getString(R.string.all_text);
                        }
                        // Keeps the popup's list in sync if the popup has already been built;
                        // before its first showing there is no adapter to update.
                        if (groupAdapter != null) {
                            groupAdapter.setList(groupList);
                        }
                        loadMachineList();
                    }
                }.setRequestTag("listGroups").setRequestCancelStrategy(0).setCloseLoadingStrategy(2));
    }

    /**
     * Shows the latest announcement as HTML in the notice bar, or hides the bar when there is no
     * text or the call fails.
     */
    private void loadAnnouncement() {
        Api.getApi1().getLatestAnnouncementInfo(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<String>(this) {
                    private void selectNotice() {
                        tvNotice.setSelected(true);
                    }

                    @Override
                    public void dispose(int status, @Nullable String data) {
                        if (status >= 1 && !TextUtils.isEmpty(data)) {
                            llNotice.setVisibility(View.VISIBLE);
                            tvNotice.setText(Html.fromHtml(data));
                            // The selected state is set in a posted runnable, so it is applied on
                            // a later main-thread pass after the new text.
                            tvNotice.post(() -> selectNotice());
                            return;
                        }
                        if (llNotice != null) {
                            llNotice.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Updates the unread-message badge, counting a null body as 0. The badge stays hidden until
     * markViewReady; see refreshMarkView.
     */
    private void loadUnreadMsgCount() {
        Api.getApi1().getQtyUnreadMsg(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<PushMsgNotReadCountResult>(this) {
                    @Override
                    public void dispose(int status, @Nullable PushMsgNotReadCountResult result) {
                        super.dispose(status, result);
                        if (status < 1) {
                            return;
                        }
                        if (titleBar == null) {
                            return;
                        }
                        titleBar.getMvRight().setMarkNumber(result == null ? 0L : result.getUnReadQty()).update();
                        refreshMarkView();
                    }
                });
    }

    /**
     * Shows the renewal reminder. Remind type NONE or a failed call hides the bar. OVERDUE gets
     * the red background and no close button; any other type gets the yellow background and a
     * close button. Both fill their format string with the machine count and the days.
     */
    private void loadDeadlineRemind() {
        Requester.request(Api.getApi1().getDeadlineRemind(UserUtils.getKey()))
                .subscribe(new ResponseObserver<RenewInfoEntity>(this) {
                    private void selectRenewNotice() {
                        tvRenewNotice.setSelected(true);
                    }

                    @Override
                    public void dispose(int status, @Nullable RenewInfoEntity result) {
                        if (status >= 1 && result != null && !"NONE".equals(result.getRemindType())) {
                            String showContent;
                            if ("OVERDUE".equals(result.getRemindType())) {
                                ivClearRenewNotice.setVisibility(View.GONE);
                                llRenewNotice.setBackgroundColor(ResourceUtils.getColor(R.color.text_color_red));
                                showContent = String.format(GF_DashboardFragment.this.getString(R.string.renew_notice_text2),
                                        result.getData().getMachineNum(), result.getData().getDays());
                            } else {
                                ivClearRenewNotice.setVisibility(View.VISIBLE);
                                llRenewNotice.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color_yellow));
                                showContent = String.format(GF_DashboardFragment.this.getString(R.string.renew_notice_text1),
                                        result.getData().getMachineNum(), result.getData().getDays());
                            }
                            llRenewNotice.setVisibility(View.VISIBLE);
                            tvRenewNotice.setText(Html.fromHtml(showContent, null, new HtmlSizeTagHandler(41)));
                            tvRenewNotice.post(() -> selectRenewNotice());
                            return;
                        }
                        if (llRenewNotice != null) {
                            llRenewNotice.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Loads a company's system types. More than one opens the type picker. Otherwise, if this
     * company is already the chosen one, only the type is saved and the reminder and groups reload
     * without rebinding. If not, a single type leads to switchFactory, and zero types simply end
     * the flow.
     */
    private void loadSystemTypes(ServerAddressNewEntity info, boolean showChangeButton) {
        Constants.requesting = true;
        Requester.request(Api.getCommonApi().getCompanySystemTypes(UserSession.getPhone(), info.getFactoryId()))
                .subscribe(new ResponseObserver<List<GetCompanySystemTypesEntity>>(this,
                        getString(R.string.response_error), !Constants.requesting) {
                    @Override
                    public void dispose(int status, @Nullable List<GetCompanySystemTypesEntity> types) {
                        super.dispose(status, types);
                        if (status < 1) {
                            Constants.requesting = false;
                            return;
                        }
                        // Example: with 2 types the picker opens and the change arrow is shown,
                        // whatever showChangeButton says.
                        if (types != null && types.size() > 1) {
                            closeLoading();
                            ivCompany.setVisibility(View.VISIBLE);
                            showSystemTypePicker(info, types);
                            return;
                        }
                        ivCompany.setVisibility(showChangeButton ? View.VISIBLE : View.GONE);
                        GetCompanySystemTypesEntity system;
                        if (types != null && types.size() == 1) {
                            system = types.get(0);
                        } else {
                            system = null;
                        }
                        if (StringUtils.equalsTreatingEmptyAsEqual(UserSession.getChosenFactoryId(), info.getFactoryId())) {
                            Constants.requesting = false;
                            saveSystemType(system, types);
                            closeLoading();
                            // Unlike switchFactory, only two cached clients are dropped here, and
                            // the session's server address is left as it is.
                            Api.clearApi1();
                            Api.clearCncApi();
                            loadDeadlineRemind();
                            loadGroups();
                            return;
                        }
                        if (system != null) {
                            switchFactory(info, system, types);
                        } else {
                            Constants.requesting = false;
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()).setCloseLoadingStrategy(2));
    }

    /**
     * The display settings are fetched only when a list arrived and it is empty. If every setting
     * hides its machine, the list is hidden and a hint with a settings link replaces the plain
     * empty view. A null list (a failed load) or a non-empty list just shows the list.
     */
    private void loadMacDisplay() {
        if (machineList != null && machineList.size() <= 0) {
            Api.getApi1().getCustomMacDisplay(UserUtils.getKey())
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<List<MacDisplayResult>>(this) {
                        @Override
                        public void dispose(int status, @Nullable List<MacDisplayResult> result) {
                            super.dispose(status, result);
                            loadingMacDisplay = false;
                            if (status >= 1 && result != null && result.size() != 0) {
                                boolean noneShown = true;
                                // Example: 3 settings all with isShow false make rv INVISIBLE and
                                // show both hint views; a single true entry is enough to show the
                                // list.
                                for (MacDisplayResult display : result) {
                                    if (display.isShow()) {
                                        noneShown = false;
                                        break;
                                    }
                                }
                                // INVISIBLE rather than GONE keeps the list's space in the layout
                                // while the hint is shown.
                                rv.setVisibility(noneShown ? View.INVISIBLE : View.VISIBLE);
                                tvMacNotShowHint.setVisibility(noneShown ? View.VISIBLE : View.GONE);
                                tvSetMacShow.setVisibility(noneShown ? View.VISIBLE : View.GONE);
                                return;
                            }
                            rv.setVisibility(View.VISIBLE);
                            tvMacNotShowHint.setVisibility(View.GONE);
                            tvSetMacShow.setVisibility(View.GONE);
                        }
                    }.setLoadingView(getString(R.string.please_wait)));
            return;
        }
        loadingMacDisplay = false;
        rv.setVisibility(View.VISIBLE);
        tvMacNotShowHint.setVisibility(View.GONE);
        tvSetMacShow.setVisibility(View.GONE);
    }

    /**
     * Opens a preview of the tapped machine's product image, starting from the tapped view. The
     * position indexes adapter data, which excludes the header.
     */
    private void onProductImageClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_product) {
            Uri uri = Uri.parse(machineAdapter.getData().get(position).getProductImg());
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(uri)
                    .setPlaceholder(DeviceImageUtils.getLargeIcon())
                    .showFromView(view);
        }
    }

    /**
     * Maps the company list response to whether more than one company or system type can be chosen,
     * refreshing the stored data of the currently chosen company on the way.
     */
    private static Response<Boolean> checkHasMultipleCompanies(Response response) throws Throwable {
        // Runs inside map on the company-list response. It copies the response, finds the company
        // whose id equals the stored chosen factory id, saves its area code, then fetches that
        // company's system types with a blocking call and writes them into the session. The result
        // is TRUE when there are several companies or the chosen one has several types. Example: 1
        // company with 3 types gives TRUE; 1 company with 1 type gives FALSE.
        Response<Boolean> result = response.copy();
        // An invalid response is passed on with code "0" and no data, so the observer's status
        // check fails and the arrow is not changed.
        if (!response.isValid()) {
            result.setCode("0");
            return result;
        }
        List servers = (List) response.getData();
        result.setCode("1");
        if (servers != null && servers.size() != 0) {
            ServerAddressNewEntity chosenServer = null;
            for (Object item : servers) {
                ServerAddressNewEntity server = (ServerAddressNewEntity) item;
                if (StringUtils.equalsWithEmptyResult(server.getFactoryId(), UserSession.getChosenFactoryId(), false)) {
                    chosenServer = server;
                    break;
                }
            }
            Response<List<GetCompanySystemTypesEntity>> businessListResp = null;
            if (chosenServer != null) {
                UserSession.saveAreaCode(new GetAreaCodeSmsSupportEntity(chosenServer.getAreaCode(),
                        chosenServer.getPhonePlace()));
                // If the blocking call throws, the error is logged and treated as having no system
                // types, so the answer then rests on the company count alone.
                try {
                    businessListResp = Api.getCommonApi()
                            .getCompanySystemTypes(UserSession.getPhone(), chosenServer.getFactoryId())
                            .blockingFirst();
                } catch (Exception e) {
                    LogUtils.logExceptionDefault(e);
                }
                if (businessListResp != null && businessListResp.isValid() && businessListResp.getData() != null) {
                    chosenServer.setBusiness(businessListResp.getData());
                    chosenServer.setChosenFactoryId(chosenServer.getFactoryId());
                    // After keeping the company id as the chosen id, the stored business factory
                    // id takes its place as factoryId, which matches what switchFactory saves.
                    chosenServer.setFactoryId(UserSession.getBusinessFactoryId());
                    String factoryName = UserSession.getFactoryName();
                    if (!StringUtils.isEmpty(factoryName)) {
                        chosenServer.setFactoryName(factoryName);
                    }
                    UserSession.saveServerAddress(chosenServer);
                }
            }
            // Several companies mean a choice exists, whatever the system types say.
            if (servers.size() > 1) {
                result.setData(Boolean.TRUE);
                return result;
            }
            if (businessListResp != null && businessListResp.isValid() && businessListResp.getData() != null
                    && businessListResp.getData().size() > 1) {
                result.setData(Boolean.TRUE);
                return result;
            }
            result.setData(Boolean.FALSE);
            return result;
        }
        result.setData(Boolean.FALSE);
        return result;
    }

    /**
     * The search text is cleared before switching, so the old keyword is not applied to the new
     * factory's machines; the text watcher restores the source list.
     */
    private void onSystemTypeSelected(ServerAddressNewEntity company, List<GetCompanySystemTypesEntity> systems,
                                      DropdownItem item) {
        etSearch.setText("");
        switchFactory(company, (GetCompanySystemTypesEntity) item, systems);
    }

    /**
     * Dismissing the picker ends the switch flow from the user's side, so the mask is hidden and
     * the in-progress flag is cleared.
     */
    private void onSystemTypePickerDismiss() {
        viewMask.setVisibility(View.GONE);
        Constants.requesting = false;
    }

    /**
     * The dropdown item is a company entity. Passing true keeps the change arrow visible, since
     * the user just chose among several companies.
     */
    private void onCompanySelected(DropdownItem company) {
        loadSystemTypes((ServerAddressNewEntity) company, true);
    }

    private void onCompanyPickerDismiss() {
        viewMask.setVisibility(View.GONE);
        Constants.requesting = false;
    }

    /**
     * Hands the scan result to the global parser, which decides what to open.
     */
    private void onScanResult(ScanResult data) {
        GlobalScanParseUtils.parse(this, data);
    }

    /**
     * Starts a scan for any code type, with onScanResult as the callback.
     */
    private void onScanClick(View view) {
        ScanNavigator.scanAny(context, this::onScanResult);
    }

    /**
     * Uses request code 4; a RESULT_OK return reloads groups and machines in onActivityResult.
     */
    private void onMacShowSettingClick(View view) {
        launchForResult(new Intent(context, GF_MacShowSettingActivity.class), 4);
    }

    /**
     * Finds the product image view for a data position so the preview can animate to and from it.
     * It returns null when there is no layout manager or the row is scrolled off screen.
     */
    private View findProductImageView(int position, int imageIndex) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        View view;
        if (lm == null) {
            view = null;
        } else {
            // the search bar header takes adapter position 0
            view = lm.findViewByPosition(position + 1);
        }
        if (view == null) {
            return null;
        }
        return view.findViewById(R.id.iv_product);
    }

    /**
     * Gives the same preview as onProductImageClick, but the source view is found by position
     * through findProductImageView instead of using the tapped view.
     */
    private void onProductImageChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_product) {
            Uri uri = Uri.parse(machineAdapter.getData().get(position).getProductImg());
            ImagePreviewBuilder.fromFragment(this)
                    .setImageItems(uri)
                    .setPlaceholder(DeviceImageUtils.getLargeIcon())
                    .showFromFinder(imageIndex -> findProductImageView(position, imageIndex));
        }
    }

    private void onTabClick(int position, View view) {
        selectTab(position);
    }

    private void onMsgCenterClick(View view) {
        launchForResult(new Intent(getActivity(), GF_MsgCenterActivity.class), 3);
    }

    private void onClearNoticeClick(View view) {
        markAnnouncementRead();
    }

    private void onClearRenewNoticeClick(View view) {
        dismissRenewNotice();
    }

    /**
     * Focusability is turned off when the fragment becomes invisible. The first tap after that
     * turns it back on, focuses the field and opens the keyboard.
     */
    private void onSearchClick(View view) {
        if (!etSearch.isFocusable() && !etSearch.hasFocus()) {
            etSearch.setFocusable(true);
            etSearch.setFocusableInTouchMode(true);
            etSearch.requestFocus();
            KeyboardUtils2.showKeyboard(context, etSearch);
        }
    }

    private void onSearchFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            rv.requestNotScroll();
        }
    }

    /**
     * Pull-to-refresh reloads the same data as becoming visible, but it leaves the auto-refresh
     * timer as it is.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadUnreadMsgCount();
        loadAnnouncement();
        loadDeadlineRemind();
        refreshCompanySwitchVisibility();
        loadGroups();
    }

    private void onModeClick(View view) {
        rebuildAdapter();
    }

    private void onDashboardSettingClick(View view) {
        launchForResult(new Intent(getActivity(), GF_DashboardSettingActivity.class), 1);
    }

    /**
     * A null item is ignored. Otherwise the machine's id, name and type go to the details screen
     * as extras.
     */
    private void onMachineItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomePageMachineListResult item = machineAdapter.getItem(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), GF_MachineDetailsActivity.class);
        intent.putExtra("macId", item.getDeviceId());
        intent.putExtra("macName", item.getDeviceName());
        intent.putExtra("macType", item.getMacType());
        launch(intent);
    }

    /**
     * Closes the popup, marks only the tapped group as chosen, persists the choice and reloads the
     * machines. A negative position only closes the popup.
     */
    private void onGroupItemClick(BaseQuickAdapter adapter, View view, int position) {
        groupPopup.dismiss();
        if (position < 0) {
            return;
        }
        List<ListGroupsEntity> groups = groupAdapter.getData();
        for (ListGroupsEntity oldGroup : groups) {
            oldGroup.setChosen(false);
        }
        ListGroupsEntity group = groups.get(position);
        group.setChosen(true);
        // Every row is refreshed because the previously chosen row can be anywhere in the list.
        groupAdapter.notifyItemRangeChanged(0, groupAdapter.getItemCount());
        // An id of 0 clears the group filter and shows the "all" label; any other id is sent to
        // the server as a string.
        chosenGroupId = group.getId() == 0L ? null : String.valueOf(group.getId());
        chosenGroupName = chosenGroupId == null ? getString(R.string.all_text) : group.getGroupName();
        UserUtils.setChosenGroupId(chosenGroupId);
        loadMachineList();
    }

    /**
     * Example: an animated value of 128 gives an alpha of about 0.50.
     */
    private void onAlphaUpdate(ValueAnimator va) {
        Integer alpha = (Integer) va.getAnimatedValue();
        // animated values run on the 0-255 scale, view alpha expects 0-1
        llSearchBar.setAlpha(alpha.intValue() / 255f);
    }

    /**
     * Sleeps 150 ms before passing each index on. Observable.just emits one item after another, so
     * the delays add up: index 0 starts after about 150 ms and index 4 after about 750 ms. An
     * interrupted sleep is printed and the index still goes through.
     */
    private static Integer delayEmit(Integer index) throws Throwable {
        try {
            Thread.sleep(150L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Index 0 to 4 starts the disconnect, error, free, working or all animator, in that order,
     * each with a decelerating curve; other values do nothing.
     */
    private static void startIconAnimation(ObjectAnimator disconnectAnimator, ObjectAnimator errorAnimator,
                                           ObjectAnimator freeAnimator, ObjectAnimator workingAnimator,
                                           ObjectAnimator allAnimator, Integer index) {
        switch (index.intValue()) {
            case 0:
                disconnectAnimator.setInterpolator(new DecelerateInterpolator());
                disconnectAnimator.start();
                return;
            case 1:
                errorAnimator.setInterpolator(new DecelerateInterpolator());
                errorAnimator.start();
                return;
            case 2:
                freeAnimator.setInterpolator(new DecelerateInterpolator());
                freeAnimator.start();
                return;
            case 3:
                workingAnimator.setInterpolator(new DecelerateInterpolator());
                workingAnimator.start();
                return;
            case 4:
                allAnimator.setInterpolator(new DecelerateInterpolator());
                allAnimator.start();
                return;
            default:
                return;
        }
    }

    /**
     * Each timer tick does a full reload through loadGroups.
     */
    private void onIntervalTick(Long tick) {
        loadGroups();
    }

    /**
     * Becoming visible reloads the badge, notices, company arrow and groups, and starts or stops
     * the timer from the auto-refresh preference, which defaults to off. Becoming invisible stops
     * the timer and drops the search field's focusability, which onSearchClick restores on the
     * next tap.
     */
    private void onVisibleChange(boolean visible) {
        if (visible) {
            loadUnreadMsgCount();
            loadAnnouncement();
            loadDeadlineRemind();
            refreshCompanySwitchVisibility();
            if (SpUtils.getBoolean("sp_key_of_data_auto_refresh", false)) {
                startAutoRefresh();
            } else {
                stopAutoRefresh();
            }
            loadGroups();
        } else {
            stopAutoRefresh();
            rv.requestNotScroll();
            if (etSearch != null) {
                etSearch.setFocusable(false);
            }
        }
    }

    /**
     * The badge shows only when the title animation has finished and the count is non-zero. A
     * hidden badge is made visible, while a visible one just gets update().
     */
    private void refreshMarkView() {
        MarkView markView = titleBar.getMvRight();
        if (markViewReady && markView.getMarkNumber() != 0L) {
            if (markView.getVisibility() == View.INVISIBLE) {
                markView.setVisibility(View.VISIBLE);
            } else {
                markView.update();
            }
        } else {
            markView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the full type list, plus the chosen type's system type and name; with no chosen type,
     * both of those are cleared.
     */
    private void saveSystemType(GetCompanySystemTypesEntity selectedSystem, List<GetCompanySystemTypesEntity> systems) {
        UserSession.setBusinessList(systems);
        if (selectedSystem == null) {
            UserSession.saveBusiness(null, null);
        } else {
            UserSession.saveBusiness(selectedSystem.getSystemType(), selectedSystem.getName());
        }
    }

    private void bindItemClick() {
        machineAdapter.setOnItemClickListener(this::onMachineItemClick);
    }

    /**
     * Marks the announcement as read on the server. The bar is hidden whatever the status, since
     * dispose does not check it.
     */
    private void markAnnouncementRead() {
        Api.getApi1().readAnnouncementInfo(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        if (llNotice != null) {
                            llNotice.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Does the same for the renewal reminder, through closeDeadlineRemind.
     */
    private void dismissRenewNotice() {
        Requester.request(Api.getApi1().closeDeadlineRemind(UserUtils.getKey()))
                .subscribe(new ResponseObserver<Object>(this) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        if (llRenewNotice != null) {
                            llRenewNotice.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Tapping the first tab again opens the group popup when the arrow is shown; any other
     * repeated tap does nothing. A new tab filters the full list again, reapplies the keyword and
     * restacks the five overlapping icons.
     */
    private void selectTab(int tabIndex) {
        int current = stateIndex;
        if (current == tabIndex) {
            if (current == 0 && ivXiaLa.getVisibility() == View.VISIBLE) {
                showGroupPopup();
            }
            return;
        }
        stateIndex = tabIndex;
        // On the first tab, the arrow is shown only when the list has more than 1 entry, meaning
        // at least one real group besides the "all" entry.
        if (tabIndex == 0 && !CollectionUtils.isEmpty(groupList) && groupList.size() > 1) {
            ivXiaLa.setVisibility(View.VISIBLE);
        } else {
            ivXiaLa.setVisibility(View.GONE);
        }
        machineAdapter.filterByState(machineList, tabIndex);
        String curKeyword = etSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(curKeyword)) {
            machineAdapter.searchByKeyword(machineList, curKeyword);
        }
        // bringChildToFront moves a child to the top of the frame's drawing order, so the icon
        // brought last is drawn above the others. Each case brings the selected tab's icon last
        // and gives it its own highlighted image.
        switch (tabIndex) {
            case 4:
                ivDisconnect.setImageResource(R.drawable.ic_hui);
                ivError.setImageResource(R.drawable.ic_hong2);
                ivFree.setImageResource(R.drawable.ic_huang2);
                ivWorking.setImageResource(R.drawable.ic_lv2);
                ivAll.setImageResource(R.drawable.ic_lan2);
                flTopTabsChilds.bringChildToFront(ivAll);
                flTopTabsChilds.bringChildToFront(ivWorking);
                flTopTabsChilds.bringChildToFront(ivFree);
                flTopTabsChilds.bringChildToFront(ivError);
                flTopTabsChilds.bringChildToFront(ivDisconnect);
                break;
            case 3:
                ivDisconnect.setImageResource(R.drawable.ic_hui2);
                ivError.setImageResource(R.drawable.ic_hong);
                ivFree.setImageResource(R.drawable.ic_huang2);
                ivWorking.setImageResource(R.drawable.ic_lv2);
                ivAll.setImageResource(R.drawable.ic_lan2);
                flTopTabsChilds.bringChildToFront(ivDisconnect);
                flTopTabsChilds.bringChildToFront(ivAll);
                flTopTabsChilds.bringChildToFront(ivWorking);
                flTopTabsChilds.bringChildToFront(ivFree);
                flTopTabsChilds.bringChildToFront(ivError);
                break;
            case 2:
                ivDisconnect.setImageResource(R.drawable.ic_hui2);
                ivError.setImageResource(R.drawable.ic_hong2);
                ivFree.setImageResource(R.drawable.ic_huang);
                ivWorking.setImageResource(R.drawable.ic_lv2);
                ivAll.setImageResource(R.drawable.ic_lan2);
                flTopTabsChilds.bringChildToFront(ivDisconnect);
                flTopTabsChilds.bringChildToFront(ivError);
                flTopTabsChilds.bringChildToFront(ivAll);
                flTopTabsChilds.bringChildToFront(ivWorking);
                flTopTabsChilds.bringChildToFront(ivFree);
                break;
            case 1:
                ivDisconnect.setImageResource(R.drawable.ic_hui2);
                ivError.setImageResource(R.drawable.ic_hong2);
                ivFree.setImageResource(R.drawable.ic_huang2);
                ivWorking.setImageResource(R.drawable.ic_lv);
                ivAll.setImageResource(R.drawable.ic_lan2);
                flTopTabsChilds.bringChildToFront(ivDisconnect);
                flTopTabsChilds.bringChildToFront(ivError);
                flTopTabsChilds.bringChildToFront(ivFree);
                flTopTabsChilds.bringChildToFront(ivAll);
                flTopTabsChilds.bringChildToFront(ivWorking);
                break;
            case 0:
                ivDisconnect.setImageResource(R.drawable.ic_hui2);
                ivError.setImageResource(R.drawable.ic_hong2);
                ivFree.setImageResource(R.drawable.ic_huang2);
                ivWorking.setImageResource(R.drawable.ic_lv2);
                ivAll.setImageResource(R.drawable.ic_lan);
                flTopTabsChilds.bringChildToFront(ivDisconnect);
                flTopTabsChilds.bringChildToFront(ivError);
                flTopTabsChilds.bringChildToFront(ivFree);
                flTopTabsChilds.bringChildToFront(ivWorking);
                flTopTabsChilds.bringChildToFront(ivAll);
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built once; later calls only refresh its list and show it again. Setting it
     * focusable with a background drawable lets an outside touch close it. It opens below the
     * arrow, shifted 190 dp left and 10 dp down.
     */
    private void showGroupPopup() {
        if (groupPopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_choose_mac_group, null);
            ScreenUtils2.scaleView(view);
            RecyclerView rvGroup = view.findViewById(R.id.rv_choose_group);
            groupPopup = new PopupWindow(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            groupAdapter = new DashboardChooseGroupAdapter();
            rvGroup.setAdapter(groupAdapter);
            groupAdapter.setOnItemClickListener(this::onGroupItemClick);
            groupPopup.setContentView(view);
            groupPopup.setFocusable(true);
            groupPopup.setBackgroundDrawable(new ColorDrawable());
        }
        groupAdapter.setList(groupList);
        groupPopup.showAsDropDown(ivXiaLa, -ScreenUtils2.dp2px(190), ScreenUtils2.dp2px(10));
    }

    /**
     * Fades the search bar in over 1 s. The int keyframes from 0 to 255 are spread evenly over
     * that time and converted to view alpha in onAlphaUpdate.
     */
    private void startSearchBarFade() {
        ValueAnimator searchAnimator = ValueAnimator.ofInt(0, 30, 50, 70, 100, 130, 160, 190, 230, 255).setDuration(1000L);
        searchAnimator.addUpdateListener(this::onAlphaUpdate);
        searchAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The bar was set INVISIBLE in initData; making it visible at the start lets it
                // appear at alpha 0 and fade up.
                llSearchBar.setVisibility(View.VISIBLE);
            }
        });
        searchAnimator.start();
    }

    /**
     * Slides the scan group in from the left and the message group in from the right, each by its
     * own width. Example: a right group at x 900 with width 120 starts at 1020 and ends at 900.
     */
    private void startSideSlideAnimation() {
        ObjectAnimator leftSlide = ObjectAnimator.ofFloat(titleBar.getLlLeft(), "x",
                -titleBar.getLlLeft().getWidth(), 0.0F);
        float rightX = titleBar.getLlRight().getX();
        ObjectAnimator rightSlide = ObjectAnimator.ofFloat(titleBar.getLlRight(), "x",
                titleBar.getLlRight().getWidth() + rightX, rightX);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(leftSlide, rightSlide);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An unread count that arrived during the slide is shown only now.
                markViewReady = true;
                refreshMarkView();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                titleBar.getLlLeft().setVisibility(View.VISIBLE);
                titleBar.getLlRight().setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Each status icon slides from minus its own width to x 0 over 400 ms, and it becomes visible
     * when its animator starts.
     */
    private void startIconSlideAnimations() {
        ObjectAnimator disconnectAnimator = ObjectAnimator.ofFloat(ivDisconnect, "x", -ivDisconnect.getWidth(), 0.0F);
        disconnectAnimator.setDuration(400L);
        disconnectAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivDisconnect.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator errorAnimator = ObjectAnimator.ofFloat(ivError, "x", -ivError.getWidth(), 0.0F);
        errorAnimator.setDuration(400L);
        errorAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivError.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator freeAnimator = ObjectAnimator.ofFloat(ivFree, "x", -ivFree.getWidth(), 0.0F);
        freeAnimator.setDuration(400L);
        freeAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivFree.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator workingAnimator = ObjectAnimator.ofFloat(ivWorking, "x", -ivWorking.getWidth(), 0.0F);
        workingAnimator.setDuration(400L);
        workingAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivWorking.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator allAnimator = ObjectAnimator.ofFloat(ivAll, "x", -ivAll.getWidth(), 0.0F);
        allAnimator.setDuration(400L);
        allAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivAll.setVisibility(View.VISIBLE);
            }
        });
        // staggers the icon animations by 150 ms each
        addDisposable(Observable.just(0, 1, 2, 3, 4)
                .map(GF_DashboardFragment::delayEmit)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(index -> startIconAnimation(disconnectAnimator, errorAnimator, freeAnimator,
                        workingAnimator, allAnimator, index)));
    }

    /**
     * Builds the header and the first adapter in the saved mode, with no data yet, then hides
     * every animated view. INVISIBLE rather than GONE keeps their sizes measured, which the entry
     * animators read. It ends by starting the first load through loadGroups.
     */
    @Override
    @SuppressLint("InflateParams")
    public void initData() {
        String factoryName = UserSession.getFactoryName();
        tvCompany.setText(factoryName);
        titleBar.getMvRight().setVisibility(View.INVISIBLE);
        titleBar.getMvRight().setMaxNumber(99);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.rv_item_dashboard_search, null);
        ScreenUtils2.scaleView(headerView);
        llSearchBar = headerView.findViewById(R.id.ll_search_bar);
        etSearch = headerView.findViewById(R.id.et_search);
        rlMode = headerView.findViewById(R.id.rl_mode);
        ivMode = headerView.findViewById(R.id.iv_mode);
        rlSetting = headerView.findViewById(R.id.rl_setting);

        machineAdapter = new DashboardRvAdapter(UserUtils.getDashboardMode(), null);
        machineAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, rv));
        machineAdapter.addHeaderView(headerView);
        machineAdapter.setHeaderWithEmptyEnable(true);
        machineAdapter.setFooterWithEmptyEnable(false);
        rv.setAdapter(machineAdapter);

        ivAll.setVisibility(View.INVISIBLE);
        ivError.setVisibility(View.INVISIBLE);
        ivDisconnect.setVisibility(View.INVISIBLE);
        ivFree.setVisibility(View.INVISIBLE);
        ivWorking.setVisibility(View.INVISIBLE);
        llCompany.setVisibility(View.INVISIBLE);
        titleBar.getLlLeft().setVisibility(View.INVISIBLE);
        titleBar.getLlRight().setVisibility(View.INVISIBLE);
        llSearchBar.setVisibility(View.INVISIBLE);

        loadGroups();
    }

    /**
     * Requires initData to have run first, because etSearch, rlMode, rlSetting and machineAdapter
     * are created there.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onScanClick);
        titleBar.getLlRight().setOnClickListener(this::onMsgCenterClick);
        // The click is debounced, so a quick double tap does not start two company queries.
        llCompany.setOnClickListener(new DebounceOnClickListener(getLifecycle()) {
            @Override
            public void onSingleClick(View v) {
                String phone = UserSession.getPhone();
                queryFactories(phone);
            }
        });
        ivClearNotice.setOnClickListener(this::onClearNoticeClick);
        ivClearRenewNotice.setOnClickListener(this::onClearRenewNoticeClick);
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field restores the adapter's source list instead of searching.
                if (s.length() > 0) {
                    machineAdapter.searchByKeyword(machineList, s.toString());
                } else {
                    machineAdapter.refreshList(machineAdapter.getSourceList());
                }
            }
        });
        etSearch.setOnClickListener(this::onSearchClick);
        etSearch.setOnFocusChangeListener(this::onSearchFocusChange);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        rlMode.setOnClickListener(this::onModeClick);
        rlSetting.setOnClickListener(this::onDashboardSettingClick);
        tvSetMacShow.setOnClickListener(this::onMacShowSettingClick);
        // The child-click preview is attached here only in mode 1; later mode changes go through
        // rebuildAdapter, which attaches its own.
        if (UserUtils.getDashboardMode() == 1) {
            machineAdapter.setOnItemChildClickListener(this::onProductImageChildClick);
        }
        bindItemClick();
        // Each tab view's click passes its child index, which selectTab stores as stateIndex.
        for (int index = 0; index < llTopTabsTv.getChildCount(); index++) {
            final int tabIndex = index;
            llTopTabsTv.getChildAt(index)
                    .setOnClickListener(view -> onTabClick(tabIndex, view));
        }
    }

    /**
     * Finds the fragment's own views; the header's views are found later, in initData. Load more
     * is disabled, so the refresh layout offers only pull-to-refresh.
     */
    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = rootView.findViewById(R.id.title_bar);
        llCompany = findView(R.id.ll_company);
        tvCompany = findView(R.id.tv_company);
        ivCompany = findView(R.id.iv_company);
        flTopTabsChilds = rootView.findViewById(R.id.fl_top_tabs_childs);
        ivError = rootView.findViewById(R.id.iv_error);
        ivWorking = rootView.findViewById(R.id.iv_working);
        ivFree = rootView.findViewById(R.id.iv_free);
        ivDisconnect = rootView.findViewById(R.id.iv_disconnect);
        ivAll = rootView.findViewById(R.id.iv_all);
        llTopTabsTv = rootView.findViewById(R.id.ll_top_tabs_tv);
        tvMacNotShowHint = rootView.findViewById(R.id.tv_mac_not_show_hint);
        tvSetMacShow = rootView.findViewById(R.id.tv_set_mac_show);
        ivXiaLa = rootView.findViewById(R.id.iv_xia_la);
        llNotice = rootView.findViewById(R.id.ll_notice);
        tvNotice = rootView.findViewById(R.id.tv_notice);
        ivClearNotice = rootView.findViewById(R.id.iv_clear_notice);
        llRenewNotice = rootView.findViewById(R.id.ll_renew_notice);
        tvRenewNotice = rootView.findViewById(R.id.tv_renew_notice);
        ivClearRenewNotice = rootView.findViewById(R.id.iv_clear_renew_notice);
        tvAll = rootView.findViewById(R.id.tv_all);
        tvOffline = rootView.findViewById(R.id.tv_offline);
        tvWork = rootView.findViewById(R.id.tv_work);
        tvError = rootView.findViewById(R.id.tv_error);
        tvIdle = rootView.findViewById(R.id.tv_idle);
        refreshLayout = rootView.findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        rv = rootView.findViewById(R.id.rv);
        rv.setLinearLayoutManager(RecyclerView.VERTICAL);
        viewMask = findView(R.id.view_mask);
    }

    /**
     * With RESULT_OK, codes 1 (dashboard settings) and 4 (machine display settings) reload groups
     * and machines, and code 3 (message center) reloads only the unread count. Other codes and
     * other result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 1) {
                if (requestCode == 3) {
                    loadUnreadMsgCount();
                    return;
                }
                if (requestCode != 4) {
                    return;
                }
            }
            loadGroups();
        }
    }

    /**
     * Stops the timer so that ticks do not call loadGroups after the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAutoRefresh();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        onVisibleChange(false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        onVisibleChange(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_dashboard;
    }
}
