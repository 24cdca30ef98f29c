/*
 * Shows the quality-reject records of one machine as a paged list that can be filtered by period,
 * shift, reason and quantity class, and opens screens to add a record or view one. A new instance
 * carries the machine id as an argument, which initData reads before the lists and popups are
 * built. The filter fields are shared state: every handler changes some of them, then calls
 * requestQualityList, which rebuilds page one from them. loadMore reads the same fields to fetch
 * the next page. The dropdown options are loaded separately and only swap the contents of popups
 * that initData has already created with a single "all" entry.
 */
package com.belnoria.xiaozhuge.assembly.quality;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.quality.adapter.ASSY_MachineDetailQualityRvAdapter;
import com.belnoria.xiaozhuge.assembly.quality.model.ASSY_GetQualityListResult;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.DropdownChoiceAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.squareup.timessquare.CalendarPickerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class ASSY_MacQualityFragment extends GF_BaseFragment {
   private RadioGroup typeGroup;
   private RadioButton customRadio;
   private LinearLayout badReasonLayout;
   private LinearLayout badQtyLayout;
   private TextView badReasonView;
   private TextView badQtyView;
   private ImageView badReasonArrow;
   private ImageView badQtyArrow;
   private GSmartRefreshLayout refreshLayout;
   private RecyclerView recyclerView;
   private ImageView addButton;
   private String macId;
   private View anchorView;
   private View maskView;
   private PopupWindow datePopup;
   private CalendarPickerView calendarView;
   private DropdownChoiceAdapter<DropdownItem> shiftAdapter;
   private boolean hasAddPermission = false;
   private DropdownItemPop<DropdownItem> reasonPop;
   private DropdownItemPop<DropdownItem> qtyPop;
   private View topAnchorView;
   private View topMaskView;
   /**
    * Period code sent to the server: the radio handlers set "0" to "3", the custom range sets "4",
    * and null sends no period.
    */
   private String queryType;// 0 当前班
   private String startDate;
   private String endDate;
   private String shiftId;
   /**
    * For reasonId, qtyId and shiftId, null means no filter; the "all" entry's id "-1" is turned
    * into null before it is stored.
    */
   private String reasonId;
   private String qtyId;
   /**
    * Last page number loaded: requestQualityList resets it to 1 and loadMore replaces it with the
    * server's current page.
    */
   private int pageNum;
   /**
    * 数据列表适配器
    */
   private ASSY_MachineDetailQualityRvAdapter adapter;

   /**
    * Any fixed-period choice clears the custom dates and shift so they cannot narrow the new
    * query. The custom button is left to selectCustomRange: here it clears those fields but starts
    * no request and leaves queryType unchanged.
    */
   private void onTypeChecked(RadioGroup group, int checkedId) {
      startDate = null;
      endDate = null;
      shiftId = null;
      if (checkedId == R.id.rb_cur_ban) {
         queryType = "0";
         loadData(false);
      } else if (checkedId == R.id.rb_last_ban) {
         queryType = "1";
         loadData(false);
      } else if (checkedId == R.id.rb_one_day) {
         queryType = "2";
         loadData(false);
      } else if (checkedId == R.id.rb_seven_day) {
         queryType = "3";
         loadData(false);
      } else if (checkedId != R.id.rb_custom) {
         queryType = null;
         loadData(false);
      }
   }

   /**
    * 自定义日期范围
    *
    * @param view 自定义RadioButton
    */
   private void selectCustomRange(View view) {
      // The default range is set only when switching into custom mode; clicking custom again while
      // it is active just reopens the popup and keeps the current dates.
      if (!"4".equals(queryType)) {
         queryType = "4";
         Calendar calendar = Calendar.getInstance();
         // Default range is the last 30 days up to today, e.g. from 30 days ago through today.
         calendar.add(Calendar.DAY_OF_YEAR, -30);
         startDate = DateTimeUtils.formatDay(calendar.getTime());// 格式化显示的日期
         endDate = DateTimeUtils.formatDay(new Date());// 格式化显示的日期
         // Passes commonDays = true, so this first query shows no loading state on the refresh
         // layout while the popup opens.
         requestQualityList(true, true);
      }
      showDatePopup();// 显示时间选择pop
   }

   private void onRefresh(RefreshLayout refreshlayout) {
      loadData(false);
   }

   private void onLoadMore(RefreshLayout refreshlayout) {
      loadMore();
   }

   private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      Intent intent = new Intent(context, ASSY_QualityDetailsActivity.class);
      // The position indexes the fragment's own list adapter field, not the lambda parameter of
      // the same name.
      intent.putExtra("rejectsId",
            this.adapter.getData().get(position).getRejectsId());
      // Request code 102 is matched in onActivityResult to reload the list.
      launchForResult(intent, 102);
   }

   private void onAddClick(View view) {

      // hasAddPermission turns true only after the permission check in afterViewCreated succeeds;
      // until then this call returns true and the add screen is not opened.
      if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
         return;
      }

      Intent intent = new Intent(getActivity(), ASSY_BadAddActivity.class);
      intent.putExtra("macId", macId);
      launchForResult(intent, 1);
   }

   private void showReasonPop(View view) {
      badReasonView.setTextColor(
            ContextCompat.getColor(context, R.color.text_color_blue));
      badReasonArrow.setImageResource(R.drawable.up);
      // Highlight and arrow are undone in onReasonPopDismiss, which also hides the top mask shown
      // below.
      reasonPop.show(topAnchorView);
      topMaskView.setVisibility(View.VISIBLE);
   }

   private void onReasonSelected(DropdownItem src) {
      badReasonView.setText(src.getName());
      // "-1" is the "all reasons" entry, so the reason filter is removed rather than sent.
      reasonId = "-1".equals(src.getId()) ? null : src.getId();
      loadData(false);
   }

   private void onReasonPopDismiss() {
      topMaskView.setVisibility(View.GONE);
      badReasonView.setTextColor(
            ContextCompat.getColor(context, R.color.text_color_333));
      badReasonArrow.setImageResource(R.drawable.down);
   }

   private void showQtyPop(View view) {
      badQtyView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
      badQtyArrow.setImageResource(R.drawable.up);
      qtyPop.show(topAnchorView);
      topMaskView.setVisibility(View.VISIBLE);
   }

   private void onQtySelected(DropdownItem src) {
      badQtyView.setText(src.getName());
      // As with reasons, "-1" removes the quantity filter.
      qtyId = "-1".equals(src.getId()) ? null : src.getId();
      loadData(false);
   }

   private void onQtyPopDismiss() {
      topMaskView.setVisibility(View.GONE);
      badQtyView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
      badQtyArrow.setImageResource(R.drawable.down);
   }

   private void applyAddPermission(String addName, List<HasInterfacePermissionEntity> pageId) {
      boolean hasNums = ButtonPermissionUtils.hasPermissionInResult(addName, pageId);
      // The button starts with the add_functions2 icon from afterViewCreated and switches icon
      // only when permission is found.
      if (hasNums) {
         if (addButton != null) {
            addButton.setImageResource(R.drawable.add_functions);
         }
         hasAddPermission = true;
      }
   }

   /**
    * 更多
    */
   private void loadMore() {
      // Sends the same filters as requestQualityList but asks for pageNum + 1, e.g. page 3 after
      // two loaded pages.
      Api.getAssembleApi().getQualityList(reasonId, queryType, shiftId,
            startDate, endDate, "" + (pageNum + 1), macId, qtyId, null)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(new ResponseObserver<ASSY_GetQualityListResult>(this,
                  getString(R.string.response_error)) {
               @Override
               public void disposeLoadMore(int responseCode,
                     @Nullable ASSY_GetQualityListResult data,
                     int hintType, int hintResId) {
                  // A failed or empty response leaves pageNum unchanged, so the next load-more
                  // asks for the same page again.
                  if (responseCode < 1 || data == null) {
                     return;
                  }

                  // pageNum follows the page the server says it returned, not the one requested.
                  pageNum = NumberFormatUtils.parseInt(data.getCurrentPage());

                  boolean end;

                  // Without both page values the end cannot be known, so further loading stays
                  // allowed.
                  if (TextUtils.isEmpty(data.getGeneralPage())
                        || TextUtils.isEmpty(data.getCurrentPage())) {
                     end = false;
                  } else {
                     // Pages are compared as strings: current "3" and total "3" ends loading,
                     // while "2" of "3" allows more.
                     end = data.getCurrentPage().equals(data.getGeneralPage());
                  }
                  refreshLayout.setNoMoreData(end);

                  List<ASSY_GetQualityListResult.DataArrayEntity> list = data.getDataArray();
                  if (list != null && list.size() > 0) {
                     // Rows are appended to the rows already shown, not put in their place.
                     adapter.addData(list);
                  }
               }
            }.setLoadingView(refreshLayout).setLoadMore(true));
   }

   public static ASSY_MacQualityFragment newInstance(String machineID) {
      Bundle args = new Bundle();
      args.putString("macId", machineID);
      ASSY_MacQualityFragment fragment = new ASSY_MacQualityFragment();
      fragment.setArguments(args);
      return fragment;
   }

   private void loadData(boolean genCache) {
      requestQualityList(genCache, false);
   }

   /**
    * @param showCache  如果有缓存，是否先显示缓存
    * @param commonDays 为true时不在刷新控件上显示加载状态
    */
   private void requestQualityList(boolean showCache, boolean commonDays) {
      pageNum = 1;
      // Only the unfiltered list gets a cache key; any filter value makes the key null, so
      // filtered results are not cached under the machine's key.
      boolean shouldCacheData = reasonId == null && shiftId == null && qtyId == null
            && queryType == null && startDate == null && endDate == null;

      Requester.request(Api.getAssembleApi().getQualityList(reasonId,
            queryType, shiftId, startDate, endDate, String.valueOf(pageNum), macId,
            qtyId, null))
            .generateCacheKey(shouldCacheData ? new String[]{"getQualityList", macId} : null)
            .requestStrategy(showCache ? 2 : 0)
            .subscribe(new ResponseObserver<ASSY_GetQualityListResult>(this,
                  getString(R.string.response_error)) {
               @Override
               public void dispose(int responseCode, @Nullable ASSY_GetQualityListResult data) {
                  if (responseCode < 1) {
                     return;
                  }

                  // Same end test as loadMore, also false when data is null.
                  refreshLayout.setNoMoreData(data != null && !TextUtils.isEmpty(data.getGeneralPage())
                        && !TextUtils.isEmpty(data.getCurrentPage())
                        && data.getCurrentPage().equals(data.getGeneralPage()));

                  if (data == null || data.getDataArray() == null || data.getDataArray().size() == 0) {
                     // An empty result clears old rows so results from earlier filters are not
                     // left on screen, and a no-data toast is shown.
                     adapter.setList(null);
                     ToastUtils.showNormalToast(getString(R.string.no_data));
                  } else {
                     adapter.setList(data.getDataArray());
                     // The list is scrolled back to the top, since the rows were replaced by page
                     // one.
                     recyclerView.scrollToPosition(0);
                  }
               }
            }.setLoadingView(!commonDays ? refreshLayout : null));

   }

   /**
    * 加载数量分类
    */
   private void loadQtyOptions() {
      Requester.request(
            Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "16"))
            .generateCacheKey("getNormalDropdownOption", "16")
            .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
               @Override
               public void dispose(int responseCode, @Nullable List<DropdownItem> data) {
                  // The base observer handles the response first; a response code below 1 means no
                  // options are applied.
                  super.dispose(responseCode, data);
                  if (responseCode < 1) {
                     return;
                  }

                  if (data == null) {
                     // A null list still yields a popup holding the "all quantities" entry.
                     data = new ArrayList<>();
                  }
                  // The "all" entry with id "-1" is put first so that onQtySelected can map it
                  // back to no filter.
                  data.add(0, new DropdownItem(getString(R.string.all_cipin_num),
                        "-1", true));
                  qtyPop.resetPop(data);
               }
            });
   }

   /**
    * 加载原因分类
    */
   private void loadReasonOptions() {
      Requester.request(
            Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "11"))
            .generateCacheKey("getNormalDropdownOption", "11")
            .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
               @Override
               public void dispose(int responseCode, @Nullable List<DropdownItem> data) {
                  super.dispose(responseCode, data);
                  if (responseCode < 1) {
                     return;
                  }

                  if (data == null) {
                     data = new ArrayList<>();
                  }
                  // Same pattern as the quantity options: "all reasons" with id "-1" is put at
                  // index 0 before the popup is reset.
                  data.add(0, new DropdownItem(getString(R.string.all_cipin_reason),
                        "-1", true));
                  reasonPop.resetPop(data);
               }
            });
   }

   private void loadShiftOptions() {
      Requester.request(
            Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "2"))
            .generateCacheKey("getNormalDropdownOption", "2")
            .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
               @Override
               public void dispose(int responseCode,
                     @Nullable List<DropdownItem> data) {
                  super.dispose(responseCode, data);
                  if (responseCode < 1) {
                     return;
                  }
                  // A new list is built so the "all shifts" entry stays at index 0, which
                  // showDatePopup selects when no shift is set.
                  List<DropdownItem> items = new ArrayList<>();
                  items.add(new DropdownItem(getString(R.string.all_shift),
                        "-1",
                        true));
                  if (data != null) {
                     items.addAll(data);
                  }
                  shiftAdapter.updateAll(items);
               }
            });
   }

   /**
    * 显示日期选择框
    */
   private void showDatePopup() {
      // The popup is built lazily on first use; calendarView and the shift list exist only after
      // this.
      if (datePopup == null) {
         createDatePopup();
      }

      //默认选中全部班组
      if (shiftId == null) {
         // Index 0 is the "all shifts" entry added in initData and loadShiftOptions.
         shiftAdapter.selected(0);
      } else {
         shiftAdapter.selected(shiftId);
      }

      if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
         //已选择日期
         Date startDate = DateTimeUtils.parseDay(ASSY_MacQualityFragment.this.startDate),//转为日期
               endDate = DateTimeUtils.parseDay(ASSY_MacQualityFragment.this.endDate);
         // In range mode, selecting the start and then the end date marks the stored range; the
         // calendar then scrolls to its end.
         calendarView.selectDate(startDate);
         calendarView.selectDate(endDate);
         calendarView.scrollToDate(endDate);
      } else {
         // With no stored range, today is selected and shown.
         Date now = new Date();
         calendarView.selectDate(now);
         calendarView.scrollToDate(now);
      }
      //显示遮罩
      maskView.setVisibility(View.VISIBLE);
      datePopup.showAsDropDown(anchorView);
   }

   /**
    * 创建日期选择框
    */
   @SuppressLint("InflateParams")
   private void createDatePopup() {
      View contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.pop_menu_choose_date, null);
      // The inflated layout is scaled for the screen before views are looked up.
      ScreenUtils2.scaleView(contentView);
      View mask = contentView.findViewById(R.id.root);
      RecyclerView rvShift = contentView.findViewById(R.id.rv_shift);
      rvShift.setLayoutManager(new LinearLayoutManager(getHostContext(), RecyclerView.HORIZONTAL, false));
      rvShift.setAdapter(shiftAdapter);
      calendarView = contentView.findViewById(R.id.calendar_view);
      Calendar now = Calendar.getInstance();
      // The calendar runs from one year ago to tomorrow; the library treats the upper bound as
      // exclusive, so today is the last day that can be picked.
      now.add(Calendar.DAY_OF_YEAR, 1);
      Calendar lastYear = Calendar.getInstance();
      lastYear.add(Calendar.YEAR, -1);
      calendarView.init(lastYear.getTime(), now.getTime())
            .inMode(CalendarPickerView.SelectionMode.RANGE);
      // The root of the content acts as an outside area: tapping it dismisses the popup without
      // applying anything.
      mask.setOnClickListener(this::dismissDatePopup);
      contentView.findViewById(R.id.btn_ok)
            .setOnClickListener(this::onDatePopupConfirm);

      datePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
      datePopup.setContentView(contentView);
      // The popup takes focus, and a background drawable is set so that touches outside it can
      // dismiss it.
      datePopup.setFocusable(true);
      // The dismiss listener hides the mask however the popup is closed.
      datePopup.setOnDismissListener(this::onDatePopupDismiss);
      datePopup.setBackgroundDrawable(new ColorDrawable());
   }

   /**
    * 取消日期选择
    *
    * @param view 取消view
    */
   private void dismissDatePopup(View view) {
      if (datePopup != null) {
         datePopup.dismiss();
      }
   }

   /**
    * 确认日期选择
    */
   private void onDatePopupConfirm(View view) {
      //取消弹框
      if (datePopup != null) {
         datePopup.dismiss();
      }

      //获得结果
      List<Date> dates = calendarView.getSelectedDates();
      // With no selected date the previous start and end dates stay as they were.
      if (dates != null && dates.size() > 0) {
         startDate = DateTimeUtils.formatDay(dates.get(0));//格式化开始时间
         if (dates.size() > 1) {
            // The first and last selected dates make the range, e.g. picking the 3rd and the 9th
            // gives start 3rd and end 9th.
            endDate = DateTimeUtils.formatDay(dates.get(dates.size() - 1));//格式化结束时间
         } else {
            // A single picked day gives a one-day range, with start equal to end.
            endDate = startDate;
         }
      }

      // The shift is cleared first so that a missing selection or the "-1" entry both mean all
      // shifts.
      shiftId = null;

      DropdownItem item = shiftAdapter.getSelectedItem();
      if (item != null) {
         shiftId = !"-1".equals(item.getId()) ? item.getId() : null;
      }

      loadData(false);
   }

   private void onDatePopupDismiss() {
      maskView.setVisibility(View.GONE);
   }

   @Override
   protected void afterViewCreated() {
      super.afterViewCreated();
      // This icon is shown until the asynchronous permission check in applyAddPermission changes
      // it.
      addButton.setImageResource(R.drawable.add_functions2);
      PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
      // Without function data the check is skipped and hasAddPermission stays false.
      if (functionBean == null) {
         return;
      }
      String addName = functionBean.getQuality().getAdd();

      // The callback runs applyAddPermission with the permission results for the add function
      // name.
      ButtonPermissionUtils.hasPermission(context, pageIdList ->
            applyAddPermission(addName, pageIdList), addName);
   }

   @Override
   public int getLayoutId() {
      return R.layout.gf_fgm_mac_quality;
   }

   @Override
   public void initData() {
      if (getArguments() != null) {
         macId = getArguments().getString("macId");
      }

      adapter = new ASSY_MachineDetailQualityRvAdapter(null);
      // A scaled spacer footer keeps the last row from being hidden at the bottom of the screen.
      adapter.setFooterView(
            ViewFactory.createSpaceView(context, ScreenUtils2.scaleSize(214)));
      adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
      recyclerView.setAdapter(adapter);

      List<DropdownItem> items = new ArrayList<>();
      // Each popup gets an "all" entry with id "-1" so it can be shown before its options arrive;
      // the load methods replace this list.
      items.add(new DropdownItem(getString(R.string.all_cipin_reason), "-1", true));
      reasonPop = new DropdownItemPop<>(context, items);

      items = new ArrayList<>();
      items.add(new DropdownItem(getString(R.string.all_cipin_num), "-1", true));
      qtyPop = new DropdownItemPop<>(context, items);

      items = new ArrayList<>();
      items.add(new DropdownItem(getString(R.string.all_shift), "-1", true));
      shiftAdapter = new DropdownChoiceAdapter<>(context, items);
   }

   @Override
   public void initEvent() {
      // The check-change listener handles fixed periods, while the click listener on the custom
      // button opens the date popup, since clicking an already checked button raises no check
      // change.
      typeGroup.setOnCheckedChangeListener(this::onTypeChecked);
      customRadio.setOnClickListener(this::selectCustomRange);
      adapter.setOnItemClickListener(this::onItemClick);
      addButton.setOnClickListener(this::onAddClick);
      badReasonLayout.setOnClickListener(this::showReasonPop);
      reasonPop.setOnItemSelectedListener(this::onReasonSelected);
      reasonPop.setOnDismissListener(this::onReasonPopDismiss);
      badQtyLayout.setOnClickListener(this::showQtyPop);
      qtyPop.setOnItemSelectedListener(this::onQtySelected);
      qtyPop.setOnDismissListener(this::onQtyPopDismiss);
      refreshLayout.setOnRefreshListener(this::onRefresh);
      refreshLayout.setOnLoadMoreListener(this::onLoadMore);
   }

   @Override
   public void initView(@Nullable Bundle savedInstanceState) {
      typeGroup = rootView.findViewById(R.id.rg_type);
      customRadio = rootView.findViewById(R.id.rb_custom);
      badReasonLayout = rootView.findViewById(R.id.ll_bad_reason);
      badQtyLayout = rootView.findViewById(R.id.ll_bad_qty);
      badReasonView = rootView.findViewById(R.id.tv_bad_reason);
      badQtyView = rootView.findViewById(R.id.tv_bad_qty);
      badReasonArrow = rootView.findViewById(R.id.iv_bad_reason);
      badQtyArrow = rootView.findViewById(R.id.iv_bad_qty);
      refreshLayout = rootView.findViewById(R.id.refresh);
      // Load-more stays off while the list does not fill the screen.
      refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
      recyclerView = rootView.findViewById(R.id.rv);
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      addButton = rootView.findViewById(R.id.iv_add);

      // The date popup drops down from this anchor, and the mask dims the content behind it.
      anchorView = rootView.findViewById(R.id.line_anchor);//日期选择的锚
      maskView = rootView.findViewById(R.id.view_mask);//遮罩

      // Second anchor and mask, used by the reason and quantity popups.
      topAnchorView = rootView.findViewById(R.id.line_anchor_top);
      topMaskView = rootView.findViewById(R.id.view_mask_top);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only a successful return from adding (1) or from details (102) reloads page one with the
      // current filters.
      if (resultCode == Activity.RESULT_OK
            && (requestCode == 1 || requestCode == 102)) {
         loadData(false);
      }
   }

   @Override
   protected void loadInitialData() {
      super.loadInitialData();
      // The option lists load independently of the data request; the first quality request may
      // show cached data because no filter is set yet.
      loadReasonOptions();
      loadQtyOptions();
      loadShiftOptions();
      loadData(true);
   }
}
