/*
 * Loads one process file record, identified by the "craftId" intent extra, and fills the title,
 * category, attachment list, scope, role, user, author, version and note views. The title bar's
 * right button opens a popup with edit and delete entries. These are gated by the canEdit and
 * canDelete flags: both start false in initViews and become true only in the asynchronous
 * permission callback. Edit starts WorkFileAddActivity with request code 1. When that returns
 * RESULT_OK, this screen also sets RESULT_OK and reloads. Delete asks for confirmation, calls the
 * delete API, sets RESULT_OK and closes, so the caller can refresh in both cases.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextWrapUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.adapter.UploadFileAdapter;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileDetailResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayActivity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

/**
 * @desc 工艺档案-详情
 */
public class WorkFileDetailActivity extends BaseOrientationActivity {


    private TitleBar titleBar;
    private TextView titleText;
    private LazyColumn lazyColumn;
    private TextView categoryText;
    private AdapterView uploadFileList;
    //记录当前页面的作用范围
    private TextView productText;
    private TextView deviceText;
    private TextView moldText;
    private TextView roleText;
    private TextView userText;
    private TextView authorText;
    private TextView versionText;
    private TextView noteText;
    private UploadFileAdapter uploadAdapter;

    /**
     * Built the first time the menu opens and reused afterwards.
     */
    private PopupWindow morePopup;

    /**
     * Stay false unless applyPermissions finds the matching permission. The edit and delete
     * handlers check them again on every tap.
     */
    private boolean canEdit;
    private boolean canDelete;

    /**
     * The last successful detail response; it is handed to the edit screen. It stays null until a
     * load succeeds or when the server returns no body.
     */
    private WorkFileDetailResult detail;
    /**
     * Used as the record id by the detail, edit and delete requests.
     */
    private String craftId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_file_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        titleText = findViewById(R.id.tv_title2);
        lazyColumn = findViewById(R.id.lazy_column);
        categoryText = findViewById(R.id.tv_category);
        uploadFileList = findViewById(R.id.rv_upload_file);
        roleText = findViewById(R.id.tv_role);
        userText = findViewById(R.id.tv_user);
        authorText = findViewById(R.id.tv_author);
        versionText = findViewById(R.id.tv_version);
        noteText = findViewById(R.id.tv_note);

