/*
 * Shows a company's cloud-disk page for searching. The title shows the company name, and a
 * WorkArtCloudPanFragment is added into the content container. That fragment is built with the
 * company id, name and password taken from the intent. The keyboard's search action checks that
 * the trimmed input is non-empty and shows a prompt toast otherwise.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

/**
 * 加工工艺搜索列表
 */
@Deprecated
@SuppressLint("InflateParams")
public class GF_WorkArtSearchActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private ExtendEditText searchEditText;

    private WorkArtCloudPanFragment searchFragment;

    /**
     * 获取layout布局id
     *
     * @return int
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_work_art_search;
    }

    /**
     * 初始化view对象
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEditText = findViewById(R.id.et_search);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        String companyName = getIntent().getStringExtra("selected_company_name");
        titleBar.getTvTitle().setText(companyName);
        String companyId = getIntent().getStringExtra("selected_company_id");
        String password = getIntent().getStringExtra("input_work_pan_pass");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Built from the intent's company values, with the leading arguments passed as given. It
        // is kept in searchFragment and added to R.id.content_container in a single transaction.
        searchFragment = WorkArtCloudPanFragment.newInstanceWithCompany(1, null, null, companyId, companyName, password);
        transaction.add(R.id.content_container, searchFragment);
        transaction.commit();
    }

    /**
     * 初始化界面事件
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        searchEditText.setOnEditorActionListener((v1, actionId, event) -> onSearchEditorAction(v1, actionId, event));

    }

    /**
     * 返回按钮点击事件
     *
     * @param v v
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 搜索键盘点击事件
     *
     * @param v        v
     * @param actionId actionId
     * @param event    event
     * @return boolean
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is checked, and input made only of spaces trims to empty and gets
        // the prompt. Returning true consumes every editor action, so the keyboard's default
        // handling for that action does not run.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String inputValue = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(inputValue)) {
                ToastUtils.showNormalToast(getString(R.string.please_input_search_text));
            }
        }
        return true;
    }
}
