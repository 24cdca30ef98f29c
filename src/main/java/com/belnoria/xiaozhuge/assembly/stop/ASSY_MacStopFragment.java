/*
 * Shows one machine's downtime: a summary of the stop-filter rule, a rainbow bar of machine
 * states, a paged list of downtime records and a card for the current open stop, with actions to
 * add a stop, end the current stop and fill in a record's reason. loadData starts four independent
 * requests, and the radio group and date pickers change the shared timeType, startDate and endDate
 * that every list and bar request reads. The field page is reset by a full refresh and advanced by
 * load-more, so the two must stay in that order. The reason dialog is built once, and its init
 * callback sets reasonDialogView, dialogReasonText and reasonAdapter, which showReasonDialog and
 * submitReason rely on. Permission flags set after the view is created decide whether the add and
 * end-stop buttons act or only show a hint.
 */
package com.belnoria.xiaozhuge.assembly.stop;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.rainbowbar.RainbowBar;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.stop.adapter.ASSY_MachineDetailStopRvAdapter;
import com.belnoria.xiaozhuge.assembly.stop.adapter.ASSY_StopReasonRvAdapter;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_DowntimeRecordResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_GetStopRecordListResult;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopRainbowBarDataEntity;
import com.belnoria.xiaozhuge.assembly.stop.model.ASSY_StopReasonResult;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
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
import screen.ScreenUtils2;

public class ASSY_MacStopFragment extends GF_BaseFragment {
  // 0：今班 1：昨班 2：近1日 3：近7日 4： 自定义
  private String timeType;
  /**
   * Holds the five time-range radio buttons; onTimeTypeChanged maps each checked id to a timeType
   * value.
   */
  private RadioGroup typeRadioGroup;
  /**
   * Filled by refreshDowntimeData with the state segments of the chosen range; selecting a segment
   * calls updateRainbowBarState.
   */
  private RainbowBar rainbowBar;
  private LinearLayout durationLayout;
  private TextView endTimeTopText;
  /**
   * End of the custom range; null until picked, and kept after switching to a preset type, so it
   * is still sent with those requests.
   */
  private Date endDate;
  private TextView startTimeTopText;
  /**
   * Start of the custom range; same lifetime as endDate, and onStartTimePicked may copy it into
   * endDate.
   */
  private Date startDate;
  private TextView startTimeText;
  private TextView endTimeText;
  private TextView showRuleText;
  private View timeLineView;
  /**
   * Machine id from the fragment arguments; sent with every list, bar and current-stop request and
   * passed on to the manual-stop screen.
   */
  private String macId;
  private String macName;
  private RecyclerView recyclerView;
  private ASSY_MachineDetailStopRvAdapter detailAdapter;
  private ImageView addStopRecordIcon;
  private TextView dialogReasonText;
  private SmartRefreshLayout refreshLayout;
  // 页数
  private int page;
  private Dialog reasonDialog;
  /**
   * Root view of the reason dialog, assigned only in initReasonDialog and then read by
   * showReasonDialog and submitReason.
   */
  @SuppressLint("InflateParams") private View reasonDialogView;

  // 停机原因
  private List<ASSY_StopReasonResult> stopReasons;

  /**
   * Both flags start false and are set only by checkPermissionsInResult; until then the add and
   * end-stop clicks show the no-permission hint.
   */
  private boolean hasStartPermission = false;
  private boolean hasStopPermission = false;

  /**
   * Last screening settings from the server, or null after a failed request; forwarded to the
   * settings screen.
   */
  private ASSY_GetShutdownScreeningResult shutdownScreening;

  /**
   * Pickers are created on first use and then reused, so a later open keeps the same date bounds.
   */
  private TimePickerDialog startTimePicker;
  private TimePickerDialog endTimePicker;

  // 停机记录
  private LinearLayout stopCartLayout;
  private TextView enterTimeText;
  private TextView stopReasonText;
  private TextView stopDurationText;
  private TextView stopPersonText;
  private Button stopButton;
  private View stopCartLine;

  private ASSY_StopReasonRvAdapter reasonAdapter;
  /**
   * First record from the last successful current-stop request; the end-stop button acts on this
   * one.
   */
  private ASSY_GetStopRecordListResult currentStopRecord;
  /**
   * These three views are looked up once from the first non-null selected view in
   * updateRainbowBarState and reused afterwards.
   */
  private TextView stateText;
  private TextView fromText;
  private TextView toText;

