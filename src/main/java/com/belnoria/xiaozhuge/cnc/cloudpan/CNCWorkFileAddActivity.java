/*
 * Screen for creating or editing a CNC work file record: the user enters a title, picks one
 * category, attaches up to eight files, chooses applicable scopes and who may see the record, then
 * saves. A non-empty craftRecordId extra switches the screen to edit mode. In that mode the form
 * is filled from a passed parcelable record, or else from a detail request. Each attached file
 * becomes a CNCUploadFileEntity in the adapter and, unless it is larger than 20 MiB, starts an OSS
 * upload whose progress and outcome callbacks update that entity and redraw its row. Saving checks
 * the fields in a fixed order, serialises files, scopes and permission ids, and posts an add or
 * edit request. onDestroy cancels unfinished uploads and hands the saved URIs to the uploader.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belnoria.xiaozhuge.cnc.cloudpan.adapter.CNCFileUploadAdapter;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCCraftCategoryEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCUploadFileEntity;
import com.belnoria.xiaozhuge.cnc.cloudpan.model.CNCWorkFileDetailEntity;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.ChooseSeePermissionActivity;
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
 * Child screens are started with request codes 1 (category), 2 (scope) and 4 (permission), which
 * onActivityResult matches. The adapter's entity list is the one record of attached files, and
 * submit, the JSON builders and onDestroy all read it.
 */
