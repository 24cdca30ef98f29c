/*
 * Screen for creating a device group: the user enters a name, picks a device type, chooses devices
 * on a separate chooser screen, then saves. The adapter's list is the single store of chosen
 * devices: collectChosenMacIds reads it both to pre-fill the chooser and to build the saved JSON,
 * onActivityResult replaces it with the chooser's result, and applyDeviceType clears it when the
 * type changes. deviceTypeId follows the picked type and is sent both to the chooser and with the
 * save request. A save with a result code of 1 or more returns RESULT_OK and closes the screen.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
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

/**
 * 添加设备组Activity
 */
public class GF_AddDeviceGroupActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditItemView groupNameView;
    private GExtendChooseItemView deviceChooseView;
    private RecyclerView deviceList;
    private TextView saveButton;

    /**
     * Its data list holds the chosen devices and is the only place the selection is kept.
     */
    private ChosenNoGroupDeviceAdapter adapter;
    private GExtendChooseItemView deviceTypeView;
    private List<MachineListConfig.MachineItem> deviceTypes;
    /**
     * Null until initData applies the first type, which lets applyDeviceType tell the first call
     * from a real change.
     */
    private String deviceTypeId;

    @Override
    public void initData() {
        // Uses deviceList and deviceTypeView found in initView, so initView must have run first.
        adapter = new ChosenNoGroupDeviceAdapter(false);
        deviceList.setAdapter(adapter);

        // The first item from buildItems becomes the initial type, so that list must not be empty.
        deviceTypes = MachineListConfig.getInstance().buildItems(this);
        applyDeviceType(deviceTypes.get(0));
    }

    /**
     * 打开设备选择页
     */
    private void openDeviceChooser() {
        String chosenData = collectChosenMacIds();

        Intent intent = new Intent(context, GF_ChooseNoGroupDeviceActivity.class);
        // The extra is added only when at least one device is chosen; with no selection
        // chosen_data is absent rather than an empty string.
        if (chosenData.length() > 0) {
            intent.putExtra("chosen_data", chosenData);
        }

        intent.putExtra("device_type_id", deviceTypeId);
        // Request code 2 is the one onActivityResult handles.
        startActWithIntentForResult(intent, 2);
    }

    /**
     * 同步当前页面的设备类型
     * @param deviceItem 设备类型
     */
    private void applyDeviceType(MachineListConfig.MachineItem deviceItem) {
        deviceTypeView.setText(deviceItem.getLabel());

        // On the first call deviceTypeId is still null, so nothing is cleared; afterwards
        // switching from key A to key B empties the chosen devices, while picking A again keeps
        // them.
        if (deviceTypeId != null && !deviceTypeId.equals(deviceItem.getKey())) {
            adapter.setList(new ArrayList<>());
        }

        deviceTypeId = deviceItem.getKey();
    }

    /**
     * 构建设备组信息
     * @param groupName 设备组名称
     * @return 设备组配置信息的json
     * @throws Exception 构建的时候出现异常
     */
    private String buildGroupJson(String groupName) throws Exception {
        String macIds = collectChosenMacIds();

        JSONStringer jsonStringer = new JSONStringer();

        jsonStringer.array().object()
                .key("name").value(groupName)
                .key("macIds").value(macIds)
                .key("enabled").value(1)
                .key("id").value(null)
                .endObject().endArray();

        return jsonStringer.toString();
    }

    private String collectChosenMacIds() {
        List<ListMachineOutOfGroupEntity> datas = adapter.getData();

        StringBuilder sb = new StringBuilder();
        if (!CollectionUtils.isEmpty(datas)) {
            for (ListMachineOutOfGroupEntity data : datas) {
                sb.append(data.getId()).append(",");
            }

            // Drops the trailing comma: ids 3 and 7 build "3,7," and end as "3,7"; an empty or
            // null list skips the loop and yields "".
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
        deviceChooseView.setOnClickListener(this::onChooseDeviceClicked);
        deviceTypeView.setOnClickListener(this::onDeviceTypeClicked);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        groupNameView = findViewById(R.id.eiv_group_name);
        deviceChooseView = findViewById(R.id.civ_group_device);
        deviceList = findViewById(R.id.rv);
        saveButton = findViewById(R.id.tv_save);
        deviceTypeView = findViewById(R.id.civ_group_device_type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_device_group;
    }

    private void onBackClicked(View view) {
        closeAct();
    }

    private void onSaveClicked(View view) {
        saveGroup();
    }

    private void onChooseDeviceClicked(View view) {
        openDeviceChooser();
    }

    private void onDeviceTypeClicked(View view) {
        // 显示list对话框
        DialogUtils.showListDialog(this, deviceTypes,
                (which, item) -> onDeviceTypeSelected(which, item));
    }

    private void onDeviceTypeSelected(int which, MachineListConfig.MachineItem item) {
        applyDeviceType(item);
    }

    /**
     * 保存
     */
    private void saveGroup() {
        String groupName = groupNameView.getText();
        // An empty name stops here with a hint toast and sends nothing.
        if (StringUtils.isEmpty(groupName)) {
            ToastUtils.showNormalToast(getString(R.string.input_group_name_hint));
            return;
        }

        try {
            String groupJson = buildGroupJson(groupName);

            // Sends the user key, the current type id and the group JSON; the reply is handled in
            // dispose on the observer.
            Api.getApi1().addGroup(UserUtils.getKey(), deviceTypeId, groupJson)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable Object extra) {
                            super.dispose(code, extra);

                            // Codes below 1 end here after the base handling, leaving the screen
                            // open so the user can try again.
                            if (code < 1) {
                                return;
                            }
                            ToastUtils.showNormalToast(GF_AddDeviceGroupActivity.this.getString(R.string.save_ok));

                            // RESULT_OK tells the calling screen that a group was added, set
                            // before this screen closes.
                            GF_AddDeviceGroupActivity.this.setResult(RESULT_OK);
                            GF_AddDeviceGroupActivity.this.closeAct();
                        }
                    }.setLoadingView(getString(R.string.please_wait)));
        } catch (Exception e) {
            // A failure while building the JSON is only printed; no request is sent and the user
            // sees no message.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser leaves the current selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2:
                if (data == null) {
                    return;
                }

                ArrayList<ListMachineOutOfGroupEntity> listExtra
                        = data.getParcelableArrayListExtra("return_data");

                // A missing return_data extra likewise keeps the current list; otherwise the
                // returned list replaces, rather than merges with, the chosen devices.
                if (listExtra != null) {
                    // 确定后才会覆盖数据
                    adapter.setList(listExtra);
                }

                break;
        }
    }
}
