/*
 * Shows the user's pending process-flow items in a refreshable list, filtered by a process-type
 * dropdown and a date-range popup whose state lives in selectedTypeId, startDate, endDate and
 * dateRangeType and feeds each list fetch. Tapping a row opens a detail screen chosen by the row's
 * processTypeId. A row button either opens the call-end dialog, follows a jump type to an edit or
 * allocation screen, or asks the server what the button needs and collects one parameter in a
 * dialog before sending it with OkGo. Screens started for a result return through
 * onActivityResult: codes 1, 2, 7 and 68 submit using ids parked in fields before launch, and
 * codes 3 to 6 refresh this list and the host's other tabs.
 */
package com.belnoria.xiaozhuge.module.processflow;

import com.lzy.okgo.OkGo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.base.widget.dialog.DropdownItemPop;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.LanguageUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.FlowItemListResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.call.GF_CallDetailActivity;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_AddMacFixActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_EditMacFixActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_MacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_SimpleMacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixBaseInfoResult;
import com.belnoria.xiaozhuge.module.fix.mold.GF_AddMoldFixActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_EditMoldFixActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_SimpleMoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixBaseInfoResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.module.processflow.adapter.ProcessingFlowWaitAdapter;
import com.belnoria.xiaozhuge.module.processflow.model.FixDataCreationProcessResult;
import com.belnoria.xiaozhuge.module.processflow.model.FixProcessResult;
import com.belnoria.xiaozhuge.module.processflow.model.GetActionInfoForButtonEntity;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowWaitResult;
import com.belnoria.xiaozhuge.module.processflow.model.TrialMoldStatusEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.squareup.timessquare.CalendarPickerView;

import callback.StringResponseCallback;

import app.net.ApiResult;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 待处理
 */
public class GF_WaitDisposeFragment extends GF_BaseFragment {
    /**
     * Process type fetched with the fix record's base info, stored just before the user chooser
     * opens and read later by submitMacFixAllocation or submitMoldFixAllocation, since the
     * chooser's result intent does not carry it.
     */
    private String fixProgressType;
    /**
     * Id of the fix record being allocated; like fixProgressType, it has to outlive the round trip
     * through the chooser activity, because onActivityResult only receives the chosen person and
     * date.
     */
    private String recordId;
    /**
     * Day strings from DateTimeUtils.formatDay, or null for no bound; both are sent as-is to
     * getProcessToProcess, so null on both means no date filter.
     */
    private String startDate;
    private String endDate;
    /**
     * Selected range kind: "0" no date, "2" today, "3" last seven days, "4" custom, matching the
     * radio buttons that showTimeFilterPopup re-checks when the popup opens again.
     */
    private String dateRangeType = "0";
    private LinearLayout typeLayout;
    private LinearLayout timeLayout;
    private TextView typeText;
    private TextView timeText;
    private ImageView typeArrow;
    private ImageView timeArrow;
    private RecyclerView recyclerView;
    /**
     * Dim overlay shown while either the type dropdown or the date popup is open and hidden again
     * by their dismiss listeners.
     */
    private View maskView;
    /**
     * Created lazily by createDatePopup on first use; typeRadioGroup, customLayout and
     * calendarView live inside its content view and stay null until then.
     */
    private PopupWindow timePopup;
    private RadioGroup typeRadioGroup;
    private LinearLayout customLayout;
    private CalendarPickerView calendarView;
    /**
     * Both filter popups drop down below this view, so they open under the filter bar.
     */
    private View anchorView;
    /**
     * 0是设备维修分配，1是模具维修分配
     */
    private int fixKind = 0;
    /**
     * Built in initData over typeItems and refilled with resetPop once loadDropdownProcessTypes
     * returns.
     */
    private DropdownItemPop<DropdownItem> typePop;
    /**
     * The first entry is the "all types" item with id "-1"; loadDropdownProcessTypes keeps it
     * first when it rebuilds the list.
     */
    private List<DropdownItem> typeItems;
    /**
     * Type filter sent to the list request; null means no filter, and onTypeItemSelected turns the
     * "-1" item into null.
     */
    private String selectedTypeId;
    private ProcessingFlowWaitAdapter adapter;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Written inside the flatMap of checkMoldTrialStatus by fetchMoldTrialItem and read in that
     * chain's dispose; reset to null at the start of each check so a status left over from an
     * earlier row is not reused.
     */
    private TrialMoldStatusEntity trialMoldStatus = null;
    /**
     * 模具试模
     */
    private String moldTrialId;
    /**
     * Call record id and remark typed in the call-end dialog, held while the confirm-person
     * chooser is open and read when it returns with request code 68.
     */
    private String pendingId;
    private String pendingRemark;

    /**
     * Takes no arguments; the fragment loads everything it shows itself in lazyLoad.
     */
    public static GF_WaitDisposeFragment newInstance() {
        return new GF_WaitDisposeFragment();
    }

    /** 维修流程变更时提示，返回 true 表示已拦截，调用方应 return。 */
    private boolean checkProcessTypeChangeBlocked(String code) {
        // Any code other than "4" returns false with no UI, null included, because
        // "4".equals(null) is false; for example a reply with code "1" lets the caller go on.
        if (!"4".equals(code)) {
            return false;
        }
        DialogUtils.showConfirmMsgDialog(context, getString(R.string.wait_dispose_fix_process_type_change_hint));
        return true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The type dropdown and the list are requested independently; the list fetch does not wait
        // for the types, so it starts with whatever selectedTypeId holds, which is null on first
        // load.
        loadDropdownProcessTypes();

        loadFlowItems();
    }

    /**
     * 拉取待处理列表，并更新 tab 角标。
     */
    private void loadFlowItems() {
        // Uses the refresh layout as loading view, unlike the custom-range fetch in
        // onDateRangeChecked, which passes true to skip it.
        fetchFlowItems(false);
    }

