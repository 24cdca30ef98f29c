/*
 * Feedback screen where the user types a question, attaches photos and submits it, or calls
 * customer service. Submitting trims the text and, if it is not empty, shows a delayed progress
 * dialog and uploads the photo URIs through the shared UploadBatch. The succeeded upload results
 * are turned into JSON and posted with the text to the feedback API; a result code of 1 or more
 * shows a success toast and closes the screen. Each photo pick is limited to 8 minus the current
 * count. The uploader is created in initData and cleaned up in onDestroy.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.PhoneUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import permission.PermissionListener;
import permission.PermissionRequest;

import app.image.ImagePreviewBuilder;

import rx.RxSchedulers;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * 意见反馈界面
 */
public class GF_FeedbackActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private EditText etText;
    private ZzImageBox zibPhoto;
    private LinearLayout llCallService;
    private Button btnSubmit;

    /**
     * 上传对象
     */
    private UploadBatch uploader;

    /**
     * Asks for CALL_PHONE and picks a path by the outcome: PhoneUtils.call when granted and
     * PhoneUtils.dial when denied, both with the same number string.
     */
    private void callService() {
        PermissionRequest.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .request(new PermissionListener() {
                    @Override
                    public void onDenied(List<String> deniedList, boolean isAlwaysDenied) {
                        PhoneUtils.dial(context, "0000-00000000");
                    }

                    @Override
                    public void onGranted(List<String> grantedList, boolean isAllGranted) {
                        PhoneUtils.call(context, "0000-00000000");
                    }
                });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCallServiceClick(View v) {
        callService();
    }

    /**
     * Empty input, including whitespace-only text, shows a hint toast and stops before any upload.
     * A null from getText is treated the same as empty.
     */
    private void onSubmitClick(View v) {
        Editable text = etText.getText();
        String content = text == null ? null : text.toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showNormalToast(getString(R.string.input_your_question_or_suggest));
            return;
        }
        uploadAndSubmit(content);
    }

    /**
     * Only the succeeded list goes into the JSON, and submission goes ahead whatever failedData
     * holds.
     */
    private void onUploadFinished(String content, List data, List failedData) {
        String json = UploadJsonUtils.buildUploadJson(data);
        submitFeedback(content, json);
    }

    /**
     * Sends the session key, the text and the photo JSON. dispose first calls super, then cancels
     * the progress dialog started in uploadAndSubmit for any result code it receives. Only
     * resultCode >= 1 counts as success, which calls uploader.restoreSucceeded before closeAct.
     * ResponseObserver is given the feedback_failed_hint string.
     */
    private void submitFeedback(String content, String json) {
        Api.getApi1()
                .feedback(UserUtils.getKey(), content, json)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this,
                        getString(R.string.feedback_failed_hint)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object data) {
                        super.dispose(resultCode, data);
                        cancelDelayShowPd();
                        if (resultCode >= 1) {
                            ToastUtils.showNormalToast(getString(R.string.feedback_success_hint));
                            uploader.restoreSucceeded();
                            closeAct();
                        }
                    }
                });
    }

    /**
     * Starts the progress dialog before the asynchronous upload. The upload is tagged "feedback",
     * and its callback carries content through to onUploadFinished.
     */
    private void uploadAndSubmit(String content) {
        delayShowPd(getString(R.string.please_wait));
        List<Uri> list = zibPhoto.getAllImagesCustomUri();
        uploader.uploadListAsync("feedback", (data, failedData) -> {
            onUploadFinished(content, data, failedData);
        }, list);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        etText = findViewById(R.id.et_text);
        zibPhoto = findViewById(R.id.zib_photo);
        llCallService = findViewById(R.id.ll_call_service);
        btnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        //初始化上传对象
        uploader = new UploadBatch();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        zibPhoto.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                // Hides the keyboard and clears focus before opening the picker, then allows 8
                // minus the current photo count. For example, with 3 photos in the box, up to 5
                // more can be chosen.
                if (etText.hasFocus()) {
                    KeyboardUtils2.hideKeyboardForView(context, etText);
                    etText.clearFocus();
                }

                choosePhotoFrom(8 - zibPhoto.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                super.onImageLoaded(position, uri);
                if (etText.hasFocus()) {
                    etText.clearFocus();
                    KeyboardUtils2.hideKeyboardForView(context, etText);
                }

                // This callback clears edit focus, then removes the image at the reported position
                // from the box.
                zibPhoto.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView iv) {
                super.onImageTappedWithView(position, uri, iv);
                if (etText.hasFocus()) {
                    etText.clearFocus();
                    KeyboardUtils2.hideKeyboardForView(context, etText);
                }
                //使用预览功能查看大图
                ImagePreviewBuilder.fromActivity(GF_FeedbackActivity.this)
                        .setImageList(zibPhoto.getAllImagesCustomUri()) //图片数据
                        .setPosition(position) //当前显示的图片
                        .showFromView(zibPhoto);  //使用动画起点
            }
        });
        llCallService.setOnClickListener(this::onCallServiceClick);
        btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_feedback;
    }

    /**
     * Calls cleanupAsync on the uploader after the base teardown. uploader is created in initData,
     * so initData must have run by this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploader.cleanupAsync();
    }

    /**
     * Photos from the camera and from the picker both go through addImage, so the box and the
     * later upload list handle them the same way.
     */
    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        zibPhoto.addImage(uri);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        zibPhoto.addImage(uri);
    }
}
