/*
 * Collects a record's title, category, attached files, applicable scope, viewing users and roles,
 * author, version and note, and saves them through addProcessData or, in edit mode,
 * editProcessData. Each file starts uploading to OSS through OssUploader as soon as it is added.
 * Its progress and result are kept in the UploadFileEntity objects held by uploadAdapter, which is
 * the shared state read by submit, buildFileJson and onDestroy. The category, scope and permission
 * choosers are launched for result with request codes 1, 2 and 4, and onActivityResult writes
 * their picks back into the fields. On a successful save the remote Uris are gathered into
 * uploadedUris, which onDestroy hands to the uploader after cancelling unfinished uploads.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.filepicker.FilePicker;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.adapter.FileUploadAdapter;
import com.belnoria.xiaozhuge.module.cloudpan.model.CraftCategoryResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.UploadFileEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileDetailResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.DropdownItemMultiChooseActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import screen.ScreenUtils;

import upload.OssUploader;

/**
 * @desc : 新建/编辑作业指导书
 */
public class WorkFileAddActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ExtendEditText etTitle;
    private TextView tvCategory;
    private RelativeLayout rlCategory;
    private RelativeLayout rlApplicableScope;
    private RelativeLayout rlSeePermission;
    private ExtendEditText etAuthor;
    private ExtendEditText etVersion;
    private ExtendEditText etNote;
    private TextView applicableScopeText;
    private TextView permissionText;
    private AdapterView rvUploadFile;
    private ImageView ivAdd;
    private Button btnSave;
    /**
     * The category last picked in the chooser, sent back to it as the preselection on the next
     * open; it stays null after fillDetail.
     */
    private DropdownItem chosenCategory;
    private FileUploadAdapter uploadAdapter;
    /**
     * Set only from the category chooser, so a record loaded by fillDetail has a name but no id;
     * submit accepts either of the two.
     */
    private String categoryId;
    private String categoryName;
    /**
     * A non-empty value from the intent switches the screen into edit mode and is the record key
     * sent to editProcessData.
     */
    private String craftRecordId;
    private boolean editMode;
    /**
     * Cached after the first successful category request so later clicks open the chooser without
     * going to the network again.
     */
    private List<CraftCategoryResult> categoryList;
    private List<WorkFileDetailResult.ScopeEntity> scopeList;
    private List<SimplePersonInfo> userList;
    private List<RoleEntity> roleList;
    /**
     * Built lazily on the first add click and reused for every later one.
     */
    private Dialog chooseTypeDialog;
    private OssUploader uploader;
    /**
     * Stays null until a save succeeds; onDestroy passes it to scheduleDeleteUnlisted either way.
     */
    private List<Uri> uploadedUris;
    /**
     * Bound to the main looper so the delayed retry in onChildClick runs on the UI thread, where
     * the adapter is touched.
     */
    private Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_file_add;
    }

    @Override
    public void initData() {
        // It dereferences rvUploadFile, so it needs initView to have bound the views first. A
        // parcelled record fills the form directly. Only when none was passed and the id is
        // present is the detail fetched from the server. A parcel without an id fills the form but
        // is saved as a new record.
        handler = new Handler(Looper.getMainLooper());
        uploader = new OssUploader();
        uploadAdapter = new FileUploadAdapter(null);
        rvUploadFile.setAdapter(uploadAdapter);
        craftRecordId = getIntent().getStringExtra("craftRecordId");
        WorkFileDetailResult detail = getIntent().getParcelableExtra("craftRecord");
        if (!TextUtils.isEmpty(craftRecordId)) {
            titleBar.getTvTitle().setText(getString(R.string.work_file_detail_label));
            editMode = true;
        }
        if (detail != null) {
            fillDetail(detail);
        } else if (editMode) {
            requestDetail();
        }
    }

    @Override
    public void initEvent() {
        // Registers every click handler; uploadAdapter must already exist, which initData
        // guarantees.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        rlCategory.setOnClickListener(this::onCategoryClick);
        rlApplicableScope.setOnClickListener(this::onScopeClick);
        ivAdd.setOnClickListener(this::onAddClick);
        uploadAdapter.setOnItemChildClickListener(this::onChildClick);
        rlSeePermission.setOnClickListener(this::onPermissionClick);
        btnSave.setOnClickListener(this::onSaveClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        etTitle = findViewById(R.id.et_title);
        tvCategory = findViewById(R.id.tv_category);
        rlCategory = findViewById(R.id.rl_category);
        rlApplicableScope = findViewById(R.id.rl_applicable_scope);
        rlSeePermission = findViewById(R.id.rl_see_permission);
        etAuthor = findViewById(R.id.et_author);
        etVersion = findViewById(R.id.et_version);
        etNote = findViewById(R.id.et_note);
        applicableScopeText = findViewById(R.id.tv_applicable_scope);
        permissionText = findViewById(R.id.tv_see_permission);
        rvUploadFile = findViewById(R.id.rv_upload_file);
        ivAdd = findViewById(R.id.iv_add);
        btnSave = findViewById(R.id.btn_save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choosers change nothing. With RESULT_OK, each case reads data without a null
        // check, so every chooser has to return an intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 1 is the category chooser. It stores both the id and the name, so submit
                // passes its category check even when editing a loaded record.
                case 1:
                    chosenCategory = (DropdownItem) data.getSerializableExtra("chosenData");
                    tvCategory.setText(chosenCategory.getName());
                    categoryId = chosenCategory.getId();
                    categoryName = chosenCategory.getName();
                    break;
                // Code 2 is the scope chooser. An empty or missing list clears the label, so the
                // text reflects whether anything is chosen.
                case 2:
                    scopeList = data.getParcelableArrayListExtra("chosenData");
                    if (CollectionUtils.isEmpty(scopeList)) {
                        applicableScopeText.setText(null);
                    } else {
                        applicableScopeText.setText(getString(R.string.has_choosen));
                    }
                    break;
                // Code 4 is the permission chooser. The label shows as chosen when at least one
                // user or role was returned.
                case 4:
                    userList = (List<SimplePersonInfo>) data.getSerializableExtra("chooseUserData");
                    roleList = (List<RoleEntity>) data.getSerializableExtra("chooseRoleData");
                    if (CollectionUtils.isEmpty(userList) && CollectionUtils.isEmpty(roleList)) {
                        permissionText.setText(null);
                    } else {
                        permissionText.setText(getString(R.string.has_choosen));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only tasks still running. Finished or already cancelled ones are left alone, as
        // are entries whose task was cleared by a listener.
        for (UploadFileEntity uploadFileEntity : uploadAdapter.getData()) {
            OSSAsyncTask ossAsyncTask = uploadFileEntity.getOSSAsyncTask();
            if (ossAsyncTask != null && !ossAsyncTask.isCanceled() && !ossAsyncTask.isCompleted()) {
                ossAsyncTask.cancel();
            }
        }
        // Receives the remote Uris kept by the last successful save, or null when no save
        // succeeded.
        uploader.scheduleDeleteUnlisted(uploadedUris);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        // Sends the captured photo down the same path as picked files, so it is size-checked and
        // uploaded like them.
        super.onPhotoTaken(uri);
        addFile(uri);
    }

    /**
     * Rejects null or invalid Uris with a toast. Otherwise it builds the entry at once when the
     * Uri's Android info is already queried, and queries it asynchronously when it is not.
     */
    private void addFile(Uri uri) {
        if (uri == null || !uri.isValid()) {
            ToastUtils.showErrorToast(getString(R.string.read_file_failed_hint));
            return;
        }
        if (uri.isQueryAndroidUriInfo()) {
            UploadFileEntity uploadFileEntity = new UploadFileEntity(uri);
            uploadFileEntity.setTotalSize(uri.getSize());
            // The limit is 20971520 bytes, which is 20 × 1024 × 1024. A 25 MB file is flagged,
            // never uploaded and left neither uploading nor successful, so submit later counts it
            // as failed.
            uploadFileEntity.setFileSizeOver(uri.getSize() > 20971520L);
            if (!uploadFileEntity.isFileSizeOver()) {
                uploadFileEntity.setUploading(true);
                startUpload(uploadFileEntity);
            }
            // Oversized files are still listed so the user sees them and can delete them.
            uploadAdapter.addData(uploadFileEntity);
        } else {
            // The query result arrives in a callback; onUriInfoReady repeats the size logic above
            // and moves the list change onto the UI thread.
            uri.asyncQueryAndroidInfo(queryAndroidUri -> onUriInfoReady(uri, queryAndroidUri));
        }
    }

    private void requestDetail() {
        // Fetches the record for craftRecordId and fills the form only when the code is at least 1
        // and a body came back.
        Requester.request(Api.getApi1().getProcessInfoDetails(UserUtils.getKey(), craftRecordId))
                .subscribe(new ResponseObserver<WorkFileDetailResult>(this, getString(R.string
                        .response_error)) {
                    @Override
                    public void dispose(int code, @Nullable WorkFileDetailResult data) {
                        super.dispose(code, data);
                        if (code >= 1 && data != null) {
                            fillDetail(data);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Existing attachments become entries marked successful with current size equal to total, so
     * they show as complete and pass submit's upload checks. The adapter list is replaced, not
     * appended to.
     */
    private void fillDetail(WorkFileDetailResult detail) {
        etTitle.setText(detail.getTitle());
        categoryName = detail.getCateName();
        tvCategory.setText(detail.getCateName());
        List<WorkFileDetailResult.LinkFileEntity> fileList = detail.getLinkFile();
        if (fileList != null && !fileList.isEmpty()) {
            List<UploadFileEntity> uploadFileEntities = new ArrayList<>();
            for (WorkFileDetailResult.LinkFileEntity linkFileEntity : fileList) {
                Uri uri = Uri.fromOSS(linkFileEntity.getImgKey());
                uri.setName(linkFileEntity.getFileName());
                UploadFileEntity uploadFileEntity = new UploadFileEntity(uri);
                uploadFileEntity.setTotalSize(linkFileEntity.getFileSize());
                uploadFileEntity.setCurrentSize(linkFileEntity.getFileSize());
                uploadFileEntity.setUploadSuccess(true);
                uploadFileEntities.add(uploadFileEntity);
            }
            uploadAdapter.setList(uploadFileEntities);
        }
        // The scope list is taken as delivered; an empty one clears the label just as the chooser
        // result does.
        scopeList = detail.getScope();
        if (CollectionUtils.isEmpty(scopeList)) {
            applicableScopeText.setText(null);
        } else {
            applicableScopeText.setText(getString(R.string.has_choosen));
        }
        List<WorkFileDetailResult.PermissUserEntity> permissUser = detail.getPermissUser();
        // userList and roleList are replaced only when the record has entries, so an empty server
        // list leaves any earlier value in place.
        if (permissUser != null && !permissUser.isEmpty()) {
            userList = new ArrayList<>();
            for (WorkFileDetailResult.PermissUserEntity permissUserEntity : permissUser) {
                SimplePersonInfo simplePersonInfo = new SimplePersonInfo();
                simplePersonInfo.setName(permissUserEntity.getUserName());
                simplePersonInfo.setPid(permissUserEntity.getUserId());
                userList.add(simplePersonInfo);
            }
        }
        List<WorkFileDetailResult.PermissRoleEntity> permissRole = detail.getPermissRole();
        if (permissRole != null && !permissRole.isEmpty()) {
            roleList = new ArrayList<>();
            for (WorkFileDetailResult.PermissRoleEntity permissRoleEntity : permissRole) {
                RoleEntity roleEntity = new RoleEntity();
                roleEntity.setName(permissRoleEntity.getRoleName());
                roleEntity.setPid(permissRoleEntity.getRoleId());
                roleList.add(roleEntity);
            }
        }
        // Same rule as the chooser result: the label shows as chosen if either list has an entry.
        if (CollectionUtils.isEmpty(userList) && CollectionUtils.isEmpty(roleList)) {
            permissionText.setText(null);
        } else {
            permissionText.setText(getString(R.string.has_choosen));
        }
        etAuthor.setText(detail.getAuthor());
        etVersion.setText(detail.getVersion());
        etNote.setText(detail.getNote());
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Without a cached list it requests categories, and the response opens the chooser. With a
     * cached list it opens the chooser at once, preselecting chosenCategory and limiting the pick
     * to one item.
     */
    private void onCategoryClick(View v) {
        if (categoryList == null || categoryList.isEmpty()) {
            requestCategories();
        } else {
            Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
            intent.putExtra("title", getString(R.string.choose_category_label));
            intent.putExtra("maxItemCount", 1);
            intent.putExtra("data", (Serializable) categoryList);
            intent.putExtra("chosenData", chosenCategory);
            intent.putExtra("is_choose_work_file_category", true);
            startActWithIntentForResult(intent, 1);
        }
    }

    private void requestCategories() {
        Requester.request(Api.getApi1().getCraftCategory(UserUtils.getKey()))
                .subscribe(new ResponseObserver<List<CraftCategoryResult>>(this, getString(R.string
                        .response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<CraftCategoryResult> data) {
                        super.dispose(code, data);
                        // Codes below 1 stop here, leaving categoryList unset, so the next click
                        // requests again.
                        if (code < 1) {
                            return;
                        }
                        categoryList = data;
                        // This path opens the chooser without a preselection, unlike the cached
                        // path in onCategoryClick.
                        Intent intent = new Intent(context, DropdownItemMultiChooseActivity
                                .class);
                        intent.putExtra("title", getString(R.string.choose_category_label));
                        intent.putExtra("maxItemCount", 1);
                        intent.putExtra("data", (Serializable) categoryList);
                        intent.putExtra("is_choose_work_file_category", true);
                        startActWithIntentForResult(intent, 1);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onScopeClick(View v) {
        // The current scope list goes in as the preselection; the result returns under request
        // code 2.
        Intent intent = new Intent(context, ChooseApplicableScopeActivity.class);
        intent.putParcelableArrayListExtra("chosenData", (ArrayList<? extends Parcelable>)
                scopeList);
        startActWithIntentForResult(intent, 2);
    }

    private void onAddClick(View v) {
        // Listed entries, including failed and oversized ones, count toward the cap of 8, so
        // deleting entries frees room.
        if (uploadAdapter.getData().size() >= 8) {
            ToastUtils.showNormalToast(getString(R.string.max_upload_file_less_five_hint));
        } else {
            showAddTypeDialog();
        }
    }

    private void showAddTypeDialog() {
        if (chooseTypeDialog == null) {
            View popContent = LayoutInflater.from(context).inflate(R.layout
                            .pop_work_file_add_by_type,
                    null);
            popContent.findViewById(R.id.tv_choose_by_file).setOnClickListener(this::onPickFileClick);
            popContent.findViewById(R.id.tv_choose_by_take_photo).setOnClickListener(this::onTakePhotoClick);
            chooseTypeDialog = new DialogWrapper(context, R.style.transparentWindow);
            chooseTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            chooseTypeDialog.setContentView(popContent);
            chooseTypeDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = chooseTypeDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // The dialog takes three quarters of the screen width; on a 1080 px wide screen
                // that is 810 px.
                params.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(params);
            }
        }
        chooseTypeDialog.show();
    }

    private void onPickFileClick(View v) {
        // The shared dialog is dismissed before the picker or camera opens, so it does not stay on
        // screen behind them.
        chooseTypeDialog.dismiss();
        pickFile();
    }

    private void onTakePhotoClick(View v) {
        chooseTypeDialog.dismiss();
        takePhoto(0);
    }

    /**
     * The picker allows only what is left under the cap: with 3 files listed, 8 - 3 = 5 more can
     * be chosen.
     */
    private void pickFile() {
        FilePicker.from(context)
                .setMaxChooseCount(8 - uploadAdapter.getData().size())
                .setFileExtensions("doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt",
                        "pdf", "png", "jpg", "webp", "jpeg")
                .show(this::onFilesPicked);
    }

    private void onFilesPicked(List<android.net.Uri> androidUriList) {
        // A cancelled or empty pick does nothing; each picked Android Uri is wrapped and sent
        // through addFile one by one.
        if (androidUriList == null || androidUriList.isEmpty()) {
            return;
        }
        for (android.net.Uri androidUri : androidUriList) {
            Uri uri = Uri.fromAndroidUri(androidUri);
            addFile(uri);
        }
    }

    /**
     * Delete cancels a still-running upload before removing the row, so its listeners then find
     * the entry missing (indexOf gives -1) and refresh the whole list.
     */
    private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<UploadFileEntity> data = uploadAdapter.getData();
        UploadFileEntity item = data.get(position);
        final int viewId = view.getId();
        if (viewId == R.id.iv_delete) {
            OSSAsyncTask ossAsyncTask = item.getOSSAsyncTask();
            if (ossAsyncTask != null && !ossAsyncTask.isCanceled() && !ossAsyncTask.isCompleted()) {
                ossAsyncTask.cancel();
            }
            data.remove(position);
            uploadAdapter.notifyItemRemoved(position);
        } else if (viewId == R.id.tv_retry) {
            // Retry marks the entry uploading and resets its progress at once, so submit refuses
            // while the retry waits. The upload starts 2000 ms later on the main-looper handler.
            item.setUploading(true);
            item.setCurrentSize(0L);
            uploadAdapter.notifyItemChanged(position);
            handler.postDelayed(() -> retryUpload(item), 2000);
        }
    }

    private void retryUpload(UploadFileEntity entity) {
        startUpload(entity);
    }

    private void onPermissionClick(View v) {
        // Current users and roles go in as the preselection; the result returns under request code
        // 4.
        Intent intent = new Intent(context, ChooseSeePermissionActivity.class);
        intent.putExtra("chooseUserData", (Serializable) userList);
        intent.putExtra("chooseRoleData", (Serializable) roleList);
        startActWithIntentForResult(intent, 4);
    }

    private void onSaveClick(View v) {
        submit();
    }

    /**
     * Checks run in order: title, category, at least one file, no upload in progress, no failed
     * file, a non-empty scope, and at least one user or role. The first failing check shows its
     * message and stops.
     */
    private void submit() {
        String title = etTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_title_hint));
            return;
        }
        if (TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(categoryName)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_category_hint));
            return;
        }
        List<UploadFileEntity> files = uploadAdapter.getData();
        if (files.isEmpty()) {
            ToastUtils.showNormalToast(getString(R.string.please_upload_one_work_file_hint));
            return;
        }
        boolean hasFaield = false;
        boolean hasUploading = false;
        // An entry that is still uploading also counts as not successful, which is why the
        // uploading check is tested first: that message wins over the failure dialog.
        for (UploadFileEntity file : files) {
            if (!file.isUploadSuccess()) {
                hasFaield = true;
            }
            if (file.isUploading()) {
                hasUploading = true;
            }
        }
        if (hasUploading) {
            ToastUtils.showNormalToast(getString(R.string.current_has_uploading_file_hint));
            return;
        }
        // Failures include oversized files that never uploaded; the dialog only informs, and the
        // user must delete or retry the file.
        if (hasFaield) {
            DialogUtils.showConfirmMsgDialog(this,
                    getString(R.string.upload_work_file_exist_faield_hint));
            return;
        }
        if (scopeList == null || scopeList.isEmpty()) {
            ToastUtils.showNormalToast(getString(R.string.please_input_applicable_scope_hint));
            return;
        }
        // Both joins return null for a missing or empty list, so this check passes as long as
        // either list has an entry.
        String userIds = joinUserIds();
        String roleIds = joinRoleIds();
        if (TextUtils.isEmpty(userIds) && TextUtils.isEmpty(roleIds)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_user_and_role_hint));
            return;
        }
        String fileJson = buildFileJson();
        String scopeJson = buildScopeJson();
        // The id and the name are sent together as they are held.
        saveWorkFile(title, categoryId, categoryName, fileJson, scopeJson, userIds, roleIds,
                etAuthor.getText().toString(),
                etVersion.getText().toString(),
                etNote.getText().toString());
    }

    private void saveWorkFile(String title, String categoryId, String categoryName, String fileJson,
            String scopeJson, String userIds,
                              String roleIds, String author, String version, String note) {
        // Edit mode sends craftRecordId and the category name but not the id; add mode sends the
        // id and the name.
        Requester.request(editMode
                ? Api.getApi1().editProcessData(UserUtils.getKey(), craftRecordId, title,
                    categoryName,
                    fileJson, scopeJson,
                    userIds, roleIds, author,
                    version, note)
                : Api.getApi1().addProcessData(UserUtils.getKey(), title, categoryId,
                    categoryName,
                    fileJson, scopeJson, userIds,
                    roleIds, author, version, note))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
            @Override
            public void dispose(int code, @Nullable Object data) {
                // Codes below 1 leave the screen open so the user can retry the save.
                if (code < 1) {
                    return;
                }
                ToastUtils.showNormalToast(getString(R.string.save_success));
                setResult(RESULT_OK);
                // Type-2 Uris are kept as they are, and others are replaced by the remote Uri
                // bound when their upload succeeded. Entries without one are left out of the list
                // handed to onDestroy.
                uploadedUris = new ArrayList<>();
                for (UploadFileEntity entity : uploadAdapter.getData()) {
                    Uri uri = entity.getUri();
                    if (uri.getUriType() == 2) {
                        uploadedUris.add(uri);
                        continue;
                    }
                    Uri bindUri = uri.getBindUri();
                    if (bindUri != null) {
                        uploadedUris.add(bindUri);
                    }
                }
                closeAct();
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Joins pids with commas and no trailing separator, so pids 3, 7 and 9 give "3,7,9". A null or
     * empty list gives null.
     */
    private String joinUserIds() {
        if (userList != null && !userList.isEmpty()) {
            StringBuilder ids = null;
            for (SimplePersonInfo entity : userList) {
                if (ids == null) {
                    ids = new StringBuilder();
                    ids.append(entity.getPid());
                } else {
                    ids.append(",");
                    ids.append(entity.getPid());
                }
            }
            return ids.toString();
        }
        return null;
    }

    /**
     * Same joining as joinUserIds, using role pids: roles 4 and 5 give "4,5", and no roles give
     * null.
     */
    private String joinRoleIds() {
        if (roleList != null && !roleList.isEmpty()) {
            StringBuilder ids = null;
            for (RoleEntity entity : roleList) {
                if (ids == null) {
                    ids = new StringBuilder();
                    ids.append(entity.getPid());
                } else {
                    ids.append(",");
                    ids.append(entity.getPid());
                }
            }
            return ids.toString();
        }
        return null;
    }

    /**
     * Skips entries that fail isValid and replaces each enumeration comma 、 in the names with a
     * plain comma, so "A、B" is sent as "A,B".
     */
    private String buildScopeJson() {
        if (scopeList == null || scopeList.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (WorkFileDetailResult.ScopeEntity entity : scopeList) {
            if (!entity.isValid()) {
                continue;
            }
            try {
                JSONObject object = new JSONObject();
                object.put("productId", entity.getProductId());
                String productName = entity.getProductName();
                object.put("productName",
                        productName == null ? null : productName.replace("、", ","));
                object.put("moldId", entity.getMoldId());
                String moldName = entity.getMoldName();
                object.put("moldName", moldName == null ? null : moldName.replace("、", ","));
                object.put("deviceId", entity.getDeviceId());
                String deviceName = entity.getDeviceName();
                object.put("deviceName", deviceName == null ? null : deviceName.replace("、",
                        ","));
                jsonArray.put(object);
            } catch (JSONException e) {
                // An entry that fails to serialize is logged and left out while the rest are still
                // sent.
                LogUtils.logExceptionDefault(e);
            }
        }
        return jsonArray.toString();
    }

    /**
     * Entries with an invalid Uri, or with no valid remote Uri after a non-type-2 Uri is swapped
     * for its bound one, are skipped. The key is the remote path, while fileName comes from the
     * local Uri's name.
     */
    private String buildFileJson() {
        JSONArray jsonArray = new JSONArray();
        List<UploadFileEntity> fileList = uploadAdapter.getData();
        for (UploadFileEntity fileEntity : fileList) {
            Uri uri = fileEntity.getUri();
            if (!uri.isValid()) {
                continue;
            }
            if (uri.getUriType() != 2) {
                uri = uri.getBindUri();
            }
            if (uri == null || !uri.isValid()) {
                continue;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imgKey", uri.getPath());
                jsonObject.put("fileName", fileEntity.getUri().getName());
                jsonObject.put("fileType", fileEntity.getFileType());
                jsonObject.put("fileSize", fileEntity.getTotalSize());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        return jsonArray.toString();
    }


    private void addUploadEntity(UploadFileEntity entity) {
        uploadAdapter.addData(entity);
    }

    /**
     * Type-2 Uris are not passed to the uploader. Others get progress and result listeners that
     * update the entry and refresh its row, and the returned task is stored so delete and
     * onDestroy can cancel it.
     */
    private void startUpload(UploadFileEntity entity) {
        if (entity.getUri().getUriType() == 2) {
            return;
        }
        OssUploader.ProgressListener progressListener = (currentSize, totalSize) ->
                onUploadProgress(entity, currentSize, totalSize);
        OssUploader.UploadListener uploadListener = new OssUploader.UploadListener() {
            @Override
            public void onFailure2() {
                // On failure the entry is neither uploading nor successful, which shows the retry
                // state and blocks submit until it is retried or deleted.
                entity.setUploading(false);
                entity.setUploadSuccess(false);
                entity.setOSSAsyncTask(null);
                List<UploadFileEntity> data = uploadAdapter.getData();
                int index = data.indexOf(entity);
                if (index >= 0 && index < data.size()) {
                    uploadAdapter.notifyItemChanged(index);
                } else {
                    uploadAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess2(Uri uri) {
                // The remote Uri is bound to the local one; buildFileJson and the post-save list
                // both read it back from here.
                entity.getUri().setBindUri(uri);
                entity.setUploading(false);
                entity.setUploadSuccess(true);
                entity.setOSSAsyncTask(null);
                List<UploadFileEntity> data = uploadAdapter.getData();
                int index = data.indexOf(entity);
                if (index >= 0 && index < data.size()) {
                    uploadAdapter.notifyItemChanged(index);
                } else {
                    uploadAdapter.notifyDataSetChanged();
                }
            }
        };
        ObjectMetadata metadata = new ObjectMetadata();
        String mime = entity.getUri().getMime();
        if (!TextUtils.isEmpty(mime)) {
            metadata.setContentType(mime);
        }
        // A missing or empty name falls back to a fixed placeholder so the uploader always
        // receives a name.
        String fileName = entity.getUri().getName();
        if (fileName == null || fileName.isEmpty()) {
            fileName = "unKnow";
        }
        OSSAsyncTask ossAsyncTask = uploader.upload(fileName, entity.getUri(),
                metadata, progressListener, uploadListener);
        entity.setOSSAsyncTask(ossAsyncTask);
    }

    /**
     * Stores the reported sizes and redraws the row. If the entry has been deleted, indexOf gives
     * -1 and the whole list is refreshed instead.
     */
    private void onUploadProgress(UploadFileEntity entity, long currentSize, long totalSize) {
        entity.setCurrentSize(currentSize);
        entity.setTotalSize(totalSize);
        List<UploadFileEntity> data = uploadAdapter.getData();
        int index = data.indexOf(entity);
        if (index >= 0 && index < data.size()) {
            uploadAdapter.notifyItemChanged(index);
        } else {
            uploadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the source Uri's size after its info was queried. The upload may start off the UI
     * thread, but the row is added on it via runOnUiThread.
     */
    private void onUriInfoReady(Uri source, Uri queryAndroidUri) {
        UploadFileEntity uploadFileEntity = new UploadFileEntity(source);
        uploadFileEntity.setTotalSize(source.getSize());
        uploadFileEntity.setFileSizeOver(source.getSize() > 20971520L);
        if (!uploadFileEntity.isFileSizeOver()) {
            uploadFileEntity.setUploading(true);
            startUpload(uploadFileEntity);
        }
        runOnUiThread(() -> addUploadEntity(uploadFileEntity));
    }
}
