/*
 * Shows the detail page for one machine: its picture, a pager of its tasks with a tab indicator, a
 * two-column grid of auxiliaries, and a plus button that fans out change-mold, test-mold and
 * first-check actions. The machine id, name and type come from the arguments built by newInstance.
 * initData fetches the shutdown-operable flags, and onLazyLoad runs the first loadData. Revisits,
 * pull-to-refresh and an optional 10-second timer (active between onResume and onPause) reload the
 * data. The flow flags from loadDeviceFlow decide which menu items the expand and collapse
 * animations move. The last detail load fills the public static relativeId and relativeValue for
 * other classes to read.
 */
package com.belnoria.xiaozhuge.module.machinedetail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.DeviceFlowResult;
import com.belnoria.xiaozhuge.data.api.model.IsMacSpecialAttentionEntity;
import com.belnoria.xiaozhuge.data.api.model.QtyTaskListFirstChecksResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CFYCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_HXSSCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_KqCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.machinedetail.model.AuxiliariesAndStatusEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetShutdownOperableInfoEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.MachineDetailDetailsEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.GF_QualityInspectionDetailActivity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.listener.PageChangeListenerAdapter;
import com.belnoria.xiaozhuge.ui.listener.SimpleAnimatorListener;
import com.belnoria.xiaozhuge.ui.widget.DieJiaIndicator;
import com.belnoria.xiaozhuge.ui.widget.NoScrollViewPager;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import machine.AuxiliarySmallAdapter;
import machine.MachineTaskPagerAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import rx.RxSchedulers;
import screen.ScreenUtils2;
import toolkit.SpUtils;

/**
 * 机器详情界面
 */
@SuppressWarnings("ConstantConditions")
public class GF_MacDetailFragment extends GF_BaseFragment {
    /**
     * Static, so one value is shared by every instance of this fragment. It is cleared in
     * initData, in onDestroy and at the start of each captureRelativeIds, then set from the latest
     * detail response.
     */
    public static String relativeId;//关联参数的relativeId
    /**
     * Written together with relativeId from the same child entry, so the two always describe one
     * parameter.
     */
    public static String relativeValue;
    private ImageView machinePic;
    private TextView seeWorkArtText;
    private NoScrollViewPager viewPager;
    private ImageView addButton;
    private RelativeLayout testMoldLayout;
    private RelativeLayout changeMoldLayout;
    private RelativeLayout firstConfirmLayout;
    private AppCompatImageView testMoldIcon;
    private AppCompatImageView changeMoldIcon;
    private AppCompatImageView firstConfirmIcon;
    /**
     * Kept so that expandMenu can cancel a collapse still in flight, and so onDestroyView can
     * cancel it when the view goes away.
     */
    private AnimatorSet hideMenuAnimator;
    /**
     * Kept so that collapseMenu can cancel an expansion still in flight, and so onDestroyView can
     * cancel it when the view goes away.
     */
    private AnimatorSet showMenuAnimator;
    private String macId;
    private String macName;
    private String macType;
    private DieJiaIndicator dieJiaIndicator;
    /**
     * Set true only after expandMenu passes its flow check, and false only after collapseMenu
     * passes the same check. onMenuToggleClick reads it to choose which of the two to call.
     */
    private boolean menuExpanded;
    private MachineTaskPagerAdapter taskPagerAdapter;
    private AuxiliarySmallAdapter auxiliaryAdapter;
    /**
     * The three can* flags stay false until loadShutdownInfo gets a response. While false, the
     * matching item shows its grey icon and its click handler returns without doing anything.
     */
    private boolean canChangeMold;
    private boolean canTestMold;
    private boolean canFirstConfirm;
    private SmartRefreshLayout refreshLayout;
    /**
     * Both flow flags stay false when loadDeviceFlow is skipped for UserSession.isCncOrAssembly().
     * In that case the plus button keeps the GONE state set in initView.
     */
    private boolean changeMoldFlowOpen;
    private boolean firstCheckFlowOpen;
    private View maskView;

    /**
     * Holds the auto-refresh timer. startAutoRefresh treats a non-null, undisposed value as
     * "already running", which prevents a second timer from stacking on resume.
     */
    private Disposable refreshSubscription;
    /**
     * Starts false and becomes true only when loadSpecialAttention receives the string "1".
     */
    private boolean specialAttention = false;

    /**
     * Hands the timer to the base class's disposeSafely. It is called from onPause, onDestroyView,
     * and onResume when auto-refresh is off.
     */
    private void disposeRefreshSubscription() {
        disposeSafely(refreshSubscription);
    }

    /**
     * Puts the three strings under the keys "macId", "macName" and "macType", which initData reads
     * back. Fragment arguments survive the system re-creating the fragment, unlike constructor
     * fields.
     */
    public static GF_MacDetailFragment newInstance(String macId, String macName, String macType) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        args.putString("macType", macType);
        GF_MacDetailFragment fragment = new GF_MacDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts up to three independent requests without waiting on each other, and their callbacks
     * can arrive in any order. Only the home-page details request uses isFirstRequest.
     */
    private void loadData(boolean isFirstRequest) {
        //获取设备绑定的流程信息
        if (!UserSession.isCncOrAssembly()) {
            loadDeviceFlow();
        }
        //获取设备特别关注
        loadSpecialAttention();
        //获取工序信息及设备状态
        loadHomePageDetails(isFirstRequest);
    }


