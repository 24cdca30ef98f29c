/*
 * Lists machine alarm records filtered by a machine choice and a start/end time range, with
 * pull-to-refresh loading page 1 and load-more appending later pages. The filter state lives in
 * the macId, startDate and endDate fields, which both loaders read when building the query. Each
 * filter change calls refreshLayout.autoRefresh, whose refresh listener calls reloadAlarms. The
 * machine dropdown starts with only an "all machines" entry and is refilled when loadMacOptions
 * answers. All three popups share one mask view, shown on open and hidden on dismiss. Tapping a
 * record opens a detail screen with that record, and the title's right button opens the rule list
 * in non-parameter mode.
 */
package com.belnoria.xiaozhuge.module.welsavan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.welsavan.adapter.WelsaVanAdapter;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import config.Constants;

import rx.RxSchedulers;

public class GF_WelsaVanActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private DropItemView macDropItem;
    private TextView startTimeView;
    private TextView endTimeView;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DropdownItemPop<DropdownItem> macPop;
    private DropdownTimePop startTimePop;
    private DropdownTimePop endTimePop;
    private View maskView;
    private WelsaVanAdapter adapter;
    /**
     * Null means no machine filter; it starts null and onMacSelected maps the "all" entry back to
     * null.
     */
    private String macId;
    private Date startDate;
    private Date endDate;
    /**
     * The page number loaded most recently. reloadAlarms resets it to 1, and a successful
     * load-more replaces it with the server's nextPageNum.
     */
    private int pageNum;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_machine_alarm;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        macDropItem = findViewById(R.id.div_mac);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        refreshLayout = findViewById(R.id.srf_content);
        // Stops load-more from firing when the records do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        maskView = findViewById(R.id.view_mask);
    }

    @Override
    public void initData() {
        {
            // A placeholder list holding only the "all machines" entry, so macPop has an option
            // before loadMacOptions responds.
            List<DropdownItem> macOptions = new ArrayList<>();
            macOptions.add(new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID, true));
            macPop = new DropdownItemPop<>(context, true, macOptions);
        }

        {
            Calendar startDate = Calendar.getInstance();
            // Calendar months are zero-based, so this sets a lower bound of 1 January 2000. The
            // upper bound is the moment the pops are created, and both pops share these two range
            // objects.
            startDate.set(2000, 0, 1);
            Calendar endDate = Calendar.getInstance();
            startTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, true, true, false}, startDate, endDate);
            endTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, true, true, false}, startDate, endDate);
        }

        adapter = new WelsaVanAdapter(null);
        // A footer spacer of 200 scaled units.
        View footView = ViewFactory.createSpaceView(context, screen.ScreenUtils2.scaleValue(200));
        adapter.setFooterView(footView);
        // The empty view shows whenever the list is empty, including after a failed reload clears
        // it.
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);

        // The default range runs from DateTimeUtils.getDateBeforeDays(7) to now. It is set before
        // the first reloadAlarms, so even the first query is filtered by date.
        startDate = DateTimeUtils.getDateBeforeDays(7);
        startTimeView.setText(formatDate(startDate));
        endDate = new Date();
        endTimeView.setText(formatDate(endDate));
        // Both requests start without waiting for each other, so alarms can load before the
        // machine options arrive.
        loadMacOptions();
        reloadAlarms();
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClick() {
            @Override
            public void onLeftClick(ImageView leftIv, MarkView leftMarkView, TextView leftTv) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView titleTv) {

            }

            @Override
            public void onRightClick(ImageView rightIv, MarkView rightMarkView, TextView rightTv) {
                Intent intent = new Intent(GF_WelsaVanActivity.this, GF_WelsaVanRuleActivity.class);
                intent.putExtra("isEditParameterRule", false);
                startActWithIntent(intent);
            }
        });

        // Only expansion is handled by this listener. The drop item is collapsed by the pop's
        // dismiss listener.
        macDropItem.setOnDropStatusChangeListener((v, isDrop) -> onMacDropStatusChanged(v, isDrop));
        macPop.setOnItemSelectedListener((item) -> onMacSelected(item));
        macPop.setOnDismissListener(() -> onMacPopDismiss());

        refreshLayout.setOnRefreshListener((refreshLayout) -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> onLoadMore(refreshLayout));
        adapter.setOnItemClickListener((adapter, view, position) -> onAlarmItemClick(adapter, view, position));

        startTimeView.setOnClickListener((v) -> onStartTimeClick(v));
        startTimePop.setOnDateSelectedChangeListener((date) -> onStartDateSelected(date));
        startTimePop.setOnDismissListener(() -> onStartPopDismiss());

        endTimeView.setOnClickListener((v) -> onEndTimeClick(v));
        endTimePop.setOnDateSelectedChangeListener((date) -> onEndDateSelected(date));
        endTimePop.setOnDismissListener(() -> onEndPopDismiss());
    }

    private void onMacDropStatusChanged(DropItemView view, boolean isExpand) {
        if (isExpand) {
            maskView.setVisibility(View.VISIBLE);
            macPop.show(macDropItem, 0, screen.ScreenUtils2.scaleValue(2));
        }
    }

    private void onMacSelected(DropdownItem item) {
        macDropItem.getTvTitle().setText(item.getName());
        // The "all" entry maps to null so no machine filter is sent. Any other item's id is sent
        // as it is.
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        // Requests a refresh; the refresh listener then reloads from page 1 with the new machine
        // filter.
        refreshLayout.autoRefresh(false);
    }

    private void onMacPopDismiss() {
        maskView.setVisibility(View.GONE);
        macDropItem.collapse();
    }

    private void onRefresh(RefreshLayout refreshLayout2) {
        reloadAlarms();
    }

    private void onLoadMore(RefreshLayout refreshLayout2) {
        loadMoreAlarms();
    }

    private void onAlarmItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, GF_AlarmDetailActivity.class);
        // Uses the adapter field, not the lambda parameter of the same name. The record must be
        // Parcelable, or the cast throws ClassCastException.
        intent.putExtra("welsaVanData", (Parcelable) this.adapter.getData().get(position));
        startActWithIntent(intent);
    }

    private void onStartTimeClick(View view) {
        // Highlights the field while its pop is open; onStartPopDismiss restores the normal color
        // and hides the mask.
        startTimeView.setTextColor(ContextCompat.getColor(this, R.color.text_color_blue));
        maskView.setVisibility(View.VISIBLE);
        startTimePop.show(startTimeView, 0, screen.ScreenUtils2.scaleValue(2));
    }

    private void onStartDateSelected(Date date) {
        // The chosen date replaces the filter and the label, and the list reloads from page 1. The
        // end date is left as it is.
        startDate = date;
        startTimeView.setText(formatDate(date));
        refreshLayout.autoRefresh(false);
    }

    private void onStartPopDismiss() {
        startTimeView.setTextColor(ContextCompat.getColor(this, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    private void onEndTimeClick(View view) {
        endTimeView.setTextColor(ContextCompat.getColor(this, R.color.text_color_blue));
        maskView.setVisibility(View.VISIBLE);
        endTimePop.show(endTimeView, 0, screen.ScreenUtils2.scaleValue(2));
    }

    private void onEndDateSelected(Date date) {
        // Same flow as the start date: store the date, show it, then reload from page 1.
        endDate = date;
        endTimeView.setText(formatDate(date));
        refreshLayout.autoRefresh(false);
    }

    private void onEndPopDismiss() {
        endTimeView.setTextColor(ContextCompat.getColor(this, R.color.text_color_333));
        maskView.setVisibility(View.GONE);
    }

    /**
     * 加载报警记录（分页）
     */
    private void loadMoreAlarms() {
        // This local copy shadows the field. The field changes only after a successful response,
        // so a failed load-more asks for the same page again. For example, with the field at 1 the
        // request is for page "2".
        int pageNum = this.pageNum + 1;
        // Both dates are formatted the same way as the labels. A null date would be sent as null,
        // but initData sets both before any load.
        String queryStartDate = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
        String queryEndDate = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);
        Api
                .getApi1()
                .listMachineAlert(UserUtils.getKey(), macId, queryStartDate, queryEndDate, pageNum + "")
                .compose(RxSchedulers
                        .applySchedulers())
                .subscribe(new ResponseObserver<List<ListMachineAlertResult>>(this) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<ListMachineAlertResult> data, int totalNum, int nextPageNum) {
                        // A code below 1 or null data counts as failure: nothing is appended and
                        // the page counter stays the same.
                        if (code < 1 || data == null) {
                            return;
                        }

                        // Takes the next page from the server rather than adding one locally.
                        GF_WelsaVanActivity.this.pageNum = nextPageNum;

                        if (adapter.getData() != null) {
                            // Appends to the adapter's own list and then redraws the whole list.
                            adapter.getData().addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                        .setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * 加载报警记录（第一页）
     */
    private void reloadAlarms() {
        // Resets the counter before the request, so the next load-more asks for page 2 whatever
        // page was reached before.
        pageNum = 1;

        String queryStartDate = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
        String queryEndDate = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);
        Api
                .getApi1()
                .listMachineAlert(UserUtils.getKey(), macId, queryStartDate, queryEndDate, pageNum + "")
                .compose(RxSchedulers
                        .applySchedulers())
                .subscribe(new ResponseObserver<List<ListMachineAlertResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ListMachineAlertResult> transformedT) {
                        // On failure the list is cleared, so stale records from an earlier filter
                        // are not left on screen.
                        if (code < 1) {
                            adapter.setList(null);
                            return;
                        }

                        // Replaces the whole list with page 1, which drops any pages appended
                        // earlier.
                        adapter.setList(transformedT);
                    }
                }
                        .setLoadingView(refreshLayout));
    }

    /**
     * The same formatter produces both the shown labels and the query strings.
     */
    private String formatDate(Date date) {
        return DateTimeUtils.formatDateTime(date);
    }

    private void loadMacOptions() {
        Requester
                .request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "34"))
                .generateCacheKey("getNormalDropdownOption", "34")
                .subscribe(new ResponseObserver<List<DropdownItem>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<DropdownItem> transformedT) {
                        if (code < 1) {
                            return;
                        }

                        // Rebuilds the options with the "all machines" entry first, so it stays
                        // selectable after the server list arrives.
                        List<DropdownItem> options = new ArrayList<>();
                        options.add(new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID, true));
                        if (transformedT != null) {
                            options.addAll(transformedT);
                        }

                        // Replaces the pop's contents only; the current macId and the title text
                        // are left as they are.
                        macPop.resetPop(options);
                    }
                });
    }
}
