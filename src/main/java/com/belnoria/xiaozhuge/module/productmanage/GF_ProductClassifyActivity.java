/*
 * Screen that lists product groups fetched from the server and hands the tapped one back to the
 * screen that opened it. initView binds the views and sets the layout manager; initData builds the
 * adapter with an empty view and starts the load. initEvent wires the clicks and needs the adapter
 * that initData created. The chosen group returns with RESULT_OK as the "groupId" and "groupName"
 * extras.
 */
package com.belnoria.xiaozhuge.module.productmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.productmanage.adapter.ProductGroupListAdapter;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductGroupEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 产品分类选择
 */
public class GF_ProductClassifyActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;

    private ProductGroupListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_product_classify;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // 绑定控件
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {

        // Starts with no data; the list is filled when the request returns.
        adapter = new ProductGroupListAdapter(null, false);
        // The empty view shows whenever the list has no items, both before the load finishes and
        // after an empty response.
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));

        recyclerView.setAdapter(adapter);

        // 加载数据
        loadProductGroups();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        // The adapter is created in initData, so this line relies on initData having run first.
        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * 左侧点击事件
     */
    private void onLeftClick(View v){
        closeAct();
    }

    /**
     * 条目点击
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position){
        // Reads through the field, which holds the same adapter instance that the click passes in.
        ProductGroupEntity item = this.adapter.getData().get(position);

        Intent intent = new Intent();
        intent.putExtra("groupId", item.getGroupId());
        intent.putExtra("groupName", item.getGroupName());
        // The result is set before closing so that the caller receives it. Leaving through the
        // title bar closes without setting a result, so the caller sees RESULT_CANCELED.
        setResult(Activity.RESULT_OK, intent);
        closeAct();
    }

    /**
     * 加载产品分类
     */
    private void loadProductGroups(){
        // Requests the groups for the current user key; setLoadingView attaches the please-wait
        // text to the observer.
        Api.getApi1().getProductGroupList(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ProductGroupEntity>>(this,
                        ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable List<ProductGroupEntity> response) {
                        super.dispose(code, response);

                        // super.dispose runs first for the shared handling. A code below 1 counts
                        // as a failure and leaves the current list unchanged.
                        if (code < 1){
                            return;
                        }

                        adapter.setList(response);
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }
}