public class CNCWorkFileAddActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    private ExtendEditText titleEdit;
    private TextView categoryText;
    private RelativeLayout categoryLayout;
    private RelativeLayout scopeLayout;
    private RelativeLayout permissionLayout;

    private ExtendEditText authorEdit;
    private ExtendEditText versionEdit;
    private ExtendEditText noteEdit;

    private TextView scopeText;
    private TextView permissionText;

    private AdapterView uploadList;
    private ImageView addButton;
    private Button saveButton;
    // 上传列表显示适配器
    private CNCFileUploadAdapter uploadAdapter;
    // 上传器
    private OssUploader uploader;
    // 成功上传的对象
    private List<Uri> uploadedUris;

    /**
     * Non-empty only when the screen was opened for an existing record. initData derives
     * isEditMode from it, and it names the record in the detail and edit requests.
     */
    private String craftRecordId;
    // 选择的分类
    private DropdownItem chosenCategory;
    // 待提交时使用的分类名称，手动选择时是分类ID，其他情况是分类名称
    private String categoryId, categoryName;

    /**
     * Selected roles and users for view permission. They stay null until chosen or filled from a
     * record, and submit joins them with commas through buildRoleIds and buildUserIds.
     */
    private List<RoleEntity> roleList;
    private List<SimplePersonInfo> userList;
    /**
     * Cached result of the category request; once it is non-empty, a category click opens the
     * chooser without another request.
     */
    private List<CNCCraftCategoryEntity> categoryList;
    /**
     * Applicable scopes, replaced wholesale by the scope chooser result or by the record detail;
     * submit requires at least one.
     */
    private List<CNCWorkFileDetailEntity.ScopeEntity> scopeList;

    /**
     * Built by showTypeDialog on first use and reused afterwards.
     */
    private Dialog typeDialog;
    private boolean isEditMode;
    /**
     * Bound to the main looper in initData and used only to delay upload retries.
     */
    private Handler handler;

    /**
     * Called from the uploader's progress callback: stores the byte counts on the entity and
     * redraws its row. The full refresh handles an entity that is not in the list, which happens
     * when an upload started before the entity was added (see onUriResolved) or after its row was
     * deleted.
     */
    private void updateProgress(CNCUploadFileEntity entity, long curSize, long totalSize) {
        entity.setCurrentSize(curSize);
        entity.setTotalSize(totalSize);
        List<CNCUploadFileEntity> list = uploadAdapter.getData();
        int index = list.indexOf(entity);
        if (index >= 0 && index < list.size()) {
            uploadAdapter.notifyItemChanged(index);
        } else {
            uploadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Entry point for both picked files and photos. A Uri that already has its Android info is
     * turned into an entity here, right away. Otherwise the info is queried asynchronously and
     * onUriResolved finishes the work.
     */
    private void addUri(Uri uri) {
        if (uri == null || !uri.isValid()) {
            ToastUtils.showErrorToast(getString(R.string.read_file_failed_hint));
            return;
        }

        if (uri.isQueryAndroidUriInfo()) {
            CNCUploadFileEntity entity = new CNCUploadFileEntity(uri);
            entity.setTotalSize(uri.getSize());
            // 20971520 bytes is 20 × 1024 × 1024, so a 25 MB file is flagged as oversized. It is
            // still listed but never uploaded, which later makes submit report a failed file until
            // it is removed.
            entity.setFileSizeOver(uri.getSize() > 20971520L);
            if (!entity.isFileSizeOver()) {
                entity.setUploading(true);
                // The upload starts before addData, so an early progress callback may not find the
                // entity yet and falls back to a full refresh.
                startUpload(entity);
            }
            uploadAdapter.addData(entity);
        } else {
            uri.asyncQueryAndroidInfo(info -> onUriResolved(uri, info));
        }
    }

    /**
     * Copies a record into the form. Only the category name is restored, so categoryId stays null
     * and submit passes null as the ID. Linked files become entities already marked as uploaded,
     * with current size equal to total size, so they pass the upload checks in submit.
     */
    private void fillData(CNCWorkFileDetailEntity dataBean) {
        titleEdit.setText(dataBean.getTitle());

        categoryName = dataBean.getCateName();
        categoryText.setText(dataBean.getCateName());

        List<CNCWorkFileDetailEntity.LinkFileEntity> linkFiles = dataBean.getLinkFile();
        if (linkFiles != null && !linkFiles.isEmpty()) {
            List<CNCUploadFileEntity> list = new ArrayList<>();
            for (CNCWorkFileDetailEntity.LinkFileEntity linkFile : linkFiles) {
                Uri uri = Uri.fromOSS(linkFile.getImgKey());
                uri.setName(linkFile.getFileName());
                CNCUploadFileEntity fileEntity = new CNCUploadFileEntity(uri);
                fileEntity.setTotalSize(linkFile.getFileSize());
                fileEntity.setCurrentSize(linkFile.getFileSize());
                fileEntity.setUploadSuccess(true);
                list.add(fileEntity);
            }
            // setList replaces any entries already in the adapter with the record's files.
            uploadAdapter.setList(list);
        }

        scopeList = dataBean.getScope();
        if (!CollectionUtils.isEmpty(scopeList)) {
            scopeText.setText(getString(R.string.has_choosen));
        } else {
            scopeText.setText(null);
        }

        // The permission lists are replaced only when the record has entries, so an empty list in
        // the record leaves any earlier selection in place.
        List<CNCWorkFileDetailEntity.PermissUserEntity> userEntityList = dataBean.getPermissUser();
        if (userEntityList != null && !userEntityList.isEmpty()) {
            userList = new ArrayList<>();
            for (CNCWorkFileDetailEntity.PermissUserEntity entity : userEntityList) {
                SimplePersonInfo simplePersonInfo = new SimplePersonInfo();
                simplePersonInfo.setName(entity.getUserName());
                simplePersonInfo.setPid(entity.getUserId());
                userList.add(simplePersonInfo);
            }
        }
        List<CNCWorkFileDetailEntity.PermissRoleEntity> roleEntityList = dataBean.getPermissRole();
        if (roleEntityList != null && !roleEntityList.isEmpty()) {
            roleList = new ArrayList<>();
            for (CNCWorkFileDetailEntity.PermissRoleEntity entity : roleEntityList) {
                RoleEntity roleEntity = new RoleEntity();
                roleEntity.setName(entity.getRoleName());
                roleEntity.setPid(entity.getRoleId());
                roleList.add(roleEntity);
            }
        }
        // The label covers both lists together: it is blank only when neither users nor roles are
        // selected.
        if (CollectionUtils.isEmpty(userList) && CollectionUtils.isEmpty(roleList)) {
            permissionText.setText(null);
        } else {
            permissionText.setText(getString(R.string.has_choosen));
        }

        authorEdit.setText(dataBean.getAuthor());
        versionEdit.setText(dataBean.getVersion());
        noteEdit.setText(dataBean.getNote());
    }

    /**
     * Starts an OSS upload for one entity and keeps the returned task on it, so that delete and
     * onDestroy can cancel it. On success the resulting OSS Uri is stored as the entity Uri's bind
     * Uri, which buildFileJson and saveProcess read. Both outcomes clear the uploading flag and
     * the task, then redraw the row.
     */
    private void startUpload(CNCUploadFileEntity entity) {

        // 已在OSS上的文件无需上传
        if (entity.getUri().getUriType() == 2) {
            return;
        }

        OssUploader.ProgressListener progressListener = (curSize, totalSize) -> updateProgress(entity, curSize, totalSize);
        OssUploader.UploadListener uploadListener = new OssUploader.UploadListener() {
            @Override
            public void onSuccess2(Uri uri) {
                // For files not already on OSS, buildFileJson sends this bind Uri as imgKey, so an
                // entity without it is left out of the request.
                entity.getUri().setBindUri(uri);
                entity.setUploading(false);
                entity.setUploadSuccess(true);
                entity.setOSSAsyncTask(null);
                List<CNCUploadFileEntity> list = uploadAdapter.getData();
                int index = list.indexOf(entity);
                // Same fallback as updateProgress, for an entity that is not, or no longer, in the
                // list.
                if (index >= 0 && index < list.size()) {
                    uploadAdapter.notifyItemChanged(index);
                } else {
                    uploadAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure2() {
                entity.setUploading(false);
                entity.setUploadSuccess(false);
                entity.setOSSAsyncTask(null);
                List<CNCUploadFileEntity> list = uploadAdapter.getData();
                int index = list.indexOf(entity);
                if (index >= 0 && index < list.size()) {
                    uploadAdapter.notifyItemChanged(index);
                } else {
                    uploadAdapter.notifyDataSetChanged();
                }
            }
        };
        // The content type is set only when the Uri knows its MIME type; otherwise the metadata
        // keeps its defaults.
        ObjectMetadata metaData = new ObjectMetadata();
        String mime = entity.getUri().getMime();
        if (!TextUtils.isEmpty(mime)) {
            metaData.setContentType(mime);
        }
        String fileName = entity.getUri().getName();
        if (fileName == null || fileName.isEmpty()) {
            // A fallback object name is used when the Uri has no display name, so the uploader is
            // always given a non-empty name.
            fileName = "unKnow";
        }
        OSSAsyncTask task = uploader.upload(fileName, entity.getUri(), metaData, progressListener, uploadListener);
        entity.setOSSAsyncTask(task);
    }

    /**
     * Sends the form to the add or edit endpoint depending on isEditMode. On success it records
     * which OSS Uris the saved record now references, sets RESULT_OK and closes the screen. A
     * resultStatus below 1 leaves the screen open and uploadedUris unchanged.
     */
    private void saveProcess(String title, String craftId, String craftName, String fileJson, String scopeJson,
                             String userIds, String roleIds, String author, String version, String note) {
        Requester.request(isEditMode
                ? Api.getCncApi().editProcessData(craftRecordId, title, craftName, fileJson, scopeJson, userIds, roleIds, author, version, note)
                : Api.getCncApi().addProcessData(title, craftId, craftName, fileJson, scopeJson, userIds, roleIds, author, version, note))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
            @Override
            public void dispose(int resultStatus, @Nullable Object data) {
                if (resultStatus < 1) {
                    return;
                }
                ToastUtils.showNormalToast(getString(R.string.save_success));
                setResult(RESULT_OK);
                // uploadedUris collects the OSS location of every listed file: the Uri itself for
                // files already on OSS, or the bind Uri for files uploaded in this session.
                // onDestroy passes this list to the uploader, and it stays null when no save
                // succeeded.
                uploadedUris = new ArrayList<>();
                List<CNCUploadFileEntity> list = uploadAdapter.getData();
                for (CNCUploadFileEntity entity : list) {
                    Uri uri = entity.getUri();
                    if (uri.getUriType() == 2) {
                        uploadedUris.add(uri);
                    } else {
                        Uri bindUri = uri.getBindUri();
                        if (bindUri != null) {
                            uploadedUris.add(bindUri);
                        }
                    }
                }
                closeAct();
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks in this order and stops at the first problem: title, category, at least one file, no
     * upload in progress, no unsuccessful file, at least one scope, at least one user or role. The
     * JSON payloads are built only after that, so every file sent has finished uploading.
     */
    private void submit() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_title_hint));
            return;
        }

        // Either field is enough: categoryId comes from the chooser, while a loaded record sets
        // categoryName alone.
        if (TextUtils.isEmpty(categoryId) && TextUtils.isEmpty(categoryName)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_category_hint));
            return;
        }

        List<CNCUploadFileEntity> uploadFileEntities = uploadAdapter.getData();
        if (uploadFileEntities.isEmpty()) {
            ToastUtils.showNormalToast(getString(R.string.please_upload_one_work_file_hint));
            return;
        }

        boolean hasUnUploadedFile = false;
        boolean hasFailedFile = false;
        // An uploading entity has not yet succeeded, so both flags can be set at once; the
        // uploading check runs first, so its hint wins. Oversized entries never upload and keep
        // hasFailedFile true until they are deleted.
        for (CNCUploadFileEntity entity : uploadFileEntities) {
            if (!entity.isUploadSuccess()) {
                hasFailedFile = true;
            }
            if (entity.isUploading()) {
                hasUnUploadedFile = true;
            }
        }
        if (hasUnUploadedFile) {
            ToastUtils.showNormalToast(getString(R.string.current_has_uploading_file_hint));
            return;
        }
        if (hasFailedFile) {
            DialogUtils.showConfirmMsgDialog(this, getString(R.string.upload_work_file_exist_faield_hint));
            return;
        }

        if (scopeList == null || scopeList.isEmpty()) {
            ToastUtils.showNormalToast(getString(R.string.please_input_applicable_scope_hint));
            return;
        }

        String userIds = buildUserIds();
        String roleIds = buildRoleIds();
        // Both builders return null for a null or empty list, so this stops the save only when
        // neither users nor roles are chosen.
        if (TextUtils.isEmpty(userIds) && TextUtils.isEmpty(roleIds)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_user_and_role_hint));
            return;
        }

        String fileJson = buildFileJson();
        String scopeJson = buildScopeJson();

        // The category ID is sent whenever a category was picked manually; otherwise it is sent as
        // null. Edit mode does not send the ID at all.
        saveProcess(title, TextUtils.isEmpty(categoryId) ? null : categoryId, categoryName, fileJson, scopeJson, userIds, roleIds,
                authorEdit.getText().toString(), versionEdit.getText().toString(), noteEdit.getText().toString());
    }

    /**
     * 选择文件方式打开
     */
    private void pickFiles() {
        // The picker's limit is the room left out of eight. For example, with 3 files listed at
        // most 5 more can be chosen; onAddClick keeps the limit from reaching zero.
        FilePicker.from(context).setMaxChooseCount(8 - uploadAdapter.getData().size())
                .setFileExtensions("doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "pdf", "png", "jpg", "webp", "jpeg")
                .show(selectedList -> onFilesPicked(selectedList));
    }

    /**
     * The chooser between picking a file and taking a photo is inflated once and kept in
     * typeDialog; later calls only show it again.
     */
    private void showTypeDialog() {
        if (typeDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_work_file_add_by_type, null);
            view.findViewById(R.id.tv_choose_by_file).setOnClickListener(this::onPickFileClick);
            view.findViewById(R.id.tv_choose_by_take_photo).setOnClickListener(this::onTakePhotoClick);

            typeDialog = new DialogWrapper(context, R.style.transparentWindow);
            typeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            typeDialog.setContentView(view);
            typeDialog.setCanceledOnTouchOutside(true);

            Window dialogWindow = typeDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The width is three quarters of the screen, e.g. 810 px on a 1080 px wide screen,
                // and the height follows the content.
                lp.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        }
        typeDialog.show();
    }

    /**
     * Serialises scopes to a JSON array holding the product, procedure and device id and name of
     * each. Invalid entries are skipped, so the result can be "[]" even though submit checked that
     * the list is non-empty. Null is returned only for a null or empty list.
     */
    private String buildScopeJson() {
        if (scopeList == null || scopeList.isEmpty()) {
            return null;
        }
        JSONArray scopeArr = new JSONArray();
        for (CNCWorkFileDetailEntity.ScopeEntity entity : scopeList) {
            if (!entity.isValid()) {
                continue;
            }
            try {
                JSONObject scopeObj = new JSONObject();
                scopeObj.put("productId", entity.getProductId());
                // The enumeration comma '、' in names is replaced by ',', e.g. "A、B" is sent as
                // "A,B". JSONObject.put with a null value leaves the key out of the object.
                scopeObj.put("productName", entity.getProductName() == null ? null : entity.getProductName().replace("、", ","));
                scopeObj.put("procedureId", entity.getProcedureId());
                scopeObj.put("procedureName", entity.getProcedureName() == null ? null : entity.getProcedureName().replace("、", ","));
                scopeObj.put("deviceId", entity.getDeviceId());
                scopeObj.put("deviceName", entity.getDeviceName() == null ? null : entity.getDeviceName().replace("、", ","));
                scopeArr.put(scopeObj);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        return scopeArr.toString();
    }

    /**
     * Fetches categories the first time the category row is tapped, caches them in categoryList
     * and opens the single-choice chooser with request code 1. Unlike onCategoryClick, it passes
     * no chosenData.
     */
    private void loadCategories() {
        Requester.request(Api.getCncApi().getCraftCategory())
                .subscribe(new ResponseObserver<List<CNCCraftCategoryEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultStatus, @Nullable List<CNCCraftCategoryEntity> data) {
                        super.dispose(resultStatus, data);
                        if (resultStatus < 1) {
                            return;
                        }
                        categoryList = data;
                        Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
                        intent.putExtra("title", getString(R.string.choose_category_label));
                        intent.putExtra("maxItemCount", 1);
                        intent.putExtra("data", (Serializable) categoryList);
                        intent.putExtra("is_choose_work_file_category", true);
                        startActWithIntentForResult(intent, 1);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Fallback for edit mode when no record came with the intent; a failed request or an empty
     * body leaves the form blank.
     */
    private void loadDetail() {
        Requester.request(Api.getCncApi().getProcessInfoDetails(craftRecordId)).subscribe(new ResponseObserver<CNCWorkFileDetailEntity>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int resultStatus, @Nullable CNCWorkFileDetailEntity data) {
                super.dispose(resultStatus, data);
                if (resultStatus < 1 || data == null) {
                    return;
                }
                fillData(data);
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Joins user pids with commas. The builder is created on the first item and each later item is
     * prefixed with a comma, e.g. pids 3, 7 and 12 give "3,7,12". A null or empty list gives null
     * rather than an empty string, which submit relies on.
     */
    private String buildUserIds() {
        String userIds = null;
        StringBuilder builder = null;
        if (userList != null && !userList.isEmpty()) {
            for (SimplePersonInfo info : userList) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(info.getPid());
                    continue;
                }
                builder.append(",").append(info.getPid());
            }

            userIds = builder.toString();
        }
        return userIds;
    }

    /**
     * Same joining as buildUserIds, over role pids.
     */
    private String buildRoleIds() {
        String roleIds = null;
        StringBuilder builder = null;
        if (roleList != null && !roleList.isEmpty()) {
            for (RoleEntity entity : roleList) {
                if (builder == null) {
                    builder = new StringBuilder();
                    builder.append(entity.getPid());
                    continue;
                }
                builder.append(",").append(entity.getPid());
            }

            roleIds = builder.toString();
        }
        return roleIds;
    }

    /**
     * Serialises each listed file as imgKey (the OSS path), display name, file type and total
     * size. Entries without a valid OSS location are skipped without notice; submit calls this
     * only after every file has uploaded.
     */
    private String buildFileJson() {
        JSONArray fileArr = new JSONArray();
        List<CNCUploadFileEntity> uploadFileEntities = uploadAdapter.getData();
        for (CNCUploadFileEntity entity : uploadFileEntities) {
            Uri uri = entity.getUri();
            //uri未初始化完成，不处理
            if (!uri.isValid()) {
                continue;
            }
            // 如果不是OSS uri则获取bindUri
            Uri bindUri = uri.getUriType() == 2 ? uri : uri.getBindUri();
            if (bindUri == null || !bindUri.isValid()) {
                continue;
            }

            try {
                JSONObject scopeObj = new JSONObject();
                scopeObj.put("imgKey", bindUri.getPath());
                // The name comes from the entity's own Uri rather than the bind Uri, so the record
                // keeps the name the file was added with.
                scopeObj.put("fileName", entity.getUri().getName());
                scopeObj.put("fileType", entity.getFileType());
                scopeObj.put("fileSize", entity.getTotalSize());
                fileArr.put(scopeObj);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }

        return fileArr.toString();
    }

    /**
     * Converts each picked Android Uri to the app's Uri type and adds it; a null or empty result
     * from the picker is ignored.
     */
    private void onFilesPicked(List<android.net.Uri> selectedList) {
        if (selectedList == null || selectedList.isEmpty()) {
            return;
        }
        for (android.net.Uri selected : selectedList) {
            addUri(Uri.fromAndroidUri(selected));
        }
    }

    private void onPickFileClick(View view) {
        typeDialog.dismiss();
        pickFiles();
    }

    private void onTakePhotoClick(View view) {
        typeDialog.dismiss();
        takePhoto();
    }

    /**
     * Needs the views from initView (uploadList, titleBar) and must run before initEvent, which
     * attaches listeners to uploadAdapter. A passed record is shown directly; in edit mode without
     * one, the detail is fetched. A record passed without an ID fills the form but still saves as
     * a new entry.
     */
    @Override
    public void initData() {
        handler = new Handler(Looper.getMainLooper());
        uploader = new OssUploader();
        uploadAdapter = new CNCFileUploadAdapter(null);
        uploadList.setAdapter(uploadAdapter);

        craftRecordId = getIntent().getStringExtra("craftRecordId");
        CNCWorkFileDetailEntity dataBean = getIntent().getParcelableExtra("craftRecord");
        if (!TextUtils.isEmpty(craftRecordId)) {
            titleBar.getTvTitle().setText(getString(R.string.edit_work_file_label));
            isEditMode = true;
        }
        if (dataBean != null) {
            fillData(dataBean);
        } else if (isEditMode) {
            loadDetail();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_file_add;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);

        titleEdit = findViewById(R.id.et_title);
        categoryText = findViewById(R.id.tv_category);
        categoryLayout = findViewById(R.id.rl_category);
        scopeLayout = findViewById(R.id.rl_applicable_scope);
        permissionLayout = findViewById(R.id.rl_see_permission);

        authorEdit = findViewById(R.id.et_author);
        versionEdit = findViewById(R.id.et_version);
        noteEdit = findViewById(R.id.et_note);

        scopeText = findViewById(R.id.tv_applicable_scope);
        permissionText = findViewById(R.id.tv_see_permission);

        uploadList = findViewById(R.id.rv_upload_file);
        addButton = findViewById(R.id.iv_add);

        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        categoryLayout.setOnClickListener(this::onCategoryClick);
        scopeLayout.setOnClickListener(this::onScopeClick);
        addButton.setOnClickListener(this::onAddClick);
        uploadAdapter.setOnItemChildClickListener(this::onItemChildClick);
        permissionLayout.setOnClickListener(this::onPermissionClick);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Once categories are cached, the chooser opens directly with the current choice preselected;
     * otherwise loadCategories fetches them first.
     */
    private void onCategoryClick(View view) {
        if (categoryList == null || categoryList.isEmpty()) {
            loadCategories();
            return;
        }
        Intent intent = new Intent(context, DropdownItemMultiChooseActivity.class);
        intent.putExtra("title", getString(R.string.choose_category_label));
        intent.putExtra("maxItemCount", 1);
        intent.putExtra("data", (Serializable) categoryList);
        intent.putExtra("chosenData", chosenCategory);
        intent.putExtra("is_choose_work_file_category", true);
        startActWithIntentForResult(intent, 1);
    }

    private void onScopeClick(View view) {
        Intent intent = new Intent(context, CNCChooseApplicableScopeActivity.class);
        // Passes the current scopes to the chooser; the result comes back under request code 2.
        intent.putParcelableArrayListExtra("chosenData", (ArrayList<? extends Parcelable>) scopeList);
        startActWithIntentForResult(intent, 2);
    }

    private void onAddClick(View view) {
        // Eight is the file limit shared with pickFiles.
        if (uploadAdapter.getData().size() >= 8) {
            ToastUtils.showNormalToast(getString(R.string.max_upload_file_less_five_hint));
            return;
        }
        showTypeDialog();
    }

    /**
     * Delete cancels a running upload before removing the row. Retry marks the entity as
     * uploading, resets its progress to zero and redraws it, then restarts the upload after 2000
     * ms on the main handler.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<CNCUploadFileEntity> list = uploadAdapter.getData();
        CNCUploadFileEntity entity = list.get(position);
        int viewId = view.getId();
        if (viewId == R.id.iv_delete) {
            OSSAsyncTask task = entity.getOSSAsyncTask();
            if (task != null && !task.isCanceled() && !task.isCompleted()) {
                task.cancel();
            }
            list.remove(position);
            uploadAdapter.notifyItemRemoved(position);

        } else if (viewId == R.id.tv_retry) {
            entity.setUploading(true);
            entity.setCurrentSize(0);
            uploadAdapter.notifyItemChanged(position);
            handler.postDelayed(() -> retryUpload(entity), 2000);
        }
    }

    private void retryUpload(CNCUploadFileEntity entity) {
        startUpload(entity);
    }

    /**
     * Both current selections go out to the chooser and come back under request code 4.
     */
    private void onPermissionClick(View view) {
        Intent intent = new Intent(context, ChooseSeePermissionActivity.class);
        intent.putExtra("chooseUserData", (Serializable) userList);
        intent.putExtra("chooseRoleData", (Serializable) roleList);
        startActWithIntentForResult(intent, 4);
    }

    private void onSaveClick(View view) {
        submit();
    }

    /**
     * Results other than RESULT_OK are ignored, so cancelling a chooser keeps the earlier
     * selection. Code 1 sets both categoryId and categoryName from the chosen item. Codes 2 and 4
     * replace their lists outright, even with null, and refresh the "chosen" labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    chosenCategory = (DropdownItem) data.getSerializableExtra("chosenData");
                    categoryText.setText(chosenCategory.getName());
                    categoryId = chosenCategory.getId();
                    categoryName = chosenCategory.getName();
                    break;
                case 2:
                    scopeList = data.getParcelableArrayListExtra("chosenData");
                    if (!CollectionUtils.isEmpty(scopeList)) {
                        scopeText.setText(getString(R.string.has_choosen));
                    } else {
                        scopeText.setText(null);
                    }
                    break;
                case 4:
                    userList = (List<SimplePersonInfo>) data.getSerializableExtra("chooseUserData");
                    roleList = (List<RoleEntity>) data.getSerializableExtra("chooseRoleData");
                    if (CollectionUtils.isEmpty(userList) && CollectionUtils.isEmpty(roleList)) {
                        permissionText.setText(null);
                    } else {
                        permissionText.setText(getString(R.string.has_choosen));
                    }
                    break;
            }
        }
    }

    /**
     * Cancels every upload still running, then passes uploadedUris to the uploader; it is null
     * unless a save succeeded in this session.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        List<CNCUploadFileEntity> list = uploadAdapter.getData();
        for (CNCUploadFileEntity entity : list) {
            OSSAsyncTask task = entity.getOSSAsyncTask();
            if (task != null && !task.isCanceled() && !task.isCompleted()) {
                task.cancel();
            }
        }
        uploader.scheduleDeleteUnlisted(uploadedUris);
    }

    private void addEntity(CNCUploadFileEntity entity) {
        uploadAdapter.addData(entity);
    }

    /**
     * Finishes addUri once the Uri's Android info has been queried. The entity is built and its
     * upload started right away, while the adapter insertion is posted to the UI thread. Early
     * upload callbacks may therefore run before the row exists.
     */
    private void onUriResolved(Uri uri, Uri info) {
        CNCUploadFileEntity entity = new CNCUploadFileEntity(uri);
        entity.setTotalSize(uri.getSize());
        entity.setFileSizeOver(uri.getSize() > 20971520L);
        if (!entity.isFileSizeOver()) {
            entity.setUploading(true);
            startUpload(entity);
        }
        runOnUiThread(() -> addEntity(entity));
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        addUri(uri);
    }
}
