/*
 * Shows one device group and lets the user rename it, change its devices, save it or delete it.
 * initData loads the group detail, and initViews fetches the user's edit and delete permissions
 * separately, outside the load. The title-bar menu opens a popup whose edit and delete entries are
 * enabled according to those permissions. Edit unlocks the name field, the device picker and the
 * save button. The device picker is GF_ChooseNoGroupDeviceActivity, started with request code 2,
 * and its result replaces the adapter's list. Save and delete call the API and finish with
 * RESULT_OK; device changes stay local until saved.
 */
package com.belnoria.xiaozhuge.module.machinemanage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.MachineListConfig;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.adapter.GroupDetailsDeviceAdapter;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListGroupsDetailEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListMachineOutOfGroupEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendChooseItemView;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONStringer;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import rx.RxSchedulers;
import screen.ScreenUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

public class GF_DeviceGroupDetailsActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendEditItemView groupNameItem;
    private GExtendChooseItemView deviceItem;
    private GExtendEditItemView deviceTypeItem;
    private RecyclerView recyclerView;
    private TextView saveText;
    private GroupDetailsDeviceAdapter adapter;
    /**
     * -1 when the intent carries no group id; it is sent to the API as a string either way.
     */
    private long groupId;
    private PopupWindow popupWindow;
    /**
     * Gates the device picker together with deviceItem's enabled state; only setEditMode changes
     * it.
     */
    private boolean editMode;
    private List<MachineListConfig.MachineItem> moduleList;
    private String deviceTypeId;
    /**
     * Filled only by a successful detail load and passed unchanged to updateGroup, so it stays
     * null if that load failed.
     */
    private String groupCode;//分组所属模块
    /**
     * Start false and become true only through onPermissionResult; the popup and both menu
     * handlers read them.
     */
    private boolean canEdit = false;
    private boolean canDelete = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_device_group_details;
    }

    @Override
    public void initData() {
        groupId = getIntent().getLongExtra("group_id", -1L);
        deviceTypeId = getIntent().getStringExtra("device_type_id");
        adapter = new GroupDetailsDeviceAdapter(false);
        recyclerView.setAdapter(adapter);
        // Starts in view mode so the name cannot be edited and save stays hidden before the detail
        // arrives.
        setEditMode(false);
        moduleList = MachineListConfig.getInstance().buildItems(this);
        loadGroupDetail();

    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        titleBar.getLlRight().setOnClickListener(v -> onMenuClick(v));
        deviceItem.setOnClickListener(v -> onDeviceClick(v));
        saveText.setOnClickListener(v -> onSaveClick(v));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);

        groupNameItem = findViewById(R.id.eiv_group_name);

        deviceItem = findViewById(R.id.civ_group_device);

        deviceTypeItem = findViewById(R.id.civ_group_device_type);

        recyclerView = findViewById(R.id.rv);

        saveText = findViewById(R.id.tv_save);

    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onMenuClick(View view) {
        showPopupMenu();
    }

    private void onDeviceClick(View view) {
        if (!editMode) {
            return;
        }

        startChooseDevice();
    }

    private void onSaveClick(View view) {
        saveGroup();
    }

    /**
     * Sends the current device ids so the picker pre-marks them, and leaves the extra out when the
     * list is empty; request code 2 must match the case in onActivityResult.
     */
    private void startChooseDevice() {
        String macIds = getMacIds();
        Intent intent = new Intent(context, GF_ChooseNoGroupDeviceActivity.class);

        if (macIds.length() > 0) {
            intent.putExtra("chosen_data", macIds);
        }

        intent.putExtra("group_id", String.valueOf(groupId));
        intent.putExtra("device_type_id", deviceTypeId);

        startActWithIntentForResult(intent, 2);
    }

    /**
     * Only RESULT_OK with request code 2 and non-null data is handled. The picker's selection
     * replaces the whole list, so devices left unchosen there drop out. Nothing reaches the server
     * until saveGroup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 2:

                if (data == null) {
                    return;
                }

                ArrayList<ListMachineOutOfGroupEntity> result = data.getParcelableArrayListExtra("return_data");
                if (result != null) {
                    adapter.setList(convertDevices(result));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Deletes the group on the server; on success it shows a toast, returns RESULT_OK and closes.
     * On failure the screen stays open.
     */
    private void deleteGroup2() {
        Requester.request(Api.getApi1().deleteGroup(UserUtils.getKey(), String.valueOf(groupId)))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object result) {
                        super.dispose(resultCode, result);
                        if (resultCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.delete_success));
                        setResult(RESULT_OK);
                        closeAct();

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Keeps the editable name, save button, device row and its arrow in step with editMode;
     * onDeviceClick checks the flag as well.
     */
    private void setEditMode(boolean isEdit) {
        editMode = isEdit;
        groupNameItem.setEditMode(isEdit, isEdit);
        saveText.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        deviceItem.setEnabled(isEdit);
        deviceItem.getIvRight().setVisibility(isEdit ? View.VISIBLE : View.GONE);

    }

    /**
     * Wraps one object in a JSON array: name "A", devices 7 and 9 and groupId 3 give
     * [{"name":"A","macIds":"7,9","enabled":1,"id":3}]. JSONStringer may throw, which saveGroup
     * catches.
     */
    private String buildGroupJson(String groupName) throws Exception {
        String macIds = getMacIds();
        JSONStringer jsonStringer = new JSONStringer();
        return jsonStringer.array().object()
                .key("name").value(groupName)
                .key("macIds").value(macIds)
                .key("enabled").value(1)
                .key("id").value(groupId)
                .endObject().endArray().toString();
    }

    /**
     * Joins the shown devices' ids with commas and drops the trailing one: ids 7 and 9 give "7,9",
     * and an empty or null list gives "".
     */
    private String getMacIds() {
        List<ListGroupsDetailEntity.GroupDetialListEntity> list = adapter.getData();
        StringBuilder sb = new StringBuilder();

        if (!CollectionUtils.isEmpty(list)) {
            for (ListGroupsDetailEntity.GroupDetialListEntity entity : list) {
                sb.append(entity.getMacId()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);

        }

        return sb.toString();
    }

    /**
     * Copies name, number, id and picture into detail entities so the group's own adapter can show
     * picker results; other detail fields keep their defaults.
     */
    private List<ListGroupsDetailEntity.GroupDetialListEntity> convertDevices(ArrayList<ListMachineOutOfGroupEntity> result) {
        List<ListGroupsDetailEntity.GroupDetialListEntity> list = new ArrayList<>();
        if (result != null) {
            for (ListMachineOutOfGroupEntity entity : result) {
                ListGroupsDetailEntity.GroupDetialListEntity detailEntity = new ListGroupsDetailEntity.GroupDetialListEntity();
                detailEntity.setMacName(entity.getEquipmentName());
                detailEntity.setMacNo(entity.getEquipmentNum());
                detailEntity.setMacId(entity.getId());
                detailEntity.setPicAddress(entity.getPicAddress());

                list.add(detailEntity);
            }
        }

        return list;

    }

    /**
     * Only ever grants, never revokes; initViews resets both flags first.
     */
    private void onPermissionResult(String editPermission, String deletePermission, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(editPermission, result)) {
            canEdit = true;

        }
        if (ButtonPermissionUtils.hasPermissionInResult(deletePermission, result)) {
            canDelete = true;
        }
    }

    private void onEditMenuClick(View view) {
        popupWindow.dismiss();

        if (!canEdit) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        // Toggles edit mode and hides the menu button, so the menu cannot be reopened; edit mode
        // then stays on until a save closes the screen.
        setEditMode(!editMode);
        titleBar.getLlRight().setVisibility(View.GONE);

    }

    private void onDeleteMenuClick(View view) {
        popupWindow.dismiss();

        if (!canDelete) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        showDeleteConfirm();
    }

    /**
     * Builds a new popup on each open and stores it in popupWindow, so the menu handlers dismiss
     * the latest one. Entries are greyed out by the permission flags, and the handlers still check
     * those flags themselves.
     */
    private void showPopupMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_manage_detail, null);
        ScreenUtils.adaptView(view);
        LinearLayout llEdit = view.findViewById(R.id.ll_edit);
        TextView tvEdit = view.findViewById(R.id.tv_edit);
        LinearLayout llDelete = view.findViewById(R.id.ll_delete);

        ButtonPermissionUtils.setViewGroupChildEnable(llEdit, canEdit);
        ButtonPermissionUtils.setViewGroupChildEnable(llDelete, canDelete);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        llEdit.setOnClickListener(v -> onEditMenuClick(v));
        llDelete.setOnClickListener(v -> onDeleteMenuClick(v));

        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);

        // Together with focusable, the empty (transparent) ColorDrawable lets an outside touch or
        // the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(titleBar.getIvRight());

    }

    /**
     * A blank name stops the save with a hint. Otherwise the name and current device ids go to
     * updateGroup under groupCode, and success returns RESULT_OK and closes.
     */
    private void saveGroup() {
        String groupName = groupNameItem.getText();
        if (StringUtils.isEmpty(groupName)) {
            ToastUtils.showNormalToast(getString(R.string.input_group_name_hint));
            return;
        }

        try {
            String json = buildGroupJson(groupName);

            Api.getApi1().updateGroup(UserUtils.getKey(), groupCode, json)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int resultCode, @Nullable Object result) {
                            super.dispose(resultCode, result);
                            if (resultCode < 1) {
                                return;
                            }
                            ToastUtils.showNormalToast(getString(R.string.save_ok));
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }.setLoadingView(getString(R.string.please_wait)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeleteConfirm() {
        showMessageDialogCancelable(getString(R.string.confirm_delete_group),
                false, new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        deleteGroup2();
                    }
                });
    }

    /**
     * Loads the group's name, module type and devices; the module type becomes groupCode and, via
     * moduleList, the label shown for the device type.
     */
    private void loadGroupDetail() {
        Api.getApi1().listGroupsDetail(UserUtils.getKey(), deviceTypeId, String.valueOf(groupId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ListGroupsDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable ListGroupsDetailEntity result) {
                        super.dispose(resultCode, result);
                        if (resultCode < 1 || result == null) {
                            return;
                        }
                        groupNameItem.setText(result.getGroupName());
                        groupCode = result.getModuleType();
                        deviceTypeItem.setText(MachineListConfig.getInstance().getItemLabel(moduleList, result.getModuleType()));
                        adapter.setList(result.getGroupDetialList());
                        // Returns to view mode after the load, so a response arriving after the
                        // user chose edit switches editing off again.
                        setEditMode(false);

                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Resets both permission flags, then asks for the group edit and delete permissions; the
     * answer arrives through onPermissionResult.
     */
    @Override
    protected void initViews() {
        super.initViews();
        canEdit = false;
        canDelete = false;
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // With no function data both flags stay false, so edit and delete only show the
        // no-permission hint.
        if (functionBean == null) {
            return;
        }
        String editP = functionBean.getDeviceManageGroup().getEdit();
        String deleteP = functionBean.getDeviceManageGroup().getDelete();

        ButtonPermissionUtils.hasPermission(this, r -> onPermissionResult(editP, deleteP, r), editP, deleteP);
    }


}