        productText = findViewById(R.id.tv_product);
        deviceText = findViewById(R.id.tv_device);
        moldText = findViewById(R.id.tv_mold);
    }

    @Override
    public void initData() {
        // The id must be read before loadDetail, because the request is built from it.
        craftId = getIntent().getStringExtra("craftId");

        uploadAdapter = new UploadFileAdapter(null);
        uploadFileList.setAdapter(uploadAdapter);

        loadDetail();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onMoreClick);
        uploadAdapter.setOnItemClickListener(this::onFileItemClick);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the code used in onEditClick; a cancelled edit neither reloads
        // nor changes this screen's result.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // RESULT_OK is passed on so that whoever opened this screen also knows the record
            // changed.
            setResult(RESULT_OK);
            loadDetail();
        }
    }


    @Override
    protected void initViews() {
        super.initViews();
        // 默认不能编辑和删除
        canEdit = false;
        canDelete = false;
        //先把右上角按钮隐藏，有权限了再显示
        titleBar.getLlRight().setVisibility(View.GONE);

        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        // Without function definitions the more button stays hidden and both flags stay false.
        if (functions == null) {
            return;
        }

        String edit = functions.getWorkArtFile().getEdit();
        String delete = functions.getWorkArtFile().getDelete();

        // Asks about both permission codes at once; the resulting list is checked per code in
        // applyPermissions.
        ButtonPermissionUtils.hasPermission(this, list -> applyPermissions(edit, delete, list), edit, delete);
    }


    private void applyPermissions(String edit, String delete, List list) {
        // The button appears whenever the callback runs, even if neither permission is granted. In
        // that case both menu entries look disabled and tapping them shows the no-permission hint.
        titleBar.getLlRight().setVisibility(View.VISIBLE);

        if (ButtonPermissionUtils.hasPermissionInResult(edit, list)) {
            canEdit = true;
        }

        if (ButtonPermissionUtils.hasPermissionInResult(delete, list)) {
            canDelete = true;
        }
    }


    private void onBackClick(View view) {
        closeAct();
    }

    private void onMoreClick(View view) {
        showPopupMenu();
    }

    private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped position indexes the attachment list that loadDetail supplied.
        WorkFileDetailResult.LinkFileEntity item = uploadAdapter.getData().get(position);
        FileDisplayActivity.startWithDocIdAndAttach(context, item.getFileName(), item.getDocId(), item.getAttachFileId());
    }

    private void onEditClick(View view) {
        // The popup is dismissed first, so it closes whether or not the edit goes ahead.
        morePopup.dismiss();
        if (!canEdit) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        Intent intent = new Intent(context, WorkFileAddActivity.class);
        intent.putExtra("craftRecordId", craftId);
        // Sends both the id and the last loaded detail. The result comes back through
        // onActivityResult under code 1.
        intent.putExtra("craftRecord", detail);
        startActWithIntentForResult(intent, 1);
    }

    private void onDeleteClick(View view) {
        // The popup closes before the permission check, just as it does for edit.
        morePopup.dismiss();
        if (!canDelete) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }

        showDeleteConfirm();
    }

    private void loadDetail() {
        Requester.request(Api.getApi1().getProcessInfoDetails(UserUtils.getKey(), craftId))
                .subscribe(new ResponseObserver<WorkFileDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable WorkFileDetailResult o) {
                        // The base handling runs first; a code below 1 then leaves every view
                        // unchanged.
                        super.dispose(code, o);
                        if (code < 1) {
                            return;
                        }
                        detail = o;
                        // An empty body hides the whole content column and shows a no-data toast
                        // instead of blank fields.
                        if (detail == null) {
                            lazyColumn.setVisibility(View.GONE);
                            ToastUtils.showNormalToast(WorkFileDetailActivity.this.getString(R.string.no_data_text));
                            return;
                        }
                        lazyColumn.setVisibility(View.VISIBLE);
                        titleText.setText(detail.getTitle());
                        categoryText.setText(detail.getCateName());
                        uploadAdapter.setList(detail.getLinkFile());
                        // Each scope entry adds one product, one device and one mold name at the
                        // same index. For example, two entries give two names in each list. A null
                        // scope gives three empty lists, which still overwrite the old text.
                        List<WorkFileDetailResult.ScopeEntity> scopeEntityList = detail.getScope();
                        List<String> products = new ArrayList<>();
                        List<String> devices = new ArrayList<>();
                        List<String> molds = new ArrayList<>();
                        if (scopeEntityList != null) {
                            for (WorkFileDetailResult.ScopeEntity entity :
                                    scopeEntityList) {
                                products.add(entity.getProductName());
                                devices.add(entity.getDeviceName());
                                molds.add(entity.getMoldName());
                            }
                        }
                        TextWrapUtils.setWrappedText(productText, products);
                        TextWrapUtils.setWrappedText(deviceText, devices);
                        TextWrapUtils.setWrappedText(moldText, molds);

                        List<WorkFileDetailResult.PermissRoleEntity> permissRole = detail.getPermissRole();
                        // A null or empty role list clears the text directly instead of going
                        // through setWrappedText; users are handled the same way below.
                        if (permissRole == null || permissRole.size() == 0) {
                            roleText.setText(null);
                        } else {
                            List<String> roles = new ArrayList<>();
                            for (WorkFileDetailResult.PermissRoleEntity entity :
                                    permissRole) {
                                roles.add(entity.getRoleName());
                            }
                            TextWrapUtils.setWrappedText(roleText, roles);
                        }

                        List<WorkFileDetailResult.PermissUserEntity> permissUser = detail.getPermissUser();
                        if (permissUser == null || permissUser.size() == 0) {
                            userText.setText(null);
                        } else {
                            List<String> users = new ArrayList<>();
                            for (WorkFileDetailResult.PermissUserEntity entity :
                                    permissUser) {
                                users.add(entity.getUserName());
                            }
                            TextWrapUtils.setWrappedText(userText, users);
                        }

                        authorText.setText(detail.getAuthor());
                        versionText.setText(detail.getVersion());
                        noteText.setText(detail.getNote());
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void showPopupMenu() {
        // The enabled look of the two entries is fixed from the flags at the first opening. Their
        // click handlers read the flags at the time of the tap.
        if (morePopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_edit_and_delete, null);
            ScreenUtils2.adaptView(view);

            LinearLayout llEdit = view.findViewById(R.id.ll_edit);
            TextView tvEdit = view.findViewById(R.id.tv_edit);
            ImageView ivEdit = view.findViewById(R.id.iv_edit);
            ButtonPermissionUtils.setImageAndTextEnable(ivEdit, tvEdit, canEdit);

            LinearLayout llDelete = view.findViewById(R.id.ll_delete);
            TextView tvDelete = view.findViewById(R.id.tv_delete);
            ImageView ivDelete = view.findViewById(R.id.iv_delete);
            ButtonPermissionUtils.setImageAndTextEnable(ivDelete, tvDelete, canDelete);

            morePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llEdit.setOnClickListener(this::onEditClick);
            llDelete.setOnClickListener(this::onDeleteClick);

            morePopup.setContentView(view);
            // A focusable popup with a background drawable closes when the user touches outside
            // it.
            morePopup.setFocusable(true);
            morePopup.setBackgroundDrawable(new ColorDrawable());
        }
        // Anchored below the title bar's right icon.
        morePopup.showAsDropDown(titleBar.getIvRight());
    }


    private void showDeleteConfirm() {
        // The right button confirms the deletion; the left button only closes the dialog.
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
        Requester.request(Api.getApi1().deleteProcessData(UserUtils.getKey(), craftId))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object o) {
                        super.dispose(code, o);
                        // A failed delete keeps the screen open and leaves the result unset.
                        if (code < 1) {
                            return;
                        }
                        // The result is set before closing so the caller receives RESULT_OK and
                        // can drop the deleted record.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

}
