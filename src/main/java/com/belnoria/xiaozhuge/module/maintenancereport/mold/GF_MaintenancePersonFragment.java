/*
 * Loads and lists the per-person mold maintenance report page by page, and lets the user change
 * the time range, the sort field and the sort direction. The fields timeType, startDate, endDate,
 * sortType and sortOrder hold the current query, and both request methods send all of them. Each
 * listener updates that state and then calls refreshReport, which starts again at page 1 and
 * replaces the list. A pull-up calls loadMoreData instead, which appends the next page.
 * setListeners uses timePop and the views, so initView and initData must have run before it.
 */
package com.belnoria.xiaozhuge.module.maintenancereport.mold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.EmptyViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.adapter.MacMaintenanceDurationSortAdapter;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProReportEntity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.StartAndEndTimePop;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import java.util.Calendar;
import java.util.Date;

import rx.RxSchedulers;

/**
 * 模具保养报表-人员
 */

public class GF_MaintenancePersonFragment extends GF_BaseFragment {

    private RadioButton customRadio;
    private RadioGroup timeGroup;
    private TextView detailsText;
    private RadioGroup timeTypeGroup;
    private ImageView sortIcon;
    private RecyclerView durationList;
    private GSmartRefreshLayout refreshLayout;
    private MacMaintenanceDurationSortAdapter durationAdapter;
    private StartAndEndTimePop timePop;
    /**
     * 时间
     */
    private String timeType = "0";
    /**
     * Bounds of a custom range, with timeType "0" and "1" for the two presets and "2" for custom.
     * They are set only from the time pop, and both presets reset them to null, so while a preset
     * is active they reach formatDate and the intent extras as null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * 排序类型
     * 0: 及时率
     * 1：数量
     */
    private String sortType = "0";
    /**
     * 及时率或者数量升序降序排列。
     * 0：降序  1：升序
     */
    private String sortOrder = "0";

