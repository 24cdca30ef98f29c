/*
 * Shows a paged list of CNC parameter-change records, filtered by machine and by a start and end
 * time, with a title-bar button that opens the rule screen in edit-parameter mode. initView finds
 * the views, and initData uses those views, so it must run after initView. initData builds the
 * popups and adapter, sets the default window from seven days ago to now, then requests the
 * machine options and the first page. initEvent wires the popups so that each new machine or date
 * choice refreshes the list. machineId, startDate, endDate and page are shared by loadData, which
 * resets to page 1 and replaces the list, and requestMore, which fetches the next page and appends
 * it.
 */
package com.belnoria.xiaozhuge.cnc.paramedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.paramedit.adapter.CNC_EditParameterRvAdapter;
import com.belnoria.xiaozhuge.cnc.paramedit.model.CNC_ParametricModifierListResult;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.welsavan.GF_WelsaVanRuleActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;

import rx.RxSchedulers;
import screen.ScreenUtils;

public class CNC_ParameterEditActivity extends BaseOrientationActivity {
	private TitleBar titleBar;
	private DropItemView macDropView;
	private TextView startTimeView;
	private TextView endTimeView;
	private GSmartRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private View maskView;

	/**
	 * Machine options; the "all machines" entry is always first, both here and after
	 * loadMacOptions rebuilds the list.
	 */
	private DropdownItemPop<DropdownItem> macPop;

	private DropdownTimePop startTimePop;
	private DropdownTimePop endTimePop;

	private CNC_EditParameterRvAdapter adapter;
	private Date startDate;
	private Date endDate;
	/**
	 * Last page loaded: loadData sets it to 1, and requestMore sets it only on success, to the
	 * page number the response reports.
	 */
	private int page;
	/**
	 * Null means no machine filter; choosing the "all" entry sets it back to null.
	 */
	private String machineId;

	@Override
	public int getLayoutId() {
		return R.layout.cnc_activity_edit_parameter;
	}

