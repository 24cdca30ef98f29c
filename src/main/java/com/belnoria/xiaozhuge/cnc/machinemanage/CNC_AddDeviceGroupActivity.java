/*
 * Builds a new device group from a name, a device type and a set of devices that are not yet in
 * any group, then submits it through Api.getApi1().addGroup. initData uses recyclerView and
 * deviceTypeView, so it needs initView to have run first; it then selects the first configured
 * type. The chosen devices live only in the adapter. collectMacIds reads them both to preselect
 * entries in GF_ChooseNoGroupDeviceActivity and to build the saved "macIds". Switching to a
 * different type empties that selection, and a successful save returns RESULT_OK to the caller
 * before closing.
 */
package com.belnoria.xiaozhuge.cnc.machinemanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_ChooseNoGroupDeviceActivity;
import com.belnoria.xiaozhuge.module.machinemanage.adapter.ChosenNoGroupDeviceAdapter;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListMachineOutOfGroupEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONStringer;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class CNC_AddDeviceGroupActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditItemView groupNameView;
    private GExtendChooseItemView deviceChooseView;
    private GExtendChooseItemView deviceTypeView;
    private RecyclerView recyclerView;
    private TextView saveView;
    private ChosenNoGroupDeviceAdapter adapter;
    private List<MachineListConfig.MachineItem> typeList;

    /**
     * Key of the selected type, sent to both the device picker and addGroup; it stays null until
     * the first applyDeviceType call, which is what lets that first call skip clearing the list.
     */
    private String deviceTypeId;

    @Override
    public void initData() {
        adapter = new ChosenNoGroupDeviceAdapter(false);
        recyclerView.setAdapter(adapter);
        typeList = MachineListConfig.getInstance().buildItems(this);
        // Assumes buildItems yields at least one item, because the first one becomes the default
        // type.
        applyDeviceType(typeList.get(0));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        saveView.setOnClickListener(this::onSaveClick);
        deviceChooseView.setOnClickListener(this::onChooseDeviceClick);
        deviceTypeView.setOnClickListener(this::onDeviceTypeClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        groupNameView = findViewById(R.id.eiv_group_name);
        deviceChooseView = findViewById(R.id.civ_group_device);
        recyclerView = findViewById(R.id.rv);
        saveView = findViewById(R.id.tv_save);
        deviceTypeView = findViewById(R.id.civ_group_device_type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 2 is the one openDevicePicker uses when it starts the picker.
                case 2:
                    if (data == null) {
                        return;
                    }
                    ArrayList<ListMachineOutOfGroupEntity> chosenList = data.getParcelableArrayListExtra("return_data");
                    // A returned list replaces the whole selection rather than adding to it, while
                    // a missing list keeps the current one.
                    if (chosenList != null) {
                        adapter.setList(chosenList);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_device_group;
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onSaveClick(View v) {
        saveGroup();
    }

    private void onChooseDeviceClick(View v) {
        openDevicePicker();
    }

    private void onDeviceTypeSelected(int position, MachineListConfig.MachineItem item) {
        applyDeviceType(item);
    }

    private void onDeviceTypeClick(View v) {
        DialogUtils.showListDialog(this, typeList, this::onDeviceTypeSelected);
    }

    private void openDevicePicker() {
        String macIds = collectMacIds();
        Intent intent = new Intent(context, GF_ChooseNoGroupDeviceActivity.class);
        // With nothing chosen, collectMacIds returns an empty string and the extra is left out
        // entirely.
        if (macIds.length() > 0) {
            intent.putExtra("chosen_data", macIds);
        }
        intent.putExtra("device_type_id", deviceTypeId);
        startActWithIntentForResult(intent, 2);
    }

    private void saveGroup() {
        String groupName = groupNameView.getText();
        // An empty name stops here, before any JSON is built or any request is made.
        if (StringUtils.isEmpty(groupName)) {
            ToastUtils.showNormalToast(getString(R.string.input_group_name_hint));
            return;
        }
        try {
            String groupJson = buildGroupJson(groupName);
            Api.getApi1()
                    .addGroup(UserUtils.getKey(), deviceTypeId, groupJson)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultType, @Nullable Object data) {
                            super.dispose(resultType, data);
                            // Any result type below 1 counts as failure, so nothing is saved and
                            // the screen stays open.
                            if (resultType < 1) {
                                return;
                            }
                            ToastUtils.showNormalToast(getString(R.string.save_ok));
                            // The result is set before closing so the caller sees RESULT_OK.
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }.setLoadingView(getString(R.string.please_wait)));
        } catch (Exception e) {
            // A failure while building the JSON is only printed, so no request is sent and no
            // message is shown.
            e.printStackTrace();
        }
    }

    // Builds a one-element JSON array describing the new group
    private String buildGroupJson(String groupName) throws Exception {
        // For name "A" and devices with ids 3 and 7 the output is
        // [{"name":"A","macIds":"3,7","enabled":1,"id":null}], with the keys in this order.
        String macIds = collectMacIds();
        JSONStringer stringer = new JSONStringer();
        stringer.array()
                .object()
                .key("name").value(groupName)
                .key("macIds").value(macIds)
                .key("enabled").value(1)
                .key("id").value(null)
                .endObject()
                .endArray();
        return stringer.toString();
    }

    private String collectMacIds() {
        List<ListMachineOutOfGroupEntity> datas = adapter.getData();
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtils.isEmpty(datas)) {
            for (ListMachineOutOfGroupEntity data : datas) {
                // Each id gets a trailing comma; for ids 3 and 7 this gives "3,7,".
                sb.append(data.getId()).append(",");
            }
            // Drops the final comma ("3,7," becomes "3,7"), which only happens when at least one
            // id was appended, so a null or empty list returns "".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private void applyDeviceType(MachineListConfig.MachineItem item) {
        deviceTypeView.setText(item.getLabel());
        // Devices picked for one type are cleared only when an earlier type exists and its key
        // differs, so choosing the same type again keeps them.
        if (deviceTypeId != null && !deviceTypeId.equals(item.getKey())) {
            adapter.setList(new ArrayList<ListMachineOutOfGroupEntity>());
        }
        // This assignment must come after the comparison above, which needs the previous key.
        deviceTypeId = item.getKey();
    }
}
