/*
 * Keeps an editable list of addresses held in the adapter: rows can be made the default, edited or
 * deleted in place, and the submit button adds a new one. Adding and editing both open
 * GF_AddNewAddressActivity for a result, with request code 1 for add and 2 for edit.
 * onActivityResult passes successful results to onAddressResult, which updates the list and
 * redraws it. The default flag stays on at most one entry because every entry is cleared before
 * one is set.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.PillsAddrManageRvAdapter;
import com.belnoria.xiaozhuge.data.api.entity.PillsAddrManageEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * <p>
 * 地址管理界面
 */
@Deprecated
public class GF_PillsAddrManageActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private Button submitButton;

    private PillsAddrManageRvAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_pills_addr_manage;
    }

    @Override
    public void initData() {
        // Created with a null data list; entries are added later only through onAddressResult.
        adapter = new PillsAddrManageRvAdapter(R.layout.rv_item_pills_addr_manage, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // onLeftClick closes the screen, and onTitleClick and onRightClick are left empty.
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView view, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            @Override
            public void onRightClick(ImageView view, MarkView markView, TextView textView) {

            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adpt, View view, int position) {
                // view.getId() tells which child inside the row was tapped, and position indexes
                // the adapter's current list.
                switch (view.getId()) {
                    case R.id.ll_def_addr:
                        // 设为默认地址
                        for (PillsAddrManageEntity entity : adapter.getData()) {
                            // Every entry is cleared first so that only the tapped row ends up as
                            // the default; tapping row 2 while row 0 was default leaves just row 2
                            // flagged.
                            entity.setDef(false);
                        }
                        adapter.getData().get(position).setDef(true);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.ll_edit:
                        // 编辑地址
                        Intent intent = new Intent(GF_PillsAddrManageActivity.this, GF_AddNewAddressActivity.class);
                        // The cast picks the Parcelable overload of putExtra. The position is sent
                        // along, and onAddressResult expects it back under the same key to replace
                        // that slot.
                        intent.putExtra("addressData", (Parcelable) adapter.getData().get(position));
                        intent.putExtra("addressEditPosition", position);
                        startActWithIntentForResult(intent, 2);
                        break;
                    case R.id.ll_delete:
                        // 删除地址
                        adapter.getData().remove(position);
                        // notifyDataSetChanged redraws every row after the removal shifts later
                        // positions down by one. The empty-state layout is shown once the last
                        // entry goes and is hidden again only by an add.
                        adapter.notifyDataSetChanged();
                        if (adapter.getData().size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新增地址
                Intent intent = new Intent(GF_PillsAddrManageActivity.this, GF_AddNewAddressActivity.class);
                startActWithIntentForResult(intent, 1);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        noDataLayout = findViewById(R.id.ll_no_data);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, leaving the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 || requestCode == 2) {
                onAddressResult(requestCode, data);
            }
        }
    }

    // 处理新增或编辑地址的结果
    private void onAddressResult(int requestCode, Intent data) {
        // The returned Intent must carry the entry under "addressData"; for request code 2, the
        // returned addressEditPosition must index an existing entry.
        PillsAddrManageEntity modifyData = data.getParcelableExtra("addressData");
        int addressEditPosition = data.getIntExtra("addressEditPosition", -1);
        List<PillsAddrManageEntity> dataList = adapter.getData();
        // A returned default clears all others first, keeping at most one default; a non-default
        // result leaves the existing flags as they are.
        if (modifyData.isDef()) {
            for (PillsAddrManageEntity entity : dataList) {
                entity.setDef(false);
            }
        }

        if (requestCode == 1) {
            noDataLayout.setVisibility(View.GONE);
            dataList.add(modifyData);
        } else {
            // Removing and then inserting at the same index swaps the entry in place, so editing
            // index 2 of a four-entry list keeps its size at four and its order.
            dataList.remove(addressEditPosition);
            dataList.add(addressEditPosition, modifyData);
        }
        adapter.notifyDataSetChanged();
    }
}
