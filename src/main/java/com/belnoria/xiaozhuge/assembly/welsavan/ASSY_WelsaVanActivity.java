/*
 * Shows a paged list of alarm records, filtered by machine and by a start/end time window, with a
 * machine dropdown whose options come from the server. initView binds the views. initData then
 * builds the popups and adapter on those views and starts the first loads, and initEvent wires
 * listeners onto the objects initData created, so the three must run in that order. Each filter
 * change sets a shared field (machineId, startDate or endDate) and triggers a refresh, which
 * resets pageIndex to 1. Load-more asks for the next page and advances pageIndex only when rows
 * come back.
 */
package com.belnoria.xiaozhuge.assembly.welsavan;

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

import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.welsavan.adapter.ASSY_WelsaVanAdapter;
import com.belnoria.xiaozhuge.assembly.welsavan.model.ASSY_ListWelsaVanResult;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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

/**
 * @desc: 机器报警
 */
public class ASSY_WelsaVanActivity extends BaseOrientationActivity {

    private ASSY_WelsaVanAdapter adapter;
    /**
     * Last page loaded into the list: refreshData sets it to 1, and loadMoreData overwrites it
     * with the page number the response reports.
     */
    private int pageIndex;
    /**
     * Machine filter sent with every list request; null means all machines and is set whenever the
     * ALL_ID entry is picked.
     */
    private String machineId;
    private Date startDate, endDate;

