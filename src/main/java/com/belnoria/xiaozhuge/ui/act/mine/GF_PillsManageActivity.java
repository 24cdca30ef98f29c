/*
 * The entry screen for the pills section. It shows a RecyclerView whose header holds three
 * shortcuts and whose body lists PillsManageEntity rows, with a footer below. initView binds the
 * views and builds the PillsManageRvAdapter with its header and footer before attaching it.
 * initData fills the adapter with ten new entities, and initEvent wires navigation. initEvent uses
 * the adapter and header views created in initView, so initView must run first.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.PillsManageRvAdapter;
import com.belnoria.xiaozhuge.data.api.entity.PillsManageEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

@Deprecated
public class GF_PillsManageActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;

    private PillsManageRvAdapter adapter;

    /**
     * These three shortcuts live in the inflated header, not the activity layout, so bindViews
     * cannot find them; they are looked up from headerView in initView.
     */
    private LinearLayout llPillsGet;
    private LinearLayout llPillsManage;
    private LinearLayout llPillsAddrManage;


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_pills_manage;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();

        // Created with no items; setList in initData supplies them.
        adapter = new PillsManageRvAdapter(R.layout.rv_item_pills_manage, null);
        // Inflated with a null parent and then adapted by ScreenUtils2, the same as the footer
        // below.
        View headerView = LayoutInflater.from(this).inflate(R.layout.rv_header_pills_manage, null);
        ScreenUtils2.adaptView(headerView);

        llPillsGet = headerView.findViewById(R.id.ll_pills_get);
        llPillsManage = headerView.findViewById(R.id.ll_pills_manage);
        llPillsAddrManage = headerView.findViewById(R.id.ll_pills_addr_manage);

        // Header and footer are added before the adapter is set on the RecyclerView, so the first
        // layout pass already includes them.
        adapter.addHeaderView(headerView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.rv_footer_pills_manage, null);
        ScreenUtils2.adaptView(footerView);

        adapter.addFooterView(footerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        noDataLayout = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initData() {
        List<PillsManageEntity> data = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            data.add(new PillsManageEntity());
        }
        // setList replaces the adapter's items, while the header and footer stay in place around
        // them.
        adapter.setList(data);

        // The empty-state layout is shown only for an empty list, so the ten items above keep it
        // hidden.
        if (data.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {

            }
        });

        // Each header shortcut opens its own screen: ll_pills_get opens GF_PillsGetActivity,
        // ll_pills_addr_manage opens GF_PillsAddrManageActivity and ll_pills_manage opens
        // GF_PillsInfoManageActivity.
        llPillsGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GF_PillsManageActivity.this, GF_PillsGetActivity.class);
                startActWithIntent(intent);
            }
        });

        llPillsAddrManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GF_PillsManageActivity.this, GF_PillsAddrManageActivity.class);
                startActWithIntent(intent);
            }
        });

        llPillsManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GF_PillsManageActivity.this, GF_PillsInfoManageActivity.class);
                startActWithIntent(intent);
            }
        });

        // Every row opens the same details screen, and no row data or position is put in the
        // intent. The adapter parameter shadows the field of the same name and is not used.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(GF_PillsManageActivity.this, GF_PillsDetailsActivity.class);
                startActWithIntent(intent);
            }
        });
    }

}