    /**
     * hideLoading 为 true 时不显示加载视图。
     */
    private void fetchFlowItems(boolean hideLoading) {
        // Sends the current key, type filter and both date bounds; changing any filter field only
        // takes effect once this runs again.
        Api.getApi1().getProcessToProcess(UserUtils.getKey(), selectedTypeId, startDate, endDate)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<ProcessingFlowWaitResult>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int requestCode, @Nullable List<ProcessingFlowWaitResult> response, int total) {
                        // On a failed request the adapter keeps its previous rows and the tab
                        // badge keeps its previous count.
                        if (requestCode < 1) {
                            return;
                        }

                        // The badge shows the total reported by the server rather than the size of
                        // the returned list, and setList replaces every row; a null list leaves
                        // the adapter showing its empty view.
                        updateTabCount(String.valueOf(total));
                        adapter.setList(response);
                    }
                }.setLoadingView(hideLoading ? null : refreshLayout));
    }

    private void onWaitItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field through this.adapter because the listener's own adapter parameter
        // shadows it; the row is picked by the clicked position.
        ProcessingFlowWaitResult item = this.adapter.getData().get(position);
        if ("EquipmentRepair".equals(item.getProcessTypeId())) {
            // Equipment and mold repair rows first ask the server for process types before picking
            // a detail screen; call rows open directly by relativeId.
            openMacFixDetail(item.getRelativeId());
        } else if ("ClDeal".equals(item.getProcessTypeId())) {
            openCallDetail(item.getRelativeId());
        } else if ("moldTest".equals(item.getProcessTypeId())) {
            // Mold test rows run the status check with check set to true; the button path for test
            // conclusions calls the same method with false.
            checkMoldTrialStatus(item.getRelativeId(), true);
        } else if ("MoldRepair".equals(item.getProcessTypeId())) {
            openMoldFixDetail(item.getRelativeId());
        } else {
            // Any other process type opens the generic flow detail, which needs both the process
            // id and the related record id.
            Intent intent = new Intent(context, GF_ProcessFlowDetailActivity.class);
            intent.putExtra("processId", item.getProcessId());
            intent.putExtra("relativeId", item.getRelativeId());
            launchActivity(intent);
        }
    }

    private void openCallDetail(String id) {
        Intent intent = new Intent(context, GF_CallDetailActivity.class);
        intent.putExtra("callId", id);
        launchActivity(intent);
    }

    /**
     * 获取维修记录基础信息后选择分配维修负责人
     */
    private void openMacFixAllocation(String id, String progressType) {
        // The null first argument and the progress type are passed straight to the base-info
        // request; the reply decides whether the chooser opens at all.
        Api.getApi1().getFixRecordBaseInfo(null, UserUtils.getKey(), id, progressType)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<MacFixBaseInfoResult>(this, getString(R.string.response_error)) {

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void dispose(int requestCode, @Nullable Response<MacFixBaseInfoResult> response) {
                        // The process-type check runs before the requestCode test, so a reply with
                        // code "4" shows its hint and stops even when the requestCode test would
                        // have dropped it.
                        super.dispose(requestCode, response);
                        // 流程变更时提示并停止
                        if (response != null && checkProcessTypeChangeBlocked(response.getCode())) {
                            return;
                        }

                        if (requestCode < 1) {
                            return;
                        }
                        if (response != null && response.getData() != null) {
                            // Both fields are set only on a usable reply, right before launch,
                            // because onActivityResult case 1 submits with them after the chooser
                            // returns.
                            recordId = id;
                            GF_WaitDisposeFragment.this.fixProgressType = progressType;
                            MacFixBaseInfoResult data = response.getData();

                            Intent intent = new Intent(context, GF_ChooseUserActivity.class);
                            intent.putExtra("title", getString(R.string.choose_allocation_fix_person));
                            intent.putExtra("singleChoose", true);
                            intent.putExtra("progressType", progressType);
                            // An empty recommended fixer is sent as null rather than an empty
                            // string, so the chooser receives either a real name or nothing.
                            intent.putExtra("recommend_fix_person", TextUtils.isEmpty(data.getRecommendFixMan()) ? null : data.getRecommendFixMan());
                            // 选择分配维修负责人
                            intent.putExtra("chooseMode", 600);
                            intent.putExtra("businessType", data.getSystemType());
                            intent.putExtra("expectTime", data.getCompletionTime());
                            // Request code 1 routes the result to the equipment branch of
                            // onActivityResult, which submits the allocation with fixKind 0.
                            launchActivityForResult(intent, 1);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 获取模具维修记录基础信息后选择分配维修负责人
     */
    private void openMoldFixAllocation(String id, String progressType) {
        // Same flow as openMacFixAllocation but for mold records; the chooser is launched without
        // a businessType extra and with a different chooseMode.
        Api.getApi1().getMoldFixRecordBaseInfo(null, UserUtils.getKey(), id, progressType)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<MoldFixBaseInfoResult>(this, getString(R.string.response_error)) {

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void dispose(int requestCode, @Nullable Response<MoldFixBaseInfoResult> response) {
                        super.dispose(requestCode, response);
                        // 流程变更时提示并停止
                        if (response != null && checkProcessTypeChangeBlocked(response.getCode())) {
                            return;
                        }

                        if (requestCode < 1) {
                            return;
                        }
                        if (response != null && response.getData() != null) {
                            // Shared with the equipment flow: opening a second allocation before
                            // the first returns overwrites recordId and fixProgressType.
                            recordId = id;
                            GF_WaitDisposeFragment.this.fixProgressType = progressType;
                            MoldFixBaseInfoResult data = response.getData();

                            Intent intent = new Intent(context, GF_ChooseUserActivity.class);
                            intent.putExtra("title", getString(R.string.choose_allocation_fix_person));
                            intent.putExtra("singleChoose", true);
                            intent.putExtra("progressType", progressType);
                            intent.putExtra("recommend_fix_person", TextUtils.isEmpty(data.getRecommendFixMan()) ? null : data.getRecommendFixMan());
                            intent.putExtra("chooseMode", 500);
                            intent.putExtra("expectTime", data.getCompletionTime());
                            // Request code 2 routes the result to the mold branch of
                            // onActivityResult, which submits with fixKind 1.
                            launchActivityForResult(intent, 2);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onButtonClick(ProcessingFlowWaitResult.ButtonsEntity button, String processId, String relativeId, String transferDept) {
        // transferDept "0" wins over the button's own settings: the call-end dialog opens whatever
        // the jump type is; otherwise an empty jump type means the server is asked what the button
        // does.
        if ("0".equals(transferDept)) {
            showCallEndDialog(relativeId);
        } else if (TextUtils.isEmpty(button.getJumpType())) {
            fetchButtonAction(button.getBtnId(), processId, relativeId);
        } else {
            handleJumpButton(relativeId, button.getJumpType(), button.getExtraMap());
        }
    }

    private void handleJumpButton(String relativeId, String jumpType, Map<String, String> extraMap) {
        // Only these three jump types take the equipment branch; every other jump type that is not
        // a mold-test one falls to the mold branch at the end.
        if ("deviceFixReEdit".equals(jumpType)
                || "deviceFixEdit".equals(jumpType)
                || "deviceFixAllocation".equals(jumpType)) {

            // Fetches the current equipment fix process type, which each target screen needs as
            // currentFixProgressType.
            Api.getApi1().getFixProcess(UserUtils.getKey(), null, "0", null)
                    .compose(RxSchedulers.ioMain())
                    .subscribe(new ResponseObserver<FixProcessTypeResult>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int requestCode, @Nullable FixProcessTypeResult result) {
                            if (requestCode < 1) {
                                return;
                            }

                            if (result != null) {
                                String processType = result.getProcessType();
                                switch (jumpType) {
                                    case "deviceFixEdit": {
                                        Intent intent = new Intent(context, GF_EditMacFixActivity.class);
                                        intent.putExtra("recordId", relativeId);
                                        intent.putExtra("currentFixProgressType", processType);
                                        // Request code 3 makes onActivityResult refresh all lists,
                                        // but only when the edit screen returns RESULT_OK.
                                        launchActivityForResult(intent, 3);
                                    }
                                    break;
                                    case "deviceFixReEdit": {
                                        Intent intent = new Intent(context, GF_AddMacFixActivity.class);
                                        intent.putExtra("recordId", relativeId);
                                        intent.putExtra("currentFixProgressType", processType);
                                        launchActivityForResult(intent, 3);
                                    }
                                    break;

                                    case "deviceFixAllocation": {
                                        // Allocation needs a second request for the record's base
                                        // info before the chooser opens, so it goes through
                                        // openMacFixAllocation with the fetched process type.
                                        openMacFixAllocation(relativeId, processType);
                                    }
                                    break;
                                    default: {
                                        DialogUtils.showConfirmMsgDialog(context, getString(R.string.dispose_button_type_not_found_hint));
                                    }
                                    break;
                                }
                            }
                        }
                    }.setLoadingView(getString(R.string.please_wait)));
        } else if ("moldTestConclusion".equals(jumpType)) {
            // A test conclusion runs the same status check as tapping a mold-test row, with check
            // set to false.
            checkMoldTrialStatus(relativeId, false);
        } else if ("moldTestSchedule".equals(jumpType)) {
            openMoldTrialSchedule(relativeId);
        } else if ("moldTestDistribute".equals(jumpType)) {
            openMoldTrialDistribute(relativeId);
        } else {
            // Reached for the mold jump types and for any jump type not matched above; unknown
            // ones still wait for this request before the not-found dialog appears.
            Api.getApi1().getMoldFixProcess(null, UserUtils.getKey(), null, "0")
                    .compose(RxSchedulers.ioMain())
                    .subscribe(new ResponseObserver<MoldFixProcessTypeResult>(this, getString(R.string.response_error), true) {
                        @Override
                        public void dispose(int requestCode, @Nullable MoldFixProcessTypeResult result) {
                            super.dispose(requestCode, result);
                            if (requestCode < 1) {
                                return;
                            }

                            if (result != null) {
                                String processType = result.getProcessType();
                                // Same mapping as the equipment branch: edit opens the edit
                                // screen, re-edit reopens the add screen with the record id,
                                // allocation goes through the base-info request.
                                if ("moldFixEdit".equals(jumpType)) {
                                    Intent intent = new Intent(context, GF_EditMoldFixActivity.class);
                                    intent.putExtra("recordId", relativeId);
                                    intent.putExtra("currentFixProgressType", processType);
                                    launchActivityForResult(intent, 3);
                                } else if ("moldFixReEdit".equals(jumpType)) {
                                    Intent intent = new Intent(context, GF_AddMoldFixActivity.class);
                                    intent.putExtra("recordId", relativeId);
                                    intent.putExtra("currentFixProgressType", processType);
                                    launchActivityForResult(intent, 3);
                                } else if ("moldFixAllocation".equals(jumpType)) {
                                    openMoldFixAllocation(relativeId, processType);
                                } else {
                                    DialogUtils.showConfirmMsgDialog(context, getString(R.string.dispose_button_type_not_found_hint));
                                }
                            }
                        }
                    }.setLoadingView(getString(R.string.please_wait)));
        }
    }

    @Override
    public void initData() {
        // The "-1" item stands for all types and is selected by default; the label is set now so
        // the filter bar has text before the type list arrives.
        typeItems = new ArrayList<>();
        String allType = getString(R.string.all_type);
        typeItems.add(new DropdownItem(allType, "-1", true));
        typePop = new DropdownItemPop<>(context, typeItems);
        typeText.setText(allType);

        // Starts with no data so the empty view shows until the first fetch fills the list.
        adapter = new ProcessingFlowWaitAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Needs typePop and adapter from initData and the views from initView; if either step had
        // not run, registering these listeners would fail on null.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        timeLayout.setOnClickListener(this::onTimeFilterClick);
        typeLayout.setOnClickListener(this::onTypeFilterClick);
        typePop.setOnItemSelectedListener(this::onTypeItemSelected);
        typePop.setOnDismissListener(this::onTypeDropdownDismiss);

        adapter.setOnItemClickListener(this::onWaitItemClick);
        adapter.setButtonClickListener(this::onButtonClick);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The refresh layout passed in is not used; the fetch uses the field as its loading view.
        loadFlowItems();
    }

    private void onTimeFilterClick(View v) {
        showTimeFilterPopup();
    }

    private void onTypeFilterClick(View v) {
        // Highlights the filter and shows the mask; onTypeDropdownDismiss undoes all three steps
        // however the dropdown closes.
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        typeArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        maskView.setVisibility(View.VISIBLE);
        typePop.show(anchorView);
    }

    private void onTypeItemSelected(DropdownItem it) {
        typeText.setText(it.getName());
        // The "-1" sentinel becomes null so the all-types choice sends no type filter; any other
        // id is sent as is, and the list reloads at once.
        selectedTypeId = "-1".equals(it.getId()) ? null : it.getId();
        loadFlowItems();
    }

    private void onTypeDropdownDismiss() {
        typeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        typeArrow.setImageResource(R.drawable.ic_shouqi_16_default);
        maskView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_processing_flow;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        typeLayout = rootView.findViewById(R.id.rl_type);
        typeText = rootView.findViewById(R.id.tv_type);
        typeArrow = rootView.findViewById(R.id.iv_type);
        timeLayout = rootView.findViewById(R.id.rl_time);
        timeText = rootView.findViewById(R.id.tv_time);
        timeArrow = rootView.findViewById(R.id.iv_time);
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        maskView = rootView.findViewById(R.id.view_mask);
        anchorView = rootView.findViewById(R.id.anchor);

        // Load-more is off because the list request returns the whole pending list in one page.
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void showTimeFilterPopup() {
        // The popup and its calendar are built on first open only; later opens reuse them and keep
        // whatever dates the calendar still holds.
        if (timePopup == null) {
            createDatePopup();
        }

        // Re-checks the radio button matching dateRangeType, and only when it differs, since
        // checking rb_custom runs onDateRangeChecked, which resets the range to the last 30 days
        // and fetches again.
        int savedChecked = typeRadioGroup.getCheckedRadioButtonId();
        if ("4".equals(dateRangeType)) {
            if (savedChecked != R.id.rb_custom) {
                typeRadioGroup.check(R.id.rb_custom);
            }
        } else if ("0".equals(dateRangeType)) {
            if (savedChecked != R.id.rb_do_not_choose) {
                typeRadioGroup.check(R.id.rb_do_not_choose);
            }
        } else if ("2".equals(dateRangeType)) {
            if (savedChecked != R.id.rb_one_day) {
                typeRadioGroup.check(R.id.rb_one_day);
            }
        } else if ("3".equals(dateRangeType)) {
            if (savedChecked != R.id.rb_seven_day) {
                typeRadioGroup.check(R.id.rb_seven_day);
            }
        } else {
            // An unrecognised dateRangeType clears the group so no option looks chosen.
            if (savedChecked != -1) {
                typeRadioGroup.clearCheck();
            }
        }

        if ("4".equals(dateRangeType)) {
            // In RANGE mode the two selectDate calls mark the saved custom range, start first,
            // then scroll so the end day is in view.
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                Date startDay = DateTimeUtils.parseDay(startDate);
                Date endDay = DateTimeUtils.parseDay(endDate);
                calendarView.selectDate(startDay);
                calendarView.selectDate(endDay);
                calendarView.scrollToDate(endDay);
            } else {
                Date now = new Date();
                calendarView.selectDate(now);
                calendarView.scrollToDate(now);
            }
        } else {
            // For every non-custom choice, and for a custom choice with no saved dates, the
            // calendar resets to today.
            Date now = new Date();
            calendarView.selectDate(now);
            calendarView.scrollToDate(now);
        }

        timeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
        timeArrow.setImageResource(R.drawable.ic_xiala_16_selected);
        maskView.setVisibility(View.VISIBLE);
        timePopup.showAsDropDown(anchorView);
    }

    private void createDatePopup() {
        // Inflated with a null parent because the view becomes the PopupWindow's content;
        // ScreenUtils2 then adapts its sizes.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.pop_menu_choose_date_proceeing_flow, null);
        ScreenUtils2.adaptView(view);
        View root = view.findViewById(R.id.root);
        customLayout = view.findViewById(R.id.ll_custom);
        typeRadioGroup = view.findViewById(R.id.rg_type);
        typeRadioGroup.setOnCheckedChangeListener(this::onDateRangeChecked);
        calendarView = view.findViewById(R.id.calendar_view);
        // The calendar spans one year back to one day ahead and selects ranges rather than single
        // days.
        Calendar afterOneDay = Calendar.getInstance();
        afterOneDay.add(Calendar.DAY_OF_YEAR, 1);
        Calendar oneYearAgo = Calendar.getInstance();
        oneYearAgo.add(Calendar.YEAR, -1);
        calendarView.init(oneYearAgo.getTime(), afterOneDay.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);

        // Tapping the root area of the content closes the popup without applying anything, while
        // OK applies the checked option.
        root.setOnClickListener(this::dismissDatePopup);
        view.findViewById(R.id.btn_ok).setOnClickListener(this::onDatePopupConfirm);

        // Full width, content height; focusable with a background drawable so the popup takes
        // focus and can be dismissed from outside its content.
        timePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timePopup.setContentView(view);
        timePopup.setFocusable(true);
        timePopup.setOnDismissListener(this::onDatePopupDismiss);
        timePopup.setBackgroundDrawable(new ColorDrawable());
    }

    private void onDateRangeChecked(RadioGroup group, int checkedId) {
        // Choosing custom takes effect at once: it shows the calendar, sets dateRangeType to "4",
        // fills a default 30-day range and fetches before OK is pressed.
        if (checkedId == R.id.rb_custom) {
            customLayout.setVisibility(View.VISIBLE);
            dateRangeType = "4";
            timeText.setText(getString(R.string.custom_text));

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.add(Calendar.DAY_OF_YEAR, -30);
            // The locals shadow the startDate and endDate fields, which is why the fields are
            // assigned through this.
            Date startDate = startCalendar.getTime();
            Date endDate = new Date();
            this.startDate = DateTimeUtils.formatDay(startDate);
            this.endDate = DateTimeUtils.formatDay(endDate);

            // Passes true so this fetch shows no loading view over the open popup.
            fetchFlowItems(true);

            // Marks the default range in the calendar, for example 30 days before today through
            // today, so pressing OK unchanged keeps that range.
            calendarView.selectDate(startDate);
            calendarView.selectDate(endDate);
            calendarView.scrollToDate(new Date());
        } else {
            // Other options only hide the calendar; their dates and dateRangeType are set when OK
            // is pressed.
            customLayout.setVisibility(View.GONE);
        }
    }

    private void dismissDatePopup(View v) {
        if (timePopup != null) {
            timePopup.dismiss();
        }
    }

    private void onDatePopupConfirm(View v) {
        // Dismissing runs onDatePopupDismiss, which resets the filter colours before the new
        // choice is applied.
        if (timePopup != null) {
            timePopup.dismiss();
        }
        // Both bounds are cleared first, so "do not choose" and an empty custom selection send no
        // dates, and no old range survives a change of option.
        startDate = null;
        endDate = null;
        int checkedId = typeRadioGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_custom) {
            String customLabel;
            List<Date> selectedDates = calendarView.getSelectedDates();
            // With a range picked, the first and last selected dates become the bounds and the
            // label shows them on two lines; a single picked day is used as both start and end.
            if (selectedDates != null && selectedDates.size() > 0) {
                Date start = selectedDates.get(0);
                startDate = DateTimeUtils.formatDay(start);
                if (selectedDates.size() > 1) {
                    Date end = selectedDates.get(selectedDates.size() - 1);
                    endDate = DateTimeUtils.formatDay(end);
                    customLabel = startDate + "\n" + endDate;
                } else {
                    customLabel = startDate;
                    endDate = customLabel;
                }
            } else {
                // No picked days leaves both bounds null and a blank label while dateRangeType
                // still becomes "4".
                customLabel = "";
            }
            timeText.setText(customLabel);
            dateRangeType = "4";
        } else if (checkedId == R.id.rb_do_not_choose) {
            timeText.setText(getString(R.string.time_text));
            dateRangeType = "0";
        } else if (checkedId == R.id.rb_one_day) {
            timeText.setText(getString(R.string.one_day));
            Date now = new Date();
            // Today only: both bounds are the same day string.
            endDate = startDate = DateTimeUtils.formatDay(now);
            dateRangeType = "2";
        } else if (checkedId == R.id.rb_seven_day) {
            timeText.setText(getString(R.string.seven_day));
            dateRangeType = "3";
            Calendar nowCalendar = Calendar.getInstance();
            endDate = DateTimeUtils.formatDay(nowCalendar.getTime());
            // Going back six days gives seven calendar days counting today; for example, day 10 of
            // a month yields a start of day 4 and an end of day 10.
            nowCalendar.add(Calendar.DAY_OF_MONTH, -6);
            startDate = DateTimeUtils.formatDay(nowCalendar.getTime());
        }

        // If no radio button is checked, the dates stay null and dateRangeType and the label keep
        // their old values, yet the list still reloads.
        loadFlowItems();
    }

    private void onDatePopupDismiss() {
        maskView.setVisibility(View.GONE);
        timeText.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
        timeArrow.setImageResource(R.drawable.ic_shouqi_16_default);
    }

    private void updateTabCount(String total) {
        // The count only reaches the host when it is a GF_ProcessActivity; under any other host it
        // is dropped.
        BaseOrientationActivity baseActivity = getBaseActivity();
        if (baseActivity instanceof GF_ProcessActivity) {
            GF_ProcessActivity activity = (GF_ProcessActivity) baseActivity;
            activity.setWaitDisposeCount(total);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 5 and 6 refresh whatever the result code, so this test has to come before the
        // RESULT_OK check below.
        if (requestCode == 5 || requestCode == 6) {
            // 不论返回结果如何都刷新列表
            refreshLists();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String personId;
        switch (requestCode) {
            case 1:
                // 维修分配责任人页面
                boolean processTypeChanged = data != null && data.getBooleanExtra("isProcessTypeChange", false);
                if (processTypeChanged) {
                    DialogUtils.showConfirmMsgDialog(context, getString(R.string.wait_dispose_fix_process_type_change_hint));
                } else {
                    // The chosen person and date may each be null when extras are missing; they
                    // are passed on as they are, with the recordId and fixProgressType saved
                    // before launch.
                    UserEntity chosenData = data == null ? null : (UserEntity) data.getParcelableExtra("chosenData");
                    personId = chosenData == null ? null : chosenData.getId();
                    String date = data != null ? data.getStringExtra("chosenDate") : null;
                    fixKind = 0;
                    submitMacFixAllocation(recordId, personId, date);
                }
                break;

            case 2:
                // 模具维修分配责任人页面
                boolean moldProcessTypeChanged = data != null && data.getBooleanExtra("isProcessTypeChange", false);
                if (moldProcessTypeChanged) {
                    DialogUtils.showConfirmMsgDialog(context, getString(R.string.wait_dispose_fix_process_type_change_hint));
                } else {
                    UserEntity chosenData = data == null ? null : (UserEntity) data.getParcelableExtra("chosenData");
                    personId = chosenData == null ? null : chosenData.getId();
                    String date = data != null ? data.getStringExtra("chosenDate") : null;
                    fixKind = 1;
                    submitMoldFixAllocation(recordId, personId, date);
                }
                break;

            case 7:
                // 模具试模-分配
                if (data != null) {
                    // Submits only when at least one user was picked; the first element joins the
                    // ids and the second the names, following the two getters passed.
                    List<UserEntity> entity = data.getParcelableArrayListExtra("chosenData");
                    if (entity != null && entity.size() > 0) {
                        String[] ids = StringUtils.joinTwoColumns(entity, UserEntity::getId, UserEntity::getName);
                        distributeMoldTrial(ids[0], ids[1]);
                    }
                }
                // Cleared whether or not anything was submitted; distributeMoldTrial has already
                // read the id when it built its request, so clearing here does not affect that
                // request.
                moldTrialId = null;
                break;

            case 68:
                // 选择呼叫结束确认人
                if (data != null) {
                    List<UserEntity> entity = data.getParcelableArrayListExtra("chosenData");

                    // Only the joined ids are used, as the confirm person, together with the id
                    // and remark saved when the call-end dialog launched the chooser.
                    String[] ids = StringUtils.joinTwoColumns(entity, UserEntity::getId, UserEntity::getName);
                    submitEndAndConfirm(pendingId, pendingRemark, ids[0]);
                }
                break;

            case 3:
            case 4:
                // Edit screens (code 3) and the parameter table screen (code 4) trigger a full
                // refresh only after RESULT_OK.
                refreshLists();
                break;

            default:
                break;
        }
    }

    private void refreshLists() {
        // Also asks the host to reload its finished and launched tabs, since handling an item can
        // move it between tabs.
        loadFlowItems();
        BaseOrientationActivity baseActivity = getBaseActivity();
        if (baseActivity instanceof GF_ProcessActivity) {
            GF_ProcessActivity activity = (GF_ProcessActivity) baseActivity;
            activity.refreshDisposeFinish();
            activity.refreshLaunched();
        }
    }

    private void openMacFixDetail(String id) {
        // Both requests run together and zip waits for both; combineMacFixProcess merges them into
        // one reply carrying the creation and current process types.
        Observable.zip(Api.getApi1().getFixProcess(UserUtils.getKey(), null, "0", null),
                Api.getApi1().getFixDataCreationProcess(UserUtils.getKey(), id),
                GF_WaitDisposeFragment::combineMacFixProcess)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<FixProcessResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int requestCode, @Nullable FixProcessResult result) {
                        if (requestCode < 1) {
                            return;
                        }

                        // A null result follows from combineMacFixProcess finding either process
                        // type empty, since it then sets code "0" and no data.
                        if (result == null) {
                            ToastUtils.showNormalToast(getString(R.string.response_error));
                            return;
                        }

                        Intent intent;
                        String processAtCreation = result.getCreationProcess();
                        // A creation process of "0" opens the simple detail screen; any other
                        // value opens the full screen, which also receives the creation process.
                        if ("0".equals(processAtCreation)) {
                            intent = new Intent(context, GF_SimpleMacFixDetailActivity.class);
                            intent.putExtra("recordId", id);
                            intent.putExtra("currentFixProgressType", result.getCurrentProcess());
                        } else {
                            intent = new Intent(context, GF_MacFixDetailActivity.class);
                            intent.putExtra("recordId", id);
                            intent.putExtra("currentFixProgressType", result.getCurrentProcess());
                            intent.putExtra("processAtCreationTime", processAtCreation);
                        }
                        launchActivity(intent);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void openMoldFixDetail(String id) {
        // Mold counterpart of openMacFixDetail: same zip, merge and routing, but with the mold
        // process and mold creation-process requests.
        Observable.zip(Api.getApi1().getMoldFixProcess(null, UserUtils.getKey(), null, "0"),
                Api.getApi1().getMoldFixDataCreationProcess(UserUtils.getKey(), id),
                GF_WaitDisposeFragment::combineMoldFixProcess)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<FixProcessResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int requestCode, @Nullable FixProcessResult result) {
                        if (requestCode < 1) {
                            return;
                        }

                        if (result == null) {
                            ToastUtils.showNormalToast(getString(R.string.response_error));
                            return;
                        }

                        Intent intent;
                        String processAtCreation = result.getCreationProcess();
                        if ("0".equals(processAtCreation)) {
                            intent = new Intent(context, GF_SimpleMoldFixDetailActivity.class);
                            intent.putExtra("recordId", id);
                            intent.putExtra("currentFixProgressType", result.getCurrentProcess());
                        } else {
                            intent = new Intent(context, GF_MoldFixDetailActivity.class);
                            intent.putExtra("recordId", id);
                            intent.putExtra("currentFixProgressType", result.getCurrentProcess());
                            intent.putExtra("processAtCreationTime", processAtCreation);
                        }
                        launchActivity(intent);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Gives code "1" with data only when both the creation-time and current process types are
     * non-empty; for example creation "0" and current "2" yield data {creation "0", current "2"},
     * which opens the simple detail screen.
     */
    private static Response<FixProcessResult> combineMacFixProcess(Response<FixProcessTypeResult> transfer, Response<FixDataCreationProcessResult> creation) throws Throwable {
        Response<FixProcessResult> response = new Response<>();
        String processAtCreationTime = creation.getData() == null ? null : creation.getData().getCreationProcess();
        String processAtTransfer = transfer.getData() == null ? null : transfer.getData().getProcessType();

        if (!TextUtils.isEmpty(processAtCreationTime) && !TextUtils.isEmpty(processAtTransfer)) {
            response.setCode("1");

            FixProcessResult result = new FixProcessResult();
            result.setCreationProcess(processAtCreationTime);
            result.setCurrentProcess(processAtTransfer);
            response.setData(result);
        } else {
            response.setCode("0");
        }
        return response;
    }

    /**
     * Same merge as combineMacFixProcess, reading the current type from the mold fix process reply
     * instead.
     */
    private static Response<FixProcessResult> combineMoldFixProcess(Response<MoldFixProcessTypeResult> transfer, Response<FixDataCreationProcessResult> creation) throws Throwable {
        Response<FixProcessResult> response = new Response<>();
        String processAtCreationTime = creation.getData() == null ? null : creation.getData().getCreationProcess();
        String processAtTransfer = transfer.getData() == null ? null : transfer.getData().getProcessType();

        if (!TextUtils.isEmpty(processAtCreationTime) && !TextUtils.isEmpty(processAtTransfer)) {
            response.setCode("1");

            FixProcessResult result = new FixProcessResult();
            result.setCreationProcess(processAtCreationTime);
            result.setCurrentProcess(processAtTransfer);
            response.setData(result);
        } else {
            response.setCode("0");
        }
        return response;
    }

    private void showSingleParamDialog(String buttonId, String processId, String recordId, String httpMethod, boolean required, int type, String title, String url, String defaultValue, String paramName, String paramDesc) {
        // The hint and the empty-input message are both built from paramDesc; type, required and
        // defaultValue go straight to the dialog, and the typed text is sent under paramName.
        DialogUtils.showOneLineEditDialog(context, title, getString(R.string.please_input) + paramDesc, defaultValue, type, required, paramDesc + getString(R.string.cant_be_null), new SimpleEditDialogClickListener() {
            @Override
            public void onRightClick(String text) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put(paramName, text);
                submitButtonRequest(buttonId, processId, recordId, httpMethod, url, paramMap);
            }
        });
    }

    private void requestChooseList(String buttonId, String processId, String recordId, String httpMethod, boolean required, String title, String url, String chooseListUrl, String paramName, String paramDesc) {
        // Without a host activity no list request is sent.
        if (!hasActivity()) {
            return;
        }

        // Sends the same base parameters as the final submit but to chooseListUrl and with no
        // button parameters; sendButtonRequest shows the progress that each callback here cancels.
        sendButtonRequest(buttonId, processId, recordId, httpMethod, chooseListUrl, null, new StringResponseCallback() {
            @Override
            public void onError(ApiResult<String> result) {
                super.onError(result);
                cancelProgress();
                ToastUtils.showNormalToast(getString(R.string.response_error));
            }

            @Override
            public void onSuccess(ApiResult<String> result) {
                cancelProgress();
                String response = result.getBody();
                FlowItemListResult flowItemListResult = null;
                try {
                    // A body that is not valid JSON is logged and treated like a null result,
                    // ending in the generic error toast.
                    flowItemListResult = GlobalGson.GSON.fromJson(response, FlowItemListResult.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.logExceptionDefault(e);
                }
                if (flowItemListResult == null) {
                    ToastUtils.showNormalToast(getString(R.string.response_error));
                    return;
                }
                // Any code other than "1" shows the server message and stops without opening a
                // chooser.
                if (!"1".equals(flowItemListResult.getCode())) {
                    ToastUtils.showNormalToast(flowItemListResult.getMsg());
                    return;
                }
                List<FlowItemListResult.DataEntity> list = flowItemListResult.getData();

                // Unlike requestDataListParam, the list is handed to the host's single-choice
                // dialog as returned, even when empty; the chosen id is later sent under
                // paramName.
                getHostBaseActivity().showSingleChooseDialog(
                        title,
                        required,
                        list,
                        null,
                        null,
                        getString(R.string.please_choose) + paramDesc,
                        true,
                        new BaseOrientationActivity.OnSingleChooseListener() {

                            @Override
                            public void onConfirm(String id, String name) {
                                Map<String, String> paramMap = new HashMap<>();
                                paramMap.put(paramName, id);
                                submitButtonRequest(buttonId, processId, recordId, httpMethod, url, paramMap);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    private void requestDataListParam(String buttonId, String processId, String recordId, String httpMethod, boolean required, String title, String url, String chooseListUrl, String paramName, String paramDesc) {
        if (!hasActivity()) {
            return;
        }

        // Fetches the options from chooseListUrl with the button's base parameters, parsed and
        // checked the same way as in requestChooseList.
        sendButtonRequest(buttonId, processId, recordId, httpMethod, chooseListUrl, null, new StringResponseCallback() {
            @Override
            public void onError(ApiResult<String> result) {
                super.onError(result);
                cancelProgress();
                ToastUtils.showNormalToast(getString(R.string.response_error));
            }

            @Override
            public void onSuccess(ApiResult<String> result) {
                cancelProgress();
                String response = result.getBody();
                FlowItemListResult flowItemListResult = null;
                try {
                    flowItemListResult = GlobalGson.GSON.fromJson(response, FlowItemListResult.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.logExceptionDefault(e);
                }
                if (flowItemListResult == null) {
                    ToastUtils.showNormalToast(getString(R.string.response_error));
                    return;
                }
                if (!"1".equals(flowItemListResult.getCode())) {
                    ToastUtils.showNormalToast(flowItemListResult.getMsg());
                    return;
                }
                List<FlowItemListResult.DataEntity> list = flowItemListResult.getData();
                // An empty or null list stops a required parameter with a toast, while an optional
                // one is submitted at once with no parameter.
                if (CollectionUtils.isEmpty(list)) {
                    if (required) {
                        ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                    } else {
                        submitButtonRequest(buttonId, processId, recordId, httpMethod, url, null);
                    }
                    return;
                }
                // Picking a row sends that row's item id under paramName to the action URL.
                DialogUtils.showListDialogAuto(context, title, list, (itemPosition, item) -> {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put(paramName, item.getItemId());
                    submitButtonRequest(buttonId, processId, recordId, httpMethod, url, paramMap);
                });
            }
        });
    }

    private void showTimePickDialog(int paramType, String buttonId, String processId, String recordId, String httpMethod, boolean required, String url, String paramName, String paramDesc) {
        boolean[] type;
        String format;
        // The three cases differ only in format and in how many leading picker fields are enabled:
        // 3 for the date, 5 for hours and minutes, 6 with seconds; any other type falls back to
        // the full form.
        switch (paramType) {
            case 61:
                // 日期
                format = "yyyy-MM-dd";
                type = new boolean[]{true, true, true, false, false, false};
                break;
            case 62:
                // 时分
                format = "yyyy-MM-dd HH:mm";
                type = new boolean[]{true, true, true, true, true, false};
                break;
            case 63:
            default:
                // 时分秒
                format = "yyyy-MM-dd HH:mm:ss";
                type = new boolean[]{true, true, true, true, true, true};
                break;
        }
        String title = getString(R.string.please_choose);
        if (!TextUtils.isEmpty(paramDesc)) {
            title += paramDesc;
        }
        // The left button says cancel when the value is required and "not specified" when it is
        // optional; a picked date goes through submitDateParam.
        DialogUtils.showTimePop(context, title, type, Calendar.getInstance(), required ? getString(R.string.cancel_text) : getString(R.string.not_specified_label), date -> submitDateParam(format, paramName, buttonId, processId, recordId, httpMethod, url, date), new SimpleTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
                // For an optional value the left button submits without the parameter; for a
                // required one it only closes the picker.
                if (!required) {
                    submitButtonRequest(buttonId, processId, recordId, httpMethod, url, null);
                }
            }
        });
    }

    private void submitDateParam(String format, String paramName, String buttonId, String processId, String recordId, String httpMethod, String url, Date date) {
        // The date is formatted with the pattern chosen in showTimePickDialog and sent under
        // paramName as the only button parameter.
        String dateStr = DateTimeUtils.formatDate(date, format);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(paramName, dateStr);
        submitButtonRequest(buttonId, processId, recordId, httpMethod, url, paramMap);
    }

    private void showCallEndDialog(String recordId) {
        DialogUtils.showCustomDialog(context, R.layout.mac_call_end_dialog, true, (dialog, view) -> {
            TextView right = view.findViewById(R.id.tv_right);
            TextView left = view.findViewById(R.id.tv_left);
            TextView center = view.findViewById(R.id.tv_center);
            EditText et = view.findViewById(R.id.et_content);
            // The right button ends the call at once with the typed remark; the left one only
            // closes.
            right.setOnClickListener(v -> {
                submitOverMaintenance(recordId, et.getText().toString());
                dialog.dismiss();
            });
            left.setOnClickListener(v -> dialog.dismiss());
            // The center button saves the record id and remark in fields, then opens a
            // confirm-person chooser whose result arrives as code 68 and is submitted by
            // submitEndAndConfirm.
            center.setOnClickListener(v -> {
                dialog.dismiss();
                pendingId = recordId;
                pendingRemark = et.getText().toString();
                Intent intent = new Intent(context, GF_ChooseUserActivity.class);
                intent.putExtra("title", getString(R.string.choose_confirm_person));
                intent.putExtra("chooseMode", 1200);
                intent.putExtra("empty_choose_need_hint", true);
                intent.putExtra("empty_choose_hint", getString(R.string.please_choose_confirm_person));
                intent.putExtra("id", recordId);
                intent.putExtra("businessType", UserSession.getBusinessKey());
                launchActivityForResult(intent, 68);
            });
        });
    }

    private void submitOverMaintenance(String id, String text) {
        // Sends the remark and call id with two null arguments; on success all lists are
        // refreshed.
        Api.getApi1().callOverMaintenance(UserUtils.getKey(), null, null, text, id)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.do_failed)) {

                    @Override
                    public void dispose(int requestCode, @Nullable Object response) {
                        if (requestCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        refreshLists();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void submitEndAndConfirm(String id, String text, String confirmId) {
        // Sends the call id, remark and chosen confirm person; on success all lists are refreshed.
        Api.getApi1().callEndAndConfirm(UserUtils.getKey(), id, text, confirmId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.do_failed)) {

                    @Override
                    public void dispose(int requestCode, @Nullable Object response) {
                        if (requestCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        refreshLists();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 提交维修记录分配
     */
    private void submitMacFixAllocation(String id, String personId, String date) {
        // Uses the fixProgressType field, not a parameter, so it depends on openMacFixAllocation
        // having stored it for this record before the chooser opened.
        Api.getApi1().assignDeviceFix(UserUtils.getKey(), id, personId, fixProgressType, null, date)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int requestCode, @Nullable Response<Object> response) {
                        // 流程变更时提示并停止
                        if (response != null && checkProcessTypeChangeBlocked(response.getCode())) {
                            return;
                        }
                        if (requestCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.allocation_fix_success));
                        refreshLists();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void submitMoldFixAllocation(String id, String personId, String date) {
        // Mold counterpart of submitMacFixAllocation, also relying on the fixProgressType stored
        // by openMoldFixAllocation.
        Api.getApi1().assignMoldFix(UserUtils.getKey(), id, personId, fixProgressType, null, date)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int requestCode, @Nullable Response<Object> response) {
                        // 流程变更时提示并停止
                        if (response != null && checkProcessTypeChangeBlocked(response.getCode())) {
                            return;
                        }
                        if (requestCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.allocation_fix_success));
                        refreshLists();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 选择模具试模分配责任人
     */
    private void openMoldTrialDistribute(String id) {
        // Stored so onActivityResult case 7 can distribute this trial once users are picked; the
        // chooser allows several users and asks for a choice when none is made.
        moldTrialId = id;
        Intent intent = new Intent(getActivity(), GF_ChooseUserActivity.class);

        intent.putExtra("id", id);
        intent.putExtra("chooseMode", 1400);
        intent.putExtra("singleChoose", false);
        intent.putExtra("title", getString(R.string.choose_allocation_person_label));
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.please_choose_allocation_person_hint));

        launchActivityForResult(intent, 7);
    }

    /**
     * 模具试模-分配
     */
    private void distributeMoldTrial(String personId, String date) {
        // Without a pending trial id nothing is sent, which covers a result arriving after the id
        // was cleared.
        if (moldTrialId == null) {
            return;
        }
        // Reads moldTrialId while building the request, and passes on the two joined strings from
        // case 7 unchanged.
        Requester.request(Api.getApi1().distributeMoldTrial(UserUtils.getKey(), moldTrialId, personId, date))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.do_failed)) {
                    @Override
                    public void dispose(int requestCode, @Nullable Object response) {
                        super.dispose(requestCode, response);
                        if (requestCode < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        refreshLists();
                    }
                });
    }

    private void openMoldTrialSchedule(String id) {
        // The id is not used; it shows the NotOpenDialogs dialog without making any request.
        NotOpenDialogs.showFlutterNotOpenDialog(getActivity());
    }

    private void checkMoldTrialStatus(String id, boolean check) {
        trialMoldStatus = null;
        // Requests the trial status first, then flatMaps to the trial item request, with
        // fetchMoldTrialItem stashing the status in the field on the way.
        Api.getApi1().getMoldTestRecordStatus(UserUtils.getKey(), id)
                .flatMap(response -> fetchMoldTrialItem(id, response)).compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<TrialMoldEntity>>(this, getString(R.string.response_error)) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void dispose(int requestCode, @Nullable List<TrialMoldEntity> trialItem) {
                        super.dispose(requestCode, trialItem);
                        if (requestCode < 1) {
                            return;
                        }

                        TrialMoldStatusEntity status = trialMoldStatus;
                        // Both the item list and the stashed status must be present; otherwise an
                        // error toast is shown and no dialog opens.
                        if (CollectionUtils.isEmpty(trialItem) || status == null) {
                            ToastUtils.showErrorToast(getString(R.string.response_error));
                            return;
                        }

                        // The check flag is not consulted here: both callers end with the same
                        // NotOpenDialogs dialog once the data checks pass.
                        NotOpenDialogs.showFlutterNotOpenDialog(getActivity());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private ObservableSource<Response<List<TrialMoldEntity>>> fetchMoldTrialItem(String id, Response<TrialMoldStatusEntity> response) throws Throwable {
        // Stores the status reply's data as a side effect, null when the reply is null, then
        // chains the trial item request for the same id.
        trialMoldStatus = response == null ? null : response.getData();
        return Api.getApi1().getMoldTrialItem(UserUtils.getKey(), id);
    }

    private void sendButtonRequest(String buttonId, String processId, String recordId, String httpMethod, String url, Map<String, String> buttonParams, StringResponseCallback callback) {
        // Every button request carries the user key, record id, process id, button id, platform
        // and language, with any button-specific parameters added after them.
        HttpParams params = new HttpParams();
        params.put("key", UserUtils.getKey());
        params.put("id", recordId);
        params.put("processId", processId);
        params.put("buttonId", buttonId);
        params.put("type", "Android");
        params.put("language", LanguageUtils.getLanguageCode());
        params.put(buttonParams);

        // The progress shown here is cancelled by the callers' onError and onSuccess handlers.
        showDelayProgress(getString(R.string.please_wait));
        // Only the exact lowercase "get" sends a GET; any other method value, null included, sends
        // a POST to the server address plus the URL.
        if ("get".equals(httpMethod)) {
            ((GetRequest) OkGo.get(SwitchServerUtils.getServerIp() + url).params(params).tag(this)).execute(callback);
        } else {
            ((PostRequest) OkGo.post(SwitchServerUtils.getServerIp() + url).params(params).tag(this)).execute(callback);
        }
    }

    private void submitButtonRequest(String buttonId, String processId, String recordId, String httpMethod, String url, Map<String, String> buttonParams) {
        // Final step of a server-driven button action; every parameter dialog ends here, with null
        // button parameters when an optional value was skipped.
        sendButtonRequest(buttonId, processId, recordId, httpMethod, url, buttonParams, new StringResponseCallback() {
            @Override
            public void onError(ApiResult<String> result) {
                super.onError(result);
                cancelProgress();
                ToastUtils.showNormalToast(getString(R.string.response_error));
            }

            @Override
            public void onSuccess(ApiResult<String> result) {
                cancelProgress();
                String response = result.getBody();
                com.belnoria.base.net.response.Response<Object> responseResult = null;
                try {
                    // The TypeToken keeps the generic type so Gson can read code and msg;
                    // unreadable JSON is logged and treated like a null result.
                    Type type = new TypeToken<Response<Object>>() {
                    }.getType();
                    responseResult = GlobalGson.GSON.fromJson(response, type);
                } catch (JsonSyntaxException e) {
                    LogUtils.logExceptionDefault(e);
                }
                if (responseResult == null) {
                    ToastUtils.showNormalToast(getString(R.string.response_error));
                    return;
                }

                // 显示提交结果
                // The lists are refreshed only when the parsed code is "1".
                if ("1".equals(responseResult.getCode())) {
                    ToastUtils.showNormalToast(ResourceUtils.getString(R.string.do_ok));
                    refreshLists();
                } else {
                    ToastUtils.showNormalToast(responseResult.getMsg());
                }
            }
        });
    }

    /**
     * Cached under a fixed key for 5 * 60 * 1000 = 300000 ms, so repeated lazy loads within five
     * minutes can be answered from the cache.
     */
    private void loadDropdownProcessTypes() {
        Requester.request(Api.getApi1().getDropdownProcessType(UserUtils.getKey()))
                .generateCacheKey("getDropdownProcessType")
                .expires(5 * 60 * 1000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {

                    @Override
                    public void dispose(int requestCode, @Nullable List<DropdownItem> response) {
                        if (requestCode < 1) {
                            return;
                        }

                        // Rebuilds the list with the "all types" item first; a null reply leaves
                        // only that item, and resetPop hands the new list to the dropdown.
                        typeItems.clear();
                        typeItems.add(new DropdownItem(getString(R.string.all_type), "-1", true));
                        if (response != null) {
                            typeItems.addAll(response);
                        }
                        typePop.resetPop(typeItems);
                    }
                });
    }

    private void fetchButtonAction(String buttonId, String processId, String recordId) {
        Api.getApi1().getActionInfoForButton(UserUtils.getKey(), buttonId, processId, recordId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<GetActionInfoForButtonEntity>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int requestCode, @Nullable Response<GetActionInfoForButtonEntity> response) {
                        // A failed request or a null reply ends without any toast from this
                        // handler.
                        if (requestCode < 1 || response == null) {
                            return;
                        }

                        // Code "9" needs no further input: the server message or the generic
                        // success text is shown and all lists refresh.
                        if ("9".equals(response.getCode())) {
                            // 无动作，直接showToast
                            if (TextUtils.isEmpty(response.getMsg())) {
                                ToastUtils.showNormalToast(getString(R.string.do_ok));
                            } else {
                                ToastUtils.showNormalToast(response.getMsg());
                            }
                            refreshLists();
                            return;
                        }

                        GetActionInfoForButtonEntity actionInfo = response.getData();
                        // No action info and, below, no request parameters are both treated as an
                        // action already done: success toast and refresh.
                        if (actionInfo == null) {
                            ToastUtils.showNormalToast(getString(R.string.do_ok));
                            refreshLists();
                            return;
                        }

                        String httpMethod = actionInfo.getHttpMethod();
                        ArrayList<GetActionInfoForButtonEntity.ReqParamsEntity> reqParams = actionInfo.getReqParams();
                        String title = actionInfo.getTitle();
                        String url = actionInfo.getUrl();

                        // 处理响应数据
                        if (reqParams == null || reqParams.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.do_ok));
                            refreshLists();
                        } else if (reqParams.size() == 1) {
                            GetActionInfoForButtonEntity.ReqParamsEntity entity = reqParams.get(0);

                            int paramType = entity.getParamType();
                            String defaultValue = entity.getDefValue();
                            boolean required = entity.isMust();
                            String paramName = entity.getParamName();
                            String paramDesc = entity.getParamDescription();
                            String listUrl = entity.getListUrl();

                            // Optional parameters get a marker appended to the title, while the
                            // table screen for several parameters gets the plain title.
                            String newTitle = title + (required ? "" : "(" + getString(R.string.not_must_input) + ")");

                            switch (paramType) {
                                case 0:
                                    // 一行文本框输入
                                    showSingleParamDialog(buttonId, processId, recordId, httpMethod, required, 1, newTitle, url, defaultValue, paramName, paramDesc);
                                    break;
                                case 1:
                                    // 一行数字输入框
                                    showSingleParamDialog(buttonId, processId, recordId, httpMethod, required, 2, newTitle, url, defaultValue, paramName, paramDesc);
                                    break;
                                case 2:
                                    showSingleParamDialog(buttonId, processId, recordId, httpMethod, required, 8192, newTitle, url, defaultValue, paramName, paramDesc);
                                    break;
                                case 3:
                                    // 数据列表选择
                                    requestDataListParam(buttonId, processId, recordId, httpMethod, required, newTitle, url, listUrl, paramName, paramDesc);
                                    break;
                                case 4:
                                    // 数据列表单选
                                    requestChooseList(buttonId, processId, recordId, httpMethod, required, newTitle, url, listUrl, paramName, paramDesc);
                                    break;
                                // 时间类型弹框
                                case 61:
                                case 62:
                                case 63:
                                    // The three time types share one picker; showTimePickDialog
                                    // chooses format and fields from the same paramType.
                                    showTimePickDialog(paramType, buttonId, processId, recordId, httpMethod, required, url, paramName, paramDesc);
                                    break;
                                case 5:
                                    // 表格选择
                                    Intent chooseIntent = new Intent(getContext(), GF_ProcessTableActivity.class);
                                    chooseIntent.putExtra("httpMethod", httpMethod);
                                    chooseIntent.putExtra("title", newTitle);
                                    chooseIntent.putParcelableArrayListExtra("reqParams", reqParams);
                                    chooseIntent.putExtra("url", url);
                                    chooseIntent.putExtra("relativeId", recordId);
                                    chooseIntent.putExtra("processId", processId);
                                    chooseIntent.putExtra("btnId", buttonId);
                                    launchActivityForResult(chooseIntent, 4);
                                    break;
                                default:
                                    // An unknown parameter type does nothing: no dialog, no
                                    // request and no refresh.
                                    break;
                            }
                        } else {
                            // 多个参数时进入表格页面
                            Intent intent = new Intent(getContext(), GF_ProcessTableActivity.class);
                            intent.putExtra("httpMethod", httpMethod);
                            intent.putExtra("title", title);
                            intent.putParcelableArrayListExtra("reqParams", reqParams);
                            intent.putExtra("url", url);
                            intent.putExtra("relativeId", recordId);
                            intent.putExtra("processId", processId);
                            intent.putExtra("btnId", buttonId);
                            launchActivityForResult(intent, 4); // 返回刷新列表
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this fragment in sendButtonRequest, so no button
        // callback runs against a destroyed fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