    private TitleBar titleBar;
    private DropItemView machineDropItem;
    private TextView startTimeView, endTimeView;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View maskView;
    private DropdownItemPop<DropdownItem> machinePop;
    private DropdownTimePop startTimePop, endTimePop;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_machine_alarm;
    }

    @Override
    public void initData() {
        List<DropdownItem> machineDropList = new ArrayList<>();
        // Seeds the dropdown with only the all-machines entry, so it works before
        // loadMachineOptions replaces the list.
        machineDropList
                .add(new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID, true));
        //机器下拉
        machinePop = new DropdownItemPop<>(context, true, machineDropList);

        // 开始和结束时间选择器
        Calendar startCa = Calendar.getInstance();
        // Calendar months start at 0, so this is the first day of the year 2000, the earliest
        // selectable time; endCa holds the moment initData runs and caps both pickers.
        startCa.set(2000, 0, 1);
        Calendar endCa = Calendar.getInstance();

        // Both pickers share the same bound calendars, so start and end are limited to the same
        // range.
        startTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, true, true, false}, startCa, endCa);
        endTimePop = new DropdownTimePop(context, new boolean[]{true, true, true, true, true, false}, startCa, endCa);

        // The adapter starts with no data until refreshData fills it; the footer leaves a scaled
        // 200-unit gap below the last row, and the empty view shows while the list is empty.
        adapter = new ASSY_WelsaVanAdapter(null);
        View footView = ViewFactory.createSpaceView(context, ScreenUtils.scaleValue(200));
        adapter.setFooterView(footView);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);

        // 获取默认时间
        startDate = DateTimeUtils.getDateBeforeDays(7); //一个星期内流水
        startTimeView.setText(formatDate(startDate));

        endDate = new Date();
        endTimeView.setText(formatDate(endDate));

        // Both requests start here without waiting on each other; refreshData uses the dates set
        // just above, with machineId still null, so the first page covers all machines.
        loadMachineOptions();
        refreshData();
    }

    private String formatDate(Date date) {
        return DateTimeUtils.formatDateTime(date);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView leftImg, MarkView leftMv, TextView leftTv) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView titleTv) {

            }

            @Override
            public void onRightClick(ImageView rightImg, MarkView rightMv, TextView rightTv) {
                Intent intent = new Intent(ASSY_WelsaVanActivity.this, GF_WelsaVanRuleActivity.class);
                intent.putExtra("isEditParameterRule", false);
                startActWithIntent(intent);
            }
        });

        // Only the opening transition is handled here; closing goes through the pop's dismiss
        // listener, which hides the mask and collapses the item.
        machineDropItem.setOnDropStatusChangeListener((dropItem, open) -> {
            if (open) {
                maskView.setVisibility(View.VISIBLE);
                machinePop.show(machineDropItem, 0, ScreenUtils.scaleValue(2));
            }
        });

        machinePop.setOnItemSelectedListener(dropdownItem -> {
            machineDropItem.getTvTitle().setText(dropdownItem.getName());
            // Picking the all-machines entry clears the filter, so no machine id is sent.
            machineId = (Constants.ALL_ID.equals(dropdownItem.getId())) ? null : dropdownItem.getId();
            // Goes through the refresh listener set below, so the list reloads from page 1 with
            // the new filter.
            refreshLayout.autoRefresh(false);
        });
        machinePop.setOnDismissListener(() -> {
            maskView.setVisibility(View.GONE);
            machineDropItem.collapse();
        });

        // Both the pull gesture and every autoRefresh call from the filters end up in refreshData.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshData());
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreData());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(ASSY_WelsaVanActivity.this, ASSY_AlarmDetailActivity.class);
            // Hands the tapped row to the detail screen; position indexes the adapter's data list
            // directly.
            intent.putExtra("welsaVanData", (Parcelable) ASSY_WelsaVanActivity.this.adapter.getData().get(position));
            startActWithIntent(intent);
        });

        startTimeView.setOnClickListener(view -> {
            startTimeView.setTextColor(ContextCompat.getColor(ASSY_WelsaVanActivity.this, R.color.text_color_blue));
            maskView.setVisibility(View.VISIBLE);
            startTimePop.show(startTimeView, 0, ScreenUtils.scaleValue(2));
        });
        startTimePop.setOnDateSelectedChangeListener(date -> {
            startDate = date;
            startTimeView.setText(formatDate(startDate));
            // Each date pick triggers its own refresh, with the other bound left as it was.
            refreshLayout.autoRefresh(false);
        });
        // Restores the normal text colour and hides the mask however the picker was closed.
        startTimePop.setOnDismissListener(() -> {
            startTimeView.setTextColor(ContextCompat.getColor(ASSY_WelsaVanActivity.this, R.color.text_color_333));
            maskView.setVisibility(View.GONE);
        });

        endTimeView.setOnClickListener(view -> {
            endTimeView.setTextColor(ContextCompat.getColor(ASSY_WelsaVanActivity.this, R.color.text_color_blue));
            maskView.setVisibility(View.VISIBLE);
            endTimePop.show(endTimeView, 0, ScreenUtils.scaleValue(2));
        });
        endTimePop.setOnDateSelectedChangeListener(date -> {
            endDate = date;
            endTimeView.setText(formatDate(date));
            refreshLayout.autoRefresh(false);
        });
        endTimePop.setOnDismissListener(() -> {
            endTimeView.setTextColor(ContextCompat.getColor(ASSY_WelsaVanActivity.this, R.color.text_color_333));
            maskView.setVisibility(View.GONE);
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);

        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        refreshLayout = findViewById(R.id.srf_content);
        // Load-more stays off while the rows don't fill the screen, so a short first page does not
        // request page 2 at once.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        machineDropItem = findViewById(R.id.div_mac);

        maskView = findViewById(R.id.view_mask);
    }

    private void loadMoreData() {
        // Asks for the page after the last loaded one; pageIndex itself is only changed once a
        // response with rows arrives.
        int index = pageIndex + 1;
        String start = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
        String end = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);

        Api
                .getAssembleApi()
                .listWelsaVan(machineId, start, end, index + "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ASSY_ListWelsaVanResult>>(this) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable List<ASSY_ListWelsaVanResult> data, int total, int pageIndex) {
                        // A code below 1 counts as failure: nothing is appended and pageIndex is
                        // kept, so the next load-more asks for the same page again.
                        if (code < 1) {
                            return;
                        }

                        if (data != null) {
                            // Takes the page number the response reports rather than the requested
                            // index, so paging follows the server.
                            ASSY_WelsaVanActivity.this.pageIndex = pageIndex;
                            if (adapter.getData() != null) {
                                // New rows are appended to the adapter's own list in place, then
                                // the whole list is redrawn.
                                adapter.getData().addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void refreshData() {
        // Set before the request, so even if it fails, the next load-more asks for page 2.
        pageIndex = 1;
        String start = startDate == null ? null : DateTimeUtils.formatDateTime(startDate);
        String end = endDate == null ? null : DateTimeUtils.formatDateTime(endDate);
        Api
                .getAssembleApi()
                .listWelsaVan(machineId, start, end, pageIndex + "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ASSY_ListWelsaVanResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_ListWelsaVanResult> data) {
                        // On failure the list is cleared, which brings up the empty view instead
                        // of keeping rows from the old filters.
                        if (code < 1) {
                            adapter.setList(null);
                            return;
                        }

                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    private void loadMachineOptions() {
        // Passed unchanged as the business type of the dropdown query and used with the method
        // name to build the response cache key.
        String businessType = "39";
        Requester.request(
                Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), businessType)).generateCacheKey("getNormalDropdownOption", businessType).subscribe(new ResponseObserver<List<DropdownItem>>(this) {
            @Override
            public void dispose(int code, @Nullable List<DropdownItem> data) {
                if (code < 1) {
                    return;
                }

                // The list is rebuilt so the all-machines entry stays first and appears once; null
                // data leaves only that entry.
                List<DropdownItem> list = new ArrayList<>();
                String all_mac = getString(R.string.all_mac_text);
                list.add(new DropdownItem(all_mac, Constants.ALL_ID, true));
                if (data != null) {
                    list.addAll(data);
                }

                // After a failed response this line is not reached, and the seeded single-entry
                // list from initData stays in place.
                machinePop.resetPop(list);
            }
        });
    }
}
