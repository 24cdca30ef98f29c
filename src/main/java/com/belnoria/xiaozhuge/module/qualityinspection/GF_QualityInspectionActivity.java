/*
 * Hosts a quality inspection fragment built from the launching intent's device and task extras,
 * and runs a filter popup from the title bar. The fragment reports tab changes back, and only tab
 * position 3 shows the right-hand filter button and fetches the inspector list that refills the
 * popup. Tapping the button either opens the popup, with a touch-blocking mask and an "OK" label,
 * or confirms it, reading the popup's selections and passing them to the registered
 * OnInspectFilterListener. The mPopShowing flag and a 100 ms delayed reset reconcile popup
 * dismissal with that confirm tap.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.InspectPersonsResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.QualityInspectionPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_QualityInspectionActivity extends BaseOrientationActivity {

    /**
     * Receives the confirmed filter values; note that startTime and endTime come before shift in
     * this argument order.
     */
    public interface OnInspectFilterListener {
        void onFilterConfirmed(String inspectType, String checkPid, String checkoutDataType, String startTime, String endTime, String shift);
    }

    private TitleBar titleBar;

    private View view_mask;

    private QualityInspectionPop qualityPop;
    /**
     * Starts empty so the popup can be built in initData before the inspector request returns, and
     * is replaced by the server list on success.
     */
    private List<InspectPersonsResult> persons;

    /**
     * Set through setInspectListener; while it is null, a confirm still closes the popup but the
     * selections are dropped.
     */
    public OnInspectFilterListener inspectListener;

    @Override
    public void initData() {
        String deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        boolean isOpenFromScanTask = getIntent().getBooleanExtra("isOpenFromScanTask", false);
        TasksOnMacResult taskData = (TasksOnMacResult) getIntent().getSerializableExtra("taskData");
        
        // 创建并添加Fragment
        GF_QualityInspectionFragment fragment = 
            GF_QualityInspectionFragment.newInstance(deviceId, deviceName, true, isOpenFromScanTask, taskData);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
        
        // 设置Tab切换监听
        fragment.setTabListener(this::updateFilterVisibility);
        
        persons = new ArrayList<>();
        qualityPop = new QualityInspectionPop(this, persons);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onFilterClick);
        // Dismissal does not restore the header at once; scheduleDismissReset defers it so a
        // confirm tap can still be recognised.
        qualityPop.setOnDismissListener(this::scheduleDismissReset);
        // 遮罩拦截所有触摸事件
        view_mask.setOnTouchListener((v, event) -> true);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        view_mask = findViewById(R.id.view_mask);
        // The filter button stays hidden until the fragment reports tab 3.
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    public void setInspectListener(OnInspectFilterListener listener) {
        inspectListener = listener;
    }

    private void loadInspectPersons() {
        Api.getApi1().getInspectPersons(UserUtils.getKey())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<InspectPersonsResult>>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<InspectPersonsResult>> response) {
                        super.dispose(code, response);
                        // Codes below 1 count as failure; on failure or missing data the previous
                        // list and popup contents are kept.
                        if (code < 1) {
                            return;
                        }
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        persons = response.getData();
                        qualityPop.resetPop(persons);
                    }
                });
    }

    // 更新筛选按钮可见性
    private void updateFilterVisibility(int tabPosition) {
        // Tab 3 is the only one with filtering, and the inspector list is requested again each
        // time this tab is selected.
        if (tabPosition == 3) {
            // 显示筛选按钮
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setImageResource(R.drawable.ic_saixuan_20_white);
            // 加载检验人员列表
            loadInspectPersons();
        } else {
            // 否则隐藏筛选按钮
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        closeAct();
    }

    private void onFilterClick(View v) {
        togglePop();
    }

    private void togglePop() {
        // The popup counts as open while it is showing and also during the 100 ms after a
        // dismissal, while mPopShowing is still true. So if a tap dismisses the popup and then
        // reaches the filter button, it is handled as a confirm instead of reopening the popup.
        if (qualityPop.isShowing() || mPopShowing) {
            mPopShowing = false;
            String checkType = qualityPop.getInspectType();
            String checkManId = qualityPop.getCheckPid();
            String checkResult = qualityPop.getCheckoutDataType();
            String shift = qualityPop.getShift();
            String startTime = qualityPop.getStartTime();
            String endTime = qualityPop.getEndTime();
            view_mask.setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setImageResource(R.drawable.ic_saixuan_20_white);
            if (inspectListener != null) {
                inspectListener.onFilterConfirmed(checkType, checkManId, checkResult, startTime, endTime, shift);
            }
        } else {
            // Opening shows the mask and swaps the filter icon for the OK text label that the next
            // tap confirms.
            view_mask.setVisibility(View.VISIBLE);
            qualityPop.show(titleBar);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(getString(R.string.ok_text));
        }
    }

    private void scheduleDismissReset() {
        // Marks the popup as just dismissed, then after 100 ms restores the header, unless
        // togglePop has used up the flag in the meantime.
        mPopShowing = true;
        titleBar.postDelayed(this::onPopDismissed, 100);
    }

    private boolean mPopShowing;

    private void onPopDismissed() {
        // If a confirm tap has already cleared the flag, this does nothing, so the header is not
        // reset twice.
        if (mPopShowing) {
            mPopShowing = false;
            view_mask.setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setImageResource(R.drawable.ic_saixuan_20_white);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_inspection;
    }
}