	@Override
	public void initData() {
		List<DropdownItem> macList = new ArrayList<>();
		String text = getString(R.string.all_mac_text);
		// Until loadMacOptions answers, this "all" entry is the only option.
		macList.add(new DropdownItem(text, Constants.ALL_ID, true));
		macPop = new DropdownItemPop<>(context, true, macList);

		// 显示年月日时分
		Calendar starCalendar = Calendar.getInstance();
		// Calendar months are zero-based, so this is 1 January 2000, the earliest date either
		// picker allows; the latest is the moment initData runs.
		starCalendar.set(2000, 0, 1);
		Calendar endCalendar = Calendar.getInstance();

		startTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, true, true, false},
				starCalendar, endCalendar);
		endTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, true, true, false},
				starCalendar, endCalendar);

		// Starts with no data; loadData fills it through setList.
		adapter = new CNC_EditParameterRvAdapter(null);

		// A blank footer of toPx(200) height leaves space under the last row.
		int extraHeight = ScreenUtils.toPx(200);
		View footerView = ViewFactory.createSpaceView(context, extraHeight);
		adapter.setFooterView(footerView);

		adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));

		recyclerView.setAdapter(adapter);

		// The default window runs from seven days ago to now; labels use minutes (yyyy-MM-dd
		// HH:mm), while requests use formatDateTime.
		Date defaultStartDate = DateTimeUtils.getDateBeforeDays(7);
		startDate = defaultStartDate;
		String startStr = formatDate(startDate);
		startTimeView.setText(startStr);

		Date defaultEndDate = new Date();
		endDate = defaultEndDate;
		String endStr = formatDate(endDate);
		endTimeView.setText(endStr);

		loadMacOptions();

		// Passing false gives request strategy 0, not the cached strategy 2.
		loadData(false);
	}

	private String formatDate(Date date) {
		return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm");
	}


	private void loadMacOptions() {
		// The same "34" argument is passed to the API and used in the cache key.
		Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "34"))
				.generateCacheKey("getNormalDropdownOption", "34")
				.subscribe(new ResponseObserver<List<DropdownItem>>(this) {
					@Override
					public void dispose(int what, @Nullable List<DropdownItem> result) {
						// A failed response keeps the current list, which holds at least the "all"
						// entry.
						if (what < 1) {
							return;
						}


						// The list is rebuilt with "all" first, so it stays on top even when
						// result is null.
						List<DropdownItem> macList = new ArrayList<>();
						String text = getString(R.string.all_mac_text);
						macList.add(new DropdownItem(text, Constants.ALL_ID, true));

						if (result != null) {
							macList.addAll(result);
						}

						macPop.resetPop(macList);
					}
				});
	}

	@Override
	public void initEvent() {
		titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			@Override
			public void onLeftClick(ImageView backImg, MarkView markView, TextView titleTv) {
				closeAct();
			}

			@Override
			public void onTitleClick(TextView rightTv) {

			}

			@Override
			public void onRightClick(ImageView imageView, MarkView markView, TextView titleTv) {
				Intent intent = new Intent(CNC_ParameterEditActivity.this, GF_WelsaVanRuleActivity.class);
				intent.putExtra("isEditParameterRule", true);
				startActWithIntent(intent);
			}
		});

		// Only expanding opens the popup; collapsing is done by the dismiss listener.
		macDropView.setOnDropStatusChangeListener((DropItemView dropView, boolean isExpanded) -> {
			if (isExpanded) {
				maskView.setVisibility(View.VISIBLE);
				macPop.show(dropView, 0, ScreenUtils.toPx(2));
			}
		});

		macPop.setOnItemSelectedListener((DropdownItem item) -> {
			macDropView.getTvTitle().setText(item.getName());

			// The "all" entry maps to a null machineId; autoRefresh then goes through the refresh
			// listener to loadData, so the list restarts at page 1.
			String id = Constants.ALL_ID.equals(item.getId()) ? null :
					item.getId();
			machineId = id;
			refreshLayout.autoRefresh(false);
		});

		macPop.setOnDismissListener(() -> {
			maskView.setVisibility(View.GONE);
			macDropView.collapse();
		});

		startTimeView.setOnClickListener((v) -> {
			startTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
			maskView.setVisibility(View.VISIBLE);
			// Preselects the current start so the picker opens on it.
			startTimePop.selectedDate(startDate);
			startTimePop.show(v, 0, ScreenUtils.toPx(2));
		});
		// A new start date updates the field and label, then reloads from page 1.
		startTimePop.setOnDateSelectedChangeListener((selectedDate) -> {
			startDate = selectedDate;
			String dateStr = formatDate(startDate);
			startTimeView.setText(dateStr);
			refreshLayout.autoRefresh(false);
		});

		startTimePop.setOnDismissListener(() -> {
			startTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
			maskView.setVisibility(View.GONE);
		});

		endTimeView.setOnClickListener((v) -> {
			endTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));
			maskView.setVisibility(View.VISIBLE);
			endTimePop.selectedDate(endDate);
			endTimePop.show(v, 0, ScreenUtils.toPx(2));
		});

		endTimePop.setOnDateSelectedChangeListener((selectedDate) -> {
			endDate = selectedDate;
			String dateStr = formatDate(endDate);
			endTimeView.setText(dateStr);
			refreshLayout.autoRefresh(false);
		});

		endTimePop.setOnDismissListener(() -> {
			endTimeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
			maskView.setVisibility(View.GONE);
		});

		// A pull refresh reloads page 1; a load more appends the next page.
		refreshLayout.setOnRefreshListener(layout -> loadData(false));
		refreshLayout.setOnLoadMoreListener(layout -> requestMore());
	}

	private void requestMore() {
		// page changes only when a response arrives, so a second load more sent before then asks
		// for the same newPage again.
		int newPage = page + 1;
		String startTime = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
		String endTime = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);
		// Unlike loadData, this call goes straight to the API on ioToMain, with no cache key.
		Api.getCncApi().getCncMachineParaList(machineId, startTime, endTime, "" + newPage)
				.compose(RxSchedulers.ioToMain())
				.subscribe(new ResponseObserver<List<CNC_ParametricModifierListResult>>(this, getString(R.string.response_error)) {
					@Override
					public void disposeLoadMore(int what, @Nullable List<CNC_ParametricModifierListResult> results, int total, int page) {
						// On failure or a null result, both the rows and page stay as they are.
						if (what < 1 || results == null) {
							return;
						}
						// The page number reported by the response is used instead of newPage.
						CNC_ParameterEditActivity.this.page = page;
						adapter.getData().addAll(results);
						adapter.notifyDataSetChanged();
					}
				}.setLoadingView(refreshLayout).setLoadMore(true));
	}

	/**
	 * autoCache chooses strategy 2 over 0; each call in this class passes false.
	 */
	private void loadData(boolean autoCache) {
		// Set before the request is built, so it always asks for page 1.
		page = 1;

		String startTime = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
		String endTime = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);
		Requester.request(Api.getCncApi().getCncMachineParaList(machineId, startTime, endTime, String.valueOf(page)))
				.generateCacheKey(machineId == null && startTime == null && endTime == null ? "cncParametricModifierList" : null)
				.requestStrategy(autoCache ? 2 : 0)
				.subscribe(new ResponseObserver<List<CNC_ParametricModifierListResult>>(this, getString(R.string.response_error)) {
					@Override
					public void dispose(int what, @Nullable List<CNC_ParametricModifierListResult> results) {
						if (what < 1) {
							// On failure the list is cleared, so the empty view set in initData
							// shows instead of stale rows.
							adapter.setList(null);
							return;
						}

						// An empty result is handled the same way as a failure.
						if (results == null || results.size() == 0) {
							adapter.setList(null);
						} else {
							adapter.setList(results);
						}
					}
				}.setLoadingView(refreshLayout));
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		macDropView = (DropItemView) findViewById(R.id.div_mac);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		refreshLayout = (GSmartRefreshLayout) findViewById(R.id.srf_content);
		// Load more stays off while the rows do not fill the screen.
		refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
		recyclerView = (RecyclerView) findViewById(R.id.rv_content);
		maskView = findViewById(R.id.view_mask);

		// The layout manager is set here, and initData adds the adapter later.
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

}
