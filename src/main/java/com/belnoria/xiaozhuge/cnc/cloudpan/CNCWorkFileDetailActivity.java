/*
 * Shows the details of one work file, fetched by its id, and offers edit and delete actions from a
 * popup menu that depends on the user's permissions. initViews hides the right title button and
 * clears both permission flags, then asks ButtonPermissionUtils about the edit and delete
 * permission ids. applyPermissions shows the button again and sets the flags from the reply.
 * initData reads the "craftId" extra, attaches the attachment adapter and calls loadDetail, which
 * fills every text view from the returned entity. A successful edit or delete sets RESULT_OK, so
 * the screen that opened this one can reload its list.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan;

import android.app.Activity;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.cloudpan.adapter.CNCUploadFileAdapter;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileDetailEntity;
import com.belnoria.xiaozhuge.common.utils.TextWrapUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

public class CNCWorkFileDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView titleView;
    private TextView categoryView;
    private AdapterView uploadList;
    private CNCUploadFileAdapter uploadAdapter;
    private PopupWindow popupMenu;
    /**
     * Work file id from the "craftId" extra; it is sent to both the detail and delete requests and
     * passed on to the edit screen as "craftRecordId".
     */
    private String craftId;
    /**
     * Set to true only in applyPermissions and reset in initViews; onEditClick reads it, and so
     * does the popup when it is first built.
     */
    private boolean editPermitted = false;
    private boolean deletePermitted = false;
    /**
     * Last entity returned by loadDetail, which can be null when the server sends none; it is
     * passed to the edit screen as the "craftRecord" extra.
     */
    private CNCWorkFileDetailEntity detailEntity;
    private LazyColumn lazyColumn;
    private TextView roleView;
    private TextView userView;
    private TextView authorView;
    private TextView versionView;
    private TextView noteView;
    private TextView productView;
    private TextView deviceView;
    private TextView moldView;

    /**
     * Only the right button acts; the left button closes the dialog without deleting.
     */
    private void showDeleteConfirmDialog() {
        showMessageDialogWithTitleCancelable(null, getString(R.string.confirm_delete_work_file_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                deleteWorkFile();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    private void deleteWorkFile() {
        Requester.request(Api.getCncApi().deleteProcessData(craftId))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int key, @Nullable Object entity) {
                        super.dispose(key, entity);
                        // A key below 1 counts as a failed request, so the screen stays open and
                        // no result is set.
                        if (key < 1) {
                            return;
                        }
                        // RESULT_OK must be set before closing; CNCWorkFileFragment reloads its
                        // list only for request code 1 with RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onMoreClick(View view) {
        showPopupMenu();
    }

    private void onLinkFileClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data, so this reads the attachment shown in
        // the tapped row.
        CNCWorkFileDetailEntity.LinkFileEntity entity =
                uploadAdapter.getData().get(position);
        FileDisplayActivity.startWithDocIdAndAttach(context, entity.getFileName(), entity.getDocId(),
                entity.getAttachFileId());
    }

    /**
     * The flags only move from false to true here. The right button appears once any reply
     * arrives, even if neither permission is granted; in that case both menu items look disabled,
     * and tapping one shows the no-permission hint.
     */
    private void applyPermissions(String editPermissionIds, String deletePermissionIds,
                                  List response) {
        titleBar.getLlRight().setVisibility(View.VISIBLE);
        if (ButtonPermissionUtils.hasPermissionInResult(editPermissionIds, response)) {
            editPermitted = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deletePermissionIds, response)) {
            deletePermitted = true;
        }
    }

    private void onEditClick(View view) {
        // The popup is dismissed before the permission check, so it closes whether or not the
        // action goes ahead.
        popupMenu.dismiss();
        if (!editPermitted) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        Intent intent = new Intent(context, CNCWorkFileAddActivity.class);
        intent.putExtra("craftRecordId", craftId);
        intent.putExtra("craftRecord", detailEntity);
        // Request code 1 is what onActivityResult checks to reload after a successful edit.
        startActWithIntentForResult(intent, 1);
    }

    private void onDeleteClick(View view) {
        popupMenu.dismiss();
        if (!deletePermitted) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        showDeleteConfirmDialog();
    }

    private void loadDetail() {
        Requester.request(Api.getCncApi().getProcessInfoDetails(craftId))
                .subscribe(new ResponseObserver<CNCWorkFileDetailEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int key, @Nullable CNCWorkFileDetailEntity entity) {
                        super.dispose(key, entity);
                        // On failure the views keep whatever an earlier load put there.
                        if (key < 1) {
                            return;
                        }

                        detailEntity = entity;
                        // A null entity hides the whole content column and shows a no-data toast
                        // instead of clearing each field.
                        if (detailEntity == null) {
                            lazyColumn.setVisibility(View.GONE);
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            return;
                        }

                        lazyColumn.setVisibility(View.VISIBLE);
                        titleView.setText(detailEntity.getTitle());
                        categoryView.setText(detailEntity.getCateName());
                        uploadAdapter.setList(detailEntity.getLinkFile());

                        // Each scope item adds one entry to each of the three lists, so they stay
                        // index-aligned; for example, two items give two product, two device and
                        // two procedure names. A null scope leaves all three lists empty.
                        List<CNCWorkFileDetailEntity.ScopeEntity> scope = detailEntity.getScope();
                        List<String> productNameList = new ArrayList<>();
                        List<String> deviceNameList = new ArrayList<>();
                        List<String> procedureNameList = new ArrayList<>();
                        if (scope != null) {
                            for (CNCWorkFileDetailEntity.ScopeEntity item : scope) {
                                productNameList.add(item.getProductName());
                                deviceNameList.add(item.getDeviceName());
                                procedureNameList.add(item.getProcedureName());
                            }
                        }

                        TextWrapUtils.setWrappedText(productView, productNameList);
                        TextWrapUtils.setWrappedText(deviceView, deviceNameList);
                        // Procedure names are shown in moldView.
                        TextWrapUtils.setWrappedText(moldView, procedureNameList);

                        List<CNCWorkFileDetailEntity.PermissRoleEntity> roleList =
                                detailEntity.getPermissRole();
                        // A null or empty role list clears the view rather than passing an empty
                        // list to setWrappedText.
                        if (roleList == null || roleList.size() == 0) {
                            roleView.setText(null);
                        } else {
                            List<String> roleNameList = new ArrayList<>();
                            for (CNCWorkFileDetailEntity.PermissRoleEntity item : roleList) {
                                roleNameList.add(item.getRoleName());
                            }
                            TextWrapUtils.setWrappedText(roleView, roleNameList);
                        }

                        List<CNCWorkFileDetailEntity.PermissUserEntity> userList =
                                detailEntity.getPermissUser();
                        if (userList == null || userList.size() == 0) {
                            userView.setText(null);
                        } else {
                            List<String> userNameList = new ArrayList<>();
                            for (CNCWorkFileDetailEntity.PermissUserEntity item : userList) {
                                userNameList.add(item.getUserName());
                            }
                            TextWrapUtils.setWrappedText(userView, userNameList);
                        }

                        authorView.setText(detailEntity.getAuthor());
                        versionView.setText(detailEntity.getVersion());
                        noteView.setText(detailEntity.getNote());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showPopupMenu() {
        // The popup is built once. Its enabled look comes from the permission flags at that moment
        // and is not refreshed later, but the click handlers read the flags each time they run.
        if (popupMenu == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_edit_and_delete, null);
            ScreenUtils2.scaleView(view);

            LinearLayout llEdit = view.findViewById(com.belnoria.xiaozhuge.R.id.ll_edit);
            TextView tvEdit = view.findViewById(com.belnoria.xiaozhuge.R.id.tv_edit);
            ButtonPermissionUtils.setImageAndTextEnable(view.findViewById(com.belnoria.xiaozhuge.R.id.iv_edit), tvEdit, editPermitted);

            LinearLayout llDelete = view.findViewById(R.id.ll_delete);
            TextView tvDelete = view.findViewById(R.id.tv_delete);
            ButtonPermissionUtils.setImageAndTextEnable(view.findViewById(R.id.iv_delete), tvDelete, deletePermitted);

            popupMenu = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llEdit.setOnClickListener(v -> onEditClick(v));
            llDelete.setOnClickListener(view1 -> onDeleteClick(view1));
            popupMenu.setContentView(view);
            popupMenu.setFocusable(true);
            // A background drawable together with focus lets the popup close when the user touches
            // outside it.
            popupMenu.setBackgroundDrawable(new ColorDrawable());
        }

        popupMenu.showAsDropDown(titleBar.getIvRight());
    }

    @Override
    public void initData() {
        // craftId must be read before loadDetail, which sends it to the server.
        craftId = getIntent().getStringExtra("craftId");
        // The adapter starts with no data; loadDetail fills it through setList.
        uploadAdapter = new CNCUploadFileAdapter(null);
        uploadList.setAdapter(uploadAdapter);
        loadDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));

        titleBar.getLlRight().setOnClickListener(v -> onMoreClick(v));

        // This relies on uploadAdapter already being created in initData.
        uploadAdapter.setOnItemClickListener((adapter, view, position) -> onLinkFileClick(adapter, view,
                position));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        titleView = findViewById(R.id.tv_title2);
        categoryView = findViewById(R.id.tv_category);
        uploadList = findViewById(R.id.rv_upload_file);
        roleView = findViewById(R.id.tv_role);
        userView = findViewById(R.id.tv_user);
        authorView = findViewById(R.id.tv_author);
        versionView = findViewById(R.id.tv_version);
        noteView = findViewById(R.id.tv_note);
        lazyColumn = findViewById(com.belnoria.xiaozhuge.R.id.lazy_column);
        productView = findViewById(com.belnoria.xiaozhuge.R.id.tv_product);
        deviceView = findViewById(com.belnoria.xiaozhuge.R.id.tv_device);
        moldView = findViewById(R.id.tv_mold);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful edit, RESULT_OK is passed on to this screen's own caller and the
        // details are fetched again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            loadDetail();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnc_activity_work_file_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Resetting here means a missing function config leaves the title button hidden and both
        // actions denied, so the menu can never be opened.
        editPermitted = false;
        deletePermitted = false;
        titleBar.getLlRight().setVisibility(View.GONE);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        String editPermissionIds = functions.getWorkArtFile().getEdit();
        String deletePermissionIds = functions.getWorkArtFile().getDelete();

        ButtonPermissionUtils.hasPermission(this, response ->
                applyPermissions(editPermissionIds, deletePermissionIds, response),
                editPermissionIds, deletePermissionIds);
    }
}
