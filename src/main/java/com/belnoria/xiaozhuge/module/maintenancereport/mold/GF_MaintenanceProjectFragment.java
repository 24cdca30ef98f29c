/*
 * Shows a paged list of maintenance report rows ranked by count and filtered by a time window,
 * with a sort-order toggle and a link to the detail table. Unlike GF_MaintenanceFragment it reads
 * no arguments: every request sends "1" and "2" in the sortType and reportType positions, and the
 * adapter stays in count mode. Filter handlers update timeType, sortOrder and the custom dates,
 * then call requestData, which resets page to 1 and replaces the list; loadMore asks for page + 1
 * and appends. initData must run before initEvent, which registers a listener on the timePop
 * created there.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.adapter.MoldMaintenanceSortAdapter;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProReportEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.StartAndEndTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Calendar;
import java.util.Date;

import rx.RxSchedulers;

public class GF_MaintenanceProjectFragment extends GF_BaseFragment {
    private RadioGroup timeRadioGroup;
    private ImageView sortIcon;
    private RadioButton customRadio;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;

    /**
     * "0" means the last 30 days, "1" the last year, and "2" a custom range held in startDate and
     * endDate.
     */
    private String timeType = "0";
    private String sortOrder = "0";//0：顺序；1：降序

    private StartAndEndTimePop timePop;

    /**
     * 近30天
     */
    private void onThirtyDayClick(View view) {
        // Re-tapping the chosen preset returns early, so no duplicate request is sent.
        if ("0".equals(timeType)) return;
        timeRadioGroup.check(R.id.rb_thirty_day);
        // Drops any earlier custom range so it is not sent along with the preset.
        endDate = null;
        startDate = null;
        timeType = "0";
        requestData();
    }

    /**
     * 近一年
     */
    private void onOneYearClick(View view) {
        if ("1".equals(timeType)) return;
        timeRadioGroup.check(R.id.rb_one_year);
        endDate = null;
        startDate = null;
        timeType = "1";
        requestData();
    }

    /**
     * 自定义
     */
    private void onCustomClick(View view) {
        int checkedId = timeRadioGroup.getCheckedRadioButtonId();
        if (checkedId != R.id.rb_custom) {
            // The group shows custom while the picker is open, even before a range is accepted.
            timeRadioGroup.check(R.id.rb_custom);
        }
        // No load happens here. timeType changes and the list reloads only after a range is
        // accepted.
        timePop.show();
    }

    /** 排序 */
    private void onSortClick(View view) {
        // Each tap flips the order and reloads from page 1.
        if ("1".equals(sortOrder)) {
            sortOrder = "0";
            sortIcon.setImageResource(R.drawable.ic_shengxu_16);

        } else {
            sortOrder = "1";
            sortIcon.setImageResource(R.drawable.ic_jiangxu_16);
        }
        requestData();
    }

    /** 日期选择 */
    private void onDateRangeSelected(Date leftDate, Date rightDate) {
        if (leftDate == null || rightDate == null) {
            return;
        }
        // A start in month M allows an end up to M + 23 months; an end in M + 24 or later gets a
        // toast and keeps the current state.
        Date aroundDate = DateTimeUtils.addMonths(leftDate, 23);
        if (aroundDate != null && aroundDate.getTime() < rightDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
            return;
        }
        // Only an accepted range switches to custom mode.
        timeType = "2";
        this.startDate = leftDate;
        this.endDate = rightDate;
        requestData();
    }

    /**
     * 明细
     */
    private void onDetailsClick(View view) {
        Intent intent = new Intent(context, GF_MaintenanceTableActivity.class);
        // These fixed values match the ones every request in this class sends, so the table shows
        // the same report.
        intent.putExtra("reportType", "2");
        intent.putExtra("sortType", "1");
        intent.putExtra("timeType", timeType);
        // Both dates are null under either preset.
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        launchActivity(intent);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        requestData();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void loadMore() {
        Api.getApi1().getMoldProReport(
                UserUtils.getKey(),
                timeType,
                DateTimeUtils.formatDate(startDate, "yyyy/MM"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM"),
                "1",
                "2",
                sortOrder,
                String.valueOf(page + 1))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetMoldProReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int state, @Nullable GetMoldProReportEntity data, int totalPage, int curPage) {
                        // A failed or empty page leaves page unchanged, so the next pull retries
                        // the same page.
                        if (state < 1 || data == null || data.getResult() == null || data.getResult().size() == 0)
                            return;

                        // Takes the page number from the response instead of incrementing locally.
                        page = curPage;
                        int maxProgress = data.getMaxNum();
                        // The ceiling is set before addData so the appended rows bind against it.
                        adapter.setMaxProgress(maxProgress);
                        adapter.addData(data.getResult());
                    }
                }
                        .setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    private void requestData() {
        // Reset before the call is built, so a reload always asks for page 1.
        page = 1;
        Api.getApi1().getMoldProReport(
                UserUtils.getKey(),
                timeType,
                DateTimeUtils.formatDate(startDate, "yyyy/MM"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM"),
                "1",
                "2",
                sortOrder,
                String.valueOf(page))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetMoldProReportEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state, @Nullable GetMoldProReportEntity data) {
                        // A failed response leaves the current rows in place.
                        if (state < 1) return;

                        if (data == null || data.getResult() == null || data.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            // Clearing the list brings up the empty view set in initData.
                            adapter.setList(null);

                        } else {
                            int maxProgress = data.getMaxNum();
                            adapter.setMaxProgress(maxProgress);
                            adapter.setList(data.getResult());
                        }
                    }
                }
                        .setLoadingView(refreshLayout));
    }

    private Date startDate;
    private Date endDate;

    /**
     * Shared by requestData and loadMore; it moves only on a successful, non-empty page.
     */
    private int page = 1;
    private TextView detailsText;
    private MoldMaintenanceSortAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_maintenance_project;
    }

    @Override
    public void initData() {
        timeRadioGroup.check(R.id.rb_thirty_day);

        // The picker's earliest start comes from the year, month and day set here; its latest end
        // is the current time.
        Calendar minStartDate = Calendar.getInstance();
        minStartDate.set(Calendar.YEAR, 2017);
        minStartDate.set(Calendar.MONTH, 0);
        minStartDate.set(Calendar.DAY_OF_MONTH, 1);

        Calendar maxEndDate = Calendar.getInstance();
        boolean[] type = new boolean[]{true, true, false, false, false, false};
        timePop = new StartAndEndTimePop(context, type, minStartDate, maxEndDate);
        adapter = new MoldMaintenanceSortAdapter(null);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        // Count mode, matching the fixed "1" sent as the ranking type.
        adapter.setSortType(1);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initEvent() {
        findView(R.id.rb_thirty_day).setOnClickListener(v -> onThirtyDayClick(v));
        findView(R.id.rb_one_year).setOnClickListener(v -> onOneYearClick(v));
        customRadio.setOnClickListener(v -> onCustomClick(v));
        sortIcon.setOnClickListener(v -> onSortClick(v));
        timePop.setOnDateSelectedChangeListener((leftDate, rightDate) -> {
            onDateRangeSelected(leftDate, rightDate);
        });
        detailsText.setOnClickListener(v -> onDetailsClick(v));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        customRadio = rootView.findViewById(R.id.rb_custom);
        timeRadioGroup = rootView.findViewById(R.id.rg_time);
        detailsText = rootView.findViewById(R.id.tv_details);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        recyclerView = rootView.findViewById(R.id.rv_fix_duration);
        refreshLayout = findView(R.id.refresh);

        TextViewUtils.setUnderlineText(detailsText);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first load happens on lazy load, not in initData.
        requestData();
    }
}
