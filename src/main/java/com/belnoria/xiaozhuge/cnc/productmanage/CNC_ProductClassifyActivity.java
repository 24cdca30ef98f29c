/*
 * Shows the product groups from the server in a list. When one is tapped, it returns that group's
 * id and name to the caller with RESULT_OK and closes. The back button closes the screen without
 * setting a result here.
 */
package com.belnoria.xiaozhuge.cnc.productmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.productmanage.adapter.CNC_ProductGroupListAdapter;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductGroupEntity;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class CNC_ProductClassifyActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private CNC_ProductGroupListAdapter groupAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_product_classify;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        // The adapter starts with no data, and the empty-data view shows until loadGroupList fills
        // it.
        groupAdapter = new CNC_ProductGroupListAdapter(null, false);
        groupAdapter.setEmptyView(ViewFactory.createEmptyDataView(context,
                recyclerView));
        recyclerView.setAdapter(groupAdapter);
        loadGroupList();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        // Uses groupAdapter, so initData has to have run before this.
        groupAdapter.setOnItemClickListener(this::onGroupItemClick);
    }

    private void onBackClicked(View v) {
        closeAct();
    }

    /**
     * The position indexes the adapter's current data. groupId and groupName are the extras
     * CNC_AddProductActivity reads for request code 3.
     */
    private void onGroupItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        CNC_ProductGroupEntity item = groupAdapter.getData().get(position);
        Intent intent = new Intent();
        intent.putExtra("groupId", item.getGroupId());
        intent.putExtra("groupName", item.getGroupName());
        setResult(Activity.RESULT_OK, intent);
        closeAct();
    }

    private void loadGroupList() {
        Api.getCncApi().getProductGroupList().compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<CNC_ProductGroupEntity>>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int type, @Nullable List<CNC_ProductGroupEntity> response) {
                        super.dispose(type, response);
                        // A failed request (type below 1) leaves the list as it was; otherwise the
                        // response replaces the adapter data.
                        if (type < 1) {
                            return;
                        }

                        groupAdapter.setList(response);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }
}
