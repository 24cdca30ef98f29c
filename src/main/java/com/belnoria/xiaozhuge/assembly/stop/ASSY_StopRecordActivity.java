/*
 * Shows a paged list of assembly downtime records, filtered by a time choice and a set of
 * production lines, and lets the user record a stop reason and note for each record. initView
 * binds the views, initData restores the saved line selection, builds the dropdown and list
 * adapter and starts loading records, screening settings and stop reasons, and initEvent wires the
 * listeners. Every filter change goes through loadRecords, which restarts at page 1, while
 * loadMoreRecords appends the next page using the same shared filter fields. The reason dialog is
 * built once and reused, with the record being edited kept in the tag of its reason text view.
 */
package com.belnoria.xiaozhuge.assembly.stop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.belnoria.xiaozhuge.assembly.stop.adapter.ASSY_MachineDetailStopRvAdapter;
import com.belnoria.xiaozhuge.assembly.stop.adapter.ASSY_StopReasonRvAdapter;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_DowntimeRecordResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonResult;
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
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import picker.TimePickerDialog;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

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
 * @desc: 装配
 */


public class ASSY_StopRecordActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RadioGroup typeRadioGroup;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout durationLayout;

    private TextView endTimeView;
    private TextView startTimeView;
    private TextView ruleTextView;
    private View maskView;
    private View timeLineView;
    private View anchorView;

    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    private DropItemView lineSelector;
    /**
     * Ids of the chosen production lines; empty means no line filter. Both loaders join them with
     * commas for the request, and the dropdown is preselected from them each time it opens.
     */
    private final List<String> selectedLineIds = new ArrayList<>();

    private DropdownItemPop<DropdownItem> lineDropdownPop;


    private ASSY_MachineDetailStopRvAdapter recordAdapter;
    /**
     * Set only by the radio group ("0" to "4"); "4" is the custom range that needs both times. It
     * stays null until a radio is checked, and that is one of the conditions for loadRecords to
     * use a cache key.
     */
    private String timeType;
    /**
     * Set only by the pickers. Both loaders send these times whenever they are non-null, even if
     * the checked radio is not the custom one.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Last page loaded. loadRecords resets it to 1, and loadMoreRecords advances it only to the
     * page the response reports.
     */
    private int pageIndex;
    private TextView stopReasonTextView;
    private Dialog reasonDialog;
    private ASSY_StopReasonRvAdapter reasonAdapter;
    /**
     * Assigned in initReasonDialog and null until the reason dialog is first built.
     */
    @SuppressLint("InflateParams")
    private View reasonDialogView;
    /**
     * Filled by loadStopReasons and possibly still null when the dialog opens. showReasonDialog
     * changes the chosen flag of its items in place.
     */
    private List<ASSY_StopReasonResult> stopReasonList;
    /**
     * These permission flags stay false until applyButtonPermissions finds the matching module in
     * the permission result.
     */
    private boolean hasHandStopPermission = false;
    private boolean hasStartStopPermission = false;
    /**
     * Null when loading fails; it is passed as is to the settings screen.
     */
    private ASSY_GetShutdownScreeningResult shutdownScreeningSetting;
    private ImageView addStopRecordIcon;

    /**
     * Turns a multi-selection into the line filter, updates the selector title, saves the choice
     * and reloads without the cache. An empty or null list clears the filter and saves nulls.
     */
    private void onLineSelected(List<DropdownItem> list, boolean allSelect) {
        String macs;
        String macNames;
        if (CollectionUtils.isEmpty(list)) {
            selectedLineIds.clear();
            macs = null;
            macNames = null;
            lineSelector.getTvTitle().setText(getString(R.string.all_production_line_text));
        } else {
            // ids[0] holds the ids joined with ";" (split below into single ids) and ids[1] holds
            // the names used as the title.
            String[] ids = StringUtils.joinTwoColumnsWithSeparators(list, ";", ",",
                    DropdownItem::getId, DropdownItem::getName);

            selectedLineIds.clear();
            selectedLineIds.addAll(Arrays.asList(ids[0].split(";")));

            // When every option is selected, the generic "all lines" text replaces the joined
            // names, but the ids are still kept as a filter.
            if (allSelect) {
                lineSelector.getTvTitle().setText(getString(R.string.all_production_line_text));
            } else {
                lineSelector.getTvTitle().setText(ids[1]);
            }

            macs = ids[0];
            macNames = ids[1];
        }

        // Saved so that initData can restore the same selection and title the next time the screen
        // opens.
        UserUtils.setStopRecordMacs(macs, macNames);

        loadRecords(false);
    }

    /**
     * Undoes what onDropStatusChanged did on open, collapsing the selector and hiding the mask.
     */
    private void onLinePopDismissed() {
        lineSelector.collapse();
        maskView.setVisibility(View.GONE);
    }

    private void onStartTimeClicked(View view) {
        showStartTimePicker();
    }

    private void onEndTimeClicked(View v) {
        showEndTimePicker();
    }

    private void onRecordItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, ASSY_StopDetailActivity.class);
        // The detail screen receives only the downtime id of the tapped record.
        intent.putExtra("downtimeId", recordAdapter.getData().get(position).getDowntimeId());
        startActWithIntent(intent);
    }

    private void onRecordChildClicked(BaseQuickAdapter adapter, View view, int position) {
        // A click on a child view inside a row opens the reason dialog for that row's record.
        showReasonDialog(recordAdapter.getData().get(position));
    }


    private void onAddStopRecordClicked(View view) {
        // Without the start-stop permission a hint is shown and nothing opens. Request code 2 is
        // matched in onActivityResult.
        if (ButtonPermissionUtils.showNoPermissionHint(hasStartStopPermission)) {
            return;
        }
        startActWithIntentForResult(new Intent(this, ASSY_HandStopActivity.class), 2);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // In custom mode without both times, the spinner is stopped at once and a toast is shown
        // instead of a request.
        if ("4".equals(timeType) && (startTime == null || endTime == null)) {
            this.refreshLayout.finishRefresh(0);
            ToastUtils.showNormalToast(getString(R.string.please_choose_start_and_endTime));
            return;
        }
        loadRecords(false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Same custom-mode guard as a pull to refresh, but it returns with no request and no
        // toast.
        if ("4".equals(timeType) && (startTime == null || endTime == null)) {
            return;
        }
        loadMoreRecords();
    }

    private void onDropStatusChanged(DropItemView dropItemView, boolean isOpen) {
        // Only the opening transition acts. The pop is preselected with the current ids and then
        // shown under the anchor; closing is handled by the pop's dismiss listener.
        if (isOpen) {
            maskView.setVisibility(View.VISIBLE);
            lineDropdownPop.selectedByIdList(selectedLineIds);
            lineDropdownPop.show(anchorView);
        }
    }

    /**
     * Only grants and never revokes. Each control is enabled and its flag set to true when its
     * module id is in the result; initViews has already set the disabled defaults.
     */
    private void applyButtonPermissions(String handStopModuleId, String startStopModuleId,
                                        List<HasInterfacePermissionEntity> resultList) {
        if (ButtonPermissionUtils.hasPermissionInResult(handStopModuleId, resultList)) {
            ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), true);
            hasHandStopPermission = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(startStopModuleId, resultList)) {
            addStopRecordIcon.setImageResource(R.drawable.add_functions);
            hasStartStopPermission = true;
        }
    }

    @Override
    public void initData() {
        // macs[0] holds saved ids joined with ";", and macs[1] holds the saved names used as the
        // title, with "all lines" as the fallback when empty.
        String[] macs = UserUtils.getStopRecordMacs();
        if (macs[0] != null) {
            selectedLineIds.addAll(Arrays.asList(macs[0].split(";")));
        }

        lineSelector.getTvTitle().setText(TextUtils.isEmpty(macs[1]) ?
                getString(R.string.all_production_line_text) : macs[1]);

        lineDropdownPop = new DropdownItemPop<>(context, true, null,
                true, true, getString(R.string.all_production_line_text));
        // The line options arrive asynchronously and replace the pop's items when they do.
        loadDropdownOptions();

        recordAdapter = new ASSY_MachineDetailStopRvAdapter(true, null);
        recordAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));

        // A blank footer of scaled height leaves empty space after the last record.
        recordAdapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.scaleValue(214)));

        recyclerView.setAdapter(recordAdapter);

        // The first loads pass true so a cached result may be used; later reloads pass false.
        loadRecords(true);

        loadShutdownScreening(true);

        loadStopReasons();
    }

    /**
     * Requests the page after pageIndex with the current filters. pageIndex advances only when
     * disposeLoadMore reports loadingType >= 1 with non-null data, so a failed page is requested
     * again on the next load-more.
     */
    private void loadMoreRecords() {
        StringBuilder macs = new StringBuilder();
        for (String s : selectedLineIds) {
            macs.append(s).append(",");
        }
        // Removes the trailing comma, e.g. ["a","b"] gives "a,b". An empty selection sends "".
        if (macs.length() > 0) {
            macs.deleteCharAt(macs.length() - 1);
        }

        String st = startTime == null ? null : DateTimeUtils.formatDateTime(startTime);
        String et = endTime == null ? null : DateTimeUtils.formatDateTime(endTime);
        int nextPage = pageIndex + 1;

        Api.getAssembleApi().downtimeRecord(timeType, st, et,
                String.valueOf(nextPage), macs.toString()).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<ASSY_DowntimeRecordResult>>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int loadingType, @Nullable List<ASSY_DowntimeRecordResult> data, int flag,
                                                int curPageIndex) {
                        if (loadingType >= 1 && data != null) {
                            pageIndex = curPageIndex;
                            recordAdapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Reloads from page 1 and replaces the whole list. useCache true selects request strategy 2
     * and false selects 0.
     */
    private void loadRecords(boolean useCache) {
        pageIndex = 1;

        StringBuilder macs = new StringBuilder();
        for (String s : selectedLineIds) {
            macs.append(s).append(",");
        }

        if (macs.length() > 0) {
            macs.deleteCharAt(macs.length() - 1);
        }

        String st = startTime == null ? null : DateTimeUtils.formatDateTime(startTime);
        String et = endTime == null ? null : DateTimeUtils.formatDateTime(endTime);

        // A cache key is built only when there is no time filter at all. For example, timeType
        // null with lines "a,b" gives key ["downtimeRecordAssemble","a,b"], so each line selection
        // is cached on its own; any time filter passes null.
        String[] cacheKey = timeType == null && st == null && et == null ?
                new String[]{"downtimeRecordAssemble", macs.toString()} : null;

        Requester.request(Api.getAssembleApi().downtimeRecord(timeType, st, et,
                String.valueOf(pageIndex), macs.toString()))
                .generateCacheKey(cacheKey)
                .requestStrategy(!useCache ? 0 : 2)
                .subscribe(new ResponseObserver<List<ASSY_DowntimeRecordResult>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int code, @Nullable List<ASSY_DowntimeRecordResult> data) {
                        super.dispose(code, data);
                        // A failed load clears the list instead of leaving rows from the previous
                        // filter.
                        if (code < 1) {
                            recordAdapter.setList(null);
                            return;
                        }
                        recordAdapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Requests line options of fixed type "29", cached for 5 * 60 * 1000 = 300000 ms.
     */
    private void loadDropdownOptions() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "29"))
                .generateCacheKey("getNormalDropdownOption", "29")
                .expires(5 * 60 * 1000L)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> dropdownItems) {
                        // On failure the pop keeps the options it already had.
                        if (code < 1) {
                            return;
                        }
                        lineDropdownPop.resetPop(dropdownItems);
                    }
                });
    }

    /**
     * Sends the chosen reason ids, the note and the record's downtime id. On success the list
     * reloads from page 1 to show the new reason; failures show the save_failed message through
     * super.
     */
    private void saveStopReason(String reasonId, String comment, ASSY_DowntimeRecordResult model) {
        Requester.request(Api.getAssembleApi().fillOutTheReasonsForDowntime(reasonId, comment,
                model.getDowntimeId()))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        loadRecords(false);
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    private void showEndTimePicker() {
        // The picker opens on the current end time, or on now if none is set.
        Calendar defaultCalendar = Calendar.getInstance();

        if (endTime != null) {
            defaultCalendar.setTime(endTime);
        }

        // The range runs from 1 January 2000 (month 0) to the moment the picker is first created.
        // Later opens reuse the same picker and only reset its date, so the upper limit stays at
        // that first creation time.
        if (endTimePicker == null) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.set(2000, 0, 1);
            Calendar maxCalendar = Calendar.getInstance();

            endTimePicker = DialogUtils.showYMDHMTimePop(context, minCalendar, maxCalendar, defaultCalendar,
                    this::onEndTimeSelected);
        } else {
            endTimePicker.setDate(defaultCalendar);
            endTimePicker.show();
        }
    }

    private void showStartTimePicker() {
        // Same as showEndTimePicker, but for the start time and its own picker.
        Calendar defaultCalendar = Calendar.getInstance();
        if (startTime != null) {
            defaultCalendar.setTime(startTime);
        }

        if (startTimePicker == null) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.set(2000, 0, 1);
            Calendar maxCalendar = Calendar.getInstance();

            startTimePicker = DialogUtils.showYMDHMTimePop(context, minCalendar, maxCalendar, defaultCalendar, this::onStartTimeSelected);
        } else {
            startTimePicker.setDate(defaultCalendar);
            startTimePicker.show();
        }

    }

    /**
     * Builds the dialog on first use, then fills it from the record. The lines that follow rely on
     * initReasonDialog having set reasonDialogView and stopReasonTextView by the time
     * showCustomBottomDialog returns.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showReasonDialog(ASSY_DowntimeRecordResult model) {
        if (reasonDialog == null) {
            reasonDialog = DialogUtils.showCustomBottomDialog(context, R.layout.pop_view_reason_write,
                    false, false, this::initReasonDialog);
        }
        ((TextView) reasonDialogView.findViewById(R.id.tv_start_time)).setText(model.getStartTime());
        ((TextView) reasonDialogView.findViewById(R.id.tv_end_time)).setText(model.getEndTime());
        ((TextView) reasonDialogView.findViewById(R.id.tv_duration)).setText(model.getStopDuration());

        EditText editText = reasonDialogView.findViewById(R.id.et_note);
        editText.setText(model.getComments());
        // Puts the cursor at the end of an existing note.
        if (!TextUtils.isEmpty(model.getComments())) {
            editText.setSelection(model.getComments().length());
        }

        stopReasonTextView.setText(TextUtils.isEmpty(model.getReason()) ? getString(R.string.no_text) : model.getReason());
        // onReasonConfirmClicked reads this tag to know which record to save.
        stopReasonTextView.setTag(model);

        // Marks as chosen only the first reason whose text equals the record's reason and clears
        // all others. For example, reasons ["A","B","A"] with record reason "A" leave only the
        // first "A" chosen.
        if (this.stopReasonList != null) {
            boolean chosen = false;
            for (ASSY_StopReasonResult reason : this.stopReasonList) {
                if (reason.getStopReason().equals(model.getReason())) {
                    if (!chosen) {
                        reason.setChosen(true);
                        chosen = true;
                    } else {
                        reason.setChosen(false);
                    }
                } else {
                    reason.setChosen(false);
                }
            }
        }
        reasonAdapter.setList(this.stopReasonList);

        reasonDialog.show();
    }

    /**
     * Loads the screening settings and builds the rule text from them. useCache true selects
     * strategy 2; the settings result path passes false.
     */
    private void loadShutdownScreening(boolean useCache) {
        Requester.request(Api.getAssembleApi().getShutdownScreening())
                .generateCacheKey("getAssembleShutdownScreening")
                .requestStrategy(useCache ? 2 : 0)
                .subscribe(new ResponseObserver<ASSY_GetShutdownScreeningResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<ASSY_GetShutdownScreeningResult> response) {
                        super.dispose(code, response);
                        // On failure or empty data the setting is cleared and the default rule
                        // text is shown.
                        if (code < 1 || response == null || response.getData() == null) {
                            shutdownScreeningSetting = null;
                            ruleTextView.setText(getString(R.string.quality_rule));
                            return;
                        }

                        shutdownScreeningSetting = response.getData();

                        // showDefault "1" keeps the default text. Otherwise stop_rule is filled
                        // with a comparison word, duration, unit and fill text.
                        if ("1".equals(shutdownScreeningSetting.getShowDefault())) {
                            ruleTextView.setText(getString(R.string.quality_rule));
                        } else {
                            String before = getString(R.string.stop_rule);
                            // "-1" selects the "smaller" word; any other value selects "larger".
                            String larger = "-1".equals(shutdownScreeningSetting.getJudgeSymbol()) ?
                                    getString(R.string.smaller_text) : getString(R.string.larger_text);
                            String count = TextUtils.isEmpty(shutdownScreeningSetting.getStopDuration()) ? "0" :
                                    shutdownScreeningSetting.getStopDuration();
                            String unit;
                            // "3" is minutes, "2" is hours, and anything else falls back to days.
                            if ("3".equals(shutdownScreeningSetting.getTimeUnit())) {
                                unit = getString(R.string.minute_text);
                            } else if ("2".equals(shutdownScreeningSetting.getTimeUnit())) {
                                unit = getString(R.string.hour_text);
                            } else {
                                unit = getString(R.string.day_text);
                            }

                            String fill;
                            // "2" shows both fill texts, "1" shows not_fill, and anything else
                            // shows fill. For example, symbol "1", duration "30", unit "3" and
                            // necessity "0" give format(stop_rule, larger_text, "30", minute_text,
                            // fill_text).
                            if ("2".equals(shutdownScreeningSetting.getIsItNecessary())) {
                                fill = getString(R.string.fill_text) + " + " + getString(R.string.not_fill_text);
                            } else if ("1".equals(shutdownScreeningSetting.getIsItNecessary())) {
                                fill = getString(R.string.not_fill_text);
                            } else {
                                fill = getString(R.string.fill_text);
                            }

                            ruleTextView.setText(String.format(before, larger, count, unit, fill));
                        }
                    }
                });
    }

    /**
     * Stores the reasons and pushes them to the adapter if the dialog already exists; otherwise
     * showReasonDialog sets them when it opens.
     */
    private void loadStopReasons() {
        Requester.request(Api.getAssembleApi().getAllTheReasonsForDowntime())
                .generateCacheKey("getAssembleAllTheReasonsForDowntime")
                .subscribe(new ResponseObserver<List<ASSY_StopReasonResult>>(this) {

                    @Override
                    public void dispose(int code, @Nullable List<ASSY_StopReasonResult> data) {
                        if (code < 1) {
                            return;
                        }

                        stopReasonList = data;
                        if (reasonAdapter != null) {
                            reasonAdapter.setList(stopReasonList);
                        }
                    }
                });
    }

    /**
     * Minute-precision text for display only; request strings come from
     * DateTimeUtils.formatDateTime.
     */
    private String formatDateTime(Date date) {
        return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm");
    }

    private void onEndTimeSelected(Date date) {
        if (startTime != null) {
            // An end earlier than the start is rejected with a toast and the old end is kept. An
            // equal time is accepted.
            if (startTime.getTime() > date.getTime()) {
                ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time3));
                return;
            }
            endTime = date;

            String timeString = formatDateTime(date);
            endTimeView.setText(timeString);

            loadRecords(false);
        } else {
            endTime = date;
            String timeString = formatDateTime(date);
            endTimeView.setText(timeString);
        }
    }

    /**
     * Always accepts the start. If the end is earlier it is pulled up to the start, e.g. start
     * 10:00 with end 09:00 makes both 10:00. Reloads only when an end exists, whatever radio is
     * checked.
     */
    private void onStartTimeSelected(Date date) {
        startTime = date;
        String timeString = formatDateTime(date);
        startTimeView.setText(timeString);
        if (endTime != null) {
            if (endTime.getTime() < startTime.getTime()) {
                endTime = startTime;
                endTimeView.setText(timeString);
            }
            loadRecords(false);
        }
    }

    private void onReasonDialogClose(View v) {
        // Closing discards any change to the chosen reason flags only visually; the flags stay
        // changed until showReasonDialog resets them.
        reasonDialog.dismiss();
    }

    /**
     * Keeps a single selection by clearing the first chosen item found, then marking the tapped
     * one and showing its text.
     */
    private void onReasonItemClicked(BaseQuickAdapter adapter, View view, int position) {
        for (ASSY_StopReasonResult reason : reasonAdapter.getData()) {
            if (reason.isChosen()) {
                reason.setChosen(false);
                break;
            }
        }

        ASSY_StopReasonResult model = reasonAdapter.getData().get(position);
        stopReasonTextView.setText(model.getStopReason());
        model.setChosen(true);

        reasonAdapter.notifyDataSetChanged();
    }

    /**
     * A blank or whitespace-only note is sent as null. The reasons come from the adapter's chosen
     * ids and the record from the tag set in showReasonDialog.
     */
    private void onReasonConfirmClicked(View view) {
        reasonDialog.dismiss();

        EditText editText = reasonDialogView.findViewById(R.id.et_note);
        String note = editText.getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            note = null;
        }

        ASSY_DowntimeRecordResult model = (ASSY_DowntimeRecordResult) stopReasonTextView.getTag();

        saveStopReason(reasonAdapter.getChosenIds(), note, model);
    }

    /**
     * Runs when the dialog is created. The adapter, its empty view and its click listener are made
     * only once, and reasons are shown in a 3-column grid.
     */
    private void initReasonDialog(Dialog dialog, View rootView) {
        reasonDialogView = rootView;

        stopReasonTextView = reasonDialogView.findViewById(R.id.tv_stop_reason);

        RelativeLayout closeIcon = reasonDialogView.findViewById(R.id.rl_close);
        closeIcon.setOnClickListener(this::onReasonDialogClose);

        RecyclerView reasonRecycler = reasonDialogView.findViewById(R.id.rv_reason);

        if (reasonAdapter == null) {
            reasonAdapter = new ASSY_StopReasonRvAdapter(this, null);

            TextView emptyText = new TextView(context);
            emptyText.setText(getString(R.string.no_data_text));
            emptyText.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
            // The scaled value is in pixels.
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleValue(37));
            emptyText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            reasonAdapter.setEmptyView(emptyText);
            reasonAdapter.setOnItemClickListener(this::onReasonItemClicked);
        }

        reasonRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        reasonRecycler.setAdapter(reasonAdapter);

        Button confirmBtn = reasonDialogView.findViewById(R.id.btn_ok);
        confirmBtn.setOnClickListener(this::onReasonConfirmClicked);
    }

    /**
     * Passes the current reasons and screening setting to the settings screen. Request code 1
     * makes onActivityResult reload both settings and records.
     */
    private void openSettings(View v) {
        Intent intent = new Intent(this, ASSY_StopSettingActivity.class);
        intent.putParcelableArrayListExtra("stopReasonList", (ArrayList<? extends Parcelable>) stopReasonList);
        intent.putExtra("settingData", (Parcelable) shutdownScreeningSetting);
        startActWithIntentForResult(intent, 1);
    }

    /**
     * The four preset choices hide the custom range row and reload at once. The custom choice
     * shows it and reloads only when both times are set; times chosen earlier are kept when
     * switching to a preset.
     */
    private void onTimeTypeChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_cur_ban) {
            durationLayout.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            timeType = "0";
            loadRecords(false);
        } else if (checkedId == R.id.rb_last_ban) {
            durationLayout.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            timeType = "1";
            loadRecords(false);
        } else if (checkedId == R.id.rb_one_day) {
            durationLayout.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            timeType = "2";
            loadRecords(false);
        } else if (checkedId == R.id.rb_seven_day) {
            durationLayout.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            timeType = "3";
            loadRecords(false);
        } else if (checkedId == R.id.rb_custom) {
            durationLayout.setVisibility(View.VISIBLE);
            timeLineView.setVisibility(View.VISIBLE);
            timeType = "4";
            if (startTime == null || endTime == null) {
                return;
            }
            loadRecords(false);
        }
    }

    /**
     * Uses recordAdapter and lineDropdownPop, which initData creates, so it must run after
     * initData.
     */
    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClick() {
            @Override
            public void onRightClick(ImageView iv, MarkView mv, TextView tv) {
                // Without the hand-stop permission a hint is shown and the screen does not open.
                if (ButtonPermissionUtils.showNoPermissionHint(hasHandStopPermission)) {
                    return;
                }
                Intent intent = new Intent(ASSY_StopRecordActivity.this, ASSY_HandStopRecordActivity.class);
                startActWithIntent(intent);
            }

            @Override
            public void onLeftClick(ImageView iv, MarkView mv, TextView tv) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tv) {

            }
        });

        findViewById(R.id.tv_choose_setting).setOnClickListener(this::openSettings);
        typeRadioGroup.setOnCheckedChangeListener(this::onTimeTypeChecked);
        startTimeView.setOnClickListener(this::onStartTimeClicked);
        endTimeView.setOnClickListener(this::onEndTimeClicked);
        recordAdapter.setOnItemClickListener(this::onRecordItemClicked);
        recordAdapter.setOnItemChildClickListener(this::onRecordChildClicked);
        addStopRecordIcon.setOnClickListener(this::onAddStopRecordClicked);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        lineSelector.setOnDropStatusChangeListener(this::onDropStatusChanged);
        lineDropdownPop.setOnMultiItemSelectedListener(this::onLineSelected);
        lineDropdownPop.setOnDismissListener(this::onLinePopDismissed);
    }

    /**
     * Binds the views that initData and initEvent use, so it has to run before both.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        typeRadioGroup = findViewById(R.id.rg_type);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        durationLayout = findViewById(R.id.ll_duration);

        endTimeView = findViewById(R.id.tv_end_time_top);
        startTimeView = findViewById(R.id.tv_start_time_top);
        ruleTextView = findViewById(R.id.tv_show_rule);
        maskView = findViewById(R.id.view_mask);
        timeLineView = findViewById(R.id.time_line);
        anchorView = findViewById(R.id.line_anchor);
        lineSelector = findViewById(R.id.div_mac);
        addStopRecordIcon = findViewById(R.id.iv_add_stop_record);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1, from settings, reloads the screening rule without the cache and then the
        // records. Code 2, from the hand-stop screen, reloads only the records. Any result other
        // than RESULT_OK changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                loadShutdownScreening(false);
                loadRecords(false);
            } else if (requestCode == 2) {
                loadRecords(false);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both controls start in their disabled look; they stay that way if functions is null or
        // the async check does not grant them.
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), false);
        addStopRecordIcon.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) return;

        String handStopModuleId = functions.getStop().getHandStop();
        String startStopModuleId = functions.getStop().getStartStop();

        // The check runs asynchronously, and its result goes to applyButtonPermissions with both
        // module ids.
        ButtonPermissionUtils.hasPermission(this,
                resultList -> applyButtonPermissions(handStopModuleId, startStopModuleId, resultList),
                startStopModuleId, handStopModuleId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_stop_record;
    }
}
