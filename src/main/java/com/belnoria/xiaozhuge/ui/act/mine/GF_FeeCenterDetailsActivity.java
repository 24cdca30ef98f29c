/*
 * Bill detail screen. It binds its views, fills a PayDetailsAdapter-backed list with ten default
 * FeeCenterMingXiEntity rows, shows or hides the no-data view by list size, and wires the
 * title-bar back arrow to closeAct. initData depends on rvList and llNoData, which initView binds
 * through bindViews.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.PayDetailsAdapter;
import com.belnoria.xiaozhuge.data.api.entity.FeeCenterMingXiEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 计费中心账单明细页面
 */
@Deprecated
public class GF_FeeCenterDetailsActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView tvPayCount;
    private TextView tvGetCount;
    private ImageView ivChooseDate;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvList;
    private LinearLayout llNoData;

    private PayDetailsAdapter adapter;

    /**
     * Looks up each view by id. initData and initEvent read these fields, so this must run before
     * them.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        tvPayCount = findViewById(R.id.tv_pay_count);
        tvGetCount = findViewById(R.id.tv_get_count);
        ivChooseDate = findViewById(R.id.iv_choose_date);
        refreshLayout = findViewById(R.id.refresh);
        rvList = findViewById(R.id.rv);
        llNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    @Override
    public void initData() {
        adapter = new PayDetailsAdapter(this, null);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        List<FeeCenterMingXiEntity> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new FeeCenterMingXiEntity());
        }
        // The empty-state view is shown only when the list has no rows. With the ten rows built
        // above, the else branch runs, and GONE hides llNoData and also takes it out of the
        // layout.
        adapter.updateAll(list);
        if (list.size() == 0) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        // Only the left click acts here; the title and right callbacks have empty bodies.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView leftIv, MarkView leftMv, TextView leftTv) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView centerText) {

            }

            @Override
            public void onRightClick(ImageView rightIv, MarkView rightMv, TextView rightTv) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_fee_center_details;
    }
}
