/*
 * Shows a paged, sortable list of maintenance report rows, filtered by a time window and by which
 * measure is ranked, and opens a detail table with the same filters. Each filter handler updates
 * the shared string state (timeType, sortType, sortOrder, startDate, endDate) and then calls
 * requestData, which resets page to 1 and replaces the list. Pulling up calls loadMore, which asks
 * for page + 1 and appends. reportType comes from the argument bundle that newInstance fills.
 * initData creates timePop and adapter, so it must run before initEvent registers listeners on
 * them; onLazyLoad sends the first request.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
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

public class GF_MaintenanceFragment extends GF_BaseFragment {
    private RadioGroup timeRadioGroup;
    private RadioGroup timeTypeGroup;
    private ImageView sortIcon;
    private RecyclerView recyclerView;
    private TextView detailsText;
    private RadioButton customRadio;
    private RadioButton timelyRadio;
    private RadioButton countRadio;
    /**
     * Read from the arguments in initData and sent unchanged with every request and to the details
     * screen.
     */
    private String reportType;

    /**
     * "0" means the last 30 days, "1" the last year, and "2" a custom range held in startDate and
     * endDate.
     */
    private String timeType = "0";
    /**
     * "0" ranks by timely percentage and "1" by count; it is kept in step with
     * adapter.setSortType.
     */
    private String sortType = "0";
    /**
     * Toggled between "0" and "1" by onSortClick; starts at "0".
     */
    private String sortOrder = "0";
    private GSmartRefreshLayout refreshLayout;
    private MoldMaintenanceSortAdapter adapter;
    /**
     * Last page shown. requestData resets it to 1, and loadMore advances it only when a page comes
     * back non-empty.
     */
    private int page = 1;
    /**
     * Set only for a custom range; both presets clear them, so preset requests send whatever
     * formatDate returns for null.
     */
    private Date startDate;
    private Date endDate;
    private StartAndEndTimePop timePop;

    /**
     * 近30天
     */
    private void onThirtyDayClick(View view) {
        // Re-tapping the chosen preset returns early, so no duplicate request is sent.
        if ("0".equals(timeType)) return;
        timeRadioGroup.check(R.id.rb_thirty_day);
        // Clearing the custom dates keeps an earlier custom range from being sent along with this
        // preset.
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
        // No load happens here. timeType changes and the list reloads only after
        // onDateRangeSelected accepts a range.
        timePop.show();
    }

    /**
     * 排序
     **/
    private void onSortClick(View view) {
        // Each tap flips the order and reloads from page 1; the icon follows the new value.
        if ("1".equals(sortOrder)) {
            sortOrder = "0";
            sortIcon.setImageResource(R.drawable.ic_shengxu_16);

        } else {
            sortOrder = "1";
            sortIcon.setImageResource(R.drawable.ic_jiangxu_16);
        }
        requestData();
    }

    /**
     * 及时率
     */
    private void onTimelyClick(View view) {
        sortType = "0";
        timelyRadio.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        countRadio.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        adapter.setSortType(0);
        // Clears the rows first, so rows fetched for the other measure are not rebound in the new
        // mode while the reload is pending.
        adapter.setList(null);
        requestData();
    }

    /**
     * 次数
     */
    private void onCountClick(View view) {
        sortType = "1";
        timelyRadio.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        countRadio.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        adapter.setSortType(1);
        adapter.setList(null);
        requestData();
    }

    /**
     * 日期选择
     */
    private void onDateRangeSelected(Date leftDate, Date rightDate) {
        if (leftDate == null || rightDate == null) {
            return;
        }
        // Caps the span. A start in month M allows an end up to M + 23 months; a later end, such
        // as M + 24, gets a toast and leaves all state unchanged.
        Date aroundDate = DateTimeUtils.addMonths(leftDate, 23);
        if (aroundDate != null && aroundDate.getTime() < rightDate.getTime()) {
            ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
            return;
        }
        // timeType becomes "2" only here, after the range passes the check.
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
        intent.putExtra("reportType", reportType);
        intent.putExtra("sortType", sortType);
        intent.putExtra("timeType", timeType);
        // The date extras are null under either preset; the table screen gets exactly the filters
        // the list uses.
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
        Api.getApi1().getMoldProReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM"), DateTimeUtils.formatDate(endDate, "yyyy/MM"), sortType, reportType, sortOrder, String.valueOf(page + 1)).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<GetMoldProReportEntity>(this, getString(R.string.response_error)) {
            @Override
            public void disposeLoadMore(int state, @Nullable GetMoldProReportEntity data, int totalPage, int curPage) {
                // A failed or empty page leaves page unchanged, so the next pull asks for the same
                // page again.
                if (state < 1 || data == null || data.getResult() == null || data.getResult().size() == 0)
                    return;
                // Takes the page number reported by the response instead of incrementing locally.
                page = curPage;
                int maxProgress = data.getMaxNum();
                // The ceiling is updated before addData so the appended rows bind against it.
                adapter.setMaxProgress(maxProgress);
                adapter.addData(data.getResult());
            }
        }.setLoadingView(refreshLayout)
                .setLoadMore(true));
    }

    public static GF_MaintenanceFragment newInstance(String type){
        GF_MaintenanceFragment fragment=new GF_MaintenanceFragment();
        // initData reads "reportType" back through getArguments.
        Bundle bundle = fragment.getArgumentBundle();
        bundle.putString("reportType",type);
        return fragment;
    }

    private void requestData() {
        // Reset before the call is built, so a reload always asks for page 1.
        page = 1;
        Api.getApi1().getMoldProReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM"), DateTimeUtils.formatDate(endDate, "yyyy/MM"), sortType, reportType, sortOrder, String.valueOf(page)).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<GetMoldProReportEntity>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int state, @Nullable GetMoldProReportEntity data) {
                // A failed response leaves the current list in place.
                if (state < 1) return;
                if (data == null || data.getResult() == null || data.getResult().size() == 0) {
                    ToastUtils.showNormalToast(getString(R.string.no_data));
                    // An empty result clears the list, which brings up the empty view set in
                    // initData.
                    adapter.setList(null);
                } else {
                    int maxProgress = data.getMaxNum();
                    adapter.setMaxProgress(maxProgress);
                    adapter.setList(data.getResult());
                }
            }
        }.setLoadingView(refreshLayout));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_maintenance_ji_shi_lv;
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            reportType = bundle.getString("reportType");
        }
        timeRadioGroup.check(R.id.rb_thirty_day);
        timeTypeGroup.check(R.id.rb_ji_shi_lv);
        timelyRadio.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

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
        // Matches the default sortType "0" and the bold timely button set above.
        adapter.setSortType(0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initEvent() {
        findView(R.id.rb_thirty_day).setOnClickListener(this::onThirtyDayClick);
        findView(R.id.rb_one_year).setOnClickListener(this::onOneYearClick);
        customRadio.setOnClickListener(v -> onCustomClick(v));
        sortIcon.setOnClickListener(v -> onSortClick(v));
        timelyRadio.setOnClickListener(v -> onTimelyClick(v));
        countRadio.setOnClickListener(v -> onCountClick(v));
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
        timeTypeGroup = rootView.findViewById(R.id.rg_time_type);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        recyclerView = rootView.findViewById(R.id.rv_fix_duration);
        refreshLayout = findView(R.id.refresh);
        timelyRadio = rootView.findViewById(R.id.rb_ji_shi_lv);
        countRadio = rootView.findViewById(R.id.rb_count_qty);
        TextViewUtils.setUnderlineText(detailsText);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first load happens on lazy load, not in initData.
        requestData();
    }
}
