/*
 * Shows a paged list of machine stop records, filtered by selected machines and by a preset or
 * custom time range. Users can fill in a stop reason and note for a record, add stop records, and
 * see a rule summary built from the shutdown screening settings. initView binds the views.
 * initData restores the saved machine selection, builds the adapter and dropdown, and starts the
 * first loads. initEvent then wires listeners onto objects that initData created, so it must run
 * after initData. selectedMacs, timeType, startDate and endDate feed every records request:
 * loadRecords replaces the list from page 1, and loadNextPage appends the next page.
 */
package com.belnoria.xiaozhuge.module.stop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.base.widget.dialog.DropdownItemPop;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.stop.adapter.MachineDetailStopRvAdapter;
import com.belnoria.xiaozhuge.module.stop.adapter.StopReasonRvAdapter;
import com.belnoria.xiaozhuge.module.stop.model.DowntimeRecordResult;
import com.belnoria.xiaozhuge.module.stop.model.GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import picker.TimePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 功能描述：停机记录
 */
public class GF_StopRecordActivity extends BaseOrientationActivity {
    /**
     * Machine ids currently filtering the list. Each request joins them with commas, and the
     * dropdown is preselected from them when it opens. An empty list sends an empty string.
     */
    private final List<String> selectedMacs = new ArrayList<>();
    private TitleBar titleBar;
    private RadioGroup timeTypeGroup;
    /**
     * Stays null until a radio button is checked. "0" to "3" are the fixed ranges, and "4" is the
     * custom range that also needs startDate and endDate.
     */
    private String timeType;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Page most recently loaded. loadRecords resets it to 1, and loadNextPage asks for pageIndex +
     * 1.
     */
    private int pageIndex;
    private RecyclerView recyclerView;
    private MachineDetailStopRvAdapter machineAdapter;
    private LinearLayout durationLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    private DropItemView macDropView;
    private DropdownItemPop<DropdownItem> macDropPop;
    private View anchorView;
    private View maskView;
    private View timeLineView;
    private ImageView addRecordIcon;
    /**
     * Last fetched screening settings, or null after a failed fetch. openSettings passes it to the
     * settings screen.
     */
    private GetShutdownScreeningResult shutdownSettings;
    private TextView ruleView;
    private TextView reasonView;
    /**
     * Every selectable reason, shared with reasonAdapter and the settings screen. showReasonDialog
     * and onReasonItemClick change the chosen flags on these same objects.
     */
    private List<StopReasonResult> stopReasons;
    private Dialog reasonDialog;
    /**
     * Content view of the reason bottom sheet, set in initReasonDialogView. showReasonDialog and
     * onReasonConfirmClick read its child views.
     */
    @SuppressLint("InflateParams")
    private View reasonDialogView;
    private StopReasonRvAdapter reasonAdapter;
    // 手动停机
    private boolean handStopPermitted = false;
    // 添加停机记录
    private boolean startStopPermitted = false;
    // 起
    private Date startDate;
    // 止
    private Date endDate;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_stop_record;
    }

    @Override
    public void initData() {
        String[] macIds = UserUtils.getStopRecordMacs();
        // Index 0 holds the saved machine ids and index 1 holds the saved dropdown title. Index 0
        // is split on ";" here, the same way applyMacSelection splits fresh selections.
        if (macIds[0] != null) {
            this.selectedMacs.addAll(Arrays.asList(macIds[0].split(";")));
        }
        // Falls back to the all-machines label when no title was saved.
        this.macDropView.getTvTitle().setText(TextUtils.isEmpty(macIds[1]) ? getString(R.string.all_mac_text) : macIds[1]);
        this.macDropPop = new DropdownItemPop<>(this.context, true, null, true, true, getString(R.string.all_mac_text));
        // macDropPop must exist before this call, because the options callback hands its data to
        // macDropPop.resetPop.
        loadDropdownOptions();
        this.machineAdapter = new MachineDetailStopRvAdapter(true, null);
        this.machineAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, this.recyclerView));
        this.machineAdapter.setFooterView(ViewFactory.createSpaceView(this.context, ScreenUtils2.scaleSize(214)));
        this.recyclerView.setAdapter(this.machineAdapter);
        // Only these first loads pass true. Every later reload passes false, which selects the
        // other request strategy.
        loadRecords(true);
        loadShutdownScreening(true);
        // Reasons may arrive before the reason dialog's adapter exists, so the callback only
        // pushes them to the adapter when it is already built.
        loadStopReasons();
    }

    @Override
    public void initEvent() {
        // The right title button opens the hand stop record screen, but only once
        // handStopPermitted has been granted.
        this.titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView iv, MarkView mv, TextView tv) {
                GF_StopRecordActivity.this.closeAct();
            }

            @Override
            public void onTitleClick(TextView tv) {

            }

            @Override
            public void onRightClick(ImageView iv, MarkView mv, TextView tv) {
                // Returns early when showNoPermissionHint returns true for the current flag.
                // applyButtonPermissions sets that flag.
                if (ButtonPermissionUtils.showNoPermissionHint(GF_StopRecordActivity.this.handStopPermitted)) {
                    return;
                }
                Intent intent = new Intent(GF_StopRecordActivity.this, GF_HandStopRecordActivity.class);
                GF_StopRecordActivity.this.startActWithIntent(intent);
            }
        });
        findViewById(R.id.tv_choose_setting).setOnClickListener(this::openSettings);
        this.timeTypeGroup.setOnCheckedChangeListener(this::onTimeTypeChanged);
        this.startTimeView.setOnClickListener(this::onStartTimeClicked);
        this.endTimeView.setOnClickListener(this::onEndTimeClicked);
        // A row tap opens the detail screen, while a tap on a row's child view opens the reason
        // dialog for that record.
        this.machineAdapter.setOnItemClickListener(this::openStopDetail);
        this.machineAdapter.setOnItemChildClickListener(this::onStopRecordChildClick);
        this.addRecordIcon.setOnClickListener(this::onAddStopClicked);
        this.refreshLayout.setOnRefreshListener(this::onRefreshStarted);
        this.refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
        this.macDropView.setOnDropStatusChangeListener(this::onMacDropStatusChanged);
        this.macDropPop.setOnMultiItemSelectedListener(this::applyMacSelection);
        this.macDropPop.setOnDismissListener(this::onMacPopDismissed);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        this.titleBar = findViewById(R.id.title_bar);
        this.timeTypeGroup = findViewById(R.id.rg_type);
        this.refreshLayout = findViewById(R.id.refresh);
        this.recyclerView = findViewById(R.id.rv);
        this.durationLayout = findViewById(R.id.ll_duration);
        this.endTimeView = findViewById(R.id.tv_end_time_top);
        this.startTimeView = findViewById(R.id.tv_start_time_top);
        this.ruleView = findViewById(R.id.tv_show_rule);
        this.maskView = findViewById(R.id.view_mask);
        this.timeLineView = findViewById(R.id.time_line);
        this.anchorView = findViewById(R.id.line_anchor);
        this.macDropView = findViewById(R.id.div_mac);
        this.addRecordIcon = findViewById(R.id.iv_add_stop_record);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Results other than RESULT_OK are ignored. Code 1 comes from openSettings and reloads both
     * the rule text and the list. Code 2 comes from onAddStopClicked and reloads only the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                loadShutdownScreening(false);
                loadRecords(false);
                break;
            case 2:
                loadRecords(false);
                break;

            default:
                break;
        }
    }

    /**
     * An empty selection clears the filter, restores the all-machines title, clears the saved pair
     * and reloads the list. Otherwise the ids in split[0] are joined with ";", which is why they
     * are split on ";" again here.
     */
    private void applyMacSelection(List list, boolean selectAll) {
        if (CollectionUtils.isEmpty(list)) {
            this.selectedMacs.clear();
            this.macDropView.getTvTitle().setText(getString(R.string.all_mac_text));
            UserUtils.setStopRecordMacs(null, null);
            loadRecords(false);
            return;
        }
        String[] split = StringUtils.joinTwoColumnsWithSeparators(list, ";", ",", DropdownItem::getId, DropdownItem::getName);
        this.selectedMacs.clear();
        this.selectedMacs.addAll(Arrays.asList(split[0].split(";")));
        // Even with selectAll, selectedMacs keeps every explicit id, so requests still list each
        // machine. Only the title changes to the all-machines label.
        if (selectAll) {
            this.macDropView.getTvTitle().setText(getString(R.string.all_mac_text));
        } else {
            this.macDropView.getTvTitle().setText(split[1]);
        }
        // Saves the ids and title that initData reads back on the next launch. Example: ids "3;7"
        // become selectedMacs [3, 7], which are sent as "3,7".
        UserUtils.setStopRecordMacs(split[0], split[1]);
        loadRecords(false);
    }

    /**
     * Undoes what onMacDropStatusChanged did on expand: collapses the dropdown view and hides the
     * mask.
     */
    private void onMacPopDismissed() {
        this.macDropView.collapse();
        this.maskView.setVisibility(View.GONE);
    }

    private void onStartTimeClicked(View v) {
        showStartTimePicker();
    }

    private void onEndTimeClicked(View v) {
        showEndTimePicker();
    }

    /**
     * Opens the detail screen with the downtimeId of the tapped row.
     */
    private void openStopDetail(BaseQuickAdapter adapter, View v, int position) {
        Intent intent = new Intent(this, GF_StopDetailActivity.class);
        intent.putExtra("downtimeId", this.machineAdapter.getData().get(position).getDowntimeId());
        startActWithIntent(intent);
    }

    private void onStopRecordChildClick(BaseQuickAdapter adapter, View v, int position) {
        DowntimeRecordResult item = this.machineAdapter.getData().get(position);
        showReasonDialog(item);
    }

    /**
     * Launches with request code 2, so a successful return reloads only the first page of records.
     */
    private void onAddStopClicked(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(this.startStopPermitted)) {
            return;
        }
        Intent intent = new Intent(this, GF_HandStopActivity.class);
        startActWithIntentForResult(intent, 2);
    }

    /**
     * With the custom range selected but a date missing, it ends the refresh at once, shows a
     * prompt and sends no request.
     */
    private void onRefreshStarted(com.scwang.smart.refresh.layout.api.RefreshLayout l) {
        if ("4".equals(this.timeType) && (this.startDate == null || this.endDate == null)) {
            this.refreshLayout.finishRefresh(0);
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_and_endTime));
            return;
        }
        loadRecords(false);
    }

    /**
     * Under the same missing-date condition, load-more sends no request.
     */
    private void onLoadMoreRequested(com.scwang.smart.refresh.layout.api.RefreshLayout l) {
        if ("4".equals(this.timeType) && (this.startDate == null || this.endDate == null)) {
            return;
        }
        loadNextPage();
    }

    /**
     * Only expansion is handled here. Collapsing happens through the pop's dismiss listener in
     * onMacPopDismissed.
     */
    private void onMacDropStatusChanged(DropItemView v, boolean expand) {
        if (expand) {
            this.maskView.setVisibility(View.VISIBLE);
            this.macDropPop.selectedByIdList(this.selectedMacs);
            this.macDropPop.show(this.anchorView);
        }
    }

    /**
     * Can only grant. Both flags start false and initViews draws the disabled look, so a
     * permission absent from the result keeps that look.
     */
    private void applyButtonPermissions(String handStopPerm, String startStopPerm, List<HasInterfacePermissionEntity> permissions) {
        if (ButtonPermissionUtils.hasPermissionInResult(handStopPerm, permissions)) {
            ButtonPermissionUtils.setImageViewEnable(this.titleBar.getIvRight(), true);
            this.handStopPermitted = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(startStopPerm, permissions)) {
            this.addRecordIcon.setImageResource(R.drawable.add_functions);
            this.startStopPermitted = true;
        }
    }

    /**
     * Uses the same machine and date parameters as loadRecords, but with no cache key. Rows are
     * appended, and on success pageIndex becomes the totalPage value passed to the callback.
     */
    private void loadNextPage() {
        StringBuilder sb = new StringBuilder();
        for (String id : this.selectedMacs) {
            sb.append(id).append(",");
        }
        // Drops the trailing comma, so [3, 7] gives "3,7". No machines gives "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String startStr = this.startDate == null ? null : DateTimeUtils.formatDateTime(this.startDate);
        String endStr = this.endDate == null ? null : DateTimeUtils.formatDateTime(this.endDate);
        Api.getApi1().downtimeRecord(UserUtils.getKey(), this.timeType, startStr, endStr, String.valueOf(this.pageIndex + 1), sb.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DowntimeRecordResult>>(GF_StopRecordActivity.this, GF_StopRecordActivity.this.getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int message, @Nullable List<DowntimeRecordResult> data, int size, int totalPage) {
                        // A failed or empty page leaves the existing rows and pageIndex unchanged.
                        if (message < 1 || data == null) {
                            return;
                        }
                        GF_StopRecordActivity.this.pageIndex = totalPage;
                        GF_StopRecordActivity.this.machineAdapter.addData(data);
                    }
                }.setLoadingView(this.refreshLayout).setLoadMore(true));
    }

    /**
     * Always requests page 1 and replaces the whole list, so any filter change starts paging over.
     */
    private void loadRecords(boolean cache) {
        this.pageIndex = 1;
        StringBuilder sb = new StringBuilder();
        for (String id : this.selectedMacs) {
            sb.append(id).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String startStr = this.startDate == null ? null : DateTimeUtils.formatDateTime(this.startDate);
        String endStr = this.endDate == null ? null : DateTimeUtils.formatDateTime(this.endDate);
        String[] flags = null;

        // A cache key is built only when no time filter and no dates exist. It is keyed by the
        // joined machine ids, so each selection caches its own first page. Any time filter leaves
        // flags null.
        if (this.timeType == null && startStr == null && endStr == null) {
            flags = new String[]{"downtimeRecord", sb.toString()};
        }
        // The cache flag picks strategy 2 for the first load in initData and 0 for every reload.
        Requester.request(Api.getApi1().downtimeRecord(UserUtils.getKey(), this.timeType, startStr, endStr, String.valueOf(1), sb.toString()))
                .generateCacheKey(flags)
                .requestStrategy(cache ? 2 : 0)
                .subscribe(new ResponseObserver<List<DowntimeRecordResult>>(GF_StopRecordActivity.this, GF_StopRecordActivity.this.getString(R.string.response_error)) {
                    @Override
                    public void dispose(int message, @Nullable List<DowntimeRecordResult> data) {
                        super.dispose(message, data);
                        // A failed load clears the list so rows from an earlier filter are not
                        // left on screen. super.dispose runs first.
                        if (message < 1) {
                            GF_StopRecordActivity.this.machineAdapter.setList(null);
                            return;
                        }
                        GF_StopRecordActivity.this.machineAdapter.setList(data);
                    }
                }.setLoadingView(this.refreshLayout));
    }

    /**
     * Loads the machine options for dropdown type "29", cached under a fixed key with the expiry
     * value given below. Failures leave the pop's current options.
     */
    private void loadDropdownOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .expires(300000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(GF_StopRecordActivity.this) {
                    @Override
                    public void dispose(int message, @Nullable List<DropdownItem> data) {
                        if (message < 1) {
                            return;
                        }
                        GF_StopRecordActivity.this.macDropPop.resetPop(data);
                    }
                });
    }

    /**
     * downtimeReason is the chosen-id string from reasonAdapter, and notes may be null. After a
     * successful save the list reloads from page 1 to show the new reason.
     */
    private void submitStopReason(String downtimeReason, String notes, DowntimeRecordResult selectedItem) {
        Requester.request(Api.getApi1().fillOutTheReasonsForDowntime(UserUtils.getKey(), downtimeReason, notes, selectedItem.getDowntimeId()))
                .subscribe(new ResponseObserver<Object>(GF_StopRecordActivity.this, GF_StopRecordActivity.this.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int message, @Nullable Object data) {
                        super.dispose(message, data);
                        if (message < 1) {
                            return;
                        }
                        GF_StopRecordActivity.this.loadRecords(false);
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * Defaults to endDate, or to now when no end date is set. The picker is built once with a
     * lower limit of 1 January 2000 (Calendar months start at 0) and an upper limit of the time it
     * was built. Later opens only reset the default date, so the upper limit stays at that first
     * build time.
     */
    private void showEndTimePicker() {
        Calendar defCal = Calendar.getInstance();
        if (this.endDate != null) {
            defCal.setTime(this.endDate);
        }
        if (this.endTimePicker == null) {
            Calendar lowLimit = Calendar.getInstance();
            lowLimit.set(2000, 0, 1);
            Calendar highLimit = Calendar.getInstance();
            this.endTimePicker = DialogUtils.showYMDHMTimePop(this.context, lowLimit, highLimit, defCal, this::onEndTimePicked);
        } else {
            this.endTimePicker.setDate(defCal);
            this.endTimePicker.show();
        }
    }

    /**
     * Same lazy build and reuse as showEndTimePicker, but defaulting to startDate and reporting to
     * onStartTimePicked.
     */
    private void showStartTimePicker() {
        Calendar defCal = Calendar.getInstance();
        if (this.startDate != null) {
            defCal.setTime(this.startDate);
        }
        if (this.startTimePicker == null) {
            Calendar lowLimit = Calendar.getInstance();
            lowLimit.set(2000, 0, 1);
            Calendar highLimit = Calendar.getInstance();
            this.startTimePicker = DialogUtils.showYMDHMTimePop(this.context, lowLimit, highLimit, defCal, this::onStartTimePicked);
        } else {
            this.startTimePicker.setDate(defCal);
            this.startTimePicker.show();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showReasonDialog(DowntimeRecordResult item) {
        if (this.reasonDialog == null) {
            this.reasonDialog = DialogUtils.showCustomBottomDialog(this.context, R.layout.pop_view_reason_write, false, false, this::initReasonDialogView);
        }
        ((TextView) this.reasonDialogView.findViewById(R.id.tv_start_time)).setText(item.getStartTime());
        ((TextView) this.reasonDialogView.findViewById(R.id.tv_end_time)).setText(item.getEndTime());
        ((TextView) this.reasonDialogView.findViewById(R.id.tv_duration)).setText(item.getStopDuration());
        EditText etNote = this.reasonDialogView.findViewById(R.id.et_note);
        etNote.setText(item.getComments());
        if (!TextUtils.isEmpty(item.getComments())) {
            etNote.setSelection(item.getComments().length());
        }
        // An empty reason shows the no-text label instead of a blank.
        this.reasonView.setText(TextUtils.isEmpty(item.getReason()) ? getString(R.string.no_text) : item.getReason());
        this.reasonView.setTag(item);
        if (this.stopReasons != null) {
            boolean isChosen = false;
            // Only the first reason equal to the record's reason is marked chosen, and every other
            // one is cleared. Example: reasons [A, B, A] with record reason A leave only the first
            // A chosen.
            for (StopReasonResult result : this.stopReasons) {
                if (result.getStopReason().equals(item.getReason())) {
                    if (isChosen) {
                        result.setChosen(false);
                    } else {
                        result.setChosen(true);
                        isChosen = true;
                    }
                } else {
                    result.setChosen(false);
                }
            }
        }
        // If the reason list never loaded, the adapter gets null and shows its empty view.
        this.reasonAdapter.setList(this.stopReasons);
        this.reasonDialog.show();
    }

    /**
     * On failure or missing data, the settings are cleared and the default quality rule text is
     * shown.
     */
    private void loadShutdownScreening(boolean cache) {
        Requester.request(Api.getApi1().getShutdownScreening(UserUtils.getKey()))
                .generateCacheKey("getShutdownScreening")
                .requestStrategy(cache ? 2 : 0)
                .subscribe(new ResponseObserver<GetShutdownScreeningResult>(GF_StopRecordActivity.this) {
                    @Override
                    public void dispose(int message, @Nullable Response<GetShutdownScreeningResult> response) {
                        super.dispose(message, response);
                        if (message < 1 || response == null || response.getData() == null) {
                            GF_StopRecordActivity.this.shutdownSettings = null;
                            GF_StopRecordActivity.this.ruleView.setText(GF_StopRecordActivity.this.getString(R.string.quality_rule));
                            return;
                        }
                        GF_StopRecordActivity.this.shutdownSettings = response.getData();
                        // ShowDefault "1" keeps the default text. Any other value formats the stop
                        // rule from the fields below.
                        if ("1".equals(GF_StopRecordActivity.this.shutdownSettings.getShowDefault())) {
                            GF_StopRecordActivity.this.ruleView.setText(GF_StopRecordActivity.this.getString(R.string.quality_rule));
                        } else {
                            String rule = GF_StopRecordActivity.this.getString(R.string.stop_rule);
                            // JudgeSymbol "-1" reads as smaller. Any other value, including null,
                            // reads as larger.
                            String symbol = "-1".equals(GF_StopRecordActivity.this.shutdownSettings.getJudgeSymbol()) ? GF_StopRecordActivity.this.getString(R.string.smaller_text) : GF_StopRecordActivity.this.getString(R.string.larger_text);
                            // An empty or null duration is shown as "0".
                            String time = TextUtils.isEmpty(GF_StopRecordActivity.this.shutdownSettings.getStopDuration()) ? "0" : GF_StopRecordActivity.this.shutdownSettings.getStopDuration();
                            // TimeUnit "3" gives minutes and "2" gives hours. Anything else gives
                            // days.
                            String unit = "3".equals(GF_StopRecordActivity.this.shutdownSettings.getTimeUnit()) ? GF_StopRecordActivity.this.getString(R.string.minute_text) : "2".equals(GF_StopRecordActivity.this.shutdownSettings.getTimeUnit()) ? GF_StopRecordActivity.this.getString(R.string.hour_text) : GF_StopRecordActivity.this.getString(R.string.day_text);
                            // IsItNecessary "2" shows both fill options joined by " + ", "1" shows
                            // the not-fill text, and anything else shows the fill text.
                            String fill = "2".equals(GF_StopRecordActivity.this.shutdownSettings.getIsItNecessary()) ? (GF_StopRecordActivity.this.getString(R.string.fill_text) + " + " + GF_StopRecordActivity.this.getString(R.string.not_fill_text)) : "1".equals(GF_StopRecordActivity.this.shutdownSettings.getIsItNecessary()) ? GF_StopRecordActivity.this.getString(R.string.not_fill_text) : GF_StopRecordActivity.this.getString(R.string.fill_text);
                            // Example: JudgeSymbol "-1", StopDuration "30", TimeUnit "3",
                            // IsItNecessary "1" formats the rule with the smaller, "30", minute
                            // and not-fill texts.
                            GF_StopRecordActivity.this.ruleView.setText(String.format(rule, symbol, time, unit, fill));
                        }
                    }
                });
    }

    /**
     * Fetches the reason list without a strategy call. On failure it keeps whatever list is
     * already held.
     */
    private void loadStopReasons() {
        Requester.request(Api.getApi1().getAllTheReasonsForDowntime(UserUtils.getKey()))
                .generateCacheKey("getAllTheReasonsForDowntime")
                .subscribe(new ResponseObserver<List<StopReasonResult>>(GF_StopRecordActivity.this) {
                    @Override
                    public void dispose(int message, @Nullable List<StopReasonResult> data) {
                        if (message < 1) {
                            return;
                        }
                        GF_StopRecordActivity.this.stopReasons = data;
                        if (GF_StopRecordActivity.this.reasonAdapter != null) {
                            GF_StopRecordActivity.this.reasonAdapter.setList(GF_StopRecordActivity.this.stopReasons);
                        }
                    }
                });
    }

    /**
     * Display format only, to the minute. Requests format dates through
     * DateTimeUtils.formatDateTime instead.
     */
    private String formatDateTime(Date date) {
        return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * An end before the start is rejected with a toast and the old end date is kept. An end equal
     * to the start is accepted. With no start date set, the end is stored without reloading,
     * because the custom range needs both dates.
     */
    private void onEndTimePicked(Date date) {
        if (this.startDate != null) {
            if (this.startDate.getTime() > date.getTime()) {
                ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time3));
                return;
            }
            this.endDate = date;
            this.endTimeView.setText(formatDateTime(date));
            loadRecords(false);
        } else {
            this.endDate = date;
            this.endTimeView.setText(formatDateTime(date));
        }
    }

    /**
     * The start is always accepted. If an end date exists and is earlier, it is pulled up to the
     * start: an end of 10:00 with a new start of 11:00 becomes 11:00. The list reloads only when
     * both dates exist.
     */
    private void onStartTimePicked(Date date) {
        this.startDate = date;
        String dateStr = formatDateTime(date);
        this.startTimeView.setText(dateStr);
        if (this.endDate != null) {
            if (this.endDate.getTime() < this.startDate.getTime()) {
                this.endDate = this.startDate;
                this.endTimeView.setText(dateStr);
            }
            loadRecords(false);
        }
    }

    private void dismissReasonDialog(View v) {
        this.reasonDialog.dismiss();
    }

    /**
     * Single selection: it clears the first chosen reason, then marks the tapped one. One break is
     * enough because showReasonDialog and this method leave at most one reason chosen.
     */
    private void onReasonItemClick(BaseQuickAdapter adapter, View v, int position) {
        for (StopReasonResult data : this.reasonAdapter.getData()) {
            if (data.isChosen()) {
                data.setChosen(false);
                break;
            }
        }

        StopReasonResult item = this.reasonAdapter.getData().get(position);
        this.reasonView.setText(item.getStopReason());
        item.setChosen(true);
        this.reasonAdapter.notifyDataSetChanged();
    }

    /**
     * Dismisses the dialog before saving. A blank or whitespace-only note is sent as null. The
     * record comes from the tag set in showReasonDialog.
     */
    private void onReasonConfirmClick(View v) {
        this.reasonDialog.dismiss();
        String note = ((EditText) this.reasonDialogView.findViewById(R.id.et_note)).getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            note = null;
        }
        DowntimeRecordResult selectedItem = (DowntimeRecordResult) this.reasonView.getTag();
        submitStopReason(this.reasonAdapter.getChosenReasonIds(), note, selectedItem);
    }

    /**
     * Receives the bottom sheet's view when the dialog is built and caches its reason label. The
     * adapter is created once and reused; later builds only attach it again to a three-column
     * grid.
     */
    private void initReasonDialogView(Dialog dialog, View sheetView) {
        this.reasonDialogView = sheetView;
        this.reasonView = sheetView.findViewById(R.id.tv_stop_reason);
        this.reasonDialogView.findViewById(R.id.rl_close).setOnClickListener(this::dismissReasonDialog);
        RecyclerView recyclerView = this.reasonDialogView.findViewById(R.id.rv_reason);
        if (this.reasonAdapter == null) {
            this.reasonAdapter = new StopReasonRvAdapter(this, null);
            TextView emptyView = new TextView(this.context);
            emptyView.setText(getString(R.string.no_data_text));
            emptyView.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_999));
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(37));
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.reasonAdapter.setEmptyView(emptyView);
            this.reasonAdapter.setOnItemClickListener(this::onReasonItemClick);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(this.reasonAdapter);
        this.reasonDialogView.findViewById(R.id.btn_ok).setOnClickListener(this::onReasonConfirmClick);
    }

    /**
     * Passes the reason list and the current settings, which may be null, to the settings screen.
     * Request code 1 makes a successful return reload both the rule and the list.
     */
    private void openSettings(View v) {
        Intent intent = new Intent(this, GF_StopSettingActivity.class);
        intent.putParcelableArrayListExtra("stopReasonList", (ArrayList<? extends Parcelable>) this.stopReasons);
        intent.putExtra("settingData", (Parcelable) this.shutdownSettings);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * The four preset buttons hide the custom range row and reload at once. The custom button
     * shows it and reloads only if both dates are already set. Picked dates are kept across
     * switches.
     */
    private void onTimeTypeChanged(RadioGroup group, int checkId) {
        if (checkId == R.id.rb_cur_ban) {
            this.durationLayout.setVisibility(View.GONE);
            this.timeLineView.setVisibility(View.GONE);
            this.timeType = "0";
            loadRecords(false);
        } else if (checkId == R.id.rb_last_ban) {
            this.durationLayout.setVisibility(View.GONE);
            this.timeLineView.setVisibility(View.GONE);
            this.timeType = "1";
            loadRecords(false);
        } else if (checkId == R.id.rb_one_day) {
            this.durationLayout.setVisibility(View.GONE);
            this.timeLineView.setVisibility(View.GONE);
            this.timeType = "2";
            loadRecords(false);
        } else if (checkId == R.id.rb_seven_day) {
            this.durationLayout.setVisibility(View.GONE);
            this.timeLineView.setVisibility(View.GONE);
            this.timeType = "3";
            loadRecords(false);
        } else if (checkId == R.id.rb_custom) {
            this.durationLayout.setVisibility(View.VISIBLE);
            this.timeLineView.setVisibility(View.VISIBLE);
            this.timeType = "4";
            //如果起止时间都选了，就查
            if (this.startDate != null && this.endDate != null) {
                loadRecords(false);
            }
        }
    }

    /**
     * Shows both buttons as disabled first, then enables each one through applyButtonPermissions
     * once the permission check answers. With no function config, both stay disabled and their
     * flags stay false.
     */
    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setImageViewEnable(this.titleBar.getIvRight(), false);
        this.addRecordIcon.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }
        String handStopPerm = functions.getStop().getHandStop();
        String startStopPerm = functions.getStop().getStartStop();
        ButtonPermissionUtils.hasPermission(this, permissions -> applyButtonPermissions(handStopPerm, startStopPerm, permissions), startStopPerm, handStopPerm);
    }

}
