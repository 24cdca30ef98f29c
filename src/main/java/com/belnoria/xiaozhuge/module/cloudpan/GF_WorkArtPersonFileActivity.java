/*
 * Shows a paged list of process records for one person within a company and opens a matching
 * detail screen when a record is tapped. loadFirstPage resets pageIndex to 1 and replaces the
 * list, while loadNextPage asks for the page after pageIndex and appends it. Pull-to-refresh and
 * load-more on the refresh layout drive these two methods. The tapped record's machine type picks
 * which of four detail activities receives its backup id and file name.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkArtPersonFileAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.GetPersonProcessFileResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CFYCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_HXSSCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_KqCurWorkArtActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 人员或设备 加工记录列表
 */
public class GF_WorkArtPersonFileActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    //参与加工列表适配器
    private WorkArtPersonFileAdapter fileAdapter;

    //人员ID
    private String personId;

    //单位ID
    private String companyId;

    //输入的权限密码
    private String workPanPass;

    //当前页
    private int pageIndex;

    /**
     * 获取layout布局id
     *
     * @return int
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_work_art_person_or_device_file;
    }

    /**
     * 初始化view对象
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        companyId = getIntent().getStringExtra("selected_company_id");
        personId = getIntent().getStringExtra("selected_person");
        String personName = getIntent().getStringExtra("selected_person_name");
        titleBar.getTvTitle().setText(personName);
        workPanPass = getIntent().getStringExtra("input_work_pan_pass");

        // Starts empty; loadFirstPage fills it.
        fileAdapter = new WorkArtPersonFileAdapter(null);
        fileAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(fileAdapter);
        loadFirstPage();
    }

    /**
     * 初始化界面事件
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));

        fileAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));

        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    /**
     * 点击返回按钮
     *
     * @param v v
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 点击了列表子项
     *
     * @param adapter  adapter
     * @param view     view
     * @param position position
     */
    @SuppressWarnings("rawtypes")
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Negative positions return before getItem is asked for them.
        if (position < 0) {
            return;
        }
        GetPersonProcessFileResult deviceFile = fileAdapter.getItem(position);
        // A null record or a null machine type gets the unknown-type toast, as does any type
        // outside "0" to "3" through the default branch below.
        if (deviceFile != null && deviceFile.getMacType() != null) {
            String macType = deviceFile.getMacType();
            Class<?> curWorkClass;
            // Each type code selects one detail activity. For example, macType "2" opens
            // GF_KqCurWorkArtActivity for that record.
            switch (macType) {
                case "0":
                    curWorkClass = GF_CurWorkArtActivity.class;
                    break;
                case "1":
                    curWorkClass = GF_CFYCurWorkArtActivity.class;
                    break;
                case "2":
                    curWorkClass = GF_KqCurWorkArtActivity.class;
                    break;
                case "3":
                    curWorkClass = GF_HXSSCurWorkArtActivity.class;
                    break;
                default:
                    curWorkClass = null;
                    break;
            }

            if (curWorkClass == null) {
                XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
                return;
            }

            // The detail screen receives the record's identity through the backupId and
            // backupFileName extras.
            Intent intent = new Intent(context, curWorkClass);
            intent.putExtra("backupId", deviceFile.getBackupId());
            intent.putExtra("backupFileName", deviceFile.getFileName());
            startActWithIntent(intent);
        } else {
            XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout refreshLayout
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    /**
     * 上拉加载更多
     *
     * @param refreshLayout refreshLayout
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Requests the page after the last loaded one, but pageIndex is set only from the page
        // number the reply reports. A failed or empty load-more therefore leaves pageIndex
        // unchanged, and the next pull asks for the same page again. Example: after loadFirstPage,
        // pageIndex is 1, so this requests "2"; a reply reporting page 2 sets pageIndex to 2 and
        // appends its rows.
        int pageNum = pageIndex + 1;
        Api.getApi1().getPersonProcessFile(UserUtils.getKey(), String.valueOf(pageNum), personId, companyId)
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<GetPersonProcessFileResult>>(this,
                getString(R.string.response_error)) {
            @Override
            public void disposeLoadMore(int code, @Nullable List<GetPersonProcessFileResult> data, int totalPageCount, int pageNum) {
                if (code < 1) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // pageNum here is the callback parameter, which shadows the local requested value.
                pageIndex = pageNum;
                fileAdapter.addData(data);
            }
        }.setLoadingView(refreshLayout).setLoadMore(true));
    }

    /**
     * 加载第一页
     */
    public void loadFirstPage() {
        // pageIndex is reset before the request, so a load-more after a failed refresh still asks
        // for page 2.
        pageIndex = 1;
        Api.getApi1().getPersonProcessFile(UserUtils.getKey(), String.valueOf(pageIndex), personId, companyId)
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<GetPersonProcessFileResult>>(this,
                getString(R.string.response_error)) {
            @Override
            public void dispose(int code, @Nullable List<GetPersonProcessFileResult> data) {
                if (code < 1) {
                    return;
                }
                // Replaces the rows rather than appending; a null data list leaves the list empty.
                fileAdapter.setList(data);
            }
        }.setLoadingView(refreshLayout));
    }
}
