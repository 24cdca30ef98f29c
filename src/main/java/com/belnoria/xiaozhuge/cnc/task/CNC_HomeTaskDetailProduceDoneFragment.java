/*
 * Shows the production records for one task, identified by taskNo, in a paged table.
 * Pull-to-refresh calls loadPageData, which resets to page 1 and rebuilds the table from a new
 * data entity shared by cellFactory and cellDraw. Load-more asks for the page after currentPage
 * and appends its records into that same entity, then adds the matching table rows. initViews has
 * to run before initData and initListeners, because both use refreshLayout, table and the cell
 * objects that initTable creates.
 */
package com.belnoria.xiaozhuge.cnc.task;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belnoria.table.Table;
import com.belnoria.xiaozhuge.R;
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

/**
 * 设备详情：任务详情-生产完成
 */
public class CNC_HomeTaskDetailProduceDoneFragment extends GF_BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private Table<com.belnoria.xiaozhuge.ui.widget.table.MultiChildCell> table;
    private LinearLayout noDataLayout;
    private MyTextCellDraw cellDraw;
    private MyCellFactory cellFactory;
    /**
     * The page the table has loaded up to: loadPageData resets it to 1, and a load-more reply sets
     * it from the observer's pageCount.
     */
    private int currentPage = 1;
    /**
     * Read from the fragment arguments in initData; stays null when the fragment has no arguments,
     * and is then sent as null.
     */
    private String taskNo;

    /**
     * Requests the first page of records for taskNo. It either shows the no-data layout or
     * replaces the table with a new set of rows and columns.
     */
    private void loadPageData() {
        // The reset comes before the request is built, so the request always asks for page 1.
        currentPage = 1;
        Api.getCncApi().getProductionRecords(null, null, null, null, null, taskNo, String.valueOf(currentPage))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable UseRateReportFormData data) {
                        // A failed reply hides the table and shows the no-data layout, with no
                        // toast.
                        if (code < 1) {
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Without categories there would be no columns, so a missing or empty
                        // category list counts as no data.
                        if (null == data || null == data.getReportCate() || data.getReportCate().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                            table.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        table.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        // Both objects receive the same entity. loadMoreData later changes it in
                        // place through cellFactory, so cellDraw sees the appended records too.
                        cellFactory.setTableDataEntity(data);
                        cellDraw.setTableDataEntity(data);
                        // The table gets one row more than there are records, while null report
                        // data gives 0 rows. For example, 5 records and 4 categories make a 6-by-4
                        // table.
                        int rowCount = null == data.getReportData() ? 0 : data.getReportData().size() + 1;
                        int colCount = null == data.getReportCate() ? 0 : data.getReportCate().size();
                        table.getTableData().setNewData(rowCount, colCount);
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    protected void initData() {
        super.initData();
        // The fragment loads its first page as soon as data setup runs, with the taskNo from the
        // arguments if there are any.
        if (getArguments() != null) {
            taskNo = getArguments().getString("taskNo");
        }
        loadPageData();
    }

    /**
     * Stores taskNo under the same "taskNo" key that initData reads back.
     */
    public static CNC_HomeTaskDetailProduceDoneFragment newInstance(String taskNo) {
        Bundle bundle = new Bundle();
        bundle.putString("taskNo", taskNo);
        CNC_HomeTaskDetailProduceDoneFragment fragment = new CNC_HomeTaskDetailProduceDoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initListeners() {
        // The lambda parameter has the same name as the field, so the field is not used inside the
        // lambda.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadPageData());

        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreData());
    }

    @Override
    public void initExtra() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_detail_task_detail_end;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        table = rootView.findViewById(R.id.table);
        noDataLayout = rootView.findViewById(R.id.ll_no_data);
        initTable();
    }

    /**
     * Attaches a shared cell drawer and cell factory to the table and sets its fixed layout
     * values; loadPageData later gives the same two objects their data.
     */
    private void initTable() {
        cellDraw = new MyTextCellDraw();
        table.setCellDraw(cellDraw);

        cellFactory = new MyCellFactory(ScreenUtils2.scaleSize(300));
        table.setCellFactory(cellFactory);

        app.settings.ItemStateStore tableConfig = table.getTableConfig();

        tableConfig.classifyCheckedId(0, 0);
        tableConfig.classifyActiveId(0, 2);
        tableConfig.setHasHeader(true);
        tableConfig.setHasFooter(true);
        tableConfig.setCount(0);
        tableConfig.setSpanCount(2);
        tableConfig.setColumnCount(2);
        tableConfig.setOffset(0);
        tableConfig.setCurrentIndex(ScreenUtils2.scaleSize(100));
        tableConfig.setMaxSize(ScreenUtils2.scaleSize(150));
        tableConfig.setEnabled(false);
    }

    /**
     * Computes the next page without changing currentPage. currentPage only changes when the reply
     * arrives, so a failed request leaves it as it was.
     */
    private void loadMoreData() {
        int nextPage = currentPage + 1;
        Api.getCncApi().getProductionRecords(null, null, null, null, null, taskNo, String.valueOf(nextPage))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UseRateReportFormData>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int code, @Nullable UseRateReportFormData data, int currCount, int pageCount) {
                        if (code < 1) {
                            return;
                        }
                        if (null == data) {
                            return;
                        }
                        // currentPage is set from the observer's pageCount rather than nextPage.
                        // It changes before the empty-list check, so a reply with no records still
                        // updates it.
                        currentPage = pageCount;
                        List<UseRateReportFormData.ReportData> list = data.getReportData();
                        if (null == list || list.size() == 0) {
                            return;
                        }

                        // If no first page has been loaded yet, the factory has no entity and the
                        // new records are dropped.
                        UseRateReportFormData tableDataEntity = cellFactory.getTableDataEntity();
                        if (null == tableDataEntity) {
                            return;
                        }
                        List<UseRateReportFormData.ReportData> reportData = tableDataEntity.getReportData();
                        if (null == reportData) {
                            // When the existing entity has no record list, the new list becomes
                            // its list; otherwise the new records are added after the old ones.
                            tableDataEntity.setReportData(list);
                        } else {
                            reportData.addAll(list);
                        }

                        // Grows the table by exactly the number of records added; for example, 10
                        // new records add 10 rows below the existing ones.
                        table.getTableData().appendRows(list.size());
                    }
                }.setLoadingView(refreshLayout).setLoadMore(true));
    }
}
