/*
 * Shows a task's station handover records as a paged table with pull-to-refresh and load-more.
 * initData reads the work order id and task number from the intent, configures the table, then
 * loads page 1. loadFirstPage replaces the shown data and resets pageNo. loadNextPage asks for
 * pageNo + 1 and appends the new records to the kept reportData, and also to the entity the cell
 * factory renders when that is a different object; it then tells the table how many rows were
 * added. renderTable hands one entity to both the cell drawer and the factory and sizes the table
 * from it.
 */
package com.belnoria.xiaozhuge.assembly.task;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell;
import com.belnoria.xiaozhuge.ui.widget.table.MyCellFactory;
import com.belnoria.xiaozhuge.ui.widget.table.MyTextCellDraw;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import app.settings.ItemStateStore;

/**
 * @desction : 生产任务-产线交接-交接记录
 */
public class ASSY_StationCrossRecordActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    //刷新
    private GSmartRefreshLayout refreshLayout;
    //表格显示
    private Table<MultiChildCell> table;
    //无数据显示
    private LinearLayout noDataView;

    //工单id
    private String workOrderId;
    //报工任务号
    private String taskNo;
    //当前页码,默认是1
    private int pageNo = 1;
    //表格填充数据
    private UseRateReportFormData reportData;
    //表格样式
    private MyTextCellDraw textCellDraw;
    /**
     * loadNextPage reads its getTableDataEntity to learn which entity the table is drawing; null
     * means nothing has been rendered yet.
     */
    private MyCellFactory cellFactory;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_station_cross_record;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        table = findViewById(R.id.table);
        noDataView = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initData() {
        workOrderId = getIntent().getStringExtra("workOrderId");
        taskNo = getIntent().getStringExtra("taskNo");
        //表格的样式布局
        setupTable();
        loadFirstPage();
    }

    /**
     * 表格样式设置
     */
    private void setupTable() {
        textCellDraw = new MyTextCellDraw();
        table.setCellDraw(textCellDraw);
        cellFactory = new MyCellFactory(ScreenUtils2.scaledSize(300));
        table.setCellFactory(cellFactory);
        //表格配置设置
        ItemStateStore tableConfig = table.getTableConfig();
        // Fixed before any data arrives; the count starts at 0 and renderTable later sets the real
        // size.
        tableConfig.classifyCheckedId(0, 0);
        tableConfig.classifyActiveId(0, 2);
        tableConfig.setHasHeader(true);
        tableConfig.setHasFooter(true);
        tableConfig.setCount(0);
        tableConfig.setSpanCount(2);
        tableConfig.setColumnCount(2);
        tableConfig.setOffset(0);
        tableConfig.setCurrentIndex(ScreenUtils2.scaledSize(100));
        tableConfig.setMaxSize(ScreenUtils2.scaledSize(150));
        tableConfig.setEnabled(false);
    }


    /**
     * 返回
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshly) {
        loadFirstPage();
    }

    /**
     * 加载更多
     */
    private void onLoadMore(RefreshLayout refreshly) {
        loadNextPage();
    }


    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Example: after page 1, pageNo is 1, so page "2" is requested. pageNo changes only when a
        // response arrives, so a failed request leaves it at 1 and the next pull asks for page 2
        // again.
        final int next = this.pageNo + 1;
        Api.getAssembleApi()
                .getProPassRecords(taskNo, workOrderId, String.valueOf(next))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable UseRateReportFormData entity, int count, int pageNow) {
                        if (code < 1 || entity == null) {
                            return;
                        }
                        // Takes the page number reported by the server rather than next; an empty
                        // page still advances it.
                        pageNo = pageNow;

                        List<UseRateReportFormData.ReportData> reportData = entity.getReportData();
                        // Empty or missing records stop here and leave the table unchanged.
                        if (reportData == null || reportData.size() == 0) {
                            return;
                        }
                        // If the first page never produced data, this page becomes the kept
                        // entity; otherwise its records are appended to the kept list.
                        UseRateReportFormData kept = ASSY_StationCrossRecordActivity.this.reportData;
                        if (kept == null) {
                            ASSY_StationCrossRecordActivity.this.reportData = entity;
                        } else if (kept.getReportData() == null) {
                            kept.setReportData(reportData);
                        } else {
                            kept.getReportData().addAll(reportData);
                        }

                        List<UseRateReportFormData.ReportData> secondReportData = entity.getReportData();
                        UseRateReportFormData tableDataEntity = cellFactory.getTableDataEntity();
                        // Nothing has been rendered yet, so this page is drawn from scratch as if
                        // it were the first.
                        if (tableDataEntity == null) {
                            renderTable(entity);
                        } else {
                            // When the table shows the kept entity, this page was appended to it above.
                            if (tableDataEntity != ASSY_StationCrossRecordActivity.this.reportData) {
                                List<UseRateReportFormData.ReportData> thirdReportData = tableDataEntity.getReportData();
                                if (thirdReportData == null) {
                                    tableDataEntity.setReportData(secondReportData);
                                } else {
                                    thirdReportData.addAll(secondReportData);
                                }
                            }
                            // Only the number of new records is passed; the records themselves
                            // were already added to the rendered entity above.
                            table.getTableData().appendRows(secondReportData.size());
                        }
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 首页加载
     */
    private void loadFirstPage() {
        // Resetting before the request means a refresh restarts paging at 1 even if the request
        // later fails.
        this.pageNo = 1;
        Api.getAssembleApi()
                .getProPassRecords(taskNo, workOrderId, String.valueOf(pageNo))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable UseRateReportFormData reportUseRateList) {
                        if (code < 1) {
                            return;
                        }

                        // Missing categories, not missing records, trigger the empty view, so a
                        // response with categories but no records still renders a header-only
                        // table.
                        if (reportUseRateList == null || reportUseRateList.getReportCate() == null || reportUseRateList.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            return;
                        }
                        table.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);

                        //设置表格数据
                        reportData = reportUseRateList;
                        //显示表格内容
                        renderTable(reportUseRateList);
                    }
                }.setLoadingView(refreshLayout));
    }


    /**
     * 渲染表格
     *
     * @param entity 表格数据
     */
    private void renderTable(UseRateReportFormData entity) {
        // The drawer and the factory share the same entity object, which is what lets loadNextPage
        // extend the rendered data in place.
        textCellDraw.setTableDataEntity(entity);
        cellFactory.setTableDataEntity(entity);
        // Example: 10 records and 4 categories give setNewData(11, 4), the extra row being the
        // header; a null entity gives (0, 0).
        int count = 0;
        if (entity != null && entity.getReportData() != null) {
            // 数据行数加上表头一行
            count = entity.getReportData().size() + 1;
        }

        int rowCount = 0;
        if (entity != null && entity.getReportCate() != null) {
            rowCount = entity.getReportCate().size();
        }
        table.getTableData().setNewData(count, rowCount);
    }
}
