/*
 * Runs a keyword search over production records and shows the results in a paged table. The
 * keyboard search action and the search button both validate the input, store it in keyword and
 * call search(), which asks for page 1 and replaces the table data. Loading more from the refresh
 * layout calls loadMore(), which asks for the page after pageIndex with the same keyword and
 * appends the rows to the data entity that search() gave the cell factory. Rows can only be
 * appended after a search has stored that entity. A configuration change to landscape hides the
 * title bar and the search box.
 */
package com.belnoria.xiaozhuge.module.producerecord;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.table.Table;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.NotOpenDialogs;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;
import com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell;
import com.belnoria.xiaozhuge.ui.widget.table.MyCellFactory;
import com.belnoria.xiaozhuge.ui.widget.table.MyTextCellDraw;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import app.settings.ItemStateStore;
import rx.RxSchedulers;
import screen.ScreenUtils;

public class GF_ProduceRecordSearchActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;

    private RelativeLayout searchLayout;
    private ExtendEditText searchEdit;
    private TextView searchButton;

    private Table<MultiChildCell> tableView;
    private TextView noDataView;

    private MyTextCellDraw cellDraw;
    private MyCellFactory cellFactory;

    /**
     * Last non-empty, trimmed query, set only when a search starts; loadMore reuses it, so paging
     * keeps the original query even if the text box has been edited since.
     */
    private String keyword;
    /**
     * Page of the most recent result: search() resets it to 1, and each load-more replaces it with
     * the page the server reports.
     */
    private int pageIndex = 1;

    //设置表格展示样式
    private void initTable() {
        // search() gives the same data entity to both cellDraw and cellFactory, and the factory's
        // copy is the one loadMore appends to.
        cellDraw = new MyTextCellDraw();
        cellFactory = new MyCellFactory(ScreenUtils.dpToPx(300));
        tableView.setCellDraw(cellDraw);
        tableView.setCellFactory(cellFactory);

        ItemStateStore table = tableView.getTableConfig();
        table.classifyCheckedId(0, 0);
        table.classifyActiveId(0, 2);
        table.setHasHeader(true);
        table.setHasFooter(true);
        table.setCount(0);
        table.setSpanCount(2);
        table.setColumnCount(2);
        table.setOffset(0);
        table.setCurrentIndex(ScreenUtils.dpToPx(100));
        table.setMaxSize(ScreenUtils.dpToPx(150));
        table.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_produce_record_search;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onLeftClick(v));

        titleBar.getLlRight().setOnClickListener(v -> onRightClick(v));

        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));

        searchEdit.setOnEditorActionListener((v, actionId, keyEvent) -> onEditorAction(v, actionId, keyEvent));

        searchButton.setOnClickListener(v -> onSearchClick(v));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refreshLayout);

        searchLayout = findViewById(R.id.rl_search);
        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.tv_search);

        tableView = findViewById(R.id.table);
        noDataView = findViewById(R.id.tv_no_data);

        // Drag-to-refresh is off, so only load-more triggers requests from the refresh layout; a
        // new query comes only from the search controls.
        refreshLayout.setEnableDragRefresh(false);

        initTable();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Hides the keyboard before the search box may be hidden, so the keyboard is not left open
        // for an edit text that is no longer shown.
        KeyboardUtils2.hideKeyboardForView(context, searchEdit);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        }
    }


    private void onLeftClick(View view) {
        closeAct();
    }

    private void onRightClick(View view) {
        NotOpenDialogs.showNotOpenDialog(GF_ProduceRecordSearchActivity.this);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    /**
     * Returns true for every action id, so all editor actions are consumed, but only
     * IME_ACTION_SEARCH starts a query; because of the trim, input of only spaces counts as empty
     * and shows a prompt.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String input = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                ToastUtils.showNormalToast(getString(R.string.please_input_search));
            } else {
                keyword = input;
                search();
            }
        }
        return true;
    }

    /**
     * Same validation as the keyboard path, so both entry points set keyword the same way.
     */
    private void onSearchClick(View view) {
        String input = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_search));
        } else {
            keyword = input;
            search();
        }
    }

    private void loadMore() {
        // Asks for the page after the last one loaded, e.g. pageIndex 1 gives "2"; pageIndex
        // itself changes only when a response arrives, so a failed request leaves it as it was and
        // the same page is requested next time.
        int more = pageIndex + 1;
        Api.getApi1().getProductionRecordSearch(
                UserUtils.getKey(),
                keyword,
                String.valueOf(more))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(GF_ProduceRecordSearchActivity.this,
                        getString(R.string.search_filed)) {
                    @Override
                    public void disposeLoadMore(int code, @Nullable Response<UseRateReportFormData> response) {
                        // On failure or missing data the table is left exactly as it was.
                        if (code < 1 || response == null) {
                            return;
                        }
                        UseRateReportFormData reportFormData = response.getData();
                        if (reportFormData == null) {
                            return;
                        }
                        // Stored before the empty-list check, so an empty page still records the
                        // server's current page.
                        pageIndex = response.getCurrentPage();
                        List<UseRateReportFormData.ReportData> loadList = reportFormData.getReportData();
                        if (loadList == null || loadList.size() == 0) {
                            return;
                        }
                        // Without the entity from an earlier search there is no list to extend,
                        // and the loaded rows are dropped.
                        UseRateReportFormData mainData = cellFactory.getTableDataEntity();
                        if (mainData == null) {
                            return;
                        }
                        List<UseRateReportFormData.ReportData> mainList = mainData.getReportData();
                        // The rows go into the factory's own list, and appendRows then grows the
                        // table by the same count; the two must match, or the table's row count
                        // and the data list no longer agree.
                        if (mainList == null) {
                            mainData.setReportData(loadList);
                        } else {
                            mainList.addAll(loadList);
                        }
                        tableView.getTableData().appendRows(loadList.size());
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    private void search() {
        // A new search always starts again from page 1, so the next loadMore asks for page 2.
        pageIndex = 1;
        Api.getApi1().getProductionRecordSearch(
                UserUtils.getKey(),
                keyword,
                String.valueOf(pageIndex))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(GF_ProduceRecordSearchActivity.this,
                        getString(R.string.search_filed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<UseRateReportFormData> response) {
                        // Failure hides the table and shows the no-data view, so results from an
                        // earlier query are not left on screen.
                        if (code < 1 || response == null) {
                            tableView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            return;
                        }
                        UseRateReportFormData reportFormData = response.getData();
                        // An empty category list counts as no data even when rows exist, because
                        // it supplies the column count.
                        if (reportFormData == null || reportFormData.getReportCate() == null
                                || reportFormData.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            tableView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            return;
                        }
                        tableView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        cellFactory.setTableDataEntity(reportFormData);
                        cellDraw.setTableDataEntity(reportFormData);
                        // Row count is one more than the number of data rows, e.g. 10 rows give
                        // 11; the ternary binds first, so null data gives 0, not 1.
                        int size = reportFormData.getReportData() == null ? 0 : reportFormData.getReportData().size() + 1;
                        // 数据行 size，分类列 size
                        int colSize = reportFormData.getReportCate() == null ? 0 : reportFormData.getReportCate().size();
                        // Replaces the table's dimensions with the new entity's, e.g. 10 data rows
                        // and 4 categories give (11, 4).
                        tableView.getTableData().setNewData(size, colSize);
                    }
                }.setLoadingView(refreshLayout));
    }
}
