/*
 * Shows one company's uploaders in a list that the user can pull to refresh, and opens the file
 * screen of the person the user taps. The company id and the pan password come in as intent
 * extras. They are forwarded as-is, together with the chosen person's id and names. initView looks
 * up the views, initData reads the extras, creates the adapter and fetches the first page, and
 * initEvent attaches the back, row-tap and refresh listeners. Each step depends on fields set by
 * the one before, so this order is required.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkArtUploadPersonRvAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.GetAllUploadCategoriesResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

//人员上传
//R.layout.activity_work_art_upload_person
public class GF_WorkArtUploadPersonActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private WorkArtUploadPersonRvAdapter adapter;

    /**
     * Read only in initData. It serves both as the query parameter and as the extra handed to the
     * person file screen, so an absent extra becomes null in both.
     */
    private String companyId;
    private String panPass;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_art_upload_person;
    }


    private void onBackClick(View v) {
        closeAct();
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View v, int pos) {
        // The tapped entry is taken from the adapter's data. A null entry starts no screen.
        GetAllUploadCategoriesResult entity = adapter.getData().get(pos);
        if (entity != null) {
            Intent intent = new Intent(GF_WorkArtUploadPersonActivity.this, GF_WorkArtPersonFileActivity.class);
            // The person's names go out as "selected_person_name", next to the person id.
            intent.putExtra("selected_person", entity.getPersonId());
            intent.putExtra("selected_person_name", entity.getNames());
            intent.putExtra("selected_company_id", companyId);
            intent.putExtra("input_work_pan_pass", panPass);
            startActWithIntent(intent);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout2) {
        loadData();
    }

    public void loadData() {
        // Runs on first load and again on every refresh. setList swaps in the full reply instead
        // of adding to it, so refreshing never repeats rows.
        Api.getApi1().getAllUploadCategories(UserUtils.getKey(), companyId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<GetAllUploadCategoriesResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<GetAllUploadCategoriesResult>> response) {
                        super.dispose(code, response);

                        // When the code is below 1 or the response is null, the rows on screen
                        // stay unchanged.
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {

        companyId = getIntent().getStringExtra("selected_company_id");
        panPass = getIntent().getStringExtra("input_work_pan_pass");
        // Created empty, so the empty_data layout shows until data arrives.
        adapter = new WorkArtUploadPersonRvAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        // Relies on recyclerView being found in initView first. initEvent depends on this adapter
        // existing.
        loadData();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::onItemClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
