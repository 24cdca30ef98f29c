/*
 * Fetches a report with the user's key and renders it in a Table. A MyTextCellDraw and a
 * MyCellFactory both hold the same data entity. The request runs once in initData and again on
 * every pull-to-refresh, and each successful reply replaces reportData. A reply with report
 * categories fills and shows the table; any other successful reply shows a toast and hides it. The
 * title bar is visible in portrait and hidden otherwise.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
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

import app.settings.ItemStateStore;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class VirtualityMainStationDetailsActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private Table<MultiChildCell> table;
    private MyTextCellDraw cellDraw;
    private MyCellFactory cellFactory;

    /**
     * Holds the latest reply whose code is at least 1, even when that reply's data is null. Failed
     * replies leave it untouched.
     */
    private UseRateReportFormData reportData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_virtuality_main_station_details;
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onTitleBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refreshLayout);
        table = findViewById(R.id.table);

        initTable();
    }


    // 填充表格数据
    private void fillTable(UseRateReportFormData data) {

        // Both collaborators get the new entity before setNewData resizes the table, so rebuilt
        // cells read the current report.
        cellDraw.setTableDataEntity(data);
        cellFactory.setTableDataEntity(data);

        // One row more than the data rows. With five reportData entries the table gets six rows,
        // and with null data or a null list it gets zero.
        int rows = 0;
        if (data != null && data.getReportData() != null) {
            rows = data.getReportData().size() + 1;
        }

        // Columns equal the number of report categories. A null entity or null category list gives
        // zero columns.
        int cols = 0;
        if (data != null && data.getReportCate() != null) {
            cols = data.getReportCate().size();
        }

        table.getTableData().setNewData(rows, cols);
    }

    /**
     * 配置表格样式
     */
    private void initTable() {

        cellDraw = new MyTextCellDraw();
        table.setCellDraw(cellDraw);

        cellFactory = new MyCellFactory();
        table.setCellFactory(cellFactory);

        // Configuration is applied once, when the view is created. The three sizes are passed
        // through ScreenUtils2.scaleSize so they scale with the screen rather than being raw pixel
        // values.
        ItemStateStore config = table.getTableConfig();
        config.classifyCheckedId(0, 0);
        config.classifyActiveId(0, 2);
        config.setHasHeader(true);
        config.setHasFooter(true);
        config.setCount(0);
        config.setSpanCount(2);
        config.setColumnCount(2);
        config.setOffset(0);
        config.setMaxItems(ScreenUtils2.scaleSize(50));
        config.setCurrentIndex(ScreenUtils2.scaleSize(100));
        config.setMaxSize(ScreenUtils2.scaleSize(200));
        config.setEnabled(false);
    }

    /**
     * Only portrait shows the title bar; landscape or any other orientation value hides it.
     */
    @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 是竖屏
            titleBar.setVisibility(View.VISIBLE);
        } else {
            // 是横屏
            titleBar.setVisibility(View.GONE);
        }
    }

    private void onTitleBackClick(View view) {
        closeAct();
    }

    /**
     * A pull-to-refresh repeats the same request as the initial load.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    private void loadData() {
        Api.getApi1().get4gMainStationInfo(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override public void dispose(int code, @Nullable UseRateReportFormData data) {
                        // A code below 1 ends here without touching reportData or the table, so
                        // the previous content stays on screen.
                        if (code < 1) {
                            return;
                        }

                        // 报表数据
                        reportData = data;

                        // Non-empty categories are required before filling. A reply with data rows
                        // but zero categories still shows the toast and hides the table.
                        if (reportData != null && reportData.getReportCate() != null && reportData.getReportCate().size() != 0) {
                            // 显示表格
                            table.setVisibility(View.VISIBLE);

                            // 填充表格
                            fillTable(reportData);
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

}
