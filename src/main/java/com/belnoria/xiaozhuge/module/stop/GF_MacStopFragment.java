/*
 * Shows one machine's downtime: a card for its current stop, a colour-bar timeline, a paged list
 * of past stop records filtered by a date preset or a custom start/end range, and a bottom dialog
 * for filling in a record's stop reason and note. initView finds the views that initData and
 * initEvent then use, so it has to run first. loadAllData starts four requests: the screening rule
 * text, the reason list, the record list plus its colour bar, and the current-stop card. dateType,
 * startDate, endDate and page are shared by every list request, and each filter change reloads
 * from page 1. Results from the settings screen (request 1) and the manual-stop screen (request 2)
 * trigger targeted reloads.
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
import android.widget.Button;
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
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.rainbowbar.RainbowBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.stop.adapter.MachineDetailStopRvAdapter;
import com.belnoria.xiaozhuge.module.stop.adapter.StopReasonRvAdapter;
import com.belnoria.xiaozhuge.module.stop.model.DowntimeRecordResult;
import com.belnoria.xiaozhuge.module.stop.model.GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.module.stop.model.GetStopRecordListResult;
import com.belnoria.xiaozhuge.module.stop.model.StopRainbowBarDataEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import picker.TimePickerDialog;
import rainbow.IBarSelectable;
import rx.RxSchedulers;
import screen.ScreenUtils;

public class GF_MacStopFragment extends GF_BaseFragment {
    /**
     * 是否有停机权限
     */
    private boolean hasStartStopPermission = false;
    /**
     * 是否有结束停机权限
     */
    private boolean hasEndStopPermission = false;

    /**
     * Starts as add_functions2 and becomes add_functions once either stop permission is granted.
     */
    private ImageView addStopRecordImage;
    private LinearLayout stopCartLayout;
    private View stopCartLine;
    /**
     * These four labels and the end-stop button show the first record returned by loadStopRecord.
     */
    private TextView enterTimeView;
    private TextView stopReasonView;
    private TextView stopDurationView;
    private TextView stopPersonView;
    private Button stopButton;
    /**
     * 停机中的数据
     */
    private GetStopRecordListResult currentStopRecord;
    /**
     * Its checked button selects dateType. The custom option also reveals durationLayout and
     * timeLineView.
     */
    private RadioGroup dateTypeGroup;
    private RainbowBar rainbowBar;
    /**
     * The next three labels live inside the rainbow bar's content view and are looked up on the
     * first bar callback.
     */
    private TextView stateView;
    private TextView fromView;
    private TextView toView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout durationLayout;
    private TextView endTimeTopView;
    private TextView startTimeTopView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView showRuleView;
    private View timeLineView;
    /**
     * Each picker is built on first use and reused later, so its allowed range stays as it was
     * when the picker was first created.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    /**
     * Both stay null until picked. Once set, they are sent with every list and colour-bar request,
     * whatever dateType is.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Assigned by initReasonDialogView when the reason dialog is first built. showReasonDialog
     * reads its child views from it.
     */
    @SuppressLint("InflateParams")
    private View reasonDialogView;
    private TextView reasonTextView;
    private Dialog reasonDialog;
    private StopReasonRvAdapter reasonAdapter;
    /**
     * One shared list. showReasonDialog and onReasonSelected set chosen flags directly on these
     * objects, and openStopSetting passes the list to the settings screen.
     */
    private List<StopReasonResult> reasons;    //停机原因
    /**
     * Null until the screening request succeeds, and reset to null when it fails.
     */
    private GetShutdownScreeningResult shutdownScreening;
    private MachineDetailStopRvAdapter detailAdapter;
    /**
     * Last list page loaded. loadDowntimeRecords resets it to 1, and a successful load-more sets
     * it to the page the response reports.
     */
    private int page;
    //筛选方式，0=当班，1=上个班，2=一天，3=七天,4自定义时间
    private String dateType;
    private String macId;
    private String macName;

    /**
     * Both values go into the fragment arguments and are read back in initData.
     */
    public static GF_MacStopFragment newInstance(String macId, String macName) {
        Bundle args = new Bundle();

        args.putString("macId", macId);
        args.putString("macName", macName);
        GF_MacStopFragment fragment = new GF_MacStopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterViewCreated() {
        // Sets the fallback icon first, so the icon stays add_functions2 if no function config
        // exists or no permission is granted.
        super.afterViewCreated();
        addStopRecordImage.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // Without a function config, both permission flags stay false and both stop actions take
        // the no-permission path.
        if (functionBean == null) {
            return;
        }
        String startStop = functionBean.getStop().getStartStop();
        String endStop = functionBean.getStop().getEndStop();
        // Both function codes are checked in one call. The callback gets the allowed list, which
        // checkPermissions matches against each code.
        ButtonPermissionUtils.hasPermission(getContext(), allowed -> checkPermissions(startStop, endStop, allowed), startStop, endStop);
    }

    /**
     * Each code is checked on its own. Either one switches the icon, and the flags are only ever
     * set to true here, never cleared.
     */
    private void checkPermissions(String startStop, String endStop, List allowed) {
        if (ButtonPermissionUtils.hasPermissionInResult(startStop, allowed)) {
            // The null check guards against the callback running when the view field is not set.
            if (addStopRecordImage != null) {
                addStopRecordImage.setImageResource(R.drawable.add_functions);
            }
            hasStartStopPermission = true;
        }
        if (ButtonPermissionUtils.hasPermissionInResult(endStop, allowed)) {
            if (addStopRecordImage != null) {
                addStopRecordImage.setImageResource(R.drawable.add_functions);
            }
            hasEndStopPermission = true;
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
        }
        // The adapter starts with no data. Its empty view is inflated against recyclerView, so
        // initView must already have run.
        detailAdapter = new MachineDetailStopRvAdapter(false, null);
        detailAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        // The spacer footer is ScreenUtils.scaleSize(214) pixels high and pads the end of the
        // list.
        detailAdapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils.scaleSize(214)));
        recyclerView.setAdapter(detailAdapter);
    }

    @Override
    public void initEvent() {

        /*==================================彩虹条事件====================================*/
        rainbowBar.setOnBarSelectedChangeListener((barContentView, index, isSelected, data) -> bindRainbowBarState(barContentView, index, isSelected, data));

        //停机设置
        rootView.findViewById(R.id.tv_choose_setting).setOnClickListener(v -> openStopSetting(v));

        //筛选
        dateTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onDateTypeChanged(group, checkedId));

        //开始时间选择
        startTimeTopView.setOnClickListener(v -> onStartTimeClick(v));

        //结束时间选择
        endTimeTopView.setOnClickListener(v -> onEndTimeClick(v));

        //添加停机记录
        addStopRecordImage.setOnClickListener(v -> openHandStop(v));

        //停机详情
        detailAdapter.setOnItemClickListener((adapter, view, position) -> onDowntimeItemClick(adapter, view, position));

        //停机改原因
        detailAdapter.setOnItemChildClickListener((adapter, view, position) -> onDowntimeItemChildClick(adapter, view, position));

        //刷新和加载更多
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));

        //结束停机
        stopButton.setOnClickListener(v -> onStopEndClick(v));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        dateTypeGroup = rootView.findViewById(R.id.rg_type);
        rainbowBar = rootView.findViewById(R.id.rainbow_bar);
        // bindRainbowBarState searches this content layout for its labels.
        rainbowBar.setContentView(R.layout.view_color_bar_content);
        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        durationLayout = rootView.findViewById(R.id.ll_duration);
        endTimeTopView = rootView.findViewById(R.id.tv_end_time_top);
        startTimeTopView = rootView.findViewById(R.id.tv_start_time_top);
        startTimeView = rootView.findViewById(R.id.tv_start_time);
        endTimeView = rootView.findViewById(R.id.tv_end_time);
        showRuleView = rootView.findViewById(R.id.tv_show_rule);
        timeLineView = rootView.findViewById(R.id.time_line);
        addStopRecordImage = rootView.findViewById(R.id.iv_add_stop_record);
        stopCartLayout = rootView.findViewById(R.id.ll_stop_cart);
        stopCartLine = rootView.findViewById(R.id.v_stop_cart);
        enterTimeView = rootView.findViewById(R.id.tv_enter_time);
        stopReasonView = rootView.findViewById(R.id.tv_stop_reason);
        stopDurationView = rootView.findViewById(R.id.tv_stop_duration);
        stopPersonView = rootView.findViewById(R.id.tv_stop_person);
        stopButton = rootView.findViewById(R.id.bt_stop);
        // The reason dialog's grid sets up its own layout manager in initReasonDialogView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, so nothing reloads.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 1 comes from openStopSetting. The rule text and list are refetched from the
            // network (strategy 0), since the screening settings may have changed.
            case 1:
                loadShutdownScreening(false);
                loadDowntimeRecords(false);
                break;
            // Request 2 comes from openHandStop. A manual stop may now be running, so the card and
            // the list are refreshed.
            case 2:
                loadStopRecord();
                loadDowntimeRecords(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadAllData() {
        super.loadAllData();
        // Only this first load passes true, which requests strategy 2 for the screening and the
        // list, both of which use cache keys.
        loadShutdownScreening(true);
        loadStopReasons();
        loadDowntimeRecords(true);
        loadStopRecord();
    }

    /**
     * Null-content callbacks are skipped. The labels are looked up once, on the assumption that
     * the bar keeps the same content view.
     */
    private void bindRainbowBarState(View barContentView, int index, boolean isSelected, IBarSelectable data) {
        if (barContentView == null) {
            return;
        }
        if (stateView == null) {
            stateView = barContentView.findViewById(R.id.tv_state);
            fromView = barContentView.findViewById(R.id.tv_from);
            toView = barContentView.findViewById(R.id.tv_to);
        }

        // Only StateDataBean entries update the labels. The isSelected and index arguments are not
        // used.
        if (data instanceof StopRainbowBarDataEntity.StateDataBean) {
            StopRainbowBarDataEntity.StateDataBean entity = (StopRainbowBarDataEntity.StateDataBean) data;
            stateView.setText(entity.getTitle());
            fromView.setText(entity.getStartValue());
            toView.setText(entity.getEndValue());
        }
    }

    private void openStopSetting(View v) {
        Intent intent = new Intent(getActivity(), GF_StopSettingActivity.class);
        // The cast requires the list's elements to be Parcelable. If the reasons have not loaded
        // yet, null is passed.
        intent.putParcelableArrayListExtra("stopReasonList", (ArrayList<? extends Parcelable>) reasons);
        intent.putExtra("settingData", (Parcelable) shutdownScreening);
        // Request code 1 is handled in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void onStopEndClick(View v) {
        // The helper's true result means permission is missing, so the method returns without
        // showing a dialog.
        boolean hasNoPermission = ButtonPermissionUtils.showNoPermissionHint(hasEndStopPermission);
        if (hasNoPermission) {
            return;
        }
        // 弹框确认是否结束停机
        confirmStopEnd(currentStopRecord);
    }

    /**
     * Preset buttons map to dateType "0" to "3", hide the custom row and reload at once. For
     * example, choosing rb_seven_day sets "3" and reloads from page 1. Custom sets "4" and waits
     * until both dates exist. Unmatched ids change nothing.
     */
    private void onDateTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_cur_ban) {
            durationLayout.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            dateType = "0";
            loadDowntimeRecords(false);
        } else if (checkedId == R.id.rb_last_ban) {
            durationLayout.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            dateType = "1";
            loadDowntimeRecords(false);
        } else if (checkedId == R.id.rb_one_day) {
            durationLayout.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            dateType = "2";
            loadDowntimeRecords(false);
        } else if (checkedId == R.id.rb_seven_day) {
            durationLayout.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            dateType = "3";
            loadDowntimeRecords(false);
        } else if (checkedId == R.id.rb_custom) {
            durationLayout.setVisibility(View.VISIBLE);
            timeLineView.setVisibility(View.VISIBLE);
            dateType = "4";
            // With a date missing, nothing loads here. The picker callbacks trigger the load once
            // the range is complete.
            if (startDate != null && endDate != null) {
                loadDowntimeRecords(false);
            }
        }
    }

    private void onStartTimeClick(View v) {
        showStartTimePicker();
    }

    private void onEndTimeClick(View v) {
        showEndTimePicker();
    }

    private void openHandStop(View v) {
        // Either permission is enough. The non-short-circuit | gives the same result as || for two
        // booleans.
        boolean hasNoPermission = ButtonPermissionUtils.showNoPermissionHint(hasStartStopPermission | hasEndStopPermission);
        if (hasNoPermission) {
            return;
        }
        Intent intent = new Intent(getHostActivity(), GF_HandStopFromMacActivity.class);
        intent.putExtra("macId", macId);
        intent.putExtra("macName", macName);
        // Request code 2 is handled in onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void onDowntimeItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), GF_StopDetailActivity.class);
        // The position indexes the adapter's current data, which a refresh or load-more may have
        // replaced.
        intent.putExtra("downtimeId", detailAdapter.getData().get(position).getDowntimeId());
        startActivity(intent);
    }

    private void onDowntimeItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The child click (the change-reason control) edits that row's record.
        showReasonDialog(detailAdapter.getData().get(position));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Custom mode without a complete range shows a toast and ends the refresh animation, so
        // the spinner does not hang.
        if ("4".equals(dateType)) { //自定义模式
            if (startDate == null || endDate == null) { //开始时间或结束时间为空
                ToastUtils.showNormalToast(getString(R.string.please_choose_start_and_endTime));
                refreshLayout.finishRefresh();
                return;
            }
        }
        // The list reloads from page 1, and the current-stop card reloads as well.
        loadDowntimeRecords(false);
        loadStopRecord();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Here the refresh footer is closed silently, with no toast.
        if ("4".equals(dateType)) { //自定义模式
            if (startDate == null || endDate == null) { //开始时间或结束时间为空
                refreshLayout.finishLoadMore();
                return;
            }
        }
        loadMoreDowntimeRecords();
    }

    private void showEndTimePicker() {
        // The picker opens on the chosen end date, or on now if none is chosen.
        Calendar sd = Calendar.getInstance();
        if (endDate != null) {
            sd.setTime(endDate);
        }
        if (endTimePicker == null) {
            Calendar start = Calendar.getInstance();
            // Calendar.set changes only year, month and day, so the lower bound keeps the current
            // time of day.
            start.set(2000, Calendar.JANUARY, 1);
            Calendar end = Calendar.getInstance();
            // The upper bound is "now" when the picker is first built. Later openings keep it and
            // only move the selected date.
            endTimePicker = DialogUtils.showYMDHMTimePop(context, start, end, sd, date -> onEndTimeSelected(date));
        } else {
            endTimePicker.setDate(sd);
            endTimePicker.show();
        }
    }

    /**
     * This mirrors showEndTimePicker but works on startDate and routes the pick to
     * onStartTimeSelected.
     */
    private void showStartTimePicker() {
        Calendar sd = Calendar.getInstance();
        if (startDate != null) {
            sd.setTime(startDate);
        }
        if (startTimePicker == null) {
            Calendar start = Calendar.getInstance();
            start.set(2000, Calendar.JANUARY, 1);
            Calendar end = Calendar.getInstance();
            startTimePicker = DialogUtils.showYMDHMTimePop(context, start, end, sd, date -> onStartTimeSelected(date));
        } else {
            startTimePicker.setDate(sd);
            startTimePicker.show();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showReasonDialog(DowntimeRecordResult item) {
        // The dialog is built once. Its builder callback runs initReasonDialogView, which captures
        // reasonDialogView and reasonTextView used below.
        if (reasonDialog == null) {
            reasonDialog = DialogUtils.showCustomBottomDialog(context, R.layout.pop_view_reason_write, false, false, (dialog, view) -> {
                initReasonDialogView(dialog, view);
            });
        }

        ((TextView) reasonDialogView.findViewById(R.id.tv_start_time)).setText(item.getStartTime());
        ((TextView) reasonDialogView.findViewById(R.id.tv_end_time)).setText(item.getEndTime());
        ((TextView) reasonDialogView.findViewById(R.id.tv_duration)).setText(item.getStopDuration());

        EditText noteView = reasonDialogView.findViewById(R.id.et_note);
        noteView.setText(item.getComments());
        // Moves the cursor to the end of the existing note so typing continues after it.
        if (!TextUtils.isEmpty(item.getComments())) {
            noteView.setSelection(item.getComments().length());
        }
        // The tag carries the record to onReasonConfirm, which needs its downtimeId.
        reasonTextView.setText(TextUtils.isEmpty(item.getReason()) ? getString(R.string.no_text) : item.getReason());
        reasonTextView.setTag(item);
        // 只选中第一个与当前原因相同的选项
        boolean isChecked = false;
        // Only the first reason whose text equals the record's reason is marked. For example,
        // reasons [A, B, A] with record reason A mark only index 0. A null record reason marks
        // none.
        if (reasons != null) {
            for (StopReasonResult result : reasons) {
                if (result.getStopReason().equals(item.getReason())) {
                    if (isChecked) {
                        result.setChosen(false);
                    } else {
                        result.setChosen(true);
                        isChecked = true;
                    }
                } else {
                    result.setChosen(false);
                }
            }
        }

        // setList refreshes the grid so it shows the flags set above.
        reasonAdapter.setList(reasons);
        reasonDialog.show();
    }

    // 确认是否结束停机
    private void confirmStopEnd(GetStopRecordListResult record) {
        String stopEndFormat = getString(R.string.confirm_stop_end);
        // The machine name fills the confirm_stop_end format string.
        String stopEndMsg = String.format(stopEndFormat, record.getMachineName());
        showMessageDialogWithTitle(getString(R.string.hint_label), stopEndMsg, false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                endStopRecord(record);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * 结束停机
     */
    private void endStopRecord(GetStopRecordListResult record) {
        // Ends the stop using its stopId and machineId. The observer shows a loading text while
        // the request runs, and stop_end_failed on error.
        Api.getApi1().stopEndRecord(UserUtils.getKey(), record.getStopId(), record.getMachineId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.stop_end_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        // As in the other callbacks here, a code below 1 counts as failure.
                        if (code < 1) return;
                        ToastUtils.showNormalToast(getString(R.string.stop_end_success));
                        // 更新停机数据
                        loadStopRecord();
                        loadDowntimeRecords(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onEndTimeSelected(Date date) {
        // An end earlier than the start is rejected and the previous endDate is kept. Equal times
        // are allowed. For example, start 10:00 and end 09:30 gives the toast and no change.
        if (startDate != null) {
            long sdf = startDate.getTime();
            long sdt = date.getTime();
            if (sdf > sdt) {
                ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time3));
                return;
            }
            endDate = date;
            endTimeTopView.setText(DateTimeUtils.formatDateTime(date));
            loadDowntimeRecords(false);
        } else { //开始时间为空
            endDate = date;
            endTimeTopView.setText(DateTimeUtils.formatDateTime(date));
        }
    }

    /**
     * A start is always accepted. If the end is earlier, the end is snapped to the start. For
     * example, start 14:00 with end 12:00 sets both to 14:00 and shows the same label.
     */
    private void onStartTimeSelected(Date date) {
        startDate = date;
        String time = DateTimeUtils.formatDateTime(date);
        startTimeTopView.setText(time);
        // The list loads only once both ends exist.
        if (endDate != null) {  //结束时间不为空再加载
            if (endDate.getTime() < startDate.getTime()) {
                endDate = startDate;
                endTimeTopView.setText(time);
            }
            loadDowntimeRecords(false);
        }
    }

    /**
     * Runs when the reason dialog is built. It rebinds this view's grid to the adapter, which is
     * created once and kept.
     */
    private void initReasonDialogView(Dialog dialog, View view) {
        reasonDialogView = view;
        reasonTextView = view.findViewById(R.id.tv_stop_reason);
        reasonDialogView.findViewById(R.id.rl_close).setOnClickListener((v) -> dismissReasonDialog(v));
        RecyclerView recyclerView = reasonDialogView.findViewById(R.id.rv_reason);
        if (reasonAdapter == null) {
            // The adapter starts empty. showReasonDialog and loadStopReasons fill it later.
            reasonAdapter = new StopReasonRvAdapter(context, null);
            TextView textView = new TextView(context);
            textView.setText(getString(R.string.no_data_text));
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
            // The size is given in raw pixels, scaled by ScreenUtils from 37.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleSize(37));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            reasonAdapter.setEmptyView(textView);
            reasonAdapter.setOnItemClickListener((adapter, view1, position) -> onReasonSelected(adapter, view1, position));
        }
        // Reasons are laid out in a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(reasonAdapter);
        reasonDialogView.findViewById(R.id.btn_ok).setOnClickListener((v) -> onReasonConfirm(v));
    }

    /**
     * Only hides the dialog, so it can be reopened with another record.
     */
    private void dismissReasonDialog(View v) {
        reasonDialog.dismiss();
    }

    /**
     * Keeps a single selection by clearing the first chosen item and then marking the tapped one.
     * Tapping the already chosen item clears it and marks it again, so it stays chosen.
     */
    private void onReasonSelected(BaseQuickAdapter adapter, View view, int position) {
        for (StopReasonResult result : reasonAdapter.getData()) {
            if (result.isChosen()) {
                result.setChosen(false);
                break;
            }
        }
        StopReasonResult chooseNew = reasonAdapter.getData().get(position);
        reasonTextView.setText(chooseNew.getStopReason());
        chooseNew.setChosen(true);
        // A full refresh redraws both the cleared item and the newly chosen one.
        reasonAdapter.notifyDataSetChanged();
    }

    private void onReasonConfirm(View v) {
        // The note is trimmed, and a blank note is sent as null.
        String note = ((EditText) reasonDialogView.findViewById(R.id.et_note)).getText().toString().trim();
        String reasonIds = reasonAdapter.getChosenReasonIds();
        if (TextUtils.isEmpty(note)) {
            note = null;
        }
        // With no reason chosen, a toast appears and the dialog stays open so the user can pick
        // one.
        if (TextUtils.isEmpty(reasonIds)) {
            ToastUtils.showNormalToast(getString(R.string.stop_reason_hint_text));
            return;
        }
        // This is the record that showReasonDialog stored in the tag.
        DowntimeRecordResult item = (DowntimeRecordResult) reasonTextView.getTag();
        //保存原因
        reasonDialog.dismiss();
        saveStopReason(reasonIds, note, item);
    }

    /*======================================请求接口===============================================*/

    private void loadDowntimeRecords(boolean isLoadLocal) {
        // Sends the current filters for page 1. A cache key (["downtimeRecord", macId]) is set
        // only when there is no dateType and no dates, so filtered queries are never cached. For
        // example, after choosing "3", isDefault is false and the key is null.
        String startTime = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
        String endTime = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);
        boolean isDefault = dateType == null && startTime == null && endTime == null;
        // Each full load restarts paging so load-more continues from page 1.
        page = 1;
        Requester.request(Api.getApi1().downtimeRecord(UserUtils.getKey(), dateType, startTime, endTime, String.valueOf(page), macId))
                .generateCacheKey(isDefault ? new String[]{"downtimeRecord", macId} : null)
                .requestStrategy(isLoadLocal ? 2 : 0)
                .subscribe(new ResponseObserver<List<DowntimeRecordResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<DowntimeRecordResult> response) {
                        if (code < 1) {
                            // On failure the list is cleared rather than left showing results for
                            // other filters.
                            detailAdapter.setList(null);
                            return;
                        }
                        detailAdapter.setList(response);
                    }
                }.setLoadingView(refreshLayout));

        // The colour bar uses the same date range, with a null or empty dateType sent as "0".
        String time = TextUtils.isEmpty(dateType) ? "0" : dateType;
        Api.getApi1().stopRainbowBarData(UserUtils.getKey(), macId, time, startTime, endTime)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<StopRainbowBarDataEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable StopRainbowBarDataEntity response) {
                        super.dispose(code, response);
                        // On failure the previous bar and range labels stay as they were.
                        if (code < 1 || response == null) {
                            return;
                        }
                        startTimeView.setText(response.getStartTime());
                        endTimeView.setText(response.getEndTime());
                        rainbowBar.setColorBars(response.getStateData());
                    }
                });
    }

    /**
     * Asks for page + 1 with the same filters. page only advances on success, so a failed
     * load-more asks for the same page next time.
     */
    private void loadMoreDowntimeRecords() {
        String startTime = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
        String endTime = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);
        int nextPage = page + 1;
        Api.getApi1().downtimeRecord(UserUtils.getKey(), dateType, startTime, endTime, String.valueOf(nextPage), macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DowntimeRecordResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<DowntimeRecordResult> response, int rowCount, int page) {
                        if (code < 1 || response == null) {
                            return;
                        }
                        // This uses the page number reported in the response, not the locally
                        // computed nextPage.
                        GF_MacStopFragment.this.page = page;
                        // Appends to the current list instead of replacing it.
                        detailAdapter.addData(response);
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void loadShutdownScreening(boolean isLoadCache) {
        // The result is cached under one fixed key. Strategy 2 is used only on the first load.
        Requester.request(Api.getApi1().getShutdownScreening(UserUtils.getKey()))
                .generateCacheKey("getShutdownScreening")
                .requestStrategy(isLoadCache ? 2 : 0)
                .subscribe(new ResponseObserver<GetShutdownScreeningResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable GetShutdownScreeningResult data) {
                        super.dispose(code, data);
                        // On failure or showDefault "1", the plain quality_rule text is shown.
                        if (code < 1 || data == null) {
                            shutdownScreening = null;
                            showRuleView.setText(getString(R.string.quality_rule));
                            return;
                        }
                        shutdownScreening = data;
                        if ("1".equals(shutdownScreening.getShowDefault())) {
                            showRuleView.setText(getString(R.string.quality_rule));
                            return;
                        }
                        // stop_rule takes four arguments. The comparison is smaller for "-1" and
                        // larger otherwise. The duration defaults to "0". The unit is minute for
                        // "3", hour for "2" and day otherwise. The fill requirement is both texts
                        // for "2", not_fill for "1" and fill otherwise.
                        String format = getString(R.string.stop_rule);
                        String state = "-1".equals(shutdownScreening.getJudgeSymbol()) ? getString(R.string.smaller_text) : getString(R.string.larger_text);
                        String time = TextUtils.isEmpty(shutdownScreening.getStopDuration()) ? "0" : shutdownScreening.getStopDuration();
                        String unit = "3".equals(shutdownScreening.getTimeUnit()) ? getString(R.string.minute_text) : "2".equals(shutdownScreening.getTimeUnit()) ? getString(R.string.hour_text) : getString(R.string.day_text);
                        String isNeed = "2".equals(shutdownScreening.getIsItNecessary()) ? getString(R.string.fill_text) + " + " + getString(R.string.not_fill_text) : "1".equals(shutdownScreening.getIsItNecessary()) ? getString(R.string.not_fill_text) : getString(R.string.fill_text);
                        showRuleView.setText(String.format(format, state, time, unit, isNeed));
                    }
                });
    }

    private void loadStopReasons() {
        // The result is cached under a fixed key, and no request strategy is set.
        Requester.request(Api.getApi1().getAllTheReasonsForDowntime(UserUtils.getKey()))
                .generateCacheKey("getAllTheReasonsForDowntime")
                .subscribe(new ResponseObserver<List<StopReasonResult>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<StopReasonResult> response) {
                        super.dispose(code, response);
                        if (code < 1) return;
                        // A failed or empty response keeps the previous reasons instead of
                        // clearing them.
                        if (response == null || response.size() == 0) return;

                        reasons = response;
                        // The adapter only exists once the reason dialog has been built. Before
                        // that, showReasonDialog loads the list when it opens.
                        if (reasonAdapter != null) {
                            reasonAdapter.setList(reasons);
                        }
                    }
                });
    }

    // 上报停机原因
    private void saveStopReason(String reasonIds, String note, DowntimeRecordResult item) {
        // Sends the chosen reason ids and the note for the record's downtimeId. The observer shows
        // a saving text while it runs.
        Api.getApi1().fillOutTheReasonsForDowntime(UserUtils.getKey(), reasonIds, note, item.getDowntimeId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        if (code < 1) {
                            return;
                        }
                        // On success the list reloads from page 1 so the row shows its new reason.
                        loadDowntimeRecords(false);
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * 加载停机记录
     */
    private void loadStopRecord() {
        // Fetches this machine's ongoing stop records. Only the first one is shown, and it becomes
        // currentStopRecord for the end-stop action.
        Api.getApi1().getStopRecordList(UserUtils.getKey(), macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<GetStopRecordListResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<GetStopRecordListResult> response) {
                        super.dispose(code, response);
                        // A failure or an empty list hides both the card and its divider line.
                        if (code < 1 || response == null || response.size() == 0) {
                            stopCartLayout.setVisibility(View.GONE);
                            stopCartLine.setVisibility(View.GONE);
                            return;
                        }
                        stopCartLayout.setVisibility(View.VISIBLE);
                        stopCartLine.setVisibility(View.VISIBLE);
                        currentStopRecord = response.get(0);
                        enterTimeView.setText(currentStopRecord.getStartTime());
                        stopReasonView.setText(currentStopRecord.getStopReason());
                        stopDurationView.setText(currentStopRecord.getSpecialStopDuration());
                        stopPersonView.setText(currentStopRecord.getStopPerson());
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_stop;
    }
}
