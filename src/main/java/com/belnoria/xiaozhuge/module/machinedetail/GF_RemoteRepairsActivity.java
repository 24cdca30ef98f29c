/*
 * Collects a remote repair request made of a fault description, a machine type, a phone number and
 * photos. initView finds the views and attaches a KeyboardVisibilityObserver to the root layout,
 * and initEvent wires the back button, the submit button and the image box callbacks. Photos that
 * are picked or taken come back through onPhotoChosen and onPhotoTaken and are added to the image
 * box. Tapping an image opens a preview of all the images in the box.
 */
package com.belnoria.xiaozhuge.module.machinedetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.ImagePreviewBuilder;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.KeyboardVisibilityObserver;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 远程报修
 */
@Deprecated
public class GF_RemoteRepairsActivity extends BaseOrientationActivity {

    private KeyboardVisibilityObserver helper;
    private TitleBar titleBar;
    private EditText faultDescEdit;
    private EditText machineTypeEdit;
    private EditText phoneEdit;
    private ZzImageBox imageBox;
    private Button submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_remote_repairs;
    }

    @Override
    public void initData() {

    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Both texts are trimmed before the empty check, so input made only of spaces counts as empty
     * and gets the prompt toast.
     */
    private void onSubmit(View view) {
        String faultDesc = faultDescEdit.getText().toString().trim();
        if (TextUtils.isEmpty(faultDesc)) {
            ToastUtils.showNormalToast("请输入问题描述内容");
        }

        String machineType = machineTypeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(machineType)) {
            ToastUtils.showNormalToast("请输入发送故障的机型");
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        // Each image callback calls toggleSoftInput on the keyboard observer before doing its own
        // work.
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageLoaded(int index, Uri uri) {
                helper.toggleSoftInput();
                // Removes the image at the index the box reported.
                imageBox.removeImage(index);
            }

            @Override
            public void onImageReleased() {
                helper.toggleSoftInput();
                // Asks for as many photos as the box has free slots out of four. With one image
                // already shown, the count passed is 3.
                choosePhotoFrom(4 - imageBox.getCount());
            }

            @Override
            public void onImageTappedWithView(int index, Uri uri, ImageView view) {
                helper.toggleSoftInput();
                // The preview receives every image in the box, starts at the tapped index and is
                // shown from the image box view.
                ImagePreviewBuilder.fromActivity(GF_RemoteRepairsActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(index)
                        .showFromView(imageBox);
            }
        });

        submitButton.setOnClickListener(this::onSubmit);

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        LinearLayout llRoot = findViewById(R.id.ll_root);
        // Observes the root layout. The image callbacks use this observer to toggle the soft
        // keyboard.
        helper = new KeyboardVisibilityObserver(llRoot);

        titleBar = findViewById(R.id.titleBar);

        faultDescEdit = findViewById(R.id.et_qs_content);

        machineTypeEdit = findViewById(R.id.et_machine_type);

        phoneEdit = findViewById(R.id.et_phone);

        imageBox = findViewById(R.id.zib_pic);

        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void onPhotoChosen(@NonNull Uri photo) {
        super.onPhotoChosen(photo);
        // The base handling runs first, and then the chosen photo is added to the box.
        imageBox.addImage(photo);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri photo) {
        super.onPhotoTaken(photo);
        // The same order applies to a photo just taken: base handling first, then it is added to
        // the box.
        imageBox.addImage(photo);
    }
}