    /**
     * 获取设备特别关注
     */
    public void loadSpecialAttention() {
        // The result only updates specialAttention. Nothing on screen is redrawn, so callers must
        // read isSpecialAttention after the response has arrived.
        Api.getApi1().isMacSpecialAttention(UserUtils.getKey(), macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<IsMacSpecialAttentionEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<IsMacSpecialAttentionEntity> response) {
                        super.dispose(code, response);
                        // When code is below 1, the previous flag value stays as it was.
                        if (code < 1) {
                            return;
                        }
                        if (response != null && null != response.getData()) {
                            String isAttention = response.getData().getIsAttention();
                            // Any value other than "1", including null, sets the flag to false.
                            specialAttention = "1".equals(isAttention);
                        }
                    }
                });
    }

    /**
     * 是否为特别关注的设备
     */
    public boolean isSpecialAttention() {
        return specialAttention;
    }

    /**
     * The cache key combines the method name and macId, so each machine gets its own cached copy.
     * The strategy is 2 for the first request and 0 otherwise. The refresh layout serves as the
     * loading view, which also lets a pull-to-refresh gesture finish.
     */
    private void loadHomePageDetails(boolean isFirstRequest) {
        Requester.request(Api.getApi1().getHomePageDetails(UserUtils.getKey(), macId)).
                generateCacheKey("getHomePageDetails", macId)
                .requestStrategy(!isFirstRequest ? 0 : 2)
                .subscribe(new ResponseObserver<List<MachineDetailDetailsEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MachineDetailDetailsEntity> machineDetailDetailsEntities) {
                        super.dispose(code, machineDetailDetailsEntities);
                        if (code < 1) {
                            return;
                        }
                        // A null or empty list still calls bindMachineDetail(null). That shows the
                        // placeholder picture, clears the tabs, hides the work-art link and gives
                        // the pager no tasks, so old content does not linger.
                        if (machineDetailDetailsEntities == null
                                || machineDetailDetailsEntities.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data_text));
                            bindMachineDetail(null);
                            return;
                        }
                        // Only the first entry of the list is used, and the rest are ignored.
                        MachineDetailDetailsEntity machineDetailDetailsEntity = machineDetailDetailsEntities.get(0);
                        //保存关联参数
                        captureRelativeIds(machineDetailDetailsEntity);
                        bindMachineDetail(machineDetailDetailsEntities.get(0));
                    }
                }.setLoadingView(refreshLayout));
        // Runs right after subscribing, not after the details arrive, so the auxiliaries grid
        // refreshes in parallel on each load and on pull-to-refresh.
        loadAuxiliaries();
    }


    /**
     * Accepts null and treats it like a machine with no tasks. The picture request is sized to the
     * screen-scaled 1080 by 418 box, with the device placeholder shown while loading or when the
     * URL is null.
     */
    private void bindMachineDetail(MachineDetailDetailsEntity machineDetailDetailsEntity) {
        OSSGlide.with(context)
                .load(machineDetailDetailsEntity == null ? null : machineDetailDetailsEntity.getMacPicUrl())
                .placeholder(DeviceImageUtils.getDetailImage())
                .override(ScreenUtils2.scaleSize(1080), ScreenUtils2.scaleSize(418))
                .into(machinePic);
        List<MachineDetailDetailsEntity.TaskEntity> taskEntities = null;
        List<String> tabs = null;
        if (machineDetailDetailsEntity != null &&
                machineDetailDetailsEntity.getTasks() != null &&
                machineDetailDetailsEntity.getTasks().size() > 0) {
            taskEntities = machineDetailDetailsEntity.getTasks();
            tabs = new ArrayList<>();
            // Builds one tab label per task. A CNC or assembly user with exactly one task gets the
            // bare label. Otherwise labels are numbered from 1; for example, three tasks give
            // label1, label2 and label3.
            for (int i = 0; i < taskEntities.size(); i++) {
                if (UserSession.isCncOrAssembly() && taskEntities.size() == 1) {
                    tabs.add(getString(R.string.task_label));
                } else {
                    tabs.add(getString(R.string.task_label) + (i + 1));
                }
            }
            // The work-art link is hidden for CNC or assembly users and for a connectWay of "4".
            // Otherwise it is visible whenever there is at least one task.
            seeWorkArtText.setVisibility(UserSession.isCncOrAssembly() || "4".equals(machineDetailDetailsEntity.getConnectWay()) ? View.GONE : View.VISIBLE);
        } else {
            seeWorkArtText.setVisibility(View.GONE);
        }
        // The selected page is read before the indicator and adapter are reset, so a refresh can
        // return to the same task.
        int currItem = viewPager.getCurrentItem();
        dieJiaIndicator.setItems(R.drawable.ic_detail_tab_title_grey, R.drawable.ic_detail_tab_title_blue, tabs);
        // The adapter is built only once. The heat, motor, mold-adjust, machine-status and 4G
        // values passed here come from the first response. Later loads only call setTasks, so
        // those constructor values stay as first given.
        if (taskPagerAdapter == null) {
            // The offscreen limit is set before setAdapter so that it already applies when the
            // first pages are created.
            viewPager.setOffscreenPageLimit(1);
            if (machineDetailDetailsEntity != null) {
                taskPagerAdapter = new MachineTaskPagerAdapter(
                        getChildFragmentManager(),
                        taskEntities,
                        macId,
                        macName,
                        machineDetailDetailsEntity.getElectricHeatStatus(),
                        machineDetailDetailsEntity.getMotorStatus(),
                        machineDetailDetailsEntity.getMoldAdjustStatus(),
                        machineDetailDetailsEntity.getMachineStatus(),
                        machineDetailDetailsEntity.isFourG());
            } else {
                // With no detail, the adapter gets null tasks, empty status strings and false, so
                // the pager can still be attached and a later response only needs setTasks.
                taskPagerAdapter = new MachineTaskPagerAdapter(
                        getChildFragmentManager(),
                        null,
                        macId, macName, "", "", "", "", false);
            }
            viewPager.setAdapter(taskPagerAdapter);
        } else {
            taskPagerAdapter.setTasks(taskEntities);
        }
        // The saved index is restored only if it is still below getCount(). For example, if item 2
        // was selected and the new count is 2, the pager keeps whatever position the adapter
        // change left it on.
        if (currItem >= 0 && currItem < taskPagerAdapter.getCount()) {
            viewPager.setCurrentItem(currItem);
        }
    }

    /**
     * 获取设备绑定的流程关系
     */
    private void loadDeviceFlow() {
        // Sends only the user key, not macId, so the flow bindings apply to every machine.
        Api.getApi1().getDeviceFlow(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<DeviceFlowResult>(this) {
                    @Override
                    public void dispose(int code, @Nullable Response<DeviceFlowResult> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            changeMoldFlowOpen = response.getData().isOpenChangeMoldFlow();
                            firstCheckFlowOpen = response.getData().isOpenFirstCheckFlow();
                            // The plus button is shown if either flow is open and hidden if both
                            // are closed. It is hidden from the start in initView.
                            if (firstCheckFlowOpen || changeMoldFlowOpen) {
                                addButton.setVisibility(View.VISIBLE);
                            } else {
                                addButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    //取附及状态
    private void loadAuxiliaries() {
        // The list is passed to updateAll exactly as received, which may be null. On a failure
        // code the grid keeps its previous items.
        Api.getApi1().getAuxiliariesAndStatus(UserUtils.getKey(), macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<AuxiliariesAndStatusEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<AuxiliariesAndStatusEntity> auxiliariesAndStatusEntities) {
                        super.dispose(code, auxiliariesAndStatusEntities);
                        if (code < 1) {
                            return;
                        }
                        auxiliaryAdapter.updateAll(auxiliariesAndStatusEntities);
                    }
                });
    }

    /**
     * 开始首检 先查询首件是否做过检验 如果做过检验，则弹出再次首检提示 用户点击再次首检，让用户新增检验计划
     */
    private void startFirstCheck() {
        // Uses the task of the page currently shown. With no adapter yet, or no task at that
        // index, a failure toast is shown and no request is sent.
        MachineDetailDetailsEntity.TaskEntity taskEntity =
                taskPagerAdapter == null ? null
                        : taskPagerAdapter.getTask(viewPager.getCurrentItem());
        if (taskEntity == null) {
            ToastUtils.showNormalToast(getString(R.string.do_failed));
            return;
        }
        //是否有首件检验
        Api.getApi1().getQtyTaskListFirstChecks(UserUtils.getKey(), taskEntity.getTaskNo())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<QtyTaskListFirstChecksResult>(this,
                        getString(R.string.do_failed)) {
                    @Override
                    public void dispose(int code, @Nullable QtyTaskListFirstChecksResult qtyTaskListFirstChecksResult) {
                        // Unlike most callbacks here, this one does not call super.dispose. On the
                        // null-result and dialog paths the code closes the loading view itself,
                        // while the new-inspection path goes straight into addInspection, which
                        // sets its own loading view.
                        if (code < 1) {
                            return;
                        }
                        if (qtyTaskListFirstChecksResult == null ||
                                qtyTaskListFirstChecksResult.getCheckTimes() == null) {
                            closeLoading();
                            ToastUtils.showNormalToast(getString(R.string.do_failed));
                            return;
                        }
                        // Zero or fewer earlier first checks create an inspection directly. For
                        // example, a checkTimes of 0 opens a new inspection, while 1 asks the user
                        // first through the dialog.
                        if (qtyTaskListFirstChecksResult.getCheckTimes() <= 0) {
                            addInspection(taskEntity.getTaskNo());
                        } else {
                            closeLoading();
                            showFirstInspectionDialog(taskEntity.getTaskNo());
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait))
                        .setCloseLoadingStrategy(2));
    }

    /**
     * 新增一次首件检验并跳转到首件检验
     *
     * @param taskNo 首检taskNo
     */
    private void addInspection(String taskNo) {
        // Creates the inspection record for the task. Only after success does it open the
        // inspection detail screen with the returned recordId and checkStatus 0, using request
        // code 1. If the result body is null, the id extra is null.
        Api.getApi1().addInspectionOrFirstInspection(
                UserUtils.getKey(),
                taskNo,
                "0",
                "0",
                null,
                null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<AddQualityInspectionResult>(this,
                        getString(R.string.do_failed)) {
                    @Override
                    public void dispose(int code, @Nullable AddQualityInspectionResult addQualityInspectionResult) {
                        if (code < 1) {
                            return;
                        }
                        Intent intent = new Intent(context, GF_QualityInspectionDetailActivity.class);
                        intent.putExtra("qualityInspectionId", addQualityInspectionResult == null ? null
                                : addQualityInspectionResult.getRecordId());
                        intent.putExtra("checkStatus", 0);
                        openActivityForResult(intent, 1);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 显示再次首检提示
     *
     * @param taskNo taskNo
     */
    private void showFirstInspectionDialog(String taskNo) {
        // Only the right button continues to addInspection. Dismissing the dialog or pressing the
        // other button creates nothing.
        DialogUtils.showMsgDialog(context, getString(R.string.again_first_inspection_hint), null,
                getString(R.string.again_first_inspection_label), new SimpleTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        addInspection(taskNo);
                    }
                });
    }

    /**
     * 获取设备关机可操作信息
     *
     * @param isAutoLoad 是否自动加载 如果是自动加载，则不显示加载框
     */
    private void loadShutdownInfo(boolean isAutoLoad) {
        // On a failure code or a null body, the icons are still redrawn from whatever can* values
        // were last stored, which are false before any success. Both callers pass true, so this
        // request never shows a loading dialog.
        Api.getApi1().getShutdownOperableInfo(UserUtils.getKey(), macId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<GetShutdownOperableInfoEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable GetShutdownOperableInfoEntity getShutdownOperableInfoEntity) {
                        super.dispose(code, getShutdownOperableInfoEntity);
                        if (code < 1) {
                            updateFunctionLayouts();
                            return;
                        }
                        if (getShutdownOperableInfoEntity == null) {
                            updateFunctionLayouts();
                            return;
                        }
                        // The three flags are stored before updateFunctionLayouts so that the
                        // icons and the click guards in the on*Click handlers agree.
                        canChangeMold = getShutdownOperableInfoEntity.isCanDieChangeMold();
                        canTestMold = getShutdownOperableInfoEntity.isCanDieTestMold();
                        canFirstConfirm = getShutdownOperableInfoEntity.isCanFirstCheck();
                        updateFunctionLayouts();
                    }
                }.setLoadingView(isAutoLoad ? null : getString(R.string.please_wait)));
    }

    /**
     * Pairs each flag with its own layout and its colored and grey drawables. The order of the
     * three calls does not matter, because each touches a different layout.
     */
    private void updateFunctionLayouts() {
        setLayoutState(changeMoldLayout, canChangeMold, R.drawable.ic_huanmo_42, R.drawable.ic_huanmo_42_gray);
        setLayoutState(firstConfirmLayout, canFirstConfirm, R.drawable.ic_shoujian_42, R.drawable.ic_shoujian_42_grey);
        setLayoutState(testMoldLayout, canTestMold, R.drawable.ic_tiaoshi_42, R.drawable.ic_tiaoshi_42_grey);
    }

    /**
     * Looks only at direct children of the layout. An AppCompatImageView child gets the active or
     * inactive drawable, and a TextView child gets blue or grey text. Views nested deeper are left
     * unchanged.
     */
    private void setLayoutState(RelativeLayout layout, boolean available,
                                @DrawableRes int activeIcon, @DrawableRes int inactiveIcon) {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = layout.getChildAt(i);

            if (childAt instanceof AppCompatImageView) {
                ((AppCompatImageView) childAt).
                        setImageResource(available ? activeIcon : inactiveIcon);
            } else if (childAt instanceof TextView) {
                ((TextView) childAt).setTextColor(ScreenUtils2.getColor(available ? R.color.text_color_blue
                        : R.color.text_color_666));
            }
        }
    }

    /**
     * 收起"换模、首检、试模"菜单
     */
    private void collapseMenu() {
        // 没有绑定任何流程
        if (!changeMoldFlowOpen && !firstCheckFlowOpen) {
            // With both flows closed there is nothing to pull back, so the mask, the rotation and
            // menuExpanded are all left as they are.
            return;
        }
        menuExpanded = false;

        // The mask is hidden at once, before any animation runs, so outside taps stop reaching
        // onMaskClick straight away.
        maskView.setVisibility(View.GONE);
        // This cancel must run before positions are read below. The cancel listeners in expandMenu
        // snap each item back to its resting spot, so the collapse starts from the resting layout
        // rather than a midpoint.
        if (showMenuAnimator != null && showMenuAnimator.isRunning()) {
            showMenuAnimator.cancel();
        }
        //图标箭头旋转
        ValueAnimator animator = ValueAnimator.ofInt(45, 0);
        // Turns the plus button from 45 degrees back to 0 over 200 ms, which is longer than the 60
        // ms item moves, so the button keeps turning after the items are hidden.
        animator.setDuration(200);
        animator.addUpdateListener(this::applyCollapseRotation);

        AnimatorSet iconAnimator = new AnimatorSet();



        // Every item's target puts its centre on the plus button's centre. For example, addX 900,
        // a button width of 120 and an item width of 200 give 900 + 60 - 100 = 860 as the target
        // x.
        float addX = addButton.getX();
        float addY = addButton.getY();
        AnimatorSet confirmSet = null;
        //首检的动画
        if (firstCheckFlowOpen) {
            float firstX = firstConfirmLayout.getX();
            float firstY = firstConfirmLayout.getY();
            float confirmTargetX = addX + addButton.getWidth() / 2f - firstConfirmLayout.getWidth() / 2f;
            float confirmTargetY = addY + addButton.getHeight() / 2f - firstConfirmLayout.getHeight() / 2f;
            ObjectAnimator translationX = ObjectAnimator.ofFloat(firstConfirmLayout, "x",
                    firstX,
                    confirmTargetX);
            translationX.setDuration(60);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(firstConfirmLayout, "y",
                    firstY,
                    confirmTargetY);
            translationY.setDuration(60);
            confirmSet = new AnimatorSet();
            confirmSet.playTogether(translationX, translationY);
            // Both on end and on cancel, the item is hidden and returned to the spot captured
            // before the move. expandMenu later reads that spot with getX and getY as the place to
            // slide back to, so skipping the reset would change where the menu opens.
            confirmSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    firstConfirmLayout.setVisibility(View.GONE);
                    firstConfirmLayout.setX(firstX);
                    firstConfirmLayout.setY(firstY);;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    firstConfirmLayout.setVisibility(View.GONE);
                    firstConfirmLayout.setX(firstX);
                    firstConfirmLayout.setY(firstY);;
                }
            });
        }

        AnimatorSet changeMoldSet = null;
        AnimatorSet testSet = null;

        // The change-mold flow flag controls both the change-mold and the test-mold items. The
        // first-check item follows only firstCheckFlowOpen.
        if (changeMoldFlowOpen) {
            //换模 动画
            float changeMoldStartX = changeMoldLayout.getX();
            float changeMoldStartY = changeMoldLayout.getY();
            float changeMoldTargetX = addX + addButton.getWidth() / 2f - changeMoldLayout.getWidth() / 2f;
            float targetMoldTargetY = addY + addButton.getHeight() / 2f - changeMoldLayout.getHeight() / 2f;

            ObjectAnimator upTranslationX = ObjectAnimator.ofFloat(changeMoldLayout, "x",
                    changeMoldStartX,
                    changeMoldTargetX);
            upTranslationX.setDuration(60);
            ObjectAnimator upTranslationY = ObjectAnimator.ofFloat(changeMoldLayout, "y",
                    changeMoldStartY,
                    targetMoldTargetY);
            upTranslationY.setDuration(60);

            changeMoldSet = new AnimatorSet();
            changeMoldSet.playTogether(upTranslationX, upTranslationY);
            changeMoldSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    changeMoldLayout.setVisibility(View.GONE);
                    changeMoldLayout.setX(changeMoldStartX);
                    changeMoldLayout.setY(changeMoldStartY);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    changeMoldLayout.setVisibility(View.GONE);
                    changeMoldLayout.setX(changeMoldStartX);
                    changeMoldLayout.setY(changeMoldStartY);
                }
            });


            //试模 动画
            float testStartX = testMoldLayout.getX();
            float testStartY = testMoldLayout.getY();
            float testTargetX = addX + addButton.getWidth() / 2f - testMoldLayout.getWidth() / 2f;
            float testTargetY = addY + addButton.getHeight() / 2f - testMoldLayout.getHeight() / 2f;

            ObjectAnimator testTranslationX = ObjectAnimator.ofFloat(testMoldLayout, "x",
                    testStartX,
                    testTargetX);
            testTranslationX.setDuration(60);
            ObjectAnimator testTranslationY = ObjectAnimator.ofFloat(testMoldLayout, "y",
                    testStartY,
                    testTargetY);
            testTranslationY.setDuration(60);

            testSet = new AnimatorSet();
            testSet.playTogether(testTranslationX, testTranslationY);
            testSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    testMoldLayout.setVisibility(View.GONE);
                    testMoldLayout.setX(testStartX);
                    testMoldLayout.setY(testStartY);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    testMoldLayout.setVisibility(View.GONE);
                    testMoldLayout.setX(testStartX);
                    testMoldLayout.setY(testStartY);
                }
            });
        }

        // Each set is added with play and no with or after, so AnimatorSet starts all present sets
        // together at time 0.
        if (confirmSet != null) {
            iconAnimator.play(confirmSet);
        }
        if (changeMoldSet != null) {
            iconAnimator.play(changeMoldSet);
        }

        if (testSet != null) {
            iconAnimator.play(testSet);
        }

        // Runs the rotation and the item moves side by side. It is stored in the field so a later
        // expand can cancel it.
        hideMenuAnimator = new AnimatorSet();
        hideMenuAnimator.playTogether(animator, iconAnimator);
        hideMenuAnimator.start();
    }

    /**
     * The animated value is boxed as Integer because the source animator was made with ofInt.
     */
    private void applyCollapseRotation(ValueAnimator listener) {
        Integer value = (Integer) listener.getAnimatedValue();
        addButton.setRotation(value);
    }

    private void expandMenu() {
        // 没有绑定任何流程
        if (!changeMoldFlowOpen && !firstCheckFlowOpen) {
            // Unlike collapseMenu, this path tells the user that no flow is bound instead of
            // returning silently.
            ToastUtils.showNormalToast(getString(R.string.mac_no_any_flow_hint));
            return;
        }
        menuExpanded = true;

        // The mask appears at once so that a tap anywhere outside the menu reaches onMaskClick and
        // collapses it.
        maskView.setVisibility(View.VISIBLE);
        // Cancelling here makes the collapse's cancel listeners hide each item and put it back at
        // its resting spot before getX and getY are read, so the positions captured below are the
        // real destinations.
        if (hideMenuAnimator != null && hideMenuAnimator.isRunning()) {
            hideMenuAnimator.cancel();
        }
        float addX = addButton.getX();
        float addY = addButton.getY();
        AnimatorSet confirmSet = null;

        if (firstCheckFlowOpen) {
            // In this method the captured position is the resting spot, and the move runs from the
            // plus button's centre out to it, which is the reverse of collapseMenu.
            float firstX = firstConfirmLayout.getX();
            float firstY = firstConfirmLayout.getY();
            float firstTargetX = addX + addButton.getWidth() / 2f - firstConfirmLayout.getWidth() / 2f;
            float firstTargetY = addY + addButton.getHeight() / 2f - firstConfirmLayout.getHeight() / 2f;
            ObjectAnimator tx = ObjectAnimator.ofFloat(firstConfirmLayout, "x",
                    firstTargetX,
                    firstX);
            tx.setDuration(60);
            ObjectAnimator ty = ObjectAnimator.ofFloat(firstConfirmLayout, "y",
                    firstTargetY,
                    firstY);
            ty.setDuration(60);
            confirmSet = new AnimatorSet();
            confirmSet.playTogether(tx, ty);
            // The first-check item becomes visible only when its move ends, while the two mold
            // items become visible when theirs start. On cancel, each item is snapped back to its
            // resting spot.
            confirmSet.addListener(new SimpleAnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    firstConfirmLayout.setVisibility(View.VISIBLE);
                }


                @Override
                public void onAnimationCancel(Animator animation) {
                    firstConfirmLayout.setX(firstX);
                    firstConfirmLayout.setY(firstY);
                }
            });
        }

        AnimatorSet changeMoldSet = null;
        AnimatorSet testSet = null;
        if (changeMoldFlowOpen) {
            float changeMoldStartX = changeMoldLayout.getX();
            float changeMoldStartY = changeMoldLayout.getY();
            float changeMoldTargetX = addX + addButton.getWidth() / 2f - changeMoldLayout.getWidth() / 2f;
            float changeMoldTargetY = addY + addButton.getHeight() / 2f - changeMoldLayout.getHeight() / 2f;

            ObjectAnimator tx = ObjectAnimator.ofFloat(changeMoldLayout, "x",
                    changeMoldTargetX,
                    changeMoldStartX);
            tx.setDuration(60);
            ObjectAnimator ty = ObjectAnimator.ofFloat(changeMoldLayout, "y",
                    changeMoldTargetY,
                    changeMoldStartY);
            ty.setDuration(60);
            changeMoldSet = new AnimatorSet();
            changeMoldSet.playTogether(tx, ty);
            changeMoldSet.addListener(new SimpleAnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    changeMoldLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    changeMoldLayout.setX(changeMoldStartX);
                    changeMoldLayout.setY(changeMoldStartY);
                }
            });


            //试模 动画
            float testStartX = testMoldLayout.getX();
            float testStartY = testMoldLayout.getY();
            float testTargetX = addX + addButton.getWidth() / 2f - testMoldLayout.getWidth() / 2f;
            float testTargetY = addY + addButton.getHeight() / 2f - testMoldLayout.getHeight() / 2f;

            ObjectAnimator testTx = ObjectAnimator.ofFloat(testMoldLayout, "x",
                    testTargetX,
                    testStartX);
            testTx.setDuration(60);
            ObjectAnimator testTy = ObjectAnimator.ofFloat(testMoldLayout, "y",
                    testTargetY,
                    testStartY);
            testTy.setDuration(60);

            testSet = new AnimatorSet();
            testSet.playTogether(testTx, testTy);
            testSet.addListener(new SimpleAnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    testMoldLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    testMoldLayout.setX(testStartX);
                    testMoldLayout.setY(testStartY);
                }
            });
        }

        // Turns the plus button from 0 to 45 degrees over 100 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, 45);
        animator.setDuration(100);
        animator.addUpdateListener(this::applyExpandRotation);

        AnimatorSet finalSet = new AnimatorSet();
        // animator1 only acts as a 50 ms delay. The first-check slide runs with it from 0 to 60
        // ms, and the mold slides start after it, from 50 to 110 ms. When first check is closed,
        // after(animator1) still adds the delay, so the mold items wait 50 ms either way.
        ValueAnimator animator1 = ValueAnimator.ofFloat(1, 0).setDuration(50);
        if (confirmSet != null) {
            finalSet.play(confirmSet).with(animator1);
        }

        if (changeMoldSet != null) {
            finalSet.play(changeMoldSet).after(animator1);
        }
        if (testSet != null) {
            finalSet.play(testSet).after(animator1);
        }

        // Runs the rotation and the staged item moves side by side. It is stored in the field so a
        // later collapse can cancel it.
        showMenuAnimator = new AnimatorSet();
        showMenuAnimator.playTogether(animator, finalSet);
        showMenuAnimator.start();
    }

    /**
     * The animated value is boxed as Integer because the source animator was made with ofInt.
     */
    private void applyExpandRotation(ValueAnimator listener) {
        Integer value = (Integer) listener.getAnimatedValue();
        addButton.setRotation(value);
    }

    /**
     * 保存关联参数的relativeId及value
     */
    private void captureRelativeIds(MachineDetailDetailsEntity machineDetailDetailsEntity) {
        // Cleared first, so a response with no matching child leaves both fields null instead of
        // keeping values from the previous load.
        relativeId = null;
        relativeValue = null;
        List<MachineDetailDetailsEntity.TaskEntity> taskList = machineDetailDetailsEntity.getTasks();
        if (taskList == null || taskList.size() == 0) {
            return;
        }
        // Walks tasks, then groups, then children, skipping null or empty lists. Every child with
        // linkType 1 and a non-empty relativeId overwrites both fields, so the last match in that
        // order wins. For example, matches in task 1 and task 2 leave task 2's values.
        for (MachineDetailDetailsEntity.TaskEntity taskEntity : taskList) {
            List<MachineDetailDetailsEntity.GroupEntity> groupList = taskEntity.getGroups();
            if (groupList == null || groupList.size() == 0) {
                continue;
            }
            for (MachineDetailDetailsEntity.GroupEntity groupEntity : groupList) {
                List<MachineDetailDetailsEntity.ChildEntity> childList = groupEntity.getChilds();
                if (childList == null || childList.size() == 0) {
                    continue;
                }
                for (MachineDetailDetailsEntity.ChildEntity childEntity : childList) {
                    int linkType = childEntity.getLinkType();
                    if (1 == linkType) {
                        String paramsRelativeId = childEntity.getRelativeId();
                        if (!TextUtils.isEmpty(paramsRelativeId)) {
                            relativeId = paramsRelativeId;
                            relativeValue = childEntity.getValue();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void initData() {
        // The static fields may still hold another machine's values from an earlier instance, so
        // they are cleared before this instance loads its own.
        relativeId = null;
        relativeValue = null;
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
            macType = getArguments().getString("macType");
        }
        // Fetches the action availability early without a loading dialog, so the icons are correct
        // before the menu is first opened.
        loadShutdownInfo(true);
    }

    @Override
    public void initEvent() {
        addButton.setOnClickListener(this::onMenuToggleClick);
        auxiliaryAdapter.setOnItemClickListener(this::onAuxiliaryClick);
        changeMoldLayout.setOnClickListener(this::onChangeMoldClick);
        testMoldLayout.setOnClickListener(this::onTestMoldClick);
        firstConfirmLayout.setOnClickListener(this::onFirstConfirmClick);
        // Keeps the indicator in step when the user swipes the pager.
        viewPager.addOnPageChangeListener(new PageChangeListenerAdapter() {
            @Override
            public void onPageSelected(int position) {
                dieJiaIndicator.setSelection(position);
            }
        });
        // Only callbacks with isClicked true move the pager. Other selection callbacks leave the
        // pager where it is.
        dieJiaIndicator.setOnItemClickListener((position, isClicked) -> onTaskSelected(position, isClicked));
        seeWorkArtText.setOnClickListener(this::onWorkArtClick);
        maskView.setOnClickListener(this::onMaskClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * 选择任务
     */
    private void onTaskSelected(int position, boolean isClicked) {
        if (isClicked) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 点击查看当前工艺
     */
    private void onWorkArtClick(View view) {

        Class<?> target = null;
        // A missing type and an unknown type both end with the same error toast and open nothing.
        if (macType == null) {
            XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
            return;
        }
        // Maps type strings "0" to "3" onto four work-art screens. Any other value leaves target
        // null.
        switch (macType) {
            case "0":
                target = GF_CurWorkArtActivity.class;
                break;
            case "1":
                target = GF_CFYCurWorkArtActivity.class;
                break;
            case "2":
                target = GF_KqCurWorkArtActivity.class;
                break;
            case "3":
                target = GF_HXSSCurWorkArtActivity.class;
                break;
            default:
                break;
        }
        if (target == null) {
            XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
            return;
        }
        // The extras are named deviceId and deviceName, not macId and macName, on the target
        // screens.
        Intent intent = new Intent(getActivity(), target);
        intent.putExtra("deviceId", macId);
        intent.putExtra("deviceName", macName);
        openActivity(intent);
    }

    /**
     * 点击遮罩层
     */
    private void onMaskClick(View view) {
        collapseMenu();
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads only the details and, through them, the auxiliaries. The flow
        // bindings and special attention are not refreshed here.
        loadHomePageDetails(false);
    }

    /**
     * 点击"换模"图标
     */
    private void onChangeMoldClick(View v) {
        // A tap on a greyed item does nothing, and the menu stays open.
        if (!canChangeMold) {
            return;
        }
        // The menu starts collapsing before the request is sent, so the animation and the network
        // call overlap.
        collapseMenu();
        endChangeMold();
    }

    /**
     * 关机操作换模完成
     */
    private void endChangeMold() {
        // Uses the same endpoint as endTestMold. The third argument is "0" here and "1" there.
        Api.getApi1().endDieChange(UserUtils.getKey(), macId, "0")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> objectResponse) {
                        super.dispose(code, objectResponse);
                        if (code < 1) {
                            return;
                        }
                        // The success toast is shown only when the code is at least 1 and a
                        // response body came back.
                        if (objectResponse == null) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 点击"试模"图标
     */
    private void onTestMoldClick(View v) {
        if (!canTestMold) {
            return;
        }
        collapseMenu();
        endTestMold();
    }

    /**
     * 关机操作试模完成
     */
    private void endTestMold() {
        // Same call as endChangeMold, but with "1" as the third argument.
        Api.getApi1().endDieChange(UserUtils.getKey(), macId, "1")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> objectResponse) {
                        super.dispose(code, objectResponse);
                        if (code < 1) {
                            return;
                        }
                        if (objectResponse == null) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 点击"首检"图标
     */
    private void onFirstConfirmClick(View v) {
        // A tap on a greyed item does nothing, and the menu stays open.
        if (!canFirstConfirm) {
            return;
        }
        collapseMenu();
        // The menu collapses first, then the first-check lookup starts for the task on the current
        // page.
        startFirstCheck();
    }

    /**
     * 点击附及小图标
     */
    private void onAuxiliaryClick(View view, int position) {
        List<AuxiliariesAndStatusEntity> auxiliaries = auxiliaryAdapter.getData();

        // A position outside the adapter's current list returns without opening anything.
        if (position < 0 || position >= auxiliaries.size()) {
            return;
        }
        String aid = auxiliaries.get(position).getAuxiliaryId();

        // Passes the auxiliary's id together with macId, so the auxiliary screen knows both the
        // item and its machine.
        openActivity(new Intent(getHostContext(), GF_FuJiActivity.class)
                .putExtra("auxiliaryId", aid)
                .putExtra("macId", macId)
        );

    }

    /**
     * 点击加号按钮，展开或收起"换模、首检、试模"菜单
     */
    private void onMenuToggleClick(View v) {
        // Before expanding, the shutdown flags are fetched again without a loading dialog.
        // expandMenu starts right away and does not wait, so the icon colors may change while the
        // menu is opening or after it has opened.
        if (menuExpanded) {
            collapseMenu();
        } else {
            loadShutdownInfo(true);
            expandMenu();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_detail;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        RecyclerView funcRecyclerView = rootView.findViewById(R.id.rv_fuji);
        // Auxiliaries are laid out in a two-column grid.
        funcRecyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 2));

        machinePic = rootView.findViewById(R.id.iv_machine_detail_pic);
        dieJiaIndicator = rootView.findViewById(R.id.die_jia_indicator);
        viewPager = rootView.findViewById(R.id.viewpager);
        changeMoldLayout = rootView.findViewById(R.id.rl_change_mold);
        testMoldLayout = rootView.findViewById(R.id.rl_test_mold);
        firstConfirmLayout = rootView.findViewById(R.id.rl_first_confirm);
        addButton = rootView.findViewById(R.id.iv_add);
        seeWorkArtText = rootView.findViewById(R.id.tv_see_work_art);
        firstConfirmIcon = rootView.findViewById(R.id.iv_first_confirm);
        testMoldIcon = rootView.findViewById(R.id.iv_test_mold);
        changeMoldIcon = rootView.findViewById(R.id.iv_change_mold);
        TextViewUtils.setUnderlineText(seeWorkArtText);
        maskView = rootView.findViewById(R.id.view_mask);
        refreshLayout = rootView.findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        // Stays hidden until loadDeviceFlow reports at least one open flow.
        addButton.setVisibility(View.GONE);
        menuExpanded = false;
        // Passes false to setNoScroll, so the task pager can be swiped as well as driven by the
        // indicator.
        viewPager.setNoScroll(false);
        // INVISIBLE rather than GONE keeps the three items measured and placed, so the first
        // expandMenu reads real positions and sizes for its targets.
        changeMoldLayout.setVisibility(View.INVISIBLE);
        firstConfirmLayout.setVisibility(View.INVISIBLE);
        testMoldLayout.setVisibility(View.INVISIBLE);
        // Starts with no data. loadAuxiliaries fills it through updateAll.
        auxiliaryAdapter = new AuxiliarySmallAdapter(getContext(), null);
        funcRecyclerView.setAdapter(auxiliaryAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static fields outlive the instance, so they are cleared when the fragment is
        // destroyed to stop other classes from reading this machine's values.
        relativeId = null;
        relativeValue = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a running animator is cancelled and dropped. One that has already finished stays in
        // its field.
        if (hideMenuAnimator != null && hideMenuAnimator.isRunning()) {
            hideMenuAnimator.cancel();
            hideMenuAnimator = null;
        }
        if (showMenuAnimator != null && showMenuAnimator.isRunning()) {
            showMenuAnimator.cancel();
            showMenuAnimator = null;
        }
        // The timer's callbacks touch views, so it is stopped together with the view.
        disposeRefreshSubscription();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-refresh whenever the page is paused. onResume decides again whether to
        // restart it.
        disposeRefreshSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored preference decides on each resume whether the timer runs. It defaults to off
        // when the key was never written.
        if (SpUtils.getBoolean("sp_key_of_data_auto_refresh", false)) {
            startAutoRefresh();
        } else {
            disposeRefreshSubscription();
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first load uses true, which selects request strategy 2 for the cached details call.
        loadData(true);
    }

    @Override
    protected void onVisibleAgain() {
        super.onVisibleAgain();
        // isReadSingleMac always returns false, so every revisit runs a full reload with
        // isFirstRequest false.
        boolean readSingleMac = isReadSingleMac();
        if (!readSingleMac) {
            loadData(false);
        }
    }

    /**
     * Whether the page reads one machine only and so skips the reload on a revisit. Nothing in the
     * app sets such a mode, so the page reloads each time it is shown again.
     */
    private boolean isReadSingleMac() {
        return false;
    }

    private void startAutoRefresh() {
        // If a timer is already running, it is kept, so repeated resumes never stack timers.
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) {
            return;
        }
        // The first tick comes 10 seconds after subscribing, and then every 10 seconds. Ticks are
        // counted on the io scheduler and delivered on the main thread, and any error is passed to
        // LogUtils.
        refreshSubscription = Observable.interval(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAutoRefreshTick,
                        LogUtils::logExceptionDefault);
    }

    private void onAutoRefreshTick(Long aLong) throws Throwable {
        // Each tick runs the full loadData, so the flow bindings, special attention, details and
        // auxiliaries are all requested again every 10 seconds.
        loadData(false);
    }
}
