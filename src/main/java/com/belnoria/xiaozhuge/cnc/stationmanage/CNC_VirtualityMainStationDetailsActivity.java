/*
 * Shows the 4G main station information as a table built from a report returned by the server.
 * initView finds the views and configures the table with zero rows. initData and pull-to-refresh
 * both call loadStationInfo, which either hides the table when there are no categories or passes
 * the report to fillTable. fillTable hands the report to the cell drawer and cell factory and then
 * sets the row and column counts. Rotating to landscape hides the title bar.
 */
package com.belnoria.xiaozhuge.cnc.stationmanage;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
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

import app.settings.ItemStateStore;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * @Description:4G主站信息显示activity
 */
public class CNC_VirtualityMainStationDetailsActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private Table<MultiChildCell> table;
    private MyTextCellDraw cellDraw;
    private MyCellFactory cellFactory;
    private UseRateReportFormData reportData;


    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_virtuality_main_station_details;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refreshLayout);
        table = (Table) findViewById(R.id.table);
        configTable();

    }

    @Override
    public void initData() {
        loadStationInfo();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait shows the title bar; any other orientation hides it, leaving the table the
        // full height.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    private void configTable() {
        cellDraw = new MyTextCellDraw();
        // The drawer and factory are kept in fields because fillTable later gives them each new
        // report.
        table.setCellDraw(cellDraw);

        cellFactory = new MyCellFactory();
        table.setCellFactory(cellFactory);

        // 表格配置
        ItemStateStore config = table.getTableConfig();
        config.classifyCheckedId(0, 0);

        config.classifyActiveId(0, 2);

        config.setHasHeader(true);
        config.setHasFooter(true);

        // The table starts with no rows and two columns, and fillTable replaces these counts when
        // data arrives.
        config.setCount(0);
        config.setSpanCount(2);
        config.setColumnCount(2);
        config.setOffset(0);

        config.setCurrentIndex(ScreenUtils2.scaleSize(100));
        config.setMaxSize(ScreenUtils2.scaleSize(150));

        config.setEnabled(false);
    }

    private void fillTable(UseRateReportFormData reportData) {
        // Both the drawer and the factory get the report before setNewData, so the rebuilt cells
        // read the new data.
        cellDraw.setTableDataEntity(reportData);
        cellFactory.setTableDataEntity(reportData);

        // 行数包含表头
        int count = reportData == null || reportData.getReportData() == null ? 0 : reportData.getReportData().size() + 1;
        // The column count is the number of report categories, so the two columns set in
        // configTable apply only until data is loaded.
        int spanCount = reportData == null || reportData.getReportCate() == null ? 0 : reportData.getReportCate().size();

        table.getTableData().setNewData(count, spanCount);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadStationInfo();
    }

    @SuppressLint("CheckResult")
    private void loadStationInfo() {

        Api.getCncApi().get4gMainStationInfo()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable UseRateReportFormData result) {
                        // A code below 1 leaves the table and reportData as they were.
                        if (code < 1) {
                            return;
                        }
                        reportData = result;
                        // A null report or empty categories shows a no-data toast and hides the
                        // table. Categories with null rows still pass this check and produce a
                        // table with zero rows.
                        if (reportData == null || reportData.getReportCate() == null || reportData.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            return;
                        }
                        table.setVisibility(View.VISIBLE);
                        fillTable(reportData);
                    }
                }.setLoadingView(refreshLayout));
    }


}
