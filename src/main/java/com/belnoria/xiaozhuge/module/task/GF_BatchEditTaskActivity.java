/*
 * Edits several tasks at once. It starts from a BatchEditTaskEntity passed in the "editData"
 * extra, the task numbers in "taskNos" and an "isInProduction" flag. The product count, the mold
 * and the machine are edited here, and the sub-products are shown one page at a time in a
 * ViewPager2. Swiping is disabled, so pages change only through showPage, which also refreshes the
 * page labels and the arrow states. Mold and machine are picked in list screens started with
 * request codes 1 and 2, and onActivityResult stores the picks in moldId and macId. Submit
 * validates the input, sends everything in one request, and on success returns RESULT_OK and
 * closes.
 */
package com.belnoria.xiaozhuge.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager2.widget.ViewPager2;

import com.belnoria.views.ExtendTextView;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.BatchEditTaskAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.BatchEditTaskEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinemanage.GF_DeviceManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditText;
import com.belnoria.xiaozhuge.ui.widget.GExtendTextView;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_BatchEditTaskActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GExtendTextView productView;
    private GExtendEditText countEditText;
    private ExtendTextView moldNameView;
    private ExtendTextView macNameView;
    private AppCompatImageView leftArrow;
    private AppCompatImageView rightArrow;
    private TextView currentPageText;
    private TextView totalText;
    private ViewPager2 viewPager;
    private TextView submitView;
    private LinearLayout moldLayout;
    private LinearLayout macLayout;
    private BatchEditTaskAdapter pageAdapter;
    /**
     * Kept as the text received in the intent and passed to the request unchanged.
     */
    private String taskNos;
    private String moldId;
    private String macId;
    /**
     * Set once to the task's original machine and sent to the device chooser. macId, by contrast,
     * changes with each new pick.
     */
    private String relMacId;
    private ImageView moldIcon;
    private ImageView macIcon;
    /**
     * When true, the mold and machine rows are read-only. Their icons are hidden, no click
     * listeners are attached and submit skips their checks.
     */
    private boolean inProduction;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_batch_edit_task;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        productView = findViewById(R.id.tv_product);
        countEditText = findViewById(R.id.et_count);
        moldNameView = findViewById(R.id.tv_mold_name);
        macNameView = findViewById(R.id.tv_mac);
        leftArrow = findViewById(R.id.iv_left);
        rightArrow = findViewById(R.id.iv_right2);
        currentPageText = findViewById(R.id.tv_current);
        totalText = findViewById(R.id.tv_total);
        viewPager = findViewById(R.id.view_pager);
        submitView = findViewById(R.id.tv_submit);
        moldLayout = findViewById(R.id.ll_mold);
        macLayout = findViewById(R.id.ll_mac);
        moldIcon = findViewById(R.id.iv_mold_name);
        macIcon = findViewById(R.id.iv_mac);
        // Swiping is turned off so that the page can only change through showPage, which keeps the
        // "current/total" text and the arrow states in sync with the visible page.
        viewPager.setUserInputEnabled(false);
    }

    @Override
    public void initData() {
        BatchEditTaskEntity data = getIntent().getParcelableExtra("editData");
        // Without edit data the screen closes at once and returns before any view or field is
        // filled.
        if (data == null) {
            closeAct();
            return;
        }
        taskNos = getIntent().getStringExtra("taskNos");
        inProduction = getIntent().getBooleanExtra("isInProduction", false);
        if (inProduction) {
            moldIcon.setVisibility(View.GONE);
            macIcon.setVisibility(View.GONE);
        }
        productView.setText(data.getProductName());
        Integer workNum = data.getWorkNum();
        // A null work count leaves the field empty instead of showing the text "null".
        String count = workNum == null ? null : String.valueOf(workNum);
        countEditText.setText(count);
        moldId = data.getMoldId();
        moldNameView.setText(formatMoldName(data.getMoldName(), data.getMoldCustomizedStatus()));
        // Both start as the task's current machine. Only macId is replaced when another device is
        // picked.
        relMacId = macId = data.getMacId();
        macNameView.setText(data.getMacName());
        pageAdapter = new BatchEditTaskAdapter(data.getSubProducts());
        // The adapter gets the same starting count as the input field. After this, the text
        // watcher keeps the two in sync.
        pageAdapter.setBatchCount(data.getWorkNum());
        viewPager.setAdapter(pageAdapter);
        // Draws the labels and arrows for the first page. On an empty adapter this still runs and
        // shows page 0 of 0.
        showPage(viewPager.getCurrentItem());
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        countEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String str = s.toString();
                // Clearing the field sends null to the adapter instead of a parsed number, so an
                // empty input never reaches parseInt.
                if (str.isEmpty()) {
                    pageAdapter.setBatchCount(null);
                } else {
                    pageAdapter.setBatchCount(NumberFormatUtils.parseInt(str));
                }
            }
        });
        // In production the rows get no listeners, so tapping them does nothing.
        if (!inProduction) {
            moldLayout.setOnClickListener(this::onChooseMold);
            macLayout.setOnClickListener(this::onChooseDevice);
        }
        leftArrow.setOnClickListener(this::onPrevClick);
        rightArrow.setOnClickListener(this::onNextClick);
        submitView.setOnClickListener(this::onSubmitClick);
    }

    private void onLeftClick(View view) {
        closeAct();
    }

    private void onChooseMold(View view) {
        Intent intent = new Intent(context, GF_MoldManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("inShowUnderRepair", true);
        intent.putExtra("inShowCustomState", true);
        // Request code 1 must match the mold branch in onActivityResult.
        startActWithIntentForResult(intent, 1);
    }

    private void onChooseDevice(View view) {
        Intent intent = new Intent(context, GF_DeviceManageListActivity.class);
        intent.putExtra("choose", true);
        intent.putExtra("onlyChooseMonitor", true);
        intent.putExtra("inShowUnderRepair", true);
        // Passes the original machine id to the chooser, not the one picked most recently.
        intent.putExtra("relMacId", relMacId);
        // Request code 2 must match the device branch in onActivityResult.
        startActWithIntentForResult(intent, 2);
    }

    private void onPrevClick(View view) {
        // A step past either end is ignored, because showPage returns early for an index out of
        // range.
        showPage(viewPager.getCurrentItem() - 1);
    }

    private void onNextClick(View view) {
        showPage(viewPager.getCurrentItem() + 1);
    }

    private void onSubmitClick(View view) {
       validateAndSubmit();
    }

    private void validateAndSubmit() {
        // The checks run in a fixed order: count, then mold, then machine. The first failure shows
        // its hint and stops. The count is sent as the raw text from the field.
        String count = countEditText.getText().toString();
        if (TextUtils.isEmpty(count)) {
            ToastUtils.showNormalToast(getString(R.string.input_product_count_hint));
            return;
        }
        if(!inProduction){
            if (TextUtils.isEmpty(moldId)) {
                ToastUtils.showNormalToast(getString(R.string.mold_no_choose_hint_text));
                return;
            }
            if (TextUtils.isEmpty(macId)) {
                ToastUtils.showNormalToast(getString(R.string.mac_name_hint_text));
                return;
            }
        }
        submitBatchEdit(count);
    }

    private String formatMoldName(String moldName,String customState) {
        // Example: name "M1" and state "A" give "M1[A]". A missing name with an empty state gives
        // "", and a missing name with state "A" gives "[A]".
        String name = TextUtils.isEmpty(moldName) ? "" : moldName;
        customState = TextUtils.isEmpty(customState)?"":"["+customState+"]";
        return name + customState;
    }

    private void showPage(int currentItem) {
        // An empty adapter forces index 0, so the labels read 0 of 0 and both arrows end up
        // disabled. With items, an index out of range leaves everything unchanged.
        if (pageAdapter.getItemCount() == 0) {
            currentItem = 0;
        } else {
            if (currentItem < 0 ||currentItem>=pageAdapter.getItemCount()) {
                return;
            }
        }
        String total = String.format(getString(R.string.total_count_format_label), pageAdapter.getItemCount());
        // Example: with 3 items and index 2, the label shows 3. The right arrow is disabled
        // because 3 equals 2+1, and the left arrow is enabled.
        String current = String.format(getString(R.string.child_product_format_label),
                pageAdapter.getItemCount() == 0 ? 0 : (currentItem + 1));
        currentPageText.setText(current);
        totalText.setText(total);
        // False jumps to the page without smooth scrolling.
        viewPager.setCurrentItem(currentItem, false);
        if (currentItem == 0) {
            leftArrow.setImageResource(R.drawable.left_circle_disable);
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setImageResource(R.drawable.left_circle_enable);
            leftArrow.setEnabled(true);
        }
        if (pageAdapter.getItemCount() == 0 || pageAdapter.getItemCount() == currentItem + 1) {
            rightArrow.setImageResource(R.drawable.right_circle_disable);
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setImageResource(R.drawable.right_circle_enable);
            rightArrow.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and the previous mold or machine stays selected.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 模具
                    // A new pick overwrites moldId, and the name is shown with the same bracketed
                    // state format used in initData.
                    moldId = data.getStringExtra("moldId");
                    String moldName = data.getStringExtra("moldName");
                    String customState = data.getStringExtra("moldCustomState");
                    moldNameView.setText(formatMoldName(moldName,customState));
                    break;

                case 2: // 设备
                    macId = data.getStringExtra("deviceId");
                    macNameView.setText(data.getStringExtra("deviceName"));
                    break;

                default:
                    break;
            }
        }
    }

    private void submitBatchEdit(String count) {
        // Sends the user key, the task numbers, the raw count and the current mold and machine
        // ids. In production these ids are the originals from the edit data.
        Requester.request(Api.getApi1().batchEditTaskDetails(UserUtils.getKey(),
                taskNos, count, moldId, macId))
                .subscribe(new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int type, @Nullable Object data) {
                        super.dispose(type, data);
                        // Type values below 1 return early and keep the screen open. Any other
                        // value sets RESULT_OK for the caller and closes the screen.
                        if (type < 1) {
                            return;
                        }
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }
}
