/*
 * A form screen of text fields and image views for company details, with a title-bar menu and a
 * submit button. initView binds the views, and initData does nothing. initEvent makes the left
 * title icon close the screen, makes the right icon open a popup menu anchored to that icon, and
 * makes submit open GF_AddPillsOkActivity with an intent that carries no extras. The popup is
 * built fresh on every right-icon tap in showPopupMenu, and each of its three entries dismisses it
 * and then shows a toast with a fixed label.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils;
import screen.ScreenUtils2;

@Deprecated
public class GF_PillsInfoManageActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout llPillsType;
    private TextView tvPillsType;
    private LinearLayout llPillsComName;
    private EditText etPillsComName;
    private LinearLayout llPillsCategory;
    private TextView tvPillsCategory;
    private LinearLayout llTaxNo;
    private EditText etTaxNo;
    private LinearLayout llStartBank;
    private EditText etStartBank;
    private LinearLayout llStartInfo;
    private EditText etStartInfo;
    private LinearLayout llZhuceLocation;
    private EditText etZhuceLocation;
    private LinearLayout llZhucePhone;
    private EditText etZhucePhone;
    private ImageView ivBusinessLicense;
    private ImageView ivTaxCert;
    private ImageView ivBankPermit;
    private Button submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_pills_info_manage;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        llPillsType = findViewById(R.id.ll_pills_type);
        tvPillsType = findViewById(R.id.tv_pills_type);
        llPillsComName = findViewById(R.id.ll_pills_com_name);
        etPillsComName = findViewById(R.id.et_pills_com_name);
        llPillsCategory = findViewById(R.id.ll_pills_category);
        tvPillsCategory = findViewById(R.id.tv_pills_category);
        llTaxNo = findViewById(R.id.ll_tax_no);
        etTaxNo = findViewById(R.id.et_tax_no);
        llStartBank = findViewById(R.id.ll_start_bank);
        etStartBank = findViewById(R.id.et_start_bank);
        llStartInfo = findViewById(R.id.ll_start_info);
        etStartInfo = findViewById(R.id.et_start_info);
        llZhuceLocation = findViewById(R.id.ll_zhuce_location);
        etZhuceLocation = findViewById(R.id.et_zhuce_location);
        llZhucePhone = findViewById(R.id.ll_zhuce_phone);
        etZhucePhone = findViewById(R.id.et_zhuce_phone);
        ivBusinessLicense = findViewById(R.id.iv_ying_ye_zhi_zhao);
        ivTaxCert = findViewById(R.id.iv_tax_zige);
        ivBankPermit = findViewById(R.id.iv_bank_xuke);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView textView) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView textView) {
                // The tapped ImageView becomes the anchor the popup drops down from.
                showPopupMenu(imageView);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GF_PillsInfoManageActivity.this, GF_AddPillsOkActivity.class);
                startActWithIntent(intent);
            }
        });
    }

    /**
     * Inflates pop_menu_pills_info_manage, hooks up its edit, save and delete entries, and shows
     * the window below the given view. A new PopupWindow is created on each call, so nothing is
     * kept between taps. The x offset is the screen width minus contentView.getWidth() minus 20
     * px; for example, 1080 − 300 − 20 gives 760 px to the right of the anchor's left edge.
     */
    private void showPopupMenu(View view) {
        // Inflated with a null parent, so only the popup sizes it; ScreenUtils2.adaptView is
        // applied as with the other inflated views in these screens.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_pills_info_manage, null);
        ScreenUtils2.adaptView(contentView);

        LinearLayout llEdit = contentView.findViewById(R.id.ll_edit);
        LinearLayout llSave = contentView.findViewById(R.id.ll_save);
        LinearLayout llDelete = contentView.findViewById(R.id.ll_delete);

        // Declared final so the three click listeners can capture it and dismiss it. The listeners
        // are set before the content view is attached, which works because they only run once the
        // window is showing.
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the toast closes the menu first; the save and delete entries
                // follow the same order.
                popupWindow.dismiss();
                ToastUtils.showNormalToast("修改");
            }
        });

        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ToastUtils.showNormalToast("存草稿");
            }
        });

        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ToastUtils.showNormalToast("删除");
            }
        });

        // Must be set before the window is shown, since showing it needs the content view.
        popupWindow.setContentView(contentView);

        // 设置其他属性
        popupWindow.setFocusable(true);
        // A background drawable together with setFocusable(true) lets a tap outside the popup, or
        // the back key, dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // setElevation exists from API 21, but this check applies the 6 px shadow only on API 22
        // and later, so API 21 gets none.
        if (Build.VERSION.SDK_INT > 21) {
            popupWindow.setElevation(6);
        }

        // 显示PopupWindow
        popupWindow.showAsDropDown(view, ScreenUtils.getScreenWidth() - contentView.getWidth() - 20, 0);
    }
}
