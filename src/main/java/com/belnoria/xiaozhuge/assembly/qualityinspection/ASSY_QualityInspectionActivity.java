/*
 * Hosts the quality-inspection list fragment and drives a filter popup from the title bar's right
 * button. The fragment reports tab changes through its listener, and tab index 3 reveals the
 * filter button and refreshes the inspector list shown in the popup. The first tap on the button
 * opens the popup over a touch-absorbing mask and turns the button into an OK label. The next tap
 * reads the popup's selections, restores the icon and hands the selections to the registered
 * InspectionListener. A dismissing flag, set by the popup's dismiss callback and cleared on
 * confirm or after 100 ms, coordinates those two paths.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.InspectPersonsResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.QualityInspectionPop;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 质检计划List界面
 */
public class ASSY_QualityInspectionActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private View maskView;
    private QualityInspectionPop pop;
    public void setInspectionListener(InspectionListener listener) {
        this.listener = listener;
    }

    /**
     * Public and set through setInspectionListener; it may stay null, in which case a confirmed
     * filter is dropped.
     */
    public ASSY_QualityInspectionActivity.InspectionListener listener;

    /**
     * Starts as an empty ArrayList handed to the popup and is replaced by each successful
     * inspector response.
     */
    private List<InspectPersonsResult> inspectPersons;

    /**
     *  加载审核人员列表
     */
    private void loadInspectPersons(){
        // Called every time tab 3 is selected, so the list is fetched again on each visit; pop
        // must already exist, which initData provides.
        Api.getApi1().getInspectPersons(UserUtils.getKey()).compose(RxSchedulers.ioToMainThread()).subscribe(new ResponseObserver<List<InspectPersonsResult>>(ASSY_QualityInspectionActivity.this){
            @Override
            public void dispose(int what, @Nullable Response<List<InspectPersonsResult>> response) {
                super.dispose(what,response);
                // A result below 1 counts as failure, and the popup keeps its previous inspector
                // list.
                if (what < 1 ) return;
                if (response != null && response.getData() != null){
                    inspectPersons = response.getData();
                    pop.resetPop(inspectPersons);
                }
            }
        });
    }


    /**
     * 更新筛选按钮状态（显示/隐藏）
     */
    private void updateRightFilter(int tabIndex) {
        // Only tab index 3 gets the filter button; every other tab hides the whole right area,
        // icon and text alike.
        if (tabIndex == 3) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setImageResource(R.drawable.ic_saixuan_20_white);
            loadInspectPersons();
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }

    /**
     *  返回事件
     */
    private void onBackClicked(View v){
        closeAct();
    }

    /**
     * 筛选事件
     */
    private void onFilterClicked(View v){
        togglePop();
    }


    /**
     * True from a popup dismissal until either the delayed hideMask or the next filter click,
     * whichever comes first.
     */
    private boolean dismissing = false;

    private void hideMask() {
        // Does nothing if togglePop already treated the dismissal as a confirm within the 100 ms
        // window, because that path clears the flag and resets the title bar itself.
        if (dismissing) {
            dismissing = false;
            maskView.setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setImageResource(R.drawable.ic_saixuan_20_white);
        }
    }

    private void onPopDismiss() {
        dismissing = true;
        // Deferred rather than immediate, so a filter click that lands just after the dismissal
        // still sees dismissing as true and confirms instead of reopening the popup.
        titleBar.postDelayed(this::hideMask, 100);
    }


    private static boolean onMaskTouch(View v, MotionEvent e) {
        // Consumes every touch, so views beneath the visible mask cannot be tapped while the popup
        // is open.
        return true;
    }

    /**
     * 切换筛选面板
     */
    private void togglePop() {
        // Opens only when the popup is hidden and no dismissal is pending; any other state,
        // including a click within 100 ms after a dismiss, confirms the current selections.
        if (!pop.isShowing() && !dismissing) {
            maskView.setVisibility(View.VISIBLE);
            pop.show(titleBar);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(getString(R.string.ok_text));
        } else {
            // Clearing the flag here stops the pending hideMask from running a second title-bar
            // reset.
            dismissing = false;
            // Get all selected values
            String selectedType = pop.getInspectType();
            String selectedPid = pop.getCheckPid();
            String selectedCheckoutType = pop.getCheckoutDataType();
            String selectedBatch = pop.getShift();
            String selectedDateStart = pop.getStartTime();
            String selectedDateEnd = pop.getEndTime();

            maskView.setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setImageResource(R.drawable.ic_saixuan_20_white);
            if (listener != null) {
                // The argument order differs from the getter order: the shift value goes last as
                // batch, after the start and end dates.
                listener.onConfirm(
                        selectedType,
                        selectedPid,
                        selectedCheckoutType,
                        selectedDateStart,
                        selectedDateEnd,
                        selectedBatch
                );
            }
        }
    }

    @Override
    public void initData() {
        // 1. 先创建 Fragment 并添加到容器中
        ASSY_QualityInspectionFragment fragment = ASSY_QualityInspectionFragment.newInstance(null, null, true);
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(com.belnoria.xiaozhuge.R.id.fl_content, fragment);
        // commit only schedules the transaction, so the tab listener set next is attached while
        // this method is still running.
        ft.commit();

        // 2. 通过 setTabChangeListener 监听 Fragment 内部的 Tab 切换
        fragment.setListener(tabIndex -> updateRightFilter(tabIndex));
        inspectPersons = new ArrayList<>();
        // 初始化筛选弹出框
        pop = new QualityInspectionPop(this, (ArrayList<InspectPersonsResult>) inspectPersons);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClicked);
        titleBar.getLlRight().setOnClickListener(this::onFilterClicked);
        // pop is created in initData, so this relies on initData having run before initEvent.
        pop.setOnDismissListener(this::onPopDismiss);
        maskView.setOnTouchListener(ASSY_QualityInspectionActivity::onMaskTouch);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(com.belnoria.xiaozhuge.R.id.titleBar);
        maskView = findViewById(com.belnoria.xiaozhuge.R.id.view_mask);
        // 初始隐藏筛选按钮（由Fragment回调控制）
        titleBar.getLlRight().setVisibility(View.GONE);
    }


    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_inspection;
    }

    /**
     * 添加监听器
     */
    public interface InspectionListener {
        /**
         * 确定点击后触发的回调
         * @param type 检测类型
         * @param dataType 检测数据类型
         */
        void onConfirm(String type, String pid, String dataType, String date_start, String date_end, String batch);
    }
}
