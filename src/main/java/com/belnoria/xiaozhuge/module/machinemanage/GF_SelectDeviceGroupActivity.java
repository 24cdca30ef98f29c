/*
 * Lists device groups fetched from the server and returns the picked group to the caller. initData
 * builds the adapter and reads the groupType extra, then loadGroups requests the list. loadGroups
 * puts a synthetic all entry with id 0 at the front, and onItemClick turns that id back into a
 * null groupId in the result. Tapping the title bar's left side closes the screen without setting
 * a result.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.adapter.SelectDeviceCategoryAdapter;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 选择设备分组
 */

public class GF_SelectDeviceGroupActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private SelectDeviceCategoryAdapter adapter;
    private String groupType;

    private void onLeftClick(View v){
        closeAct();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position){
        ListGroupsEntity data = this.adapter.getData().get(position);
        Intent intent = new Intent();
        // For example, a group with id 7 returns "7", while the all entry with id 0 returns null.
        intent.putExtra("groupId", data.getId() == 0 ? null : String.valueOf(data.getId()));
        intent.putExtra("groupName", data.getGroupName());
        setResult(RESULT_OK, intent);
        closeAct();
    }

    @Override
    public void initData() {
        adapter = new SelectDeviceCategoryAdapter(null, false);
        adapter.setEmptyView(ViewFactory.createEmptyDataView(context, recyclerView));
        recyclerView.setAdapter(adapter);

        groupType = getIntent().getStringExtra("groupType");
        loadGroups();
    }

    private void loadGroups() {
        // Any groupType other than the two known values leaves the key empty; a null groupType
        // would throw on equals, so callers must pass the extra.
        String groupKey = "";
        if (groupType.equals("monitorDeviceGroup")) {
            groupKey = MachineListConfig.getInstance().getDeviceKey();
        } else if (groupType.equals("otherDeviceGroup")) {
            groupKey = MachineListConfig.getInstance().getOtherDeviceKey();
        }
        Api.getApi1().listGroups(UserUtils.getKey(), groupKey, "")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<ListGroupsEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ListGroupsEntity> data) {
                        // A code below 1 is treated as failure and leaves the current list
                        // unchanged.
                        if (code < 1) {
                            return;
                        }
                        // The all entry is only added when data arrived; null data goes to setList
                        // as is, with no all entry.
                        if (data != null) {
                            ListGroupsEntity allData = new ListGroupsEntity();
                            allData.setId(0L);
                            // The label reads as all production lines for monitor groups in an
                            // assembly session, and as all machines otherwise.
                            allData.setGroupName((UserSession.isAssembly() && groupType.equals("monitorDeviceGroup")) ? getString(R.string.all_production_line_text) : getString(R.string.all_mac_text));
                            // Inserted at index 0 so the all entry is listed first.
                            data.add(0, allData);
                        }

                        adapter.setList(data);
                    }
                });
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_device_group;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
    }
}
