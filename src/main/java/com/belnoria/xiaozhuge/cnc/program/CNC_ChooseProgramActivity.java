package com.belnoria.xiaozhuge.cnc.program;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.program.adapter.CNC_ProgramCloudAdapter;
import com.belnoria.xiaozhuge.cnc.program.model.CNC_ProgramCloudEntity;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import breadcrumb.BreadcrumbFolder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * Lets the user pick a program file from a cloud-disk folder tree, either by browsing folders
 * through a breadcrumb or, when started with a "searchContent" extra, by listing search results.
 * initView binds the views that initData uses; initData reads the filters, sets the mode and
 * creates the adapter that initEvent later wires up. loadData and loadMore share pageNum, folderId
 * and the filter fields: loadData resets to page 1 and loadMore asks for the next page. Picking a
 * file returns its id and name as the activity result, and a search opens a second instance for
 * result whose pick is passed back up.
 */
public class CNC_ChooseProgramActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditText searchEditText;
    private RelativeLayout searchLayout;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private Breadcrumb breadcrumb;
    private View breadcrumbLine;
    private CNC_ProgramCloudAdapter adapter;

    /**
     * Number of the last page loaded into the list; loadMore asks for the page after it.
     */
    private int pageNum;
    private String searchContent;
    private String productId;
    private String deviceId;
    private String workOrderId;
    /**
     * Id of the folder being listed; "0" is the root.
     */
    private String folderId;


    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_choose_program;
    }

    @Override
    public void initData() {
        searchContent = getIntent().getStringExtra("searchContent");
        productId = getIntent().getStringExtra("productId");
        deviceId = getIntent().getStringExtra("deviceId");
        workOrderId = getIntent().getStringExtra("workOrderId");
        breadcrumb.setLastFolderSuffixVisible(false);
        // Every screen starts at the root, so a search also runs from "0" until a folder in the
        // results is opened.
        folderId = "0";

        // A non-empty search text means search mode: the search bar, its divider line,
        // pull-to-refresh and the breadcrumb are all hidden, and no root crumb is added.
        if (!TextUtils.isEmpty(searchContent)) {
            searchLayout.setVisibility(View.GONE);
            findViewById(R.id.v_search_line).setVisibility(View.GONE);
            refreshLayout.setEnableDragRefresh(false);
            breadcrumb.setVisibility(View.GONE);
            breadcrumbLine.setVisibility(View.GONE);
        } else {
            breadcrumb.addFolder(new BreadcrumbFolder(folderId, getString(R.string.program_cloud_pan)));
        }

        adapter = new CNC_ProgramCloudAdapter(null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        recyclerView.setAdapter(adapter);

        // Passing true means an empty first response clears the list, so the empty view shows.
        loadData(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onPullLoadMore(refreshLayout));
        breadcrumb.setFolderChangeListener(folder -> onFolderChanged(folder));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        searchEditText.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        searchEditText = findViewById(R.id.et_search);
        searchLayout = findViewById(R.id.rl_search);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);
        breadcrumb = findViewById(R.id.breadcrumb);
        breadcrumbLine = findViewById(R.id.v_breadcrumb_line);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the search child (request code 1) are handled. Its chosen file is
        // forwarded unchanged and this screen closes too, so the pick reaches the first caller; a
        // cancelled search leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            setResult(RESULT_OK, data);
            closeAct();
        }
    }

    @Override
    public void onBackPressed() {
        // A non-null return is taken to mean the breadcrumb stepped back a level, so the back
        // press goes no further.
        if (breadcrumb.back() != null) {
            return;
        }

        // In search mode with the breadcrumb showing, the user is inside a folder reached from the
        // results; going back hides the breadcrumb, clears it, returns to "0" and reloads, which
        // brings the search results back.
        if (!TextUtils.isEmpty(searchContent) && breadcrumb.getVisibility() == View.VISIBLE) {
            //搜索模式下从文件夹浏览返回搜索结果
            breadcrumb.setVisibility(View.GONE);
            breadcrumbLine.setVisibility(View.GONE);
            breadcrumb.clear();
            folderId = "0";
            loadData(true);
            return;
        }
        super.onBackPressed();
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(false);
    }

    private void onPullLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    private void onFolderChanged(BreadcrumbFolder folder) {
        folderId = folder.getId();
        // Reloads with clearing so that an empty folder shows no rows left over from the previous
        // one.
        loadData(true);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        KeyboardUtils2.hideKeyboard(this);
        // Type "1" is a folder and "0" is a file; any other type does nothing beyond hiding the
        // keyboard.
        CNC_ProgramCloudEntity data = this.adapter.getData().get(position);
        if ("1".equals(data.getType())) {
            //文件夹
            if (breadcrumb.getVisibility() == View.GONE) {
                breadcrumb.setVisibility(View.VISIBLE);
                breadcrumbLine.setVisibility(View.VISIBLE);
            }
            breadcrumb.addFolder(new BreadcrumbFolder(data.getProgramId(), data.getName()));
        } else if ("0".equals(data.getType())) {
            //文件
            Intent intent = new Intent();
            // These keys carry the chosen file's program id and name, despite their names.
            intent.putExtra("folder_id", data.getProgramId());
            intent.putExtra("folder_name", data.getName());
            setResult(RESULT_OK, intent);
            closeAct();
        }
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Empty or blank input only shows a toast. Otherwise a new instance opens in search mode
        // with the same product, device and work-order filters, under request code 1.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String content = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showNormalToast(getString(R.string.please_input_search_text));
            } else {
                Intent intent = new Intent(context, CNC_ChooseProgramActivity.class);
                intent.putExtra("searchContent", content);
                intent.putExtra("productId", productId);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("workOrderId", workOrderId);
                startActWithIntentForResult(intent, 1);
            }
        }
        // Returns true for every editor action, so the default editor handling never runs.
        return true;
    }

    private void loadMore() {
        // For example, with pageNum 2 this requests page "3", in the current folder and with the
        // same filters.
        String nextPageNum = String.valueOf(pageNum + 1);
        Api.getCncApi()
                .programDiskList(nextPageNum, folderId, searchContent, productId, deviceId, workOrderId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<CNC_ProgramCloudEntity>>(this, getString(R.string.response_error)) {

                    @Override
                    public void disposeLoadMore(int currentCount, @Nullable List<CNC_ProgramCloudEntity> data, int totalCount, int nextPageNum) {
                        // A page with no items leaves pageNum unchanged, so the next pull asks for
                        // the same page again.
                        if (currentCount < 1) {
                            return;
                        }
                        // pageNum takes the page number the observer reports, not the one
                        // requested here.
                        pageNum = nextPageNum;
                        if (data != null) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    private void loadData(boolean clearDataOnNullData) {
        // Resets paging before the request, so a later loadMore continues from page 1.
        pageNum = 1;
        Api.getCncApi()
                .programDiskList(String.valueOf(pageNum), folderId, searchContent, productId, deviceId, workOrderId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<CNC_ProgramCloudEntity>>(this, getString(R.string.response_error)) {

                    @Override
                    public void dispose(int currentCount, @Nullable List<CNC_ProgramCloudEntity> data) {
                        if (currentCount < 1) {
                            // Pull-to-refresh passes false, so an empty refresh keeps the rows
                            // already shown, while a first load or a folder change passes true and
                            // empties the list.
                            if (clearDataOnNullData) {
                                adapter.setList(null);
                            }
                            return;
                        }
                        // Replaces the whole list instead of appending to it.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }
}
