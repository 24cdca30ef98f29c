/*
 * Shows a person's profile fields and switches them between read-only and editable with the title
 * bar's right button. initView binds every view, initData applies the starting read-only state,
 * and initEvent wires the title bar. The editing flag is the only state shared between them, and
 * each toggle passes it to setEditable. setEditable dereferences views bound in initView, so
 * initView must have run before initData or a title click.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_PersonInfoDetailsActivity extends BaseOrientationActivity {

    /**
     * Starts false, so the screen opens read-only. Only the right title button flips it, and every
     * change is pushed to the views through setEditable.
     */
    private boolean editing;

    private TitleBar titleBar;
    private LinearLayout avatarLayout;
    private ImageView clearAvatarIcon;
    private LinearLayout nickNameLayout;
    private EditText nickNameEdit;
    private TextView sexText;
    private LinearLayout sexLayout;
    private LinearLayout nanLayout;
    private ImageView nanIcon;
    private TextView nanText;
    private LinearLayout nvLayout;
    private ImageView nvIcon;
    private TextView nvText;
    private LinearLayout birthLayout;
    private TextView birthText;
    private ImageView chooseBirthIcon;
    private LinearLayout phoneLayout;
    private EditText phoneEdit;
    private LinearLayout positionLayout;
    private EditText positionEdit;
    private LinearLayout locationLayout;
    private TextView locationText;
    private ImageView chooseAddressIcon;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_person_info_details;
    }

    @Override
    public void initData() {
        // Applies the initial state, which is read-only because editing is still false here.
        setEditable(editing);
    }

    /**
     * Enables or disables the three text inputs and shows or hides the birth and address picker
     * icons. It also swaps how sex is shown: the chooser layout in edit mode, the plain text
     * otherwise, so exactly one of the two is visible.
     */
    private void setEditable(boolean editable) {
        nickNameEdit.setEnabled(editable);
        phoneEdit.setEnabled(editable);
        positionEdit.setEnabled(editable);
        chooseAddressIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        chooseBirthIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
        sexLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
        sexText.setVisibility(editable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView leftLeftImage, MarkView leftLeftMark, TextView leftText) {
                // The left button leaves the screen whatever the edit state, without any save
                // step.
                closeAct();
            }

            @Override
            public void onTitleClick(TextView rightText) {

            }

            @Override
            public void onRightClick(ImageView rightRightImage, MarkView rightRightMark, TextView rightText) {
                // The flag is flipped before the label and views are updated, so both reflect the
                // new state; for example, going from false to true relabels the button to its
                // "done" text and enables the inputs.
                editing = !editing;
                rightText.setText(editing ? "完成" : "编辑");
                setEditable(editing);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Each cast must match the view type declared in the layout, or a ClassCastException is
        // thrown here.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar);
        clearAvatarIcon = (ImageView) findViewById(R.id.iv_clear_avatar);
        nickNameLayout = (LinearLayout) findViewById(R.id.ll_nick_name);
        nickNameEdit = (EditText) findViewById(R.id.et_nick_name);
        sexText = (TextView) findViewById(R.id.tv_sex);
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        nanLayout = (LinearLayout) findViewById(R.id.ll_nan);
        nanIcon = (ImageView) findViewById(R.id.iv_nan);
        nanText = (TextView) findViewById(R.id.tv_nan);
        nvLayout = (LinearLayout) findViewById(R.id.ll_nv);
        nvIcon = (ImageView) findViewById(R.id.iv_nv);
        nvText = (TextView) findViewById(R.id.tv_nv);
        birthLayout = (LinearLayout) findViewById(R.id.ll_birth);
        birthText = (TextView) findViewById(R.id.tv_birth);
        chooseBirthIcon = (ImageView) findViewById(R.id.iv_choose_birth);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        positionLayout = (LinearLayout) findViewById(R.id.ll_position);
        positionEdit = (EditText) findViewById(R.id.et_position);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        chooseAddressIcon = (ImageView) findViewById(R.id.iv_choose_address);
    }
}
