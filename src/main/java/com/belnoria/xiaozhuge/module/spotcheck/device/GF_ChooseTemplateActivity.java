/*
 * Lists the check templates for the device given in the "deviceId" extra and lets the user pick
 * one. Templates load when the screen starts and again on pull-to-refresh. Tapping a template that
 * has child items returns its id and name with RESULT_OK and closes. Tapping one without child
 * items shows a toast and keeps the screen open.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device;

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
import com.belnoria.xiaozhuge.module.spotcheck.device.adapter.ChooseTemplateAdapter;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_ChooseTemplateActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GSmartRefreshLayout refreshLayout;

    private ChooseTemplateAdapter adapter;
    private String deviceId;

    /**
     * These are public static so the caller can read the returned extras under the same keys.
     */
    public static String templateIdExtra = "templateId";
    public static String templateNameExtra = "templateName";

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_choose_spot_check_template;
    }

    @Override
    public void initData() {
        // The adapter starts with a null list, and loadTemplates fills it once the request
        // completes.
        adapter = new ChooseTemplateAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);

        // deviceId must be read before loadTemplates, which sends it with the request.
        deviceId = getIntent().getStringExtra("deviceId");

        loadTemplates();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (GSmartRefreshLayout) findViewById(R.id.refresh);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Load-more is off because each request returns the whole template list at once.
        refreshLayout.setEnableLoadMore(false);
    }

    private void onLeftClick(View v) {
        closeAct();
    }

    private void onRefresh(RefreshLayout refresh) {
        loadTemplates();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpotCheckTemplateResult bean = this.adapter.getData().get(position);
        // Only templates with child items can be returned; the others have nothing to check.
        if (bean.isHasChild()) {
            Intent intent = new Intent();
            intent.putExtra(templateIdExtra, bean.getTemplateId());
            intent.putExtra(templateNameExtra, bean.getName());
            setResult(RESULT_OK, intent);
            closeAct();
        } else {
            // The toast text is the template name followed directly by the "no check item"
            // message.
            ToastUtils.showNormalToast(bean.getName() + getString(R.string.no_check_item_please_add));
        }
    }

    /**
     * Used both for the first load and for pull-to-refresh. setLoadingView ties the progress
     * display to the refresh layout instead of a dialog.
     */
    private void loadTemplates() {
        Api.getApi1().getListOfCheckTemplates(UserUtils.getKey(), deviceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<SpotCheckTemplateResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<SpotCheckTemplateResult>> data) {
                        super.dispose(code, data);
                        // A failed code or a null response leaves the current list unchanged, so a
                        // failed refresh keeps the old templates visible.
                        if (code < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        adapter.setList(data.getData());
                    }
                }.setLoadingView(refreshLayout));
    }
}
