/*
 * Hosts the quality-inspection fragment and manages a filter popup opened from the title bar's
 * right button. The fragment reports tab changes through `updateRightIcon`. Only tab 3 shows the
 * filter icon, and each switch to tab 3 reloads the inspector list into the popup. The right
 * button toggles between two actions: opening the popup, with a touch-blocking mask and an OK
 * label, and confirming, which restores the icon and passes the popup's six filter values to
 * `filterListener`. `isDismissing` holds a 100 ms window after the popup dismisses, during which a
 * tap still counts as a confirm.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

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

public class CNC_QualityInspectionActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private View maskView;
    private QualityInspectionPop inspectPop;
    /**
     * Receives the confirmed filter values; when null, confirming only restores the title bar.
     */
    public FilterConfirmListener filterListener;
    /**
     * Starts empty and is replaced by the server list after each successful load, which is then
     * pushed into the popup with `resetPop`.
     */
    private List<InspectPersonsResult> inspectPersons;
    /**
     * True from a popup dismiss until the delayed restore runs or the right button is tapped,
     * whichever comes first.
     */
    private boolean isDismissing = false;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_quality_inspection;
    }

    public interface FilterConfirmListener {
        /**
         * The argument order here differs from the order `togglePop` reads the values: `shift` is
         * read before the times but passed last.
         */
        void onConfirm(String inspectContent, String inspectPerson, String recordType,
                       String startTime, String endTime, String shift);
    }

    @Override
    public void initData() {
        // 添加碎片
        CNC_QualityInspectionFragment fragment = CNC_QualityInspectionFragment.newInstance(null, null, true);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // `commit` only schedules the add, so setting the tab listener right after still happens
        // before the fragment runs its lifecycle.
        fm.add(R.id.fl_content, fragment);
        fm.commit();
        fragment.setTabListener(this::updateRightIcon);
        inspectPersons = new ArrayList<>();
        // The popup gets the empty list now and receives the real one from `loadInspectPersons`.
        inspectPop = new QualityInspectionPop(this, inspectPersons);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        inspectPop.setOnDismissListener(this::onPopDismiss);
        // The mask covers the content while the popup is open, and `consumeTouch` swallows every
        // touch on it.
        maskView.setOnTouchListener((v, event) -> consumeTouch(v, event));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        maskView = findViewById(R.id.view_mask);
        // Hidden until the fragment reports tab 3.
        titleBar.getLlRight().setVisibility(View.GONE);
    }

    // 加载下拉框，检查人员
    private void loadInspectPersons() {
        Api.getApi1().getInspectPersons(UserUtils.getKey())
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<InspectPersonsResult>>(this) {
                    @Override
                    public void dispose(int success, @Nullable Response<List<InspectPersonsResult>> response) {
                        super.dispose(success, response);
                        // On failure or a null response/data, the popup keeps whatever list it
                        // already had.
                        if (success < 1) {
                            return;
                        }
                        if (response != null && response.getData() != null) {
                            inspectPersons = response.getData();
                            inspectPop.resetPop(inspectPersons);
                        }
                    }

                });
    }

    /**
     * 更新右侧筛选图标、标题右侧功能
     */
    private void updateRightIcon(int tab) {
        // Tab 3 shows the filter icon and hides the text. Any other tab hides the whole right
        // area, including an OK label left from an open popup.
        if (tab == 3) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setImageResource(R.drawable.ic_saixuan_20_white);
            // 加载下拉框，检查人员
            loadInspectPersons();
        } else {
            titleBar.getLlRight().setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onRightClick(View view) {
        togglePop();
    }

    private void restoreTitleBar() {
        // Skipped when a tap inside the 100 ms window already cleared the flag and restored the
        // bar through `togglePop`'s confirm branch.
        if (isDismissing) {
            isDismissing = false;
            maskView.setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setImageResource(R.drawable.ic_saixuan_20_white);
        }
    }

    private void onPopDismiss() {
        isDismissing = true;
        // Delaying lets a right-button tap that arrives just after the dismiss still reach
        // `togglePop` while the flag is set.
        titleBar.postDelayed(this::restoreTitleBar, 100);
    }

    // 筛选弹窗和右边确定切换
    private void togglePop() {
        // Example: the popup is open and the user taps OK, so the confirm branch runs. If the
        // popup closed itself 50 ms earlier, `isDismissing` is still true and the tap also
        // confirms. Otherwise the popup is opened.
        if (inspectPop.isShowing() || isDismissing) {
            isDismissing = false;
            String inspectContent = inspectPop.getInspectType();
            String inspectPerson = inspectPop.getCheckPid();
            String recordType = inspectPop.getCheckoutDataType();
            String shift = inspectPop.getShift();
            String startTime = inspectPop.getStartTime();
            String endTime = inspectPop.getEndTime();

            maskView.setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setImageResource(R.drawable.ic_saixuan_20_white);
            if (filterListener != null) {
                filterListener.onConfirm(inspectContent, inspectPerson, recordType, startTime, endTime, shift);
            }
        } else {
            maskView.setVisibility(View.VISIBLE);
            // The popup is anchored to the title bar, and the icon is swapped for the OK text, so
            // the next tap confirms.
            inspectPop.show(titleBar);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setText(getString(R.string.ok_text));
        }
    }

    // 遮罩层拦截所有触摸事件
    private static boolean consumeTouch(View v, MotionEvent event) {
        // Returning true marks every event as handled.
        return true;
    }

    /**
     * 筛选弹窗筛选完成回调
     */
    public void setFilterListener(FilterConfirmListener listener) {
        this.filterListener = listener;
    }
}
