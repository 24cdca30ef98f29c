/*
 * Shows the check templates for one mold, given as the "moldId" intent extra, and returns the one
 * the user taps to the caller. initView binds the views and sets the list layout. initData builds
 * the adapter and empty view, then starts the first load. initEvent attaches listeners to that
 * adapter, so initData has to run before initEvent. Pull-to-refresh repeats the same request.
 * Picking a template that has check items ends the screen with RESULT_OK and the "templateId" and
 * "templateName" extras.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.adapter.ChooseTemplateAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 选择模具点检模版
 */
public class GF_ChooseTemplateActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;
    private ChooseTemplateAdapter adapter;

    /**
     * Mold whose templates are listed; read once in initData and sent with every load, refreshes
     * included.
     */
    private String moldId;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_spot_check_template;
    }

    @Override
    public void initData() {
        // Starts with no data, so the empty view shows until loadTemplates fills the list, or
        // stays if the server returns nothing.
        adapter = new ChooseTemplateAdapter(null);
        View emptyView = ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        moldId = getIntent().getStringExtra("moldId");
        loadTemplates();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-down refresh is offered, because the whole template list comes back in one
        // response.
        refreshLayout.setEnableLoadMore(false);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadTemplates();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the activity's adapter field rather than the callback parameter; position
        // indexes that adapter's current data list.
        SpotCheckTemplateResult mst = this.adapter.getData().get(position);
        // Only a template with check items can be chosen. One without items keeps the screen open
        // and shows its name followed by a hint to add items.
        if (mst.isHasChild()) {
            Intent intent = new Intent();
            intent.putExtra("templateId", mst.getTemplateId());
            intent.putExtra("templateName", mst.getName());
            setResult(RESULT_OK, intent);
            closeAct();
        } else {
           ToastUtils.showNormalToast(mst.getName() + getString(R.string.no_check_item_please_add));
        }
    }

    private void loadTemplates() {
        Api.getApi1().getMoldListOfCheckTemplates(UserUtils.getKey(), moldId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<SpotCheckTemplateResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<SpotCheckTemplateResult>> response) {
                        super.dispose(code, response);
                        // A code below 1 means the request failed; the super call has already
                        // dealt with it, so the list keeps its previous contents.
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // Replaces the whole list. The refresh layout is passed to the observer as
                        // its loading view.
                        adapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));

    }
}