  /**
   * Stores the two values under the keys "macId" and "macName", which initData reads back; use
   * this instead of the bare constructor so the arguments are present.
   */
  public static ASSY_MacStopFragment newInstance(String macId, String macName) {
    Bundle args = new Bundle();
    args.putString("macId", macId);
    args.putString("macName", macName);
    ASSY_MacStopFragment macStopFragment = new ASSY_MacStopFragment();
    macStopFragment.setArguments(args);
    return macStopFragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.gf_fgm_mac_stop;
  }

  /**
   * Only finds views and sets the list layout manager; adapters and listeners come later in
   * initData and initEvent.
   */
  @Override
  public void initView(@Nullable Bundle savedInstanceState) {

    typeRadioGroup = rootView.findViewById(R.id.rg_type);
    rainbowBar = rootView.findViewById(R.id.rainbow_bar);
    rainbowBar.setContentView(R.layout.view_color_bar_content);
    refreshLayout = rootView.findViewById(R.id.refresh);
    recyclerView = rootView.findViewById(R.id.rv);
    durationLayout = rootView.findViewById(R.id.ll_duration);
    endTimeTopText = rootView.findViewById(R.id.tv_end_time_top);
    startTimeTopText = rootView.findViewById(R.id.tv_start_time_top);
    startTimeText = rootView.findViewById(R.id.tv_start_time);
    endTimeText = rootView.findViewById(R.id.tv_end_time);
    showRuleText = rootView.findViewById(R.id.tv_show_rule);
    timeLineView = rootView.findViewById(R.id.time_line);
    addStopRecordIcon = rootView.findViewById(R.id.iv_add_stop_record);
    // 停机记录
    stopCartLayout = rootView.findViewById(R.id.ll_stop_cart);
    stopCartLine = rootView.findViewById(R.id.v_stop_cart);
    enterTimeText = rootView.findViewById(R.id.tv_enter_time);
    stopReasonText = rootView.findViewById(R.id.tv_stop_reason);
    stopDurationText = rootView.findViewById(R.id.tv_stop_duration);
    stopPersonText = rootView.findViewById(R.id.tv_stop_person);
    stopButton = rootView.findViewById(R.id.bt_stop);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
  }

