/*
 * Shows one task's production records, chosen by the taskNo argument, in a paged table inside a
 * pull-to-refresh layout. newInstance puts taskNo into the arguments and initData reads it back.
 * initView binds the views and configures the table, and lazyLoad fetches page 1. A refresh
 * fetches page 1 again and resizes the table, while load-more fetches the next page and appends
 * its records to the report entity held by the cell factory. The shared paging state is pageNo: a
 * refresh resets it to 1, and a load-more moves it forward only after a successful response.
 */
package com.belnoria.xiaozhuge.module.task;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.table.MyCellFactory;
import com.belnoria.xiaozhuge.ui.widget.table.MyTextCellDraw;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MacTaskDetailEndFragment extends GF_BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private Table<com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell> table;
    private LinearLayout noDataLayout;
    private MyTextCellDraw textCellDraw;
    private MyCellFactory cellFactory;

    private String taskNo;
    /**
     * Last page loaded. loadMore requests pageNo + 1 and stores the page number the observer
     * reports once that response succeeds.
     */
    private int pageNo = 1;

    /**
     * Resets paging and replaces the whole table with page 1. Called from lazyLoad and from
     * pull-to-refresh.
     */
    private void loadPageData() {
        pageNo = 1;
        Api.getApi1().getProductionRecords(UserUtils.getKey(), null, null, null, null, null,
                taskNo, String.valueOf(pageNo), null).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int rCode, @Nullable UseRateReportFormData data) {
                        // A failed request hides the table and shows the empty layout without a
                        // toast. The no-data branch below does the same but also shows a toast.
                        if (rCode < 1) {
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (data == null || data.getReportCate() == null || data.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        table.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // The same response entity is handed to both the factory and the drawer
                        // before setNewData resizes the table.
                        cellFactory.setTableDataEntity(data);
                        textCellDraw.setTableDataEntity(data);

                        // Rows are one more than the record count, so 10 records give 11 rows.
                        // With no record list the row count is 0. Columns follow the category
                        // count, which is non-zero here because empty categories returned early
                        // above.
                        int rowSize = data.getReportData() == null ? 0 : data.getReportData().size() + 1;
                        int colSize = data.getReportCate() == null ? 0 : data.getReportCate().size();
                        table.getTableData().setNewData(rowSize, colSize);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Creates the drawer and factory that loadPageData and loadMore later read and fill. initView
     * must therefore run this before any response arrives.
     */
    private void initTable() {
        textCellDraw = new MyTextCellDraw();
        table.setCellDraw(textCellDraw);
        cellFactory = new MyCellFactory(ScreenUtils2.scaleSize(300));
        table.setCellFactory(cellFactory);

        app.settings.ItemStateStore c = table.getTableConfig();
        c.classifyCheckedId(0, 0);
        c.classifyActiveId(0, 2);
        c.setHasHeader(true);
        c.setHasFooter(true);
        c.setCount(0);
        c.setSpanCount(2);
        c.setColumnCount(2);
        c.setOffset(0);
        c.setCurrentIndex(ScreenUtils2.scaleSize(100));
        c.setMaxSize(ScreenUtils2.scaleSize(150));
        c.setEnabled(false);
    }

    /**
     * Requests the page after pageNo without resetting it. The observer is put in load-more mode
     * and its result is handled in disposeLoadMore.
     */
    private void loadMore() {
        int loadPageNo = pageNo + 1;
        Api.getApi1().getProductionRecords(UserUtils.getKey(), null, null, null, null, null,
                taskNo, String.valueOf(loadPageNo), null).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int rCode, @Nullable UseRateReportFormData data, int total, int pageNo) {
                        if (rCode < 1) {
                            return;
                        }

                        // Load-more does nothing until a first page has given the cell factory an
                        // entity to append to.
                        if (data == null || cellFactory.getTableDataEntity() == null) {
                            return;
                        }

                        // The observer's page number is stored before the empty-page check, so an
                        // empty page still advances paging.
                        GF_MacTaskDetailEndFragment.this.pageNo = pageNo;
                        List<UseRateReportFormData.ReportData> orderData =
                                data.getReportData();
                        if (orderData == null || orderData.size() == 0) {
                            return;
                        }

                        UseRateReportFormData tableDataEntity = cellFactory.getTableDataEntity();
                        List<UseRateReportFormData.ReportData> orderDataList = tableDataEntity.getReportData();
                        // The new records become the entity's list if it had none, or are appended
                        // to it. appendRows then grows the table only by the new count, so 11 rows
                        // plus a page of 10 records gives 21.
                        if (orderDataList == null) {
                            tableDataEntity.setReportData(orderData);
                        } else {
                            orderDataList.addAll(orderData);
                        }

                        table.getTableData().appendRows(orderData.size());
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * The first fetch runs here rather than in initData, which only reads taskNo.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadPageData();
    }

    public static GF_MacTaskDetailEndFragment newInstance(String taskNo) {
        GF_MacTaskDetailEndFragment fragment = new GF_MacTaskDetailEndFragment();
        Bundle args = new Bundle();
        args.putString("taskNo", taskNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_detail_task_detail_end;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh);
        table = rootView.findViewById(R.id.table);
        noDataLayout = rootView.findViewById(R.id.ll_no_data);
        initTable();
    }

    @Override
    public void initData() {
        // Without arguments taskNo stays null and the request sends null as the task number.
        if (getArguments() != null) {
            taskNo = getArguments().getString("taskNo");
        }
    }

    @Override
    public void setListeners() {
        refreshLayout.setOnRefreshListener(refreshLayout -> loadPageData());
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());
    }
}
