/*
 * Lets a user fill in a question form with a role, a description, contact fields, up to four
 * pictures and a text field. initView binds every view, and initEvent then attaches the handlers,
 * which dereference those fields. The role picker is built on the first tap and kept for later
 * taps. Pictures chosen or taken arrive through onPhotoChosen or onPhotoTaken and are appended to
 * the image box, which also drives the preview.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.ImagePreviewBuilder;

import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_QuestionAddActivity extends BaseOrientationActivity {

	private TitleBar titleBar;
	private LinearLayout llRole;
	private TextView tvRole;
	private EditText etQaDesc;
	private LinearLayout llPhone;
	private TextView tvPhone;
	private LinearLayout llMsgReceiveTime;
	private TextView tvMsgReceiveTime;
	private ZzImageBox zibPic;
	private EditText etSecret;

	@Override
	public int getLayoutId() {
		return com.belnoria.xiaozhuge.R.layout.gf_activity_question_add;
	}

	@Override
	public void initData() {

	}

	/**
	 * Stays null until the role row is first tapped. After that it holds the same dialog, so the
	 * role list is built only once.
	 */
	private AutoListDialog<String> roleDialog;

	private void onTitleBackClick(View view) {
		closeAct();
	}

	private void onRoleClick(View view) {
		showRoleDialog();
	}

	/**
	 * Only the label is used: the chosen role text replaces tvRole's text, and the position is
	 * ignored.
	 */
	private void onRoleChosen(int position, String item) {
		tvRole.setText(item);
	}

	private void showRoleDialog() {
		// On the first tap the helper creates the dialog and is relied on to display it. Later
		// taps just re-show the stored instance, so any earlier choice list is reused unchanged.
		if (roleDialog == null) {
			List<String> role = new ArrayList<>();
			role.add("车间主任");
			role.add("工人");
			role.add("班组长");
			roleDialog = DialogUtils.showListDialogAuto(context, getString(com.belnoria.xiaozhuge.R.string.choose_role_text), role,
					this::onRoleChosen);
		} else {
			roleDialog.show();
		}
	}

	@Override
	public void initEvent() {
		titleBar.getLlLeft().setOnClickListener(this::onTitleBackClick);
		llRole.setOnClickListener(this::onRoleClick);

        zibPic.setOnImageClickListener(new ImageBoxListenerAdapter() {

            // Requests only as many photos as the box can still take. With one picture already
            // present, choosePhotoFrom(3) is called.
            @Override
            public void onImageReleased() {
                // at most 4 pictures in total
                choosePhotoFrom(4 - zibPic.getCount());
            }

            // Whenever the box reports a loaded image, the image at that index is taken back out
            // of the box.
            @Override
            public void onImageLoaded(int index, Uri uri) {
                zibPic.removeImage(index);
            }

            @Override
            public void onImageTappedWithView(int index, Uri uri, ImageView uiView) {
                // The preview receives every image in the box and opens at the tapped index,
                // starting from the box view.
                ImagePreviewBuilder
                        .fromActivity(GF_QuestionAddActivity.this)
                        .setImageList(zibPic.getAllImagesCustomUri())
                        .setPosition(index)
                        .showFromView(zibPic);
            }
        });
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		titleBar = findViewById(com.belnoria.xiaozhuge.R.id.title_bar);
		llRole = findViewById(com.belnoria.xiaozhuge.R.id.ll_role);
		tvRole = findViewById(com.belnoria.xiaozhuge.R.id.tv_role);
		etQaDesc = findViewById(com.belnoria.xiaozhuge.R.id.et_qa_desc);
		llPhone = findViewById(com.belnoria.xiaozhuge.R.id.ll_phone);
		tvPhone = findViewById(com.belnoria.xiaozhuge.R.id.tv_phone);
		llMsgReceiveTime = findViewById(com.belnoria.xiaozhuge.R.id.ll_msg_receive_time);
		tvMsgReceiveTime = findViewById(com.belnoria.xiaozhuge.R.id.tv_msg_receive_time);
		zibPic = findViewById(com.belnoria.xiaozhuge.R.id.zib_pic);
		etSecret = findViewById(com.belnoria.xiaozhuge.R.id.et_secret);
	}

    /**
     * Both photo callbacks let the base class run first, then append the URI, so chosen and taken
     * photos land in the same box.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        zibPic.addImage(uri);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        zibPic.addImage(uri);
    }
}