  @Override
  public void initData() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      macId = arguments.getString("macId");
      macName = arguments.getString("macName");
    }

    // The empty view appears whenever the list has no rows, including after a failed refresh
    // clears it with null.
    detailAdapter = new ASSY_MachineDetailStopRvAdapter(false, null);
    detailAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
    // 底部留出空白
    detailAdapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.getScaledSize(214)));
    recyclerView.setAdapter(detailAdapter);
  }

  /**
   * Must run after initData, because it registers listeners on detailAdapter, which initData
   * creates.
   */
  @Override
  public void initEvent() {
    rainbowBar.setOnBarSelectedChangeListener(this::updateRainbowBarState);

    rootView.findViewById(R.id.tv_choose_setting).setOnClickListener(this::openStopSettings);

    typeRadioGroup.setOnCheckedChangeListener(this::onTimeTypeChanged);

    startTimeTopText.setOnClickListener(this::onStartTimeClick);

    endTimeTopText.setOnClickListener(this::onEndTimeClick);

    addStopRecordIcon.setOnClickListener(this::onAddStopRecordClick);

    detailAdapter.setOnItemClickListener(this::onDetailItemClick);

    detailAdapter.setOnItemChildClickListener(this::onDetailItemChildClick);

    // 刷新监听
    refreshLayout.setOnRefreshListener(this::onRefresh);
    refreshLayout.setOnLoadMoreListener(this::onLoadMore);

    // 结束停机点击事件
    stopButton.setOnClickListener(this::onStopEndClick);
  }

  /**
   * Starts with the grey add icon; checkPermissionsInResult swaps it to the active icon once
   * either stop permission is granted.
   */
  @Override
  protected void afterViewCreated() {
    super.afterViewCreated();
    addStopRecordIcon.setImageResource(R.drawable.add_functions2);

    // 权限控制
    PermissionModal.FunctionBean function = ButtonPermissionUtils.getFunctions();

    // Without function data no permission check runs, so both flags stay false and both buttons
    // stay blocked.
    if (function == null) return;

    String startStop = function.getStop().getStartStop();
    String endStop = function.getStop().getEndStop();

    // The callback receives the permission state list for both codes and sets the two flags from
    // it.
    ButtonPermissionUtils.hasPermission(
        getContext(), list -> checkPermissionsInResult(startStop, endStop, list), startStop, endStop);
  }

  /**
   * Only RESULT_OK is handled; codes 1 and 2 match the launchActivityForResult calls in
   * openStopSettings and onAddStopRecordClick.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // 参数设置
        case 1:
          // New settings can change both the rule text and which records pass the filter, so both
          // are reloaded without the first-request strategy.
          requestShutdownScreening(false);
          refreshDowntimeData(false);
          break;

        // 添加停机事件
        case 2:
          // 添加停机信息成功后改变页面状态
          requestStopRecords();
          refreshDowntimeData(false);
          break;
      }
    }
  }

  @Override
  protected void loadData() {
    super.loadData();
    requestShutdownScreening(true);
    requestStopReasons();
    refreshDowntimeData(true);
    requestStopRecords();
  }

  /**
   * Builds the rule summary from the screening settings; true is passed only from loadData, which
   * picks request strategy 2 instead of 0.
   */
  private void requestShutdownScreening(boolean isFirstRequest) {
    Requester.request(Api.getAssembleApi().getShutdownScreening())
        .generateCacheKey("getAssembleShutdownScreening")
        .requestStrategy(isFirstRequest ? 2 : 0)
        .subscribe(new ResponseObserver<ASSY_GetShutdownScreeningResult>(this) {
          @Override
          public void dispose(int code, @Nullable ASSY_GetShutdownScreeningResult data) {
            super.dispose(code, data);
            // A failed request or missing data clears the stored settings and falls back to the
            // generic rule text.
            if (code < 1 || data == null) {
              shutdownScreening = null;
              showRuleText.setText(getString(R.string.quality_rule));
              return;
            }

            shutdownScreening = data;
            // 判断是否是默认数据
            if ("1".equals(shutdownScreening.getShowDefault())) {
              showRuleText.setText(getString(R.string.quality_rule));
              return;
            }

            String ruleText = getString(R.string.stop_rule);
            // Only "-1" means the smaller-than wording; every other value, null included, gives
            // the larger-than wording.
            String symbolText = "-1".equals(shutdownScreening.getJudgeSymbol())
                                ? getString(R.string.smaller_text)
                                : getString(R.string.larger_text);
            String timeText = TextUtils.isEmpty(shutdownScreening.getStopDuration())
                              ? "0"
                              : shutdownScreening.getStopDuration();

            String hashUnit;
            // Unit "3" maps to minutes, "2" to hours and anything else to days.
            if ("3".equals(shutdownScreening.getTimeUnit())) {
              hashUnit = getString(R.string.minute_text);
            } else if ("2".equals(shutdownScreening.getTimeUnit())) {
              hashUnit = getString(R.string.hour_text);
            } else {
              hashUnit = getString(R.string.day_text);
            }

            String mustAndUnMustBand;
            // "2" shows both filled and unfilled records, "1" only unfilled and any other value
            // only filled.
            if ("2".equals(shutdownScreening.getIsItNecessary())) {
              mustAndUnMustBand =
                  getString(R.string.fill_text) + " + " + getString(R.string.not_fill_text);
            } else if ("1".equals(shutdownScreening.getIsItNecessary())) {
              mustAndUnMustBand = getString(R.string.not_fill_text);
            } else {
              mustAndUnMustBand = getString(R.string.fill_text);
            }

            // Example: symbol "-1", duration "30", unit "3", necessary "2" fills the four
            // placeholders of stop_rule with the smaller text, "30", the minute text and "fill +
            // not fill".
            showRuleText.setText(String.format(ruleText, symbolText, timeText, hashUnit, mustAndUnMustBand));
          }
        });
  }

  /**
   * 获取停机原因
   */
  private void requestStopReasons() {
    Requester.request(Api.getAssembleApi().getAllTheReasonsForDowntime())
        .generateCacheKey("getAssembleAllTheReasonsForDowntime")
        .subscribe(new ResponseObserver<List<ASSY_StopReasonResult>>(this) {
          @Override
          public void dispose(int code, @Nullable List<ASSY_StopReasonResult> data) {
            super.dispose(code, data);
            // On failure or an empty result the previous stopReasons list is kept, so the dialog
            // keeps showing older reasons.
            if (code < 1) {
              return;
            }

            if (data == null || data.size() == 0) {
              return;
            }

            stopReasons = data;

            // The adapter exists only after the reason dialog has been built once; until then
            // showReasonDialog picks up stopReasons itself.
            if (reasonAdapter != null) {
              reasonAdapter.setList(stopReasons);
            }
          }
        });
  }

  /**
   * 获取停机报表数据
   *
   * @param isFirstRequest 是否第一次请求
   */
  private void refreshDowntimeData(boolean isFirstRequest) {

    // An unpicked date is sent as null, which is how preset ranges reach the server when no custom
    // date has ever been chosen.
    String stateTime = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
    String endTime = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);

    // A cache key is used only in the untouched initial state; once a type or date is set the key
    // is null and the response is not cached under the default name.
    boolean beDefaultKey = timeType == null && stateTime == null && endTime == null;

    // Resetting page here makes the next load-more ask for page 2.
    page = 1;

    Requester.request(Api.getAssembleApi().downtimeRecord(
            timeType, stateTime, endTime, String.valueOf(page), macId))
        .generateCacheKey(beDefaultKey ? new String[]{"downtimeRecordAssemble", macId} : null)
        .requestStrategy(isFirstRequest ? 2 : 0)
        .subscribe(new ResponseObserver<List<ASSY_DowntimeRecordResult>>(
            this, getString(R.string.response_error)) {
          @Override
          public void dispose(int code, @Nullable List<ASSY_DowntimeRecordResult> data) {
            // Unlike the other callbacks this one does not call super.dispose; a failure empties
            // the list so stale rows from another range are not left on screen.
            if (code < 1) {
              detailAdapter.setList(null);
              return;
            }

            detailAdapter.setList(data);
          }
        }.setLoadingView(refreshLayout));

    // The bar request always needs a type, so the untouched state (null timeType) is sent as "0".
    String handleTimeType = TextUtils.isEmpty(timeType) ? "0" : timeType;

    // 请求彩虹条数据
    Api.getAssembleApi()
       .stopRainbowBarData(macId, handleTimeType, stateTime, endTime)
       .compose(RxSchedulers.applySchedulers())
       .subscribe(new ResponseObserver<ASSY_StopRainbowBarDataEntity>(this) {
         @Override
         public void dispose(int code, @Nullable ASSY_StopRainbowBarDataEntity data) {
           super.dispose(code, data);
           // A failed bar request leaves the previous bar and time labels in place.
           if (code < 1 || data == null) {
             return;
           }

           startTimeText.setText(data.getStartTime());
           endTimeText.setText(data.getEndTime());
           rainbowBar.setColorBars(data.getStateData());
         }
       });
  }

  /**
   * 加载更多
   */
  private void loadDowntimeRecords() {
    String stateTime = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
    String endTime = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);

    // Example: after a refresh page is 1, so this requests "2"; page is updated only in the
    // success callback, so a failed attempt retries the same page.
    int loadPage = page + 1;

    Api.getAssembleApi()
       .downtimeRecord(timeType, stateTime, endTime, String.valueOf(loadPage), macId)
       .compose(RxSchedulers.applySchedulers())
       .subscribe(new ResponseObserver<List<ASSY_DowntimeRecordResult>>(
           this, getString(R.string.response_error)) {
         @Override
         public void disposeLoadMore(int code, @Nullable List<ASSY_DowntimeRecordResult> data, int size, int loadPageP) {
           if (code < 1 || data == null) {
             return;
           }
           // Uses the page number the observer reports, then appends the rows below the existing
           // ones.
           page = loadPageP;
           detailAdapter.addData(data);
         }

       }.setLoadingView(refreshLayout).setLoadMore(true));
  }

  /**
   * 请求当前停机记录
   */
  private void requestStopRecords() {
    Api.getAssembleApi()
       .getStopRecordList(macId)
       .compose(RxSchedulers.applySchedulers())
       .subscribe(new ResponseObserver<List<ASSY_GetStopRecordListResult>>(
           this, getString(R.string.response_error)) {
         @Override
         public void dispose(int code, @Nullable List<ASSY_GetStopRecordListResult> data) {
           super.dispose(code, data);

           // No open stop hides the card and its divider; currentStopRecord still holds any
           // earlier record.
           if (code < 1 || data == null || data.size() == 0) {
             stopCartLayout.setVisibility(View.GONE);
             stopCartLine.setVisibility(View.GONE);
             return;
           }

           stopCartLayout.setVisibility(View.VISIBLE);
           stopCartLine.setVisibility(View.VISIBLE);

           // 显示数据
           currentStopRecord = data.get(0);
           enterTimeText.setText(currentStopRecord.getStartTime());
           stopReasonText.setText(currentStopRecord.getStopReason());
           stopDurationText.setText(currentStopRecord.getSpecialStopDuration());
           stopPersonText.setText(currentStopRecord.getStopPerson());
         }
       });
  }

  /**
   * 添加停机原因
   *
   * @param stopReasonIds 已选择的原因
   * @param note          备注
   * @param dataBean      停机记录
   */
  private void fillStopReason(
      String stopReasonIds, String note, ASSY_DowntimeRecordResult dataBean) {
    Api.getAssembleApi()
       .fillOutTheReasonsForDowntime(stopReasonIds, note, dataBean.getDowntimeId())
       .compose(RxSchedulers.applySchedulers())
       .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {

         @Override
         public void dispose(int code, @Nullable Object data) {
           // On success the whole list is reloaded from page 1 so the new reason shows; nothing is
           // reloaded on failure.
           if (code < 1) {
             return;
           }
           // 成功刷新
           refreshDowntimeData(false);
         }

       }.setLoadingView(getString(R.string.saving)));
  }

  /**
   * 结束停机记录
   */
  private void endStopRecord(ASSY_GetStopRecordListResult data) {
    // Sends the stop id and machine id of the chosen record.
    Api.getAssembleApi()
       .stopEndRecord(data.getStopId(), data.getMachineId())
       .compose(RxSchedulers.applySchedulers())
       .subscribe(new ResponseObserver<Object>(this, getString(R.string.stop_end_failed)) {
         @Override
         public void dispose(int code, @Nullable Object data) {
           super.dispose(code, data);

           if (code < 1) {
             return;
           }

           // After success both the current-stop card and the list are reloaded, since the stop is
           // now closed and its duration is final.
           ToastUtils.showNormalToast(getString(R.string.stop_end_success));
           // 重新请求当前停机记录
           requestStopRecords();

           // 刷新停机数据
           refreshDowntimeData(false);
         }

       }.setLoadingView(getString(R.string.please_wait)));
  }

  /**
   * 检查权限
   *
   * @param startStop 开始停机的权限
   * @param endStop   结束停机的权限
   * @param list      权限状态集合
   */
  private void checkPermissionsInResult(String startStop, String endStop, List list) {
    // 判断是否有开始停机权限
    if (ButtonPermissionUtils.hasPermissionInResult(startStop, list)) {
      // The null check covers a callback arriving before the icon view exists.
      if (addStopRecordIcon != null) {
        addStopRecordIcon.setImageResource(R.drawable.add_functions);
      }
      hasStartPermission = true;
    }

    // 判断是否有结束停机权限
    if (ButtonPermissionUtils.hasPermissionInResult(endStop, list)) {
      if (addStopRecordIcon != null) {
        addStopRecordIcon.setImageResource(R.drawable.add_functions);
      }
      hasStopPermission = true;
    }
  }

  /**
   * 下拉刷新
   */
  private void onRefresh(RefreshLayout refreshLayout) {
    // The custom type cannot build a range until both dates are picked, so the spinner is stopped
    // with a hint instead of sending a request.
    if ("4".equals(timeType) && (startDate == null || endDate == null)) {
      ToastUtils.showNormalToast(getString(R.string.please_choose_start_and_endTime));
      refreshLayout.finishRefresh();
      return;
    }
    refreshDowntimeData(false);
    requestStopRecords();
  }

  /**
   * 加载更多
   */
  private void onLoadMore(RefreshLayout refreshLayout) {
    // Same guard as refresh, but without a hint.
    if ("4".equals(timeType) && (startDate == null || endDate == null)) {
      refreshLayout.finishLoadMore();
      return;
    }
    loadDowntimeRecords();
  }

  /**
   * 结束停机点击事件
   *
   * @param view 视图
   */
  private void onStopEndClick(View view) {
    // When the permission check reports no end-stop permission, the click ends here after the
    // hint.
    if (ButtonPermissionUtils.showNoPermissionHint(hasStopPermission)) {
      return;
    }
    confirmEndStop(currentStopRecord);
  }

  /**
   * 设置停机参数
   *
   * @param view 视图
   */
  private void openStopSettings(View view) {
    // Request code 1 ties the result back to onActivityResult, which reloads the rule and the
    // list.
    Intent intent = new Intent(getActivity(), ASSY_StopSettingActivity.class);
    // Either extra can be null if its request has not finished or failed.
    intent.putParcelableArrayListExtra("stopReasonList", (ArrayList<? extends Parcelable>) stopReasons);
    intent.putExtra("settingData", (Parcelable) shutdownScreening);
    launchActivityForResult(intent, 1);
  }

  /**
   * 选择时间类型
   *
   * @param radioGroup 单选
   * @param checkId    选择的item id
   */
  private void onTimeTypeChanged(RadioGroup radioGroup, int checkId) {
    // Each preset hides the custom date row and reloads at once; the custom choice shows the row
    // and reloads only when both dates are already set, otherwise the pickers trigger the reload.
    if (checkId == R.id.rb_cur_ban) {
      durationLayout.setVisibility(View.GONE);
      timeLineView.setVisibility(View.GONE);
      timeType = "0";
      // 重新加载数据
      refreshDowntimeData(false);
    } else if (checkId == R.id.rb_last_ban) {
      durationLayout.setVisibility(View.GONE);
      timeLineView.setVisibility(View.GONE);
      timeType = "1";
      // 重新加载数据
      refreshDowntimeData(false);
    } else if (checkId == R.id.rb_one_day) {
      durationLayout.setVisibility(View.GONE);
      timeLineView.setVisibility(View.GONE);
      timeType = "2";
      // 重新加载数据
      refreshDowntimeData(false);
    } else if (checkId == R.id.rb_seven_day) {
      durationLayout.setVisibility(View.GONE);
      timeLineView.setVisibility(View.GONE);
      timeType = "3";
      // 重新加载数据
      refreshDowntimeData(false);
    } else if (checkId == R.id.rb_custom) {
      durationLayout.setVisibility(View.VISIBLE);
      timeLineView.setVisibility(View.VISIBLE);
      timeType = "4";
      // 加载数据
      if (startDate != null && endDate != null) {
        refreshDowntimeData(false);
      }
    }
  }

  /**
   * 开始日期选择
   *
   * @param view 视图
   */
  private void onStartTimeClick(View view) {
    // Opens the picker at the current start date, or now if none is picked.
    showStartTimePicker();
  }

  /**
   * 结束日期选择
   *
   * @param view 视图
   */
  private void onEndTimeClick(View view) {
    showEndTimePicker();
  }

  /**
   * 手动添加停机事件
   *
   * @param view 视图
   */
  private void onAddStopRecordClick(View view) {

    if (ButtonPermissionUtils.showNoPermissionHint(hasStartPermission | hasStopPermission)) {
      return;
    }

    Intent intent = new Intent(getHostActivity(), ASSY_HandStopFromMacActivity.class);
    // 添加机台标识
    intent.putExtra("macId", macId);
    intent.putExtra("macName", macName);
    launchActivityForResult(intent, 2);
  }

  /**
   * 报表点击事件
   *
   * @param adapter  调用对象
   * @param view     视图
   * @param position 位置
   */
  private void onDetailItemClick(BaseQuickAdapter adapter, View view, int position) {
    // 跳转详情(停机记录)
    Intent intent = new Intent(getActivity(), ASSY_StopDetailActivity.class);
    intent.putExtra("downtimeId", detailAdapter.getData().get(position).getDowntimeId());
    launchActivity(intent);
  }

  /**
   * 选择停机原因
   *
   * @param adapter  调用对象
   * @param view     视图
   * @param position 位置
   */
  private void onDetailItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    ASSY_DowntimeRecordResult data = detailAdapter.getData().get(position);
    showReasonDialog(data);
  }

  /**
   * 选择开始日期
   */
  private void showStartTimePicker() {
    // Starts from now and moves to the stored start date when one exists, so reopening shows the
    // last choice.
    Calendar selectedDate = Calendar.getInstance();

    if (startDate != null) {
      selectedDate.setTime(startDate);
    }

    // Created once with bounds from 1 January 2000 to the moment of creation; later opens only
    // update the selected date.
    if (null == startTimePicker) {
      Calendar startDate = Calendar.getInstance();
      // Month 0 is January, as Calendar months run from 0 to 11.
      startDate.set(2000, 0, 1);
      Calendar endDate = Calendar.getInstance();
      // 注意：传入的Calendar对象的值，月data范围是0-11
      startTimePicker = DialogUtils.showYMDHMTimePop(
          context, startDate, endDate, selectedDate, this::onStartTimePicked);
    } else {
      startTimePicker.setDate(selectedDate);
      startTimePicker.show();
    }
  }

  /**
   * 选择结束日期
   */
  private void showEndTimePicker() {
    // Mirrors showStartTimePicker for the end date, with its own picker instance.
    Calendar selectedDate = Calendar.getInstance();

    if (endDate != null) {
      selectedDate.setTime(endDate);
    }

    if (endTimePicker == null) {
      Calendar startDate = Calendar.getInstance();
      startDate.set(2000, 0, 1);
      Calendar endDate = Calendar.getInstance();
      // 注意：传入的Calendar对象的值，月data范围是0-11
      endTimePicker = DialogUtils.showYMDHMTimePop(
          context, startDate, endDate, selectedDate, this::onEndTimePicked);
    } else {
      endTimePicker.setDate(selectedDate);
      endTimePicker.show();
    }
  }

  /**
   * 显示填写停机原因的dialog
   *
   * @param dataBean 当前条目数据
   */
  @SuppressLint("NotifyDataSetChanged")
  private void showReasonDialog(ASSY_DowntimeRecordResult dataBean) {
    // The dialog is built once; the lines below need reasonDialogView, dialogReasonText and
    // reasonAdapter, which are set only when the factory invokes initReasonDialog.
    if (reasonDialog == null) {
      reasonDialog =
          DialogUtils.showCustomBottomDialog(context, R.layout.pop_view_reason_write, false, false, this::initReasonDialog);
    }

    ((TextView) reasonDialogView.findViewById(R.id.tv_start_time)).setText(dataBean.getStartTime());
    ((TextView) reasonDialogView.findViewById(R.id.tv_end_time)).setText(dataBean.getEndTime());
    ((TextView) reasonDialogView.findViewById(R.id.tv_duration)).setText(dataBean.getStopDuration());

    EditText etNote = reasonDialogView.findViewById(R.id.et_note);
    etNote.setText(dataBean.getComments());
    // 设置游标位置
    if (!TextUtils.isEmpty(dataBean.getComments())) {
      etNote.setSelection(dataBean.getComments().length());
    }

    dialogReasonText.setText(TextUtils.isEmpty(dataBean.getReason()) ? getString(R.string.no_text)
                                                                     : dataBean.getReason());
    // 把停机信息保存，用来请求
    dialogReasonText.setTag(dataBean);

    // 选择原因
    if (stopReasons != null) {
      // Marks only the first reason whose name equals the record's reason; later duplicates and
      // all others are cleared, so at most one reason is chosen.
      boolean isHasLabel = false;
      for (ASSY_StopReasonResult singleBean : stopReasons) {
        String stopReason = singleBean.getStopReason();
        // getStopReason must not return null here, while a null record reason simply matches
        // nothing.
        if (stopReason.equals(dataBean.getReason())) {

          if (isHasLabel) {
            singleBean.setChosen(false);
            continue;
          }
          isHasLabel = true;
          singleBean.setChosen(true);
        } else {
          singleBean.setChosen(false);
        }
      }
    }
    // If the reasons are still null, the adapter gets null and shows its no-data view.
    reasonAdapter.setList(stopReasons);
    reasonDialog.show();
  }

  /**
   * 开始日期已选择
   */
  private void onStartTimePicked(Date date) {
    // The start date is stored and shown even when no end date exists yet.
    startDate = date;

    // 展示
    String temp = DateTimeUtils.formatDateTime(date);
    startTimeTopText.setText(temp);

    // 判断结束时间和开始日期的大小
    if (endDate != null) {

      // Example: start 10:00 with end 09:00 moves the end to 10:00 and shows the same text; a
      // later end is left as it is.
      if (endDate.getTime() < startDate.getTime()) {
        endDate = startDate;
        endTimeTopText.setText(temp);
      }

      // 重新请求数据
      refreshDowntimeData(false);
    }
  }

  /**
   * 结束日期已选择
   */
  private void onEndTimePicked(Date date) {
    // An end before the start is rejected with a toast and endDate stays unchanged.
    if (startDate != null) {
      if (startDate.getTime() > date.getTime()) {
        ToastUtils.showNormalToast(getString(R.string.end_time_not_less_start_time3));
        return;
      }
      endDate = date;

      // 展示
      String temp = DateTimeUtils.formatDateTime(date);
      endTimeTopText.setText(temp);

      // 重新请求数据
      refreshDowntimeData(false);
    } else {
      // Without a start date the end is only stored and shown; choosing the start later triggers
      // the reload.
      endDate = date;

      // 展示
      String temp = DateTimeUtils.formatDateTime(date);
      endTimeTopText.setText(temp);
    }
  }

  /**
   * 初始化填写停机原因的dialog
   */
  private void initReasonDialog(Dialog dialog, View dialogView) {
    reasonDialogView = dialogView;
    dialogReasonText = reasonDialogView.findViewById(R.id.tv_stop_reason);
    RelativeLayout relativeLayout = reasonDialogView.findViewById(R.id.rl_close);
    relativeLayout.setOnClickListener(this::dismissReasonDialog);
    RecyclerView reasonView = reasonDialogView.findViewById(R.id.rv_reason);
    // The adapter and its empty view are created only once and reused, which keeps the chosen
    // marks on the shared reason objects.
    if (reasonAdapter == null) {
      reasonAdapter = new ASSY_StopReasonRvAdapter(context, null);
      TextView textView = new TextView(context);
      textView.setText(getString(R.string.no_data_text));
      textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_999));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.getScaledSize(37));
      textView.setLayoutParams(

          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
      reasonAdapter.setEmptyView(textView);
      reasonAdapter.setOnItemClickListener(this::onReasonItemSelected);
    }
    // Reasons are laid out three per row.
    reasonView.setLayoutManager(new GridLayoutManager(context, 3));
    reasonView.setAdapter(reasonAdapter);

    Button okButton = reasonDialogView.findViewById(R.id.btn_ok);
    okButton.setOnClickListener(this::submitReason);
  }

  /**
   * 关闭原因对话框
   *
   * @param view 视图
   */
  private void dismissReasonDialog(View view) {
    reasonDialog.dismiss();
  }

  /**
   * 原因选择
   *
   * @param adapter  调用对象
   * @param view     视图
   * @param position 位置
   */
  private void onReasonItemSelected(BaseQuickAdapter adapter, View view, int position) {
    // 清除已选择的标签
    List<ASSY_StopReasonResult> data = reasonAdapter.getData();
    for (ASSY_StopReasonResult resultBean : data) {
      if (resultBean.isChosen()) {
        resultBean.setChosen(false);
        break;
      }
    }
    ASSY_StopReasonResult stopReason = reasonAdapter.getData().get(position);
    dialogReasonText.setText(stopReason.getStopReason());
    stopReason.setChosen(true);
    // A full refresh is used because both the old and the new chosen rows change.
    reasonAdapter.notifyDataSetChanged();
  }

  /**
   * 提交原因
   *
   * @param view 视图
   */
  private void submitReason(View view) {
    String stopCause =
        ((EditText) reasonDialogView.findViewById(R.id.et_note)).getText().toString().trim();
    // The ids come from whichever reasons the adapter reports as chosen.
    String choseReason = reasonAdapter.getChosenIds();
    // A blank note is sent as null rather than as an empty string.
    if (TextUtils.isEmpty(stopCause)) {
      stopCause = null;
    }
    // 必须选择停机原因
    if (TextUtils.isEmpty(choseReason)) {
      ToastUtils.showNormalToast(getString(R.string.stop_reason_hint_text));

      return;
    }

    // The record stored in showReasonDialog; the dialog is dismissed before the request, and
    // fillStopReason reloads the list on success.
    ASSY_DowntimeRecordResult dataBean = (ASSY_DowntimeRecordResult) dialogReasonText.getTag();

    reasonDialog.dismiss();
    fillStopReason(choseReason, stopCause, dataBean);
  }

  /**
   * 点击结束停机事件确认框
   */
  private void confirmEndStop(ASSY_GetStopRecordListResult data) {

    // The confirmation names the machine; only the right button ends the stop.
    String message =
        String.format(getString(R.string.confirm_end_production_line_stop_text), data.getMachineName());

    showCancelableMsgDialog(message, false, new OnTwoBtnClickListener() {

      @Override
      public void onRightClick() {
        endStopRecord(data);
      }

      // The left button only closes the dialog.
      @Override
      public void onLeftClick() {

      }
    });
  }

  /**
   * 彩虹条的选择状态改变
   */
  private void updateRainbowBarState(View selectedView, int barIndex, boolean isSelected,
                                     IBarSelectable data) {
    // Bars are ignored when there is no selected view.
    if (selectedView == null) return;
    // The labels are looked up only on the first call, so later calls write into the views of that
    // first selected view.
    if (stateText == null) {
      stateText = selectedView.findViewById(R.id.tv_state);
      fromText = selectedView.findViewById(R.id.tv_from);
      toText = selectedView.findViewById(R.id.tv_to);
    }

    // Only state segments from the stop bar data update the labels; any other selectable is
    // ignored.
    if (data instanceof ASSY_StopRainbowBarDataEntity.StateDataBean) {
      ASSY_StopRainbowBarDataEntity.StateDataBean stateDataBean =
          (ASSY_StopRainbowBarDataEntity.StateDataBean) data;
      stateText.setText(stateDataBean.getTitle());
      fromText.setText(stateDataBean.getStartValue());
      toText.setText(stateDataBean.getEndValue());
    }
  }
}