    /**
     * Asks for the page after pageIndex, e.g. page 2 when pageIndex is 1. pageIndex changes only
     * when a page comes back with rows, so after a failed or empty page the next pull-up asks for
     * the same page again.
     */
    private void loadMoreData() {
        int index = (pageIndex + 1);
        Api.getApi1().getMoldProReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM"), sortType, "1", sortOrder, String.valueOf(index))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetMoldProReportEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable GetMoldProReportEntity data, int prePageIndex,
                                                int pageIndex) {
                        if (code < 1 || data == null || data.getResult() == null ||
                                data.getResult().size() == 0) {
                            return;
                        }
                        // The callback parameter shadows the field, hence the qualified name.
                        GF_MaintenancePersonFragment.this.pageIndex = pageIndex;
                        int maxNum = data.getMaxNum();
                        // maxNum is set before addData so the appended rows are bound against the
                        // new maximum.
                        durationAdapter.setMaxNum(maxNum);
                        durationAdapter.addData(data.getResult());
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * Last page loaded; back to 1 on every refreshReport.
     */
    private int pageIndex = 1;

    /**
     * Used for the first load, for pull-to-refresh and after every filter or sort change. It
     * resets paging and replaces the whole list with page 1.
     */
    private void refreshReport() {
        pageIndex = 1;
        Api.getApi1().getMoldProReport(UserUtils.getKey(), timeType, DateTimeUtils.formatDate(startDate, "yyyy/MM"),
                DateTimeUtils.formatDate(endDate, "yyyy/MM"), sortType, "1", sortOrder, String.valueOf(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetMoldProReportEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable GetMoldProReportEntity data) {
                        // A failed response leaves the current list on screen.
                        if (code < 1) {
                            return;
                        }
                        // An empty result clears the rows instead of keeping the previous query's
                        // results, and reports it in a toast.
                        if (data == null || data.getResult() == null || data.getResult().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            durationAdapter.setList(null);
                            return;
                        }
                        int maxNum = data.getMaxNum();
                        durationAdapter.setMaxNum(maxNum);
                        durationAdapter.setList(data.getResult());
                    }
                }.setLoadingView(refreshLayout));
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void setListeners() {
        findView(R.id.rb_thirty_day).setOnClickListener(v -> {
            // Tapping the preset that is already chosen sends no request.
            if ("0".equals(timeType)) {
                return;
            }
            timeGroup.check(R.id.rb_thirty_day);
            // Presets carry no explicit dates. Clearing them keeps a later details tap from
            // sending the bounds of an earlier custom range.
            endDate = startDate = null;
            timeType = "0";
            refreshReport();
        });
        findView(R.id.rb_one_year).setOnClickListener(v -> {
            if ("1".equals(timeType)) {
                return;
            }
            timeGroup.check(R.id.rb_one_year);
            endDate = startDate = null;
            timeType = "1";
            refreshReport();
        });
        // Unlike the presets, choosing custom does not reload. The list keeps the previous data,
        // and timeType its value, until a range is picked in the pop.
        customRadio.setOnClickListener(v -> {
            if (timeGroup.getCheckedRadioButtonId() != R.id.rb_custom) {
                timeGroup.check(R.id.rb_custom);
            }
            timePop.show();
        });
        // Toggles the direction. "1" (ascending) becomes "0" with the descending icon, and
        // anything else becomes "1" with the ascending icon. Either way the list reloads from page
        // 1.
        sortIcon.setOnClickListener(v -> {
            if ("1".equals(sortOrder)) {
                sortOrder = "0";
                sortIcon.setImageResource(R.drawable.ic_jiangxu);
            } else {
                sortOrder = "1";
                sortIcon.setImageResource(R.drawable.ic_shengxu);
            }
            refreshReport();
        });
        // Maps the checked option to sortType. Any other id leaves sortType unchanged but still
        // reloads.
        timeTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_ji_shi_lv) {
                sortType = "0";
            } else if (checkedId == R.id.rb_count_qty) {
                sortType = "1";
            }
            refreshReport();
        });
        timePop.setOnDateSelectedChangeListener((start, end) -> {
            // The pop must supply both ends, otherwise the query stays as it was.
            if (start == null || end == null) {
                return;
            }
            // 起止时间跨度不能超过两年
            Date startLast = DateTimeUtils.addMonths(start, 23);
            // An end strictly later than start plus 23 months is refused. For example, a start on
            // the first of a month allows an end up to the same instant on the first of the 24th
            // month, counting the start month as the first, and one day later is refused. If
            // addMonths returns null, the check is skipped.
            if (startLast != null && startLast.getTime() < end
                    .getTime()) {
                ToastUtils.showNormalToast(getString(R.string.time_range_un_over_two_year_hint));
                return;
            }
            // Only a range that passes the check switches timeType to "2".
            timeType = "2";
            GF_MaintenancePersonFragment.this.startDate = start;
            GF_MaintenancePersonFragment.this.endDate = end;
            refreshReport();
        });
        detailsText.setOnClickListener(v -> {
            // Opens the table screen with the current query. reportType is fixed to "1" here, and
            // the dates go as Date extras, which are null under a preset.
            Intent intent = new Intent(mContext,
                    GF_MaintenanceTableActivity.class);
            intent.putExtra("reportType", "1");
            intent.putExtra("sortType", sortType);
            intent.putExtra("timeType", timeType);
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            startActWithIntent(intent);
        });
        // Pull-down reloads from page 1, and pull-up appends the next page.
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshReport());
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreData());
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // First request, made with the defaults timeType "0", sortType "0" and sortOrder "0".
        refreshReport();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        customRadio = rootView.findViewById(R.id.rb_custom);
        timeGroup = rootView.findViewById(R.id.rg_time);
        detailsText = rootView.findViewById(R.id.tv_details);
        timeTypeGroup = rootView.findViewById(R.id.rg_time_type);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        durationList = rootView.findViewById(R.id.rv_fix_duration);
        refreshLayout = (GSmartRefreshLayout) findView(R.id.refresh);

        ViewUtils.applyStyle(detailsText);

        durationList.setLayoutManager(
                new LinearLayoutManager(getHostContext()));
    }

    @Override
    public void initData() {
        // Checks the options that match the initial timeType "0" and sortType "0".
        timeGroup.check(R.id.rb_thirty_day);
        timeTypeGroup.check(R.id.rb_ji_shi_lv);
        // The pop's range runs from a fixed earliest day to now. Calendar.set with year, month and
        // day keeps the current time of day.
        Calendar start = Calendar.getInstance();
        start.set(2017, 0, 1);
        Calendar end = Calendar.getInstance();
        timePop = new StartAndEndTimePop(mContext,
                new boolean[]{true, true, false, false, false, false}, start, end);
        // The adapter starts empty. Rows come only from refreshReport and loadMoreData.
        durationAdapter = new MacMaintenanceDurationSortAdapter(null);
        durationAdapter.setEmptyView(EmptyViewUtils.createEmptyView(mContext, durationList));
        durationList.setAdapter(durationAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_maintenance_person;
    }
}
